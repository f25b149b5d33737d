/*
 * Runs a compose screen for one post: plain text, up to five pictures, a camera photo or one
 * video, sent either as a personal feed post or as a broadcast on one of the user's profiles.
 * onCreate reads intent extras that pick the media mode and the personal or broadcast mode, fills
 * the preview slots and records the chosen picture files in selectedFilesToUpload. For personal
 * posts a TextWatcher restyles @ and # runs on every edit, opens a friend picker while a mention
 * is typed and keeps taggedUsers positions in step with deletions. The done button turns
 * taggedUsers into a JSON array and hands off to uploadVideo, uploadImages or a plain web service
 * POST, in that order of precedence. More media is attached through startActivityForResult, and
 * onActivityResult refills the same slots and fields.
 */
package com.jallerex.android.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.ChangeFont;
import com.jallerex.android.app_config.CustomMultipartRequest;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.AlertDialogBoxForImageUpload;
import com.jallerex.android.dialog_boxes.PostAtFriendDialogBox;
import com.jallerex.android.pojo_classes.HomePostTagsUsers;

import io.vov.vitamio.Vitamio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all compose state in instance fields shared between initialize, the listeners it installs,
 * the upload methods and onActivityResult, so the listeners see whatever values those fields hold
 * when they fire.
 */
public class ThoughtFullUploadActivity extends Activity {
    private ImageView uploadFirstImage, uploadSecondImage, uploadThirdImage, uploadFourthImage, uploadFifthImage;
    /**
     * Set from intent extras in initialize and by onActivityResult; more than one can be true, and
     * the done button checks video first, then camera, then picture.
     */
    boolean isImageUpload = false, isCameraUpload = false, isVideoUpload = false;
    /**
     * Keys "file1" to "file5" match the preview slots; uploadImages passes this map as the
     * multipart file part, so the keys become the form field names. Delete buttons remove a key, a
     * camera capture overwrites "file1", and a gallery result clears the map before refilling it.
     */
    Map<String, File> selectedFilesToUpload = new HashMap<String, File>();
    private TextWatcher textWatcher;
    private Button personalButton, broadcastButton;
    /**
     * Rebuilt from the plain text on every change, so spans from the previous pass are dropped and
     * only the current @ and # runs end up styled.
     */
    private SpannableStringBuilder spannable;
    /**
     * Written by the key listener on each key event and read in onTextChanged; it is true only
     * after the last key seen was DEL.
     */
    private boolean isDelKey = false;
    /**
     * Each entry carries a user id plus start and end indices of the mention in the text; the
     * watcher shifts or drops entries on deletion, and the done button sends only their ids.
     */
    private ArrayList<HomePostTagsUsers> taggedUsers = new ArrayList<HomePostTagsUsers>();
    /**
     * Written in beforeTextChanged and read at the end of onTextChanged of the same edit.
     */
    private int cursorCurrentPos = 0;
    private EditTextExtended mPostedittext, videoAbout;
    private Uri picUri;
    private TextViewExtended donePost;
    TextViewExtended attachTextView;
    /**
     * Paths arrive from the intent or from the gallery result; imageUploadFunctions uses at most
     * the first five, and the discard dialog clears the list before finishing.
     */
    private ArrayList<String> selectedImages = new ArrayList<String>();
    /**
     * Length of the text after the previous pass; onTextChanged compares it with the new length to
     * decide whether to restore the saved cursor position.
     */
    private int textSizeCount = 0;
    private ImageView delImg1, delImg2, delImg3, delImg4, delImg5;
    /**
     * Comes from the "path" extra or the video picker result; it is parsed as a Uri for the
     * preview frame and wrapped in a File for the upload.
     */
    private String videoPath;
    /**
     * Set only when a media mode is active; while true, leaving the screen goes through the
     * discard dialog, and a text-only post leaves it false, so back exits at once.
     */
    private boolean isUpdatingStatus = false;
    RelativeLayout attachRel;
    private TextViewExtended myThoughtTextview;
    RelativeLayout rel1, videoRel;
    /**
     * Null when no frame could be read; uploadVideo writes it to a cache file only when it is
     * non-null.
     */
    private Bitmap videoImageBitmap;
    private boolean isBroadcastPost = false;
    /**
     * Read only for broadcast posts: "T" selects the thought profile ids, "P" the photo profile
     * ids and any other value the video profile ids.
     */
    private String broadcastType;
    ImageView videoImage, cancelVideo;

    /**
     * Request code for the camera intent; the gallery and video pickers use the literal codes
     * checked in onActivityResult.
     */
    private static final int CAMERA_REQUEST = 1008;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thought_upload);
        Vitamio.isInitialized(this);
        Log.e("ThoughtUpload", "initialized library");
        // An IOException from initialize is only printed, while any other exception shows a toast;
        // either way the screen stays open with the views set up before the failure.
        try {
            initialize();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(ThoughtFullUploadActivity.this, "error in upload screen ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds views, applies the mode chosen by the intent extras and installs every listener. View
     * lookups come first because the mode blocks and the listeners use those fields.
     */
    private void initialize() throws IOException {
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed, so the toolbar back button and the system back key share
                // the same discard rule.
                if (isUpdatingStatus) {
                    AlertDialog.Builder discardAlertDialog = new AlertDialog.Builder(ThoughtFullUploadActivity.this);
                    discardAlertDialog.setTitle("Discard Post");
                    discardAlertDialog.setMessage("Do you want to discard post ?");
                    discardAlertDialog.setCancelable(true);
                    discardAlertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // getStringArrayListExtra returns null when the extra is absent, which
                            // is why the list is null-checked before clearing.
                            if (selectedImages != null) {
                                selectedImages.clear();
                            }
                            finish();
                        }
                    });
                    discardAlertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    discardAlertDialog.show();
                } else {
                    finish();
                }
            }
        });
        mPostedittext = (EditTextExtended) findViewById(R.id.post_edittext);
        donePost = (TextViewExtended) findViewById(R.id.done_action_toolbar);
        personalButton = (Button) findViewById(R.id.personal_button);
        broadcastButton = (Button) findViewById(R.id.broadcast_button);
        myThoughtTextview = (TextViewExtended) findViewById(R.id.my_thought_text);
        LinearLayout doneLayout = (LinearLayout) findViewById(R.id.done_layout);
        doneLayout.setVisibility(View.VISIBLE);
        attachRel = (RelativeLayout) findViewById(R.id.attach_relative);
        attachTextView = (TextViewExtended) findViewById(R.id.attach_pic_vid);
        videoAbout = (EditTextExtended) findViewById(R.id.post_vid_about_me);
        videoAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the window token of mPostedittext, which belongs to the same window as
                // videoAbout, to force the soft keyboard up on tap.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(mPostedittext
                        .getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

            }
        });
        rel1 = (RelativeLayout) findViewById(R.id.image_rel1);

        DisplayMetrics metrics = getResources().
                getDisplayMetrics();

        // Width matches the parent and height equals the screen width in pixels, so the first
        // picture slot is square; on a 1080 px wide screen it becomes 1080 by 1080.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        metrics.widthPixels);

        rel1.setLayoutParams(layoutParams);

        // The keyboard starts hidden; the click listeners on the two text fields bring it up when
        // the user taps them.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        new ChangeFont(personalButton, ThoughtFullUploadActivity.this, "roboto_light.ttf");
        new ChangeFont(broadcastButton, ThoughtFullUploadActivity.this, "roboto_light.ttf");


        Intent intent = getIntent();
        // isBroadcastPost is assigned only here, so the personal or broadcast mode stays fixed for
        // the life of the screen and the two buttons only show which one it is.
        isBroadcastPost = intent.getBooleanExtra("isBroadcastPost", false);
        if (isBroadcastPost) {
            broadcastType = intent.getStringExtra("broadcastType");
            broadcastButton.setBackground(getResources().getDrawable(R.drawable.thought_button_selected));
            broadcastButton.setTextColor(getResources().getColor(R.color.white));
            personalButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            personalButton.setBackground(getResources().getDrawable(R.drawable.thought_button_not_selected));
        } else {
            broadcastButton.setBackground(getResources().getDrawable(R.drawable.thought_button_not_selected));
            broadcastButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            personalButton.setTextColor(getResources().getColor(R.color.white));
            personalButton.setBackground(getResources().getDrawable(R.drawable.thought_button_selected));
        }
        mPostedittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(mPostedittext, 0);
            }
        });

        // Picture mode: selectedImages is replaced by the extra, which may be null;
        // imageUploadFunctions checks for that before filling slots.
        isImageUpload = intent.getBooleanExtra("isImageSelected", false);
        if (isImageUpload) {
            isUpdatingStatus = true;
            myThoughtTextview.setText("Attached Pictures");
            attachTextView.setText("Tap and Attach Pictures \n to your post");
            mPostedittext.setHint("Write something about this picture");
            ((TextViewExtended) findViewById(R.id.toolbar_title)).setText("Pictures");
            HashMap<String, ArrayList<String>> filePaths = new HashMap<String, ArrayList<String>>();
            selectedImages = intent.getStringArrayListExtra("selectedImages");
            imageUploadFunctions();
        }

        // Camera mode: a missing "path" extra makes new File throw a NullPointerException, which
        // onCreate turns into the error toast.
        isCameraUpload = intent.getBooleanExtra("isCameraImage", false);
        if (isCameraUpload) {
            isUpdatingStatus = true;
            myThoughtTextview.setText("Attached Pictures");
            mPostedittext.setHint("Write something about this picture");
            attachTextView.setText("Tap and Attach Pictures \n to your post");
            ((TextViewExtended) findViewById(R.id.toolbar_title)).setText("Pictures");

            String imgPath = intent.getStringExtra("path");
            uploadFirstImage = (ImageView) findViewById(R.id.image1);
            delImg1 = (ImageView) findViewById(R.id.del_img_1);
            File imgFile = new File(imgPath);
            // When the file is absent the slot stays hidden and nothing enters the map, so done
            // ends in uploadImages' empty-selection message.
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                uploadFirstImage.setImageBitmap(myBitmap);
                rel1.setVisibility(View.VISIBLE);
                selectedFilesToUpload.put("file1", imgFile);
                // Removing the photo also shows the attach area again, so a new picture can be
                // taken or picked.
                delImg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attachRel.setVisibility(View.VISIBLE);
                        rel1.setVisibility(View.GONE);
                        selectedFilesToUpload.remove("file1");
                    }
                });
            }
        }

        isVideoUpload = intent.getBooleanExtra("isVideoUpload", false);
        // Video mode: for broadcasts the main text field becomes a required title and the extra
        // description field is shown; for personal posts the text is optional.
        if (isVideoUpload) {
            isUpdatingStatus = true;
            myThoughtTextview.setText("Attached Video");
            if (isBroadcastPost) {
                mPostedittext.setHint("Insert your video title here");
                videoAbout.setVisibility(View.VISIBLE);
            } else {
                mPostedittext.setHint("Write something about this video");
            }
            attachTextView.setText("Tap and Attach Video \n to your post");
            ((TextViewExtended) findViewById(R.id.toolbar_title)).setText("Video");
            videoPath = intent.getStringExtra("path");
            videoRel = (RelativeLayout) findViewById(R.id.video_rel);
            videoRel.setVisibility(View.VISIBLE);
            videoImage = (ImageView) findViewById(R.id.video_image);
            cancelVideo = (ImageView) findViewById(R.id.cancel_video);
            cancelVideo.setVisibility(View.VISIBLE);
            // getVideoFrame is declared to throw IOException, so a failure here leaves initialize
            // and is handled by the catch in onCreate.
            videoImageBitmap = getVideoFrame(ThoughtFullUploadActivity.this, Uri.parse(videoPath));
            // A built-in play image stands in when no frame could be read.
            if (videoImageBitmap == null) {
                videoImage.setImageResource(R.drawable.yellow_play);
            } else {
                videoImage.setImageBitmap(videoImageBitmap);
            }
            // Cancelling hides the video panel but keeps videoPath; done checks the panel's
            // visibility, so a cancelled video blocks the upload until another is picked.
            cancelVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoRel.setVisibility(View.GONE);
                    attachRel.setVisibility(View.VISIBLE);
                }
            });
        }

        // Only personal posts get mention handling; broadcast text gets neither the watcher nor
        // the key listener.
        if (!isBroadcastPost) {
            // Highlights @mentions and #hashtags and opens the friend picker while a mention is typed
            textWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // This stores where the cursor stands once the edit is applied (the end of the
                    // new text), so it can be restored after the full re-styling below.
                    cursorCurrentPos = start + after;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Removing the watcher first keeps the setText below from re-entering
                    // onTextChanged; it is added back as the last step, and skipping either step
                    // would recurse or stop highlighting.
                    mPostedittext.removeTextChangedListener(textWatcher);


                    // For a single character or empty text changedTextCount stays 0, so the cursor
                    // ends at the end; typing one character into five gives changedTextCount 1.
                    int tempLength = mPostedittext.getText().toString().length(), changedTextCount = 0;
                    if (tempLength > 1) {
                        if (tempLength != textSizeCount) {
                            changedTextCount = Math.abs(textSizeCount - tempLength);
                            if (changedTextCount >= 1) {
                                int cursorPosition = mPostedittext.getSelectionStart();
                            }
                        }
                        textSizeCount = tempLength;
                    } else {
                        textSizeCount = tempLength;
                    }
                    // A fresh builder from the plain string means every span is recomputed from
                    // scratch on each change.
                    spannable = new SpannableStringBuilder(mPostedittext.getText().toString());
                    String tempStr = s.toString();
                    int startPOS = 0, endPOS = 0;
                    boolean startSelected = false, endSelected = false, tagsShifted = false;
                    int startHashPOS = 0, endHashPOS = 0;
                    boolean startHashSelected = false, endHashSelected = false;

                    if (!isBroadcastPost) {
                        // Each '@' moves the start, and the first space after it closes the run,
                        // which is styled from the '@' up to but not including the space; in "hi
                        // @ann x" the span is 3 to 7, covering "@ann". A run with no following
                        // space gets no style yet.
                        for (int i = 0; i < tempStr.length(); i++) {
                            String singleStr = "" + tempStr.charAt(i);
                            if (singleStr.equalsIgnoreCase("@")) {
                                startPOS = i;
                                startSelected = true;
                            }

                            if (startSelected) {
                                if (singleStr.equalsIgnoreCase(" ")) {
                                    endPOS = i;
                                    endSelected = true;
                                } else {

                                    // On backspace (flag set by the key listener below), a tag
                                    // whose range contains the cursor is dropped. Any tag with
                                    // endPos >= cursor that is not dropped is moved one position
                                    // left, once per deleted character.
                                    if (isDelKey) {
                                        // The tag update runs only while the scan is inside an @
                                        // run on a non-space character, so a deletion in text with
                                        // no such run leaves tag positions unchanged.
                                        int getCursorPosition = mPostedittext.getSelectionStart();
                                        // tagsShifted stops the update from repeating for the
                                        // later characters of the same pass. For example, with the
                                        // cursor at 5, a tag at 3 to 7 is removed, and a tag at 10
                                        // to 14 becomes 9 to 13.
                                        for (int k = 0; !tagsShifted && k < taggedUsers.size(); k++) {
                                            HomePostTagsUsers homePostTagsUsers = taggedUsers.get(k);
                                            if (homePostTagsUsers.getStartPos() < getCursorPosition && homePostTagsUsers.getEndPos() >= getCursorPosition) {
                                                // The post-decrement keeps k on the element that
                                                // slid into the removed index, so it is checked
                                                // next.
                                                taggedUsers.remove(k--);
                                                Toast.makeText(getApplicationContext(), "" + taggedUsers.size(), Toast.LENGTH_LONG).show();
                                            } else if (homePostTagsUsers.getEndPos() >= getCursorPosition) {
                                                homePostTagsUsers.setStartPos(homePostTagsUsers.getStartPos() - 1);
                                                homePostTagsUsers.setEndPos(homePostTagsUsers.getEndPos() - 1);
                                                // The object is already updated; removing and
                                                // re-inserting it at index k leaves the list order
                                                // unchanged.
                                                taggedUsers.remove(k);
                                                taggedUsers.add(k, homePostTagsUsers);
                                            }

                                        }
                                        tagsShifted = true;

                                    } else {
                                        // The condition holds only when i is the last index and at
                                        // least two characters follow the '@'. In "hi @an" the '@'
                                        // is at 3 and i is 5, so the picker opens with "an"; in
                                        // "hi @a" i is 4 and nothing happens. A new picker is
                                        // constructed on each such change.
                                        if (!(startPOS + 2 > i || tempStr.length() - 1 > i)) {
                                            // startPOS is the last '@' seen, so the search text is
                                            // everything after it up to the end of the text.
                                            String stringToSearch = tempStr.substring(startPOS + 1, tempStr.length());
                                            // A copy is needed because the anonymous class can
                                            // capture only effectively final locals.
                                            int finalStartPOS = startPOS;
                                            new PostAtFriendDialogBox(ThoughtFullUploadActivity.this, stringToSearch, mPostedittext) {
                                                @Override
                                                public void selectedUserName(String username, String userId) {
                                                    super.selectedUserName(username, userId);
                                                    // The new text keeps everything up to and including
                                                    // the '@', then the chosen name and a space; "hi
                                                    // @an" with the name "anna" becomes "hi @anna ". The
                                                    // trailing space closes the run, so the next styling
                                                    // pass highlights it.
                                                    String textWithMention = tempStr.substring(0, finalStartPOS + 1);

                                                    textWithMention = textWithMention + username + " ";
                                                    ThoughtFullUploadActivity.this.mPostedittext.setText(textWithMention);
                                                    HomePostTagsUsers homePostTagsUsers = new HomePostTagsUsers();
                                                    homePostTagsUsers.setUserId(userId);
                                                    homePostTagsUsers.setUsername(username);
                                                    homePostTagsUsers.setStartPos(finalStartPOS);
                                                    // The end index is the trailing space; for "hi @anna
                                                    // " the length is 9, so the tag spans 3 to 8.
                                                    homePostTagsUsers.setEndPos(ThoughtFullUploadActivity.this.mPostedittext.length() - 1);
                                                    ThoughtFullUploadActivity.this.taggedUsers.add(homePostTagsUsers);
                                                    // The picker takes focus, so the field is refocused
                                                    // and the keyboard forced up again after a name is
                                                    // chosen.
                                                    ThoughtFullUploadActivity.this.mPostedittext.requestFocus();
                                                    InputMethodManager imm = (InputMethodManager) ThoughtFullUploadActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                                                    imm.toggleSoftInputFromWindow(ThoughtFullUploadActivity.this.mPostedittext
                                                                    .getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,
                                                            0);

                                                }

                                                @Override
                                                public void setOnCancelDialogListener() {
                                                    super.setOnCancelDialogListener();
                                                    // Cancelling the picker restores focus and the
                                                    // keyboard the same way as a selection does.
                                                    ThoughtFullUploadActivity.this.mPostedittext.requestFocus();
                                                    InputMethodManager imm = (InputMethodManager) ThoughtFullUploadActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                                                    imm.toggleSoftInputFromWindow(ThoughtFullUploadActivity.this.mPostedittext
                                                                    .getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,
                                                            0);
                                                }
                                            };
                                        }
                                    }
                                }
                            }

                            // Clearing both flags lets the next '@' start a new range in the same
                            // scan.
                            if (startSelected && endSelected) {
                                spannable.setSpan(new StyleSpan(Typeface.BOLD), startPOS, endPOS, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1678FC")), startPOS, endPOS, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                startSelected = false;
                                endSelected = false;
                            }
                        }
                    }


                    // Hashtags follow the same rule as mentions: a span from '#' up to the next
                    // space, so "#fun day" styles 0 to 4, and a '#' run with no following space
                    // stays plain.
                    for (int i = 0; i < tempStr.length(); i++) {
                        String singleStr = "" + tempStr.charAt(i);
                        if (singleStr.equalsIgnoreCase("#")) {
                            startHashPOS = i;
                            startHashSelected = true;
                        }

                        if (startHashSelected) {
                            if (singleStr.equalsIgnoreCase(" ")) {
                                endHashPOS = i;
                                endHashSelected = true;
                            }
                        }

                        if (startHashSelected && endHashSelected) {
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), startHashPOS, endHashPOS, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1678FC")), startHashPOS, endHashPOS, 0);
                            startHashSelected = false;
                            endHashSelected = false;
                        }
                    }

                    // setText replaces the whole content and resets the cursor, so it is put at
                    // the end first. When the length changed, the position captured in
                    // beforeTextChanged is restored.
                    mPostedittext.setText(spannable);
                    mPostedittext.setSelection(spannable.length());
                    // For example, typing "x" at index 2 of "abcd" gives start 2 and after 1, so
                    // cursorCurrentPos is 3; the length goes from 4 to 5, so the cursor lands
                    // right after the new "x".
                    if (changedTextCount > 0) {
                        mPostedittext.setSelection(cursorCurrentPos);
                    }
                    mPostedittext.addTextChangedListener(textWatcher);

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            };

            mPostedittext.addTextChangedListener(textWatcher);

            // The listener returns false, so the key still reaches the field and the deletion
            // happens after isDelKey is set.
            mPostedittext.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        //this is for backspace
                        isDelKey = true;
                    } else {
                        isDelKey = false;
                    }
                    return false;
                }
            });
        }

        // Gathers the tagged ids into a JSON array of objects, each holding one "id", and then
        // picks the upload path from the mode flags.
        donePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray jsonArray = new JSONArray();
                // A JSONException is ignored, leaving the array with the entries added before it.
                try {
                    for (int i = 0; i < taggedUsers.size(); i++) {
                        JSONObject taggedJson = new JSONObject();
                        taggedJson.put("id", taggedUsers.get(i).getUserId());
                        jsonArray.put(taggedJson);
                    }
                } catch (JSONException e) {
                }

                // Video needs a visible video panel, and a broadcast video also needs a non-empty
                // title.
                if (isVideoUpload) {
                    if (videoRel.getVisibility() == View.VISIBLE) {
                        if (isBroadcastPost) {
                            if (!mPostedittext.getText().toString().equalsIgnoreCase("")) {
                                uploadVideo(videoPath, jsonArray.toString());
                            } else {
                                new MakeToast("Please enter video title.");
                            }
                        } else {
                            uploadVideo(videoPath, jsonArray.toString());
                        }

                    } else {
                        new MakeToast("Please select video.");
                    }

                } else if (isCameraUpload) {
                    // Camera and picture modes share uploadImages with the same map, and their
                    // caption may be empty.
                    uploadImages(selectedFilesToUpload, jsonArray.toString());
                } else if (isImageUpload) {
                    uploadImages(selectedFilesToUpload, jsonArray.toString());
                } else {
                    // A text-only post needs non-empty text; with empty text the click does
                    // nothing and shows no message.
                    if (!mPostedittext.getText().toString().equalsIgnoreCase("")) {

                        // The dialog is only built here; OnStartingService shows it and
                        // OnGettingResult cancels it.
                        final ProgressDialog progressDialog = new ProgressDialog(ThoughtFullUploadActivity.this);
                        progressDialog.setMessage("Uploading thought...");
                        progressDialog.setCancelable(false);

                        // Both values fall back to "N/A" when nothing is stored.
                        String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
                        String userName = SharedPrefs.getSharedPref().getString("username", "N/A");

                        HashMap<String, String> apiParams = new HashMap<String, String>();
                        // Personal posts send the tagged friends and the sender's name; broadcasts
                        // send a profile id and no tags.
                        if (!isBroadcastPost) {
                            apiParams.put("action", "post_feed");
                            apiParams.put("userid", userId);
                            apiParams.put("feed_text", mPostedittext.getText().toString());
                            apiParams.put("friends_id", jsonArray.toString());
                            apiParams.put("from_name", userName);
                        } else {

                            String profileId = "";
                            // Each broadcast type has two stored ids: the selected sub-profile id
                            // when its flag is set, otherwise the main profile id.
                            if (broadcastType.equalsIgnoreCase("T")) {
                                if (SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected", false)) {
                                    profileId = SharedPrefs.getSharedPref().getString("userThoughtProfileId", "N/A");
                                } else {
                                    profileId = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");
                                }
                            } else if (broadcastType.equalsIgnoreCase("P")) {
                                if (SharedPrefs.getSharedPref().getBoolean("photoProfileSelected", false)) {
                                    profileId = SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A");
                                } else {
                                    profileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
                                }
                            } else {
                                if (SharedPrefs.getSharedPref().getBoolean("videoProfileSelected", false)) {
                                    profileId = SharedPrefs.getSharedPref().getString("userVideoProfileId", "N/A");
                                } else {
                                    profileId = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
                                }
                            }
                            apiParams.put("action", "create_thoughts");
                            apiParams.put("userid", userId);
                            apiParams.put("thoughts", mPostedittext.getText().toString());
                            Log.e("=======ThoughtUpload", "posting ======= " + mPostedittext.getText().toString());
                            apiParams.put("profileid", profileId);
                        }


                        Log.e("ThoughtUpload", "posting ======= " + mPostedittext.getText().toString());

                        try {
                            // Constructing the subclass is the only call made here; its overridden
                            // callbacks show and close the progress dialog and handle the result.
                            new CallWebService("POST", AppConfig.webService, apiParams) {
                                @Override
                                public void OnStartingService() {
                                    super.OnStartingService();
                                    progressDialog.show();
                                }

                                @Override
                                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                                    super.OnGettingResult(jsonObject);
                                    progressDialog.cancel();
                                    // A null result only closes the dialog; a "success" other than
                                    // "1" keeps the screen open with an error toast, and a missing
                                    // key makes getString throw the declared JSONException.
                                    if (jsonObject != null) {
                                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                            // The shared refresh flag is set before finishing so
                                            // the screen that opened this one can see that its
                                            // data changed.
                                            AppConfig.isRefreshNeeded = true;
                                            finish();
                                            if (isBroadcastPost) {
                                                Toast.makeText(getApplicationContext(), "Broadcast posted.", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Thought posted.", Toast.LENGTH_LONG).show();
                                            }
                                            mPostedittext.setText("");
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Error in posting thought.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }

                                @Override
                                public void InternetConnectionNotAvailable() {
                                    super.InternetConnectionNotAvailable();
                                }
                            };

                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Picture modes open the capture-or-gallery chooser and video mode opens the video picker;
        // in text-only mode a tap does nothing.
        attachRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCameraUpload || isImageUpload) {
                    new AlertDialogBoxForImageUpload(ThoughtFullUploadActivity.this) {
                        @Override
                        public void clickedCapture() {
                            // The camera writes to one fixed file at the external storage root,
                            // which onActivityResult reads back; each capture overwrites the last.
                            File file = new File(Environment.getExternalStorageDirectory()
                                    + File.separator + "image.jpg");
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            startActivityForResult(cameraIntent, CAMERA_REQUEST);
                        }

                        @Override
                        public void clickedGallery() {
                            Intent intent = new Intent(ThoughtFullUploadActivity.this, MultiPhotoSelectActivity.class);
                            // The result comes back through onActivityResult under the same
                            // request code passed here.
                            intent.putExtra("isSameActivity", true);
                            startActivityForResult(intent, 963);
                        }
                    };
                } else if (isVideoUpload) {
                    // This static flag on the picker class is set before the launch.
                    MultiVideoSelectActivity.isOpened = true;
                    Intent intent = new Intent(ThoughtFullUploadActivity.this, MultiVideoSelectActivity.class);
                    intent.putExtra("isSameActivity", true);
                    startActivityForResult(intent, 369);
                }

            }
        });
    }

    /**
     * Fills up to five preview slots in list order: index i goes to slot i+1 and to key "file"
     * plus i+1. A path whose file does not exist is skipped, so its slot stays hidden and its key
     * absent, and the numbering can have gaps.
     */
    private void imageUploadFunctions() {
        uploadFirstImage = (ImageView) findViewById(R.id.image1);
        uploadSecondImage = (ImageView) findViewById(R.id.image2);
        uploadThirdImage = (ImageView) findViewById(R.id.image3);
        uploadFourthImage = (ImageView) findViewById(R.id.image4);
        uploadFifthImage = (ImageView) findViewById(R.id.image5);

        delImg1 = (ImageView) findViewById(R.id.del_img_1);
        delImg2 = (ImageView) findViewById(R.id.del_img_2);
        delImg3 = (ImageView) findViewById(R.id.del_img_3);
        delImg4 = (ImageView) findViewById(R.id.del_img_4);
        delImg5 = (ImageView) findViewById(R.id.del_img_5);

        if (selectedImages != null) {
            if (selectedImages.size() > 0) {
                File imgFile = new File(selectedImages.get(0));
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    uploadFirstImage.setImageBitmap(myBitmap);

                    // This is the same view as the rel1 field, found by the same id, and it is
                    // made square again for this pass.
                    RelativeLayout rel1 = (RelativeLayout) findViewById(R.id.image_rel1);

                    DisplayMetrics metrics = getResources().
                            getDisplayMetrics();

                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    metrics.widthPixels);

                    rel1.setLayoutParams(layoutParams);
                    rel1.setVisibility(View.VISIBLE);
                    selectedFilesToUpload.put("file1", imgFile);
                    // Only the first slot's delete button shows the attach area again; the other
                    // slots just hide and drop their key.
                    delImg1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rel1.setVisibility(View.GONE);
                            attachRel.setVisibility(View.VISIBLE);
                            selectedFilesToUpload.remove("file1");
                        }
                    });
                }
            }

            // Later slots keep their default size; paths past the fifth are ignored.
            if (selectedImages.size() > 1) {
                File imgFile = new File(selectedImages.get(1));
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    uploadSecondImage.setImageBitmap(myBitmap);

                    RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.image_rel2);
                    rel2.setVisibility(View.VISIBLE);
                    selectedFilesToUpload.put("file2", imgFile);
                    delImg2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rel2.setVisibility(View.GONE);
                            selectedFilesToUpload.remove("file2");
                        }
                    });
                }
            }

            if (selectedImages.size() > 2) {
                File imgFile = new File(selectedImages.get(2));
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    uploadThirdImage.setImageBitmap(myBitmap);
                    uploadThirdImage.setVisibility(View.VISIBLE);

                    RelativeLayout rel3 = (RelativeLayout) findViewById(R.id.image_rel3);
                    rel3.setVisibility(View.VISIBLE);
                    selectedFilesToUpload.put("file3", imgFile);
                    delImg3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rel3.setVisibility(View.GONE);
                            selectedFilesToUpload.remove("file3");
                        }
                    });
                }
            }

            if (selectedImages.size() > 3) {
                File imgFile = new File(selectedImages.get(3));
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    uploadFourthImage.setImageBitmap(myBitmap);
                    RelativeLayout rel4 = (RelativeLayout) findViewById(R.id.image_rel4);

                    rel4.setVisibility(View.VISIBLE);
                    selectedFilesToUpload.put("file4", imgFile);
                    delImg4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rel4.setVisibility(View.GONE);
                            selectedFilesToUpload.remove("file4");
                        }
                    });
                }
            }

            if (selectedImages.size() > 4) {
                File imgFile = new File(selectedImages.get(4));
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    uploadFifthImage.setImageBitmap(myBitmap);
                    uploadFifthImage.setVisibility(View.VISIBLE);
                    RelativeLayout rel5 = (RelativeLayout) findViewById(R.id.image_rel5);
                    rel5.setVisibility(View.VISIBLE);
                    selectedFilesToUpload.put("file5", imgFile);
                    delImg5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rel5.setVisibility(View.GONE);
                            selectedFilesToUpload.remove("file5");
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the given file map as a multipart POST with the caption and either the personal or the
     * photo broadcast fields; with an empty map it only shows a message. The parameter is the same
     * map object that the done button passes in.
     */
    private void uploadImages(Map<String, File> selectedFilesToUpload, String taggedFriend) {

        if (selectedFilesToUpload.size() > 0) {
            final ProgressDialog progressDialog = new ProgressDialog(ThoughtFullUploadActivity.this);
            progressDialog.setMessage("Uploading Images...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Each upload creates its own request queue through Volley.newRequestQueue.
            RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
            /********
             * HeaderPart of the multipart request
             */
            Map<String, String> mHeaderPart = new HashMap<String, String>();
            mHeaderPart.put("Content-type", "multipart/form-data;");

            /***********
             * FilePart of the multipart request
             */
            Map<String, File> mFilePartData = selectedFilesToUpload;

            String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
            String userName = SharedPrefs.getSharedPref().getString("username", "N/A");

            Map<String, String> mStringPart = new HashMap<String, String>();
            // Broadcast pictures always use the photo profile ids, whatever broadcastType holds.
            if (isBroadcastPost) {
                String profileId = "";
                if (SharedPrefs.getSharedPref().getBoolean("photoProfileSelected", false)) {
                    profileId = SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A");
                } else {
                    profileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
                }
                mStringPart.put("action", "post_broadcast_photos");
                mStringPart.put("userid", userId);
                mStringPart.put("profileid", profileId);
                mStringPart.put("feed_text", mPostedittext.getText().toString());
                Log.e("=======video", "===" + mPostedittext.getText().toString());
            } else {
                // Personal pictures are sent as a feed post with source type "P" and the tagged
                // friends' JSON.
                mStringPart.put("action", "post_feed");
                mStringPart.put("userid", userId);
                mStringPart.put("source_type", "P");
                mStringPart.put("friends_id", taggedFriend);
                mStringPart.put("feed_text", mPostedittext.getText().toString());
                mStringPart.put("from_name", userName);
                Log.e("=======photo", "===" + mPostedittext.getText().toString());
            }

            CustomMultipartRequest mCustomRequest = new CustomMultipartRequest(Request.Method.POST, this, AppConfig.webService,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            System.out.println("===" + response.toString());
                            progressDialog.cancel();
                            // optString yields an empty string when "success" is missing, so that
                            // case also takes the error branch and the screen stays open.
                            if (!response.optString("success").equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), "Error in posting photo.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Toast.makeText(getApplicationContext(), "Photo uploaded successfully.", Toast.LENGTH_LONG).show();
                            // Success sets the shared refresh flag and closes the screen.
                            AppConfig.isRefreshNeeded = true;
                            finish();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error closes the dialog and prints the error; no toast
                    // is shown and the screen stays open for another try.
                    progressDialog.cancel();
                    System.out.println("===" + error.toString());
                }
            }, mFilePartData, mStringPart, mHeaderPart);
            // Uses an initial timeout of 0 ms with Volley's default retry count and backoff
            // multiplier.
            mCustomRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mCustomRequest.setShouldCache(false);
            rq.add(mCustomRequest);
        } else {
            new MakeToast("Please select atleast 1 image.");
        }

    }

    /**
     * Uploads the file at path as "video_file", plus the preview frame as "video_image" when one
     * exists, with personal or broadcast fields. Unlike the picture upload, this progress dialog
     * can be cancelled by the user.
     */
    private void uploadVideo(String path, String taggedFriend) {

        final ProgressDialog progressDialog = new ProgressDialog(ThoughtFullUploadActivity.this);
        progressDialog.setMessage("Uploading video...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
        /********
         * HeaderPart of the multipart request
         */
        Map<String, String> mHeaderPart = new HashMap<String, String>();
        mHeaderPart.put("Content-type", "multipart/form-data;");

        File f = null;

        // The frame is written as PNG to a cache file; PNG is lossless, so the quality argument of
        // 0 is ignored.
        if (videoImageBitmap != null) {
            f = new File(ThoughtFullUploadActivity.this.getCacheDir(), "abc");
            // An IOException while writing is ignored, and f, already non-null, is still attached
            // to the request.
            try {
                f.createNewFile();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                videoImageBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                byte[] bitmapdata = bos.toByteArray();

                FileOutputStream fos = new FileOutputStream(f);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
            } catch (IOException e) {

            }
        }
        /***********
         * FilePart of the multipart request
         */
        Map<String, File> mFilePartData = new HashMap<String, File>();


        mFilePartData.put("video_file", new File(path));
        if (f != null) {
            mFilePartData.put("video_image", f);
        }


        String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        String userName = SharedPrefs.getSharedPref().getString("username", "N/A");

        Map<String, String> mStringPart = new HashMap<String, String>();

        // Personal videos send source type "V" with the tagged friends; broadcast videos pick the
        // profile id by broadcastType and add the description only when it is non-empty.
        if (!isBroadcastPost) {
            mStringPart.put("action", "post_feed");
            mStringPart.put("userid", userId);
            mStringPart.put("source_type", "V");
            mStringPart.put("friends_id", taggedFriend);
            mStringPart.put("feed_text", mPostedittext.getText().toString());
            mStringPart.put("from_name", userName);
        } else {
            String profileId = "";
            if (broadcastType.equalsIgnoreCase("T")) {
                if (SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected", false)) {
                    profileId = SharedPrefs.getSharedPref().getString("userThoughtProfileId", "N/A");
                } else {
                    profileId = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");
                }
            } else if (broadcastType.equalsIgnoreCase("P")) {
                if (SharedPrefs.getSharedPref().getBoolean("photoProfileSelected", false)) {
                    profileId = SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A");
                } else {
                    profileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
                }
            } else {
                if (SharedPrefs.getSharedPref().getBoolean("videoProfileSelected", false)) {
                    profileId = SharedPrefs.getSharedPref().getString("userVideoProfileId", "N/A");
                } else {
                    profileId = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
                }
            }
            mStringPart.put("action", "post_broadcast_video");
            mStringPart.put("userid", userId);
            mStringPart.put("profileid", profileId);
            mStringPart.put("source_type", "V");
            mStringPart.put("feed_text", mPostedittext.getText().toString());
            if (videoAbout.getText().toString().length() > 0) {
                mStringPart.put("video_about", videoAbout.getText().toString());
            }

            Log.e("ThoughtUpload", "====== " + userId + "  " + profileId + "  ");
        }

        CustomMultipartRequest mCustomRequest = new CustomMultipartRequest(Request.Method.POST, this, AppConfig.webService,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response is ignored, leaving the progress dialog open.
                        if (response != null) {
                            progressDialog.cancel();
                            // Same success rule as the picture upload: anything other than "1",
                            // including a missing key, shows an error and keeps the screen open.
                            if (!response.optString("success").equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), "Error in posting video.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Toast.makeText(getApplicationContext(), "Video uploaded successfully", Toast.LENGTH_LONG).show();
                            AppConfig.isRefreshNeeded = true;
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error closes the dialog and prints the error without a toast.
                System.out.println("===" + error.toString());
                progressDialog.cancel();
            }
        }, mFilePartData, mStringPart, mHeaderPart);
        mCustomRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mCustomRequest.setShouldCache(false);
        rq.add(mCustomRequest);
    }

    /**
     * Reads a frame 1000 microseconds (1 ms) into the video as its preview. It returns null when
     * no frame is available, also for a file it cannot read. The retriever is released before
     * returning.
     */
    public static Bitmap getVideoFrame(Context context, Uri uri) throws IOException {

        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        try {
            mRetriever.setDataSource(context, uri);
            mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            return mRetriever.getFrameAtTime(1000);
        } catch (RuntimeException e) {
            // A damaged or unsupported file has no frame to read.
            return null;
        } finally {
            mRetriever.release();
        }

    }

    @Override
    public void onBackPressed() {
        // While a media mode is active, back asks before discarding; otherwise it behaves as the
        // default back action.
        if (isUpdatingStatus) {
            AlertDialog.Builder discardAlertDialog = new AlertDialog.Builder(ThoughtFullUploadActivity.this);
            discardAlertDialog.setTitle("Discard Post");
            discardAlertDialog.setMessage("Do you want to discard post ?");
            discardAlertDialog.setCancelable(true);
            discardAlertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (selectedImages != null) {
                        selectedImages.clear();
                    }
                    finish();
                }
            });
            discardAlertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            discardAlertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Vitamio.isInitialized(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a picker or the camera leaves
        // the current selection unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == CAMERA_REQUEST) {
                // uploadFirstImage is bound here because the capture button is reachable only in
                // camera or picture mode, and both bind it in initialize.
                isCameraUpload = true;
                File file = new File(Environment
                        .getExternalStorageDirectory()
                        + File.separator + "image.jpg");
                picUri = Uri.fromFile(file);

                if (file.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    uploadFirstImage.setImageBitmap(myBitmap);
                    rel1.setVisibility(View.VISIBLE);
                    attachRel.setVisibility(View.GONE);
                    // The captured photo always goes into slot 1 and "file1", replacing whatever
                    // was there.
                    selectedFilesToUpload.put("file1", file);
                }
            }

            if (requestCode == 963) {
                isImageUpload = true;
                isUpdatingStatus = true;
                attachRel.setVisibility(View.GONE);
                // The map and slots 2 to 5 are cleared first, so pictures from an earlier pick
                // neither stay visible nor get uploaded; slot 1 is reshown by imageUploadFunctions
                // when the first file exists.
                selectedFilesToUpload.clear();
                for (int slot : new int[]{R.id.image_rel2, R.id.image_rel3, R.id.image_rel4, R.id.image_rel5}) {
                    findViewById(slot).setVisibility(View.GONE);
                }
                // getStringArrayListExtra may return null, which imageUploadFunctions checks
                // before filling slots.
                selectedImages = data.getStringArrayListExtra("selectedImages");
                imageUploadFunctions();
            } else if (requestCode == 369) {
                // videoRel and videoImage are bound here because the video picker is launched only
                // in video mode, which binds both in initialize.
                attachRel.setVisibility(View.GONE);
                videoRel.setVisibility(View.VISIBLE);
                videoPath = data.getStringExtra("path");
                try {
                    videoImageBitmap = getVideoFrame(ThoughtFullUploadActivity.this, Uri.parse(videoPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null frame shows the play placeholder, and uploadVideo then sends no preview
                // image.
                if (videoImageBitmap == null) {
                    videoImage.setImageResource(R.drawable.yellow_play);
                } else {
                    videoImage.setImageBitmap(videoImageBitmap);
                }

            }
        }
    }
}
