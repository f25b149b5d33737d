/*
 * Builds a menu screen that opens other activities, runs a live friend search against the web
 * service, and hands picked photos or videos to the upload activity. onCreate inflates the layout
 * and initialize wires the view listeners. The flag isSearchLayout records whether the search
 * results panel is showing. The text watcher, the search key, the back arrow, the back key and the
 * offline callback set that flag together with the visibility of the search panel, the middle
 * layout and the floating image. Typing three or more characters calls callService, whose
 * asynchronous result fills the RecyclerView with a new adapter. Camera and file picker results
 * come back through onActivityResult, matched by request code, and open ThoughtFullUploadActivity
 * with the file path as an extra.
 */
package com.jallerex.android.activities;

import android.content.ActivityNotFoundException;
import com.jallerex.android.app_config.AppConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.jallerex.android.R;
import com.jallerex.android.adapters.SeachFriendRecyclerAdapter;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.Validations;
import com.jallerex.android.dialog_boxes.AlertDialogBoxForImageUpload;
import com.jallerex.android.pojo_classes.SearchFriendDataPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanionOptionsActivity extends AppCompatActivity {

    private ImageView pandaFABImage;
    private ImageView backButton;
    private LinearLayout middleLinearLayout;
    private LinearLayout searchFriendLayout;
    /**
     * True while the search panel replaces the middle layout. The back arrow and the back key read
     * it to choose between clearing the search and leaving the screen.
     */
    private boolean isSearchLayout = false;
    private RecyclerView friendSearchRecyclerView;
    private EditTextExtended searchFriend;
    private ProgressBar progressBar;
    private LinearLayout homePandaLinear;
    private LinearLayout profilePandaLinear;
    private LinearLayout broadcastPandaLinear;
    private LinearLayout bookmarksPandaLinear;
    private LinearLayout mediaPandaLinear;
    private LinearLayout thoughtPandaLinear;
    private LinearLayout rateOnPlayStore;
    private LinearLayout uploadPandaLinear;
    private Button inviteTappers;
    private Button feedBack;
    /**
     * Holds the file URI of the last camera capture and is set in the CAMERA_REQUEST branch of
     * onActivityResult.
     */
    private Uri picUri;
    /**
     * Request codes are passed to startActivityForResult and matched in onActivityResult. They
     * must differ from each other, or one result would run the wrong branch.
     */
    private static final int CROP_PIC = 1123;
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    /**
     * Set to the file picked in the video branch of onActivityResult.
     */
    private File file;
    private static final int CAMERA_REQUEST = 1008;
    /**
     * Set to true after a CROP_PIC result, even when no bitmap came back.
     */
    private boolean isImageSelected = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initialize, because every findViewById there looks in
        // it.
        setContentView(R.layout.activity_companion_options);
        initialize();
    }

    private void initialize() {

        // The listeners below capture these fields, so each must be assigned here before any
        // listener can fire.
        searchFriend = (EditTextExtended) findViewById(R.id.search_options);
        middleLinearLayout = (LinearLayout) findViewById(R.id.middle_layout);
        searchFriendLayout = (LinearLayout) findViewById(R.id.search_layout);
        pandaFABImage = (ImageView) findViewById(R.id.floating_panda_button);
        backButton = (ImageView) findViewById(R.id.back_arrow);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        friendSearchRecyclerView = (RecyclerView) findViewById(R.id.friend_search_recycler);
        // A RecyclerView lays out no rows without a layout manager; the adapter itself is replaced
        // on every search result.
        friendSearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        homePandaLinear = (LinearLayout) findViewById(R.id.home_linear);
        profilePandaLinear = (LinearLayout) findViewById(R.id.profile_linear);
        broadcastPandaLinear = (LinearLayout) findViewById(R.id.broadcast_linear);
        bookmarksPandaLinear = (LinearLayout) findViewById(R.id.bookmarks_linear);
        mediaPandaLinear = (LinearLayout) findViewById(R.id.media_linear);
        thoughtPandaLinear = (LinearLayout) findViewById(R.id.thought_linear);
        uploadPandaLinear = (LinearLayout) findViewById(R.id.upload_linear);
        inviteTappers = (Button) findViewById(R.id.invite_tappers);
        feedBack = (Button) findViewById(R.id.send_feedback);
        rateOnPlayStore = (LinearLayout) findViewById(R.id.rate_on_google);


        feedBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI is answered only by email apps, and the chooser
                // lets the user pick one of them.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto","contact@companion-app.example", null));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        inviteTappers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Shares a plain text invitation containing the store link through whatever app
                // the system offers for ACTION_SEND.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "Hey Guys!\nCheck out this new and awesome Social Networking app.\n" +
                        "Tap on the link to join the Tappers squad:\nPlaystore link here \n https://play.google.com/store/apps/details?id=com.jallerex.android");
                startActivity(share);
            }
        });

        rateOnPlayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Uri uri = Uri.parse("market://details?id=com.jallerex.android");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // NO_HISTORY keeps the store page off the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it as a separate document task, so leaving it returns here.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // No market app installed, open the store page in a browser
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.jallerex.android")));
                }
            }
        });

        uploadPandaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positive and negative buttons are reused as two choices, Photo and Video, rather
                // than as confirm and cancel.
                AlertDialog.Builder dialog = new AlertDialog.Builder(CompanionOptionsActivity.this);
                dialog.setTitle("Upload");
                dialog.setMessage("What do you want to upload ?");
                dialog.setPositiveButton("Photo", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The anonymous subclass supplies the camera action through clickedCapture
                        // and the gallery action through clickedGallery.
                        new AlertDialogBoxForImageUpload(CompanionOptionsActivity.this) {
                            @Override
                            public void clickedCapture() {
                                // The camera writes the full image to a fixed image.jpg at the
                                // root of external storage, and each capture overwrites the last
                                // one. onActivityResult rebuilds this exact path for
                                // CAMERA_REQUEST, so both paths must stay identical.
                                File filePath = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                                Intent intentPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intentPic.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePath));
                                startActivityForResult(intentPic, CAMERA_REQUEST);
                            }

                            @Override
                            public void clickedGallery() {
                                // Started with startActivity, so the gallery screen sends no
                                // result back to onActivityResult.
                                Intent intent = new Intent(CompanionOptionsActivity.this,MultiPhotoSelectActivity.class);
                                startActivity(intent);
                            }
                        };
                    }
                });

                dialog.setNegativeButton("Video", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
                        // Any MIME type is offered here; onActivityResult later rejects files
                        // whose extension is not mp4 or 3gp. CATEGORY_OPENABLE limits the picker
                        // to content that can be opened as a stream.
                        target.setType("*/*");
                        target.addCategory(Intent.CATEGORY_OPENABLE);
                        try {
                            // The chooser is started with CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE, so
                            // its result is handled by the video branch of onActivityResult.
                            startActivityForResult(
                                    Intent.createChooser(target, "Select a File to Upload"),
                                    CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
                        } catch (ActivityNotFoundException ex) {
                            // Shown when no app can handle the chooser intent, so the tap ends
                            // without a crash.
                            Toast.makeText(CompanionOptionsActivity.this, "Please install a File Manager.",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                dialog.show();
            }
        });


        thoughtPandaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These rows each open one activity on top of this one, so back returns here.
                Intent intent = new Intent(CompanionOptionsActivity.this, ThoughtFullUploadActivity.class);
                startActivity(intent);
            }
        });
        mediaPandaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CompanionOptionsActivity.this, MediaActivity.class);
                startActivity(intent);
            }
        });


        bookmarksPandaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(CompanionOptionsActivity.this, BookmarkListingActivity.class);
                startActivity(intent);
            }
        });
        broadcastPandaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CompanionOptionsActivity.this, BroadcastMainActivity.class);
                startActivity(intent);
            }
        });
        profilePandaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CompanionOptionsActivity.this, UserProfileActivity.class);
                startActivity(intent);
            }
        });
        homePandaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CompanionOptionsActivity.this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK empties the current task, so Home becomes its only
                // activity and back from Home does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        searchFriend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard search action is handled. A non-empty field switches to the
                // search panel and consumes the event; the request itself is sent by the text
                // watcher, not here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    Validations validations = new Validations();
                    if (!validations.isEmpty(searchFriend)) {
                        isSearchLayout = true;
                        pandaFABImage.setVisibility(View.GONE);
                        searchFriendLayout.setVisibility(View.VISIBLE);
                        middleLinearLayout.setVisibility(View.GONE);
                        return true;
                    } else {
                        // An empty field builds a MakeToast with a prompt and falls through to
                        // return false, so the editor handles the action as usual.
                        MakeToast makeToast = new MakeToast("Please enter username to search.");
                    }
                }
                return false;
            }
        });

        final TextWatcher searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty field restores the menu, hides the progress bar and shows the rate row
                // again.
                if (s.length() == 0) {
                    isSearchLayout = false;
                    progressBar.setVisibility(View.GONE);
                    pandaFABImage.setVisibility(View.VISIBLE);
                    searchFriendLayout.setVisibility(View.GONE);
                    middleLinearLayout.setVisibility(View.VISIBLE);
                    rateOnPlayStore.setVisibility(View.VISIBLE);

                } else {


                    // Typing "a" and then "ab" keeps the menu. "abc" calls callService and shows
                    // the panel, and each later keystroke calls it again, so several requests can
                    // be in flight at once.
                    if(s.length() > 2){
                        callService();
                        isSearchLayout = true;
                        pandaFABImage.setVisibility(View.GONE);
                        searchFriendLayout.setVisibility(View.VISIBLE);
                        middleLinearLayout.setVisibility(View.GONE);
                        rateOnPlayStore.setVisibility(View.GONE);
                    }else{
                        // One or two characters are treated like an empty field: the panel hides
                        // and no request is sent.
                        isSearchLayout = false;
                        progressBar.setVisibility(View.GONE);
                        pandaFABImage.setVisibility(View.VISIBLE);
                        searchFriendLayout.setVisibility(View.GONE);
                        middleLinearLayout.setVisibility(View.VISIBLE);
                        rateOnPlayStore.setVisibility(View.VISIBLE);
                    }

                }
            }
        };
        searchFriend.addTextChangedListener(searchTextWatcher);


        pandaFABImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The floating image closes this screen directly, whatever panel is showing.
                finish();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isSearchLayout) {
                    // setText("") also runs the watcher's empty branch, which hides the progress
                    // bar and shows the rate row; the lines after it reset the flag and the
                    // panels.
                    searchFriend.setText("");
                    isSearchLayout = false;
                    pandaFABImage.setVisibility(View.VISIBLE);
                    searchFriendLayout.setVisibility(View.GONE);
                    middleLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same reset as the back arrow. Only when no search panel is showing does the default back
        // handling finish the activity.
        if (isSearchLayout) {
            searchFriend.setText("");
            isSearchLayout = false;
            pandaFABImage.setVisibility(View.VISIBLE);
            searchFriendLayout.setVisibility(View.GONE);
            middleLinearLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void callService() {
        // The user id comes from shared preferences and falls back to "N/A" when none is stored.
        // The keyword is captured now, so the result handler can compare it against the field
        // later.
        String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        HashMap<String, String> apiParams = new HashMap<>();

        apiParams.put("action", "search_friends");
        apiParams.put("userid", userId);
        apiParams.put("search_keyword", searchFriend.getText().toString());

        try {
            new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();

                    // The progress bar is shown when the service starts and hidden again in the
                    // result or offline callbacks.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    // An answer for a keyword the field no longer holds is dropped.
                    if (!apiParams.get("search_keyword").equals(searchFriend.getText().toString())) {
                        return;
                    }

                    // Reached only for the latest keyword. If "abc" was sent and the field now
                    // holds "abcd", the "abc" answer returns above and the progress bar stays up
                    // for the "abcd" request.
                    progressBar.setVisibility(View.GONE);

                    // "success" is compared as the string "1", ignoring case. A missing key makes
                    // getString throw JSONException out of this callback.
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("friendsdata");
                        ArrayList<SearchFriendDataPOJO> searchFriendDataPOJOArrayList = new ArrayList<>();
                        // Each array entry becomes one POJO in server order, with the "allow"
                        // value kept as a string. A single entry missing a field throws and drops
                        // the whole list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleUserData = jsonArray.getJSONObject(i);
                            SearchFriendDataPOJO searchFriendDataPOJO = new SearchFriendDataPOJO();

                            searchFriendDataPOJO.setUserId(singleUserData.getString("id"));
                            searchFriendDataPOJO.setUserName(singleUserData.getString("name"));
                            searchFriendDataPOJO.setUserImage(singleUserData.getString("image"));
                            searchFriendDataPOJO.setUserStatus(singleUserData.getString("status"));
                            searchFriendDataPOJO.setIsAllowedAdd(singleUserData.getString("allow"));
                            searchFriendDataPOJOArrayList.add(searchFriendDataPOJO);
                        }
                        SeachFriendRecyclerAdapter seachFriendRecyclerAdapter = new SeachFriendRecyclerAdapter(searchFriendDataPOJOArrayList);
                        // A new adapter per result replaces the previous rows entirely instead of
                        // merging them.
                        friendSearchRecyclerView.setAdapter(seachFriendRecyclerAdapter);
                    } else {
                        // Any answer other than success clears the list, so rows from an older
                        // keyword do not linger.
                        ArrayList<SearchFriendDataPOJO> searchFriendDataPOJOArrayList = new ArrayList<>();
                        SeachFriendRecyclerAdapter seachFriendRecyclerAdapter = new SeachFriendRecyclerAdapter(searchFriendDataPOJOArrayList);
                        friendSearchRecyclerView.setAdapter(seachFriendRecyclerAdapter);
                    }

                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();

                    // With no connection the screen returns to the menu state. Clearing the field
                    // also triggers the watcher's empty branch.
                    progressBar.setVisibility(View.GONE);
                    MakeToast makeToast = new MakeToast("Sorry you do not have internet connection.");
                    searchFriend.setText("");
                    isSearchLayout = false;
                    pandaFABImage.setVisibility(View.VISIBLE);
                    searchFriendLayout.setVisibility(View.GONE);
                    middleLinearLayout.setVisibility(View.VISIBLE);
                }
            };
        } catch (MethodNotDefinedException e) {
            // A MethodNotDefinedException from building the request is only logged; the user sees
            // no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera or picker returns without any effect.
        if (resultCode == RESULT_OK) {
            if (requestCode == CROP_PIC) {
                // get the returned data
                Bundle extras = data.getExtras();
                // get the cropped bitmap
                Bitmap thePic = extras.getParcelable("data");
                if (thePic != null) {
                    Bitmap bmp = thePic.copy(Bitmap.Config.ARGB_8888, true);
                    int croppedwidth = thePic.getWidth();
                    int croppedheight = thePic.getHeight();
                }
                isImageSelected = true;
            }

            //camera captured image
            if (requestCode == CAMERA_REQUEST) {

                // Rebuilds the same fixed path that clickedCapture passed to the camera as
                // EXTRA_OUTPUT.
                File filePath = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                picUri = Uri.fromFile(filePath);

                // The upload screen opens only if the camera actually wrote the file. It gets the
                // absolute path and the isCameraImage flag.
                if (filePath.exists()) {
                    Toast.makeText(getApplicationContext(), "image exists", Toast.LENGTH_LONG).show();
                    Bitmap myBitmap = BitmapFactory.decodeFile(filePath.getAbsolutePath());
                    Intent intent = new Intent(this, ThoughtFullUploadActivity.class);
                    intent.putExtra("isCameraImage", true);
                    intent.putExtra("path", filePath.getAbsolutePath());
                    startActivity(intent);
                }
            }

            if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
                // The picker returns a content URI, which FileUtils resolves to a file path. A
                // null path ends the method with no message.
                Uri uri = data.getData();
                // Get the path
                String path = FileUtils.getPath(this, uri);
                if (path == null) {
                    return;
                }

                // The extension is compared below with its leading dot, as in ".mp4", ignoring
                // case.
                String ext = FileUtils.getExtension(path);
                // Get the file instance
                file = new File(path);

                // Size in whole kilobytes by integer division: 3,145,728 bytes gives 3072 KB, and
                // since that is over 1024 it gives 3 MB.
                long sizeInKb = file.length() / 1024;
                if (sizeInKb > 1024) {
                    long sizeInMb = sizeInKb / 1024;
                }
                // Initiate the upload

                if (ext.equalsIgnoreCase(".mp4") || ext.equalsIgnoreCase(".3gp")) {
                    // Only paths that FileUtils reports as local are forwarded, together with the
                    // isVideoUpload flag.
                    if (path != null && FileUtils.isLocal(path)) {
                        Intent intent = new Intent(this, ThoughtFullUploadActivity.class);
                        intent.putExtra("isVideoUpload", true);
                        intent.putExtra("path", path);
                        startActivity(intent);
                    }

                } else {
                    // Any other extension, such as ".mkv", gets this message and no upload screen.
                    Toast.makeText(CompanionOptionsActivity.this, "Video must be mp4 or 3gp.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
