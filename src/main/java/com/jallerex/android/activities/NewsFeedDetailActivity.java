/*
 * Shows one feed post in full, fetched by the id passed in the launching intent, and lets the
 * viewer react to it, comment on it, and share, download, report, bookmark or delete it. onCreate
 * binds the views, then getNewsFeedDetails posts a "get_feed_detail" request; the reply is copied
 * into the homeNewsFeedPOJO field before setFeedData fills the views and attaches every click
 * handler. That field is the shared state: the tap smiley, the counts and the open or closed panel
 * flags are read and rewritten by the handlers and by setSmiley, which also posts the "like_feed"
 * request. Sharing a picture or video takes two steps: a click enqueues a DownloadManager request
 * and records the target path, and the onComplete receiver, registered only while the screen is
 * resumed, opens a share chooser once that file exists.
 */
package com.jallerex.android.activities;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.GetSpannableText;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.CommentDialogBox;
import com.jallerex.android.dialog_boxes.FullImageViewDialogBox;
import com.jallerex.android.dialog_boxes.ReportFeedDialogBox;
import com.jallerex.android.dialog_boxes.TapsCountListingDialogBox;
import com.jallerex.android.dialog_boxes.UsersTapsListingDialogBox;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedDetailActivity extends Activity
{
    LinearLayout mainLayout;
    ImageView userImage;
    ImageView newsImage;
    TextViewExtended userName;
    TextViewExtended newsTitle;
    ProgressBar progressBar;
    LinearLayout commentLayout;
    /**
     * The one post object for the activity's lifetime. It is filled field by field from the server
     * reply and then changed in place by the tap, comment and panel handlers, so whoever changes a
     * view or this object must keep the other in step.
     */
    HomeNewsFeedPOJO homeNewsFeedPOJO = new HomeNewsFeedPOJO();
    Animation slide_in_right;
    Animation slide_out_right;
    /**
     * The logged-in user's id, read from shared preferences only when setFeedData runs. The
     * ownership checks in the click handlers and the requests they send use this value, so it
     * stays null until a post has loaded.
     */
    private String userId;
    TextViewExtended commentsCount;

    LinearLayout tapsLayout;
    LinearLayout smileyTab;
    LinearLayout blueHand;

    ImageView userSelectedEmoticon;
    LinearLayout smileyNeutral;
    LinearLayout smileyDisgusted;
    LinearLayout smileySurprising;
    LinearLayout smileyAngry;
    LinearLayout smileySad;
    LinearLayout smileyFunny;
    LinearLayout smileyLove;
    LinearLayout smileyHappy;
    TextViewExtended tapsCount;
    ImageView greyHandImageView;
    LinearLayout closeUpperLayoutLinear;

    ImageView newsCommentIcon;
    LinearLayout testLayout;
    LinearLayout reportLayout;
    LinearLayout bookmarkLayout;
    LinearLayout newsFeedUpperTab;
    ImageView reportPostImageView;

    RelativeLayout imageVideoRelativeLayout;

    /**
     * Holds the same preference value as userId, but it is read in onCreate, so it is already set
     * when the detail request is built and when the report icon's rotation is chosen.
     */
    private String mUserId;
    private String newsFeedId;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feed_detail);
        ((TextViewExtended) findViewById(R.id.toolbar_title)).setText("Post Details");
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // "N/A" is the fallback when no id is stored, and it is then sent unchanged as the
        // request's "userid".
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A"); // user's userId.
        // The views must be bound before the request is made, because the request's start callback
        // shows progressBar.
        initialize_components();
        newsFeedId = getIntent().getStringExtra("newsfeedid");
        // A missing or empty id skips the request entirely. The layout then keeps its unbound
        // defaults and no click handlers are attached.
        if (newsFeedId != null && !newsFeedId.equalsIgnoreCase("")) {
            try {
                getNewsFeedDetails(newsFeedId);
            } catch (MethodNotDefinedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds every view field from the layout by id and attaches no listeners; those are attached
     * only in setFeedData after the data arrives. Each cast throws ClassCastException if the
     * layout's view type for that id changes.
     */
    private void initialize_components() {

        mainLayout = (LinearLayout) findViewById(R.id.mainNewsLayout);
        userImage = (ImageView)findViewById(R.id.user_image);
        newsImage = (ImageView)findViewById(R.id.news_image);
        userName = (TextViewExtended)findViewById(R.id.username);
        newsTitle = (TextViewExtended)findViewById(R.id.news_title);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        commentsCount = (TextViewExtended) findViewById(R.id.comments_count);
        tapsCount = (TextViewExtended) findViewById(R.id.taps_count);
        tapsLayout = (LinearLayout) findViewById(R.id.taps_layout);
        smileyTab = (LinearLayout) findViewById(R.id.smiley_tab);
        userSelectedEmoticon = (ImageView) findViewById(R.id.user_selected_emoticon);
        greyHandImageView = (ImageView) findViewById(R.id.grey_hand);
        reportPostImageView = (ImageView) findViewById(R.id.report_open_icon);
        closeUpperLayoutLinear = (LinearLayout) findViewById(R.id.close_upper_linear_layout);
        newsCommentIcon = (ImageView) findViewById(R.id.news_comment_icon);
        testLayout =(LinearLayout) findViewById(R.id.testLayout) ;
        reportLayout = (LinearLayout) findViewById(R.id.report_linear_layout);
        bookmarkLayout = (LinearLayout)findViewById(R.id.bookmark_layout);
        newsFeedUpperTab = (LinearLayout) findViewById(R.id.news_upper_tab);
        smileyNeutral = (LinearLayout) findViewById(R.id.neutral_linear);
        smileyDisgusted = (LinearLayout) findViewById(R.id.disgust_linear);
        smileySurprising = (LinearLayout) findViewById(R.id.surprise_linear);
        smileyAngry = (LinearLayout) findViewById(R.id.angry_linear);
        smileySad = (LinearLayout) findViewById(R.id.sad);
        smileyFunny = (LinearLayout) findViewById(R.id.funny_linear);
        smileyLove = (LinearLayout) findViewById(R.id.love_linear);
        smileyHappy = (LinearLayout) findViewById(R.id.happy_linear);
        blueHand = (LinearLayout) findViewById(R.id.bluehand_linear);
        imageVideoRelativeLayout = (RelativeLayout) findViewById(R.id.image_video_relative_layout);
        tapsSelectedLinearLayout = (LinearLayout) findViewById(R.id.taps_linear);
        shareToDeviceLinearLayout = (LinearLayout) findViewById(R.id.share_to_device_yellow_linear);
        playVideoIcon = (ImageView) findViewById(R.id.play_icon);
        videoView = (VideoView) findViewById(R.id.video_view);
        readMoreLessTextView = (TextViewExtended) findViewById(R.id.read_more_less_text);

    }
    /**
     * The absolute path in the public Downloads folder where a share handler expects its file.
     * onComplete opens this path, so it must name the same file that the DownloadManager request
     * writes.
     */
    private String downloadedFilePath;
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so these two calls must stay in this pair of
        // callbacks.
        unregisterReceiver(onComplete);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter matches every completed download on the device, not only ones started here.
        // The receiver therefore relies on downloadedFilePath and a file-exists check rather than
        // on a download id.
        registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Runs on the main thread for each download completion while the activity is resumed. It
     * shares the file at downloadedFilePath as an image when whatIsBeingShared is "P", and as a
     * video for any other value. If no path is recorded or the file is not there yet, it does
     * nothing.
     */
    public BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Stays null until a share handler sets a path; the plain download menu item never
            // changes it.
            if (NewsFeedDetailActivity.this.downloadedFilePath != null) {
                File file = new File(NewsFeedDetailActivity.this.downloadedFilePath);
                // once the pic or video is downloaded, share it with other apps.
                if (NewsFeedDetailActivity.this.whatIsBeingShared.equalsIgnoreCase("P")) {
                    // Skips completions of unrelated downloads that arrive before this file has
                    // been written.
                    if(file.exists())
                    {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);

                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        share.setType("image/*");
                        // The chooser makes the user pick the receiving app each time instead of
                        // using a remembered default.
                        startActivity(Intent.createChooser(share, "Share Image"));
                    }
                } else {
                    if(file.exists())
                    {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);

                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        share.setType("video/*");
                        startActivity(Intent.createChooser(share, "Share Video"));
                    }
                }
            }
        }
    };
    /**
     * Holds "P" so that onComplete shares the file as an image. Any other value, including the
     * "nn" set by the plain download item, makes it share the file as a video.
     */
    private String whatIsBeingShared;
    /**
     * Builds the form parameters (action, user id and feed id) and handles the reply in an
     * anonymous CallWebService subclass. Constructing that subclass is the whole call; its
     * callbacks carry the reply back on this screen.
     */
    private void getNewsFeedDetails(String newsFeedId) throws MethodNotDefinedException {
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("action", "get_feed_detail");
        apiParams.put("userid", mUserId);
        apiParams.put("feedid", newsFeedId);
        new CallWebService("POST", AppConfig.webService, apiParams) {
            @Override
            public void OnStartingService() {
                super.OnStartingService();
                // The spinner shows while the request runs and is hidden again as soon as a result
                // arrives, before any parsing.
                progressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObject);
                progressBar.setVisibility(View.GONE);
                // A null reply leaves the screen empty with the spinner hidden and shows no
                // message.
                if (jsonObject != null) {
                    // getString throws JSONException when "success" is missing, and the exception
                    // propagates out of this callback.
                    String success = jsonObject.getString("success");
                    if (success.equalsIgnoreCase("1")) {
                        JSONArray newsFeedArray = jsonObject.getJSONArray("feeddata");
                        // An empty list closes the screen with a message. finish is called from
                        // inside the callback, so the length-1 check below still runs, but it is
                        // false because the length is 0.
                        if (newsFeedArray.length() == 0) {
                            new MakeToast("Couldn't find post.");
                            NewsFeedDetailActivity.this.finish();
                        }
                        
                        // Only a list of exactly one entry fills the screen.
                        if (newsFeedArray.length() == 1) {
                            JSONObject jsonObjx = newsFeedArray.getJSONObject(0);
                            // Each getString here throws JSONException if its key is absent, so
                            // the reply must carry all of these keys. Media and image fields
                            // holding "N/A" are later treated as "none".
                            homeNewsFeedPOJO.setUserId(jsonObjx.getString("userid")); // get user id of user who posted the post.
                            homeNewsFeedPOJO.setNewFeedId(jsonObjx.getString("id"));
                            homeNewsFeedPOJO.setNewsTitle(jsonObjx.getString("title"));
                            homeNewsFeedPOJO.setNewsImage(jsonObjx.getString("image"));
                            homeNewsFeedPOJO.setUserImage(jsonObjx.getString("userimage"));
                            homeNewsFeedPOJO.setNewsVideo(jsonObjx.getString("video_file"));
                            homeNewsFeedPOJO.setNewsVideoImage(jsonObjx.getString("video_image"));
                            homeNewsFeedPOJO.setUserName(jsonObjx.getString("username"));
                            homeNewsFeedPOJO.setFeedType(jsonObjx.getString("source_type"));
                            // Both slide-in panels start closed; setFeedData reads these flags to
                            // set their first visibility.
                            homeNewsFeedPOJO.setIsOpenTab("close");
                            homeNewsFeedPOJO.setIsOpenUpperTab("close");
                            homeNewsFeedPOJO.setCommentCount(jsonObjx.getString("comment_count"));
                            homeNewsFeedPOJO.setTapsCount(jsonObjx.getString("taps"));
                            ArrayList<String> taggedFriendsList = new ArrayList<String>();
                            // optJSONArray returns null when the key is missing or not an array,
                            // so a post without tags yields an empty list instead of an exception.
                            JSONArray taggedArray = jsonObjx.optJSONArray("tagged_friends");
                            if (taggedArray != null) {
                                for (int j = 0; j < taggedArray.length(); j++) {
                                    taggedFriendsList.add(taggedArray.getJSONObject(j).getString("friendid"));
                                }
                            }

                            // Ids of the friends tagged in the post.
                            homeNewsFeedPOJO.setFeedTaggedUserId(taggedFriendsList);
                            // The title is built into a spannable with the tagged friends marked.
                            // It is stored so that setFeedData can prefer it over the plain title.
                            String withText = jsonObjx.getString("title");
                            GetSpannableText getSpannableText = new GetSpannableText();
                            SpannableStringBuilder spannableStringBuilder = getSpannableText.getSpannable(NewsFeedDetailActivity.this, taggedFriendsList, withText);
                            // Get tagged Users and text data
                            if (spannableStringBuilder != null)
                                homeNewsFeedPOJO.setSpannable(spannableStringBuilder);
                            else
                                homeNewsFeedPOJO.setSpannable(null);

                            // An empty tap_type means the viewer has not tapped. -1 is the "no
                            // smiley" value that setFeedData, setSmiley and the blue-hand handler
                            // all test for. A non-numeric value such as "abc" is also mapped to -1
                            // by the catch below.
                            if (jsonObjx.getString("tap_type").equalsIgnoreCase(""))
                                homeNewsFeedPOJO.setTapsmiley(-1);
                            else
                                try{
                                    homeNewsFeedPOJO.setTapsmiley(Integer.parseInt(jsonObjx.getString("tap_type")));
                                }catch(NumberFormatException e)
                                {
                                    homeNewsFeedPOJO.setTapsmiley(-1);
                                }
                            // Runs only after every field is filled, because it reads all of them
                            // and attaches handlers that capture this object.
                            setFeedData();

                        }
                    } else {
                        // Any success value other than "1", compared case-insensitively, closes
                        // the screen with a message.
                        new MakeToast("Couldn't find post.");
                        NewsFeedDetailActivity.this.finish();
                    }
                }
            }
            // Both connectivity overrides only delegate to the base class, so the detail request
            // shows no message of its own when offline.
            @Override
            public void InternetConnectionNotAvailable() {
                super.InternetConnectionNotAvailable();
            }
            @Override
            public void InternetConnectionAvailable() {
                super.InternetConnectionAvailable();
            }
        };
    }
    /**
     * Copies homeNewsFeedPOJO into the views and attaches every click handler. It must run once,
     * on the main thread, after the detail reply. Later changes go through the handlers, which
     * update both the views and the object.
     */
    private void setFeedData() {

        userName.setText(homeNewsFeedPOJO.getUserName());
        // Get text for thought
        String text = homeNewsFeedPOJO.getNewsTitle();
        newsTitle.setText(homeNewsFeedPOJO.getNewsTitle());
        ImageLoader imageLoader_uil = ImageLoader.getInstance();
        // For names containing " Shared", the word "Shared" is greyed out. With "X Shared",
        // indexOf returns 1, so the span runs from character 2 to 8, covering the six letters of
        // "Shared".
        if (homeNewsFeedPOJO.getUserName().contains(" Shared")) {
            int shareIndex = homeNewsFeedPOJO.getUserName().indexOf(" Shared");
            SpannableStringBuilder strb = new SpannableStringBuilder(homeNewsFeedPOJO.getUserName());

            strb.setSpan(new ForegroundColorSpan(Color.parseColor("#b8b8b8")), shareIndex + 1, shareIndex + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userName.setText(strb);
        } else
            userName.setText(homeNewsFeedPOJO.getUserName());

        userName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Compares with userId, which is assigned further down in this method. A click can
                // only come after this method returns, so the value is set by then. Own posts open
                // UserProfileActivity; other posts open OtherProfileActivity with "profileid".
                if (homeNewsFeedPOJO.getUserId().equalsIgnoreCase(userId)) {
                    Intent intent = new Intent(NewsFeedDetailActivity.this, UserProfileActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewsFeedDetailActivity.this, OtherProfileActivity.class);
                    intent.putExtra("profileid",homeNewsFeedPOJO.getUserId());
                    startActivity(intent);
                }
            }
        });
        // This first text is replaced just below whenever the stored spannable is non-empty.
        GetSpannableText getSpannableText = new GetSpannableText();
        SpannableStringBuilder spannableStringBuilder = getSpannableText.getSpannable(this, homeNewsFeedPOJO.getFeedTaggedUserId(), text);
        newsTitle.setText(spannableStringBuilder);
        // The fallback order is: a non-empty spannable, made clickable; then a hidden title when
        // the text is empty; then the plain text. LinkMovementMethod is what makes the clickable
        // spans respond to taps.
        if (homeNewsFeedPOJO.getSpannable() != null && !homeNewsFeedPOJO.getSpannable().toString().equalsIgnoreCase("")) {
            newsTitle.setText(homeNewsFeedPOJO.getSpannable());
            newsTitle.setMovementMethod(LinkMovementMethod.getInstance());
            newsTitle.setVisibility(View.VISIBLE);

        } else if (text.equalsIgnoreCase("")) {
            newsTitle.setVisibility(View.GONE);
        } else {
            newsTitle.setText(text);
        }

        // The same icon is the owner's menu button and, for other users, the toggle for the report
        // panel; the rotation shows which role applies.
        if (mUserId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
            reportPostImageView.setRotation(270);
        } else
            reportPostImageView.setRotation(0);
        //initialize all the popup menu elements.
        reportPostImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Owners get a popup menu anchored at testLayout. Everyone else gets the report
                // and bookmark panel sliding in.
                if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                    // Thought posts ("T") hold text only, so their menu offers copy, share text
                    // and delete instead of download.
                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
                        //"T" means thought.
                        PopupMenu popup = new PopupMenu(NewsFeedDetailActivity.this, testLayout, Gravity.END);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.popup_menu_thought, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                        {
                            @Override
                            public boolean onMenuItemClick(MenuItem item)
                            {
                                if (item.getItemId() == R.id.copy_popup) {
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    // Copies the raw title, not the spannable, so the tag styling
                                    // is not included.
                                    ClipData clip = ClipData.newPlainText("wetap-thought", homeNewsFeedPOJO.getNewsTitle());
                                    clipboard.setPrimaryClip(clip);
                                    new MakeToast("Thought copied to clipboard.");
                                }
                                if (item.getItemId() == R.id.share_popup) {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    // Sends the title text as it is displayed. With no chooser,
                                    // the system picks the app or asks the user.
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, newsTitle.getText().toString());
                                    sendIntent.setType("text/plain");
                                    startActivity(sendIntent);
                                }
                                if (item.getItemId() == R.id.delete_popup) {
                                    // Repeats the ownership check. The menu is shown only to
                                    // owners, so this holds whenever it is reached.
                                    if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                                        HashMap<String, String> apiParams = new HashMap<String, String>();
                                        apiParams.put("action", "delete_post");
                                        String feedId = homeNewsFeedPOJO.getNewFeedId();
                                        apiParams.put("fk_feed", feedId);
                                        apiParams.put("userid", userId);
                                        // The delete request has no result callbacks, so the
                                        // screen stays open and shows no confirmation.
                                        try {
                                            // call API to delete post by sending API parameters.
                                            new CallWebService("POST", AppConfig.webService, apiParams) {
                                            };
                                        } catch (MethodNotDefinedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Returning true marks every item as handled.
                                return true;
                            }
                        });
                        popup.show();/****************** Show the popup *******************/
                    } else {
                        PopupMenu popup = new PopupMenu(NewsFeedDetailActivity.this, testLayout, Gravity.END);
                        MenuInflater inflater = popup.getMenuInflater();
                        // Picture and video posts share this menu: download, share, and delete for
                        // any other item.
                        inflater.inflate(R.menu.popup_menu_video_pic, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getItemId() == R.id.download_popup) {
                                    /********************************** Method for the download function ************************************/
                                    Calendar calendar = Calendar.getInstance();
                                    // Calendar months are zero-based, hence the +1. The year,
                                    // month and day are joined as numbers with no zero padding.
                                    String currentDate = "" + calendar.get(Calendar.YEAR) +
                                            (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DATE);
                                    // Marks a plain download. Unlike the share items, this branch
                                    // does not set downloadedFilePath.
                                    whatIsBeingShared = "nn";
                                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
                                            //We have to download the image
                                            DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                            DownloadManager.Request request;
                                            // The saved name is the last URL segment without its
                                            // extension, plus ".jpg": a URL ending in "/abc.png"
                                            // is saved as "jallerex_IMG_" + date + "_abc.jpg". If
                                            // no "." follows the last "/", substring throws
                                            // StringIndexOutOfBoundsException.
                                            request = new DownloadManager.Request(Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                                            request.setTitle("jallerex-pic");
                                            request.setDescription("pic from jallerex");
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS
                                                    , "jallerex_IMG_" + currentDate + "_" + homeNewsFeedPOJO.getNewsImage().
                                                    substring(homeNewsFeedPOJO.getNewsImage().
                                                            lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg");
                                            // Lets the media scanner index the file so that it
                                            // appears in gallery apps.
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);
                                            // enqueue returns at once; the system service carries
                                            // out the transfer and shows the completion
                                            // notification.
                                            mgr.enqueue(request);
                                        }
                                    } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
                                        if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                                            // we have to download the video
                                            DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                            DownloadManager.Request request;
                                            // Video names keep the whole last segment, extension
                                            // included: a URL ending in "/clip.mp4" is saved as
                                            // "jallerex_video_" + date + "_clip.mp4".
                                            request = new DownloadManager.Request(Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                                            request.setTitle("jallerex-video");
                                            request.setDescription("video from jallerex");
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS
                                                    , "jallerex_video_" + currentDate + "_" + homeNewsFeedPOJO.getNewsVideo()
                                                    .substring(homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsVideo().length()));
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);
                                            mgr.enqueue(request);
                                        }/********************************** Download image and video method ends here*************************/
                                    }
                                } else if (item.getItemId() == R.id.share_popup) {
                                    Calendar calendar = Calendar.getInstance();
                                    String currentDate = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DATE);
                                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
                                            // download the image; it is shared once the download completes.
                                            whatIsBeingShared = "P";
                                            Long tsLong = System.currentTimeMillis() / 1000;
                                            String fileName = "jallerex_IMG_" + currentDate + "_" +
                                                    homeNewsFeedPOJO.getNewsImage().substring(homeNewsFeedPOJO.getNewsImage()
                                                            .lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";
                                            // Must be the Downloads folder joined to the same
                                            // fileName built above; otherwise the receiver checks
                                            // for a file that is never written.
                                            downloadedFilePath = Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_DOWNLOADS) + "/" + "jallerex_IMG_" + currentDate + "_" +
                                                    homeNewsFeedPOJO.getNewsImage().
                                                            substring(homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1,
                                                                    homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";
                                            DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                            DownloadManager.Request request;
                                            request = new DownloadManager.Request(Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                                            request.setTitle("jallerex-pic");
                                            request.setDescription("pic from jallerex");
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);
                                            Long l = mgr.enqueue(request);
                                            // Returns straight away; the shared image is sent
                                            // later, by onComplete.
                                            return true;
                                        }
                                    } else {
                                        // Thought posts use the other menu, so in this menu every
                                        // type other than "P" is downloaded and shared as a video.
                                        whatIsBeingShared = "V";
                                        Long tsLong = System.currentTimeMillis() / 1000;
                                        String fileName = "jallerex_video_" + currentDate + "_" +
                                                homeNewsFeedPOJO.getNewsVideo().substring(homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1,
                                                        homeNewsFeedPOJO.getNewsVideo().length());
                                        downloadedFilePath = Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_DOWNLOADS) + "/" + "jallerex_video_" + currentDate + "_" +
                                                homeNewsFeedPOJO.getNewsVideo().
                                                        substring(homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsVideo().length());
                                        DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                        DownloadManager.Request request;
                                        request = new DownloadManager.Request(Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                                        request.setTitle("jallerex-video");
                                        request.setDescription("video from jallerex");
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setShowRunningNotification(true);
                                        Long l = mgr.enqueue(request);
                                    }

                                } else if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                                    HashMap<String, String> apiParams = new HashMap<String, String>();
                                    apiParams.put("action", "delete_post");
                                    String feedId = homeNewsFeedPOJO.getNewFeedId();
                                    apiParams.put("fk_feed", feedId);
                                    apiParams.put("userid", userId);
                                    try {
                                        // call API to delete post by sending API parameters.
                                        new CallWebService("POST", AppConfig.webService, apiParams) {
                                        };
                                    } catch (MethodNotDefinedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                } else {
                    // Other users get the upper panel. Opening it leaves isOpenUpperTab unchanged;
                    // only the close handlers set that flag.
                    newsFeedUpperTab.setVisibility(View.VISIBLE);
                    // slide_in_right is loaded later in this method, but a click can only arrive
                    // after the method has finished.
                    newsFeedUpperTab.setAnimation(slide_in_right);
                    newsFeedUpperTab.startAnimation(slide_in_right);/*************** Show report and bookmark tab **********************/
                }
            }
        });
        if (homeNewsFeedPOJO.getNewsTitle().equalsIgnoreCase("N/A")) {
        }
        // parseInt throws NumberFormatException for a non-numeric count. A count above 1 is
        // plural: "5" shows "5 Comments" and "1" shows "1 Comment".
        if (Integer.parseInt(homeNewsFeedPOJO.getCommentCount()) > 1) {
            commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comments");
        } else {
            commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comment");
        }
        // Thoughts hide the media area and pictures or videos show it. An unknown type leaves the
        // layout's default, although the image check below may still show the area.
        if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
            imageVideoRelativeLayout.setVisibility(View.GONE);
        } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
            imageVideoRelativeLayout.setVisibility(View.VISIBLE);
        } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
            imageVideoRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 1) {
            tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Taps");
        } else {
            tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Tap");
        }
        // Set here rather than in onCreate. Every handler attached in this method reads it at
        // click time.
        userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        // "N/A" means there is no image. Universal Image Loader loads the image asynchronously and
        // reports back through this listener.
        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
            imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            // News image is here.(Image or Video)
            imageLoader_uil.displayImage(homeNewsFeedPOJO.getNewsImage(), newsImage, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A transparent colour clears whatever was drawn before, both on failure and
                    // on cancel.
                    newsImage.setImageResource(android.R
                            .color.transparent);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // For pictures the container's height is set to the screen width in pixels,
                    // which makes the media area square; on a screen 1080 pixels wide it becomes
                    // 1080 by 1080. LinearLayout.LayoutParams is used, so the container's parent
                    // is expected to be a LinearLayout.
                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        int screenWidthInPixels = metrics.widthPixels;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                screenWidthInPixels);
                        imageVideoRelativeLayout.setLayoutParams(params);
                        // This click handler is attached only after a successful load.
                        newsImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Constructing the dialog is enough here; nothing else is called
                                // on it.
                                FullImageViewDialogBox fullImageViewDialogBox = new FullImageViewDialogBox(NewsFeedDetailActivity.this, homeNewsFeedPOJO.getNewsImage()) {
                                };
                            }
                        });
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    newsImage.setImageResource(android.R
                            .color.transparent);
                }
            });
        }
        // The blue icon marks that the viewer has commented. increaseCommentCount below switches
        // to it when a comment is added.
        if (homeNewsFeedPOJO.isCommented())
            newsCommentIcon.setImageResource(R.drawable.comment_blue);
        else
            newsCommentIcon.setImageResource(R.drawable.gray_comment_icon);
        // A video post shows its thumbnail in newsImage together with the play icon. When there is
        // no thumbnail, a placeholder drawable is used.
        if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
            playVideoIcon.setVisibility(View.VISIBLE);
            if (homeNewsFeedPOJO.getNewsVideoImage().equalsIgnoreCase("N/A"))
                newsImage.setImageResource(R.drawable.no_image_available);
            else
                imageLoader_uil.displayImage(homeNewsFeedPOJO.getNewsVideoImage(), newsImage);
        } else {
            playVideoIcon.setVisibility(View.GONE);
        }
        imageVideoRelativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Videos open VideoActivity. AppConfig.homeNewsFeedPOJO is a static reference to
                // this same object, so the other screen can reach it.
                if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                    Intent intent = new Intent(NewsFeedDetailActivity.this, VideoActivity.class);
                    intent.putExtra("video_url", homeNewsFeedPOJO.getNewsVideo());
                    AppConfig.homeNewsFeedPOJO = homeNewsFeedPOJO;
                    startActivity(intent);
                } else {
                    // Any post without a video opens its picture URL full-size instead.
                    FullImageViewDialogBox fullImageViewDialogBox = new FullImageViewDialogBox(NewsFeedDetailActivity.this, homeNewsFeedPOJO.getNewsImage()) {
                    };
                }
            }
        });
        if (!homeNewsFeedPOJO.getUserImage().equalsIgnoreCase("N/A")) {// User's image is here
            imageLoader_uil.displayImage(homeNewsFeedPOJO.getUserImage(), userImage);
        }
        // Show the smiley the user has already tapped.

        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            greyHandImageView.setImageResource(R.drawable.tap_grey);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.NEUTRAL) {
            greyHandImageView.setImageResource(R.drawable.no_comment_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.DISGUSTED) {
            greyHandImageView.setImageResource(R.drawable.disgusted_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SURPRISING) {
            greyHandImageView.setImageResource(R.drawable.surpricing_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.ANGRY) {
            greyHandImageView.setImageResource(R.drawable.angry_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SAD) {
            greyHandImageView.setImageResource(R.drawable.sad_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.FUNNY) {
            greyHandImageView.setImageResource(R.drawable.funny_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.LOVE) {
            greyHandImageView.setImageResource(R.drawable.love_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.HAPPY_NICE) {
            greyHandImageView.setImageResource(R.drawable.smile_icon);
        }
        commentLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Show Comment tab as a dialog box.
                try {
                    // The dialog reports count changes back through these callbacks, so the label
                    // and the object stay in step.
                    CommentDialogBox commentDialogBox = new CommentDialogBox(NewsFeedDetailActivity.this, homeNewsFeedPOJO) {
                        @Override
                        public void result() {

                        }

                        @Override
                        public void increaseCommentCount(int commentCount) {
                            // Also marks the post as commented and stores the count as a string,
                            // so 3 becomes "3" and later parseInt calls read it back.
                            newsCommentIcon.setImageResource(R.drawable.comment_blue);
                            if (commentCount > 1)
                                commentsCount.setText(commentCount + " Comments");
                            else
                                commentsCount.setText(commentCount + " Comment");

                            homeNewsFeedPOJO.setCommented(true);
                            homeNewsFeedPOJO.setCommentCount("" + commentCount);
                        }

                        @Override
                        public void decreaseCommentCount(int commentCount) {
                            // Only the label changes here; the stored count and the commented flag
                            // stay as they were.
                            if (commentCount > 1)
                                commentsCount.setText(commentCount + " Comments");
                            else
                                commentsCount.setText(commentCount + " Comment");
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }

            }
        });
        // Loaded after the listeners above are attached but before any of them can fire, since
        // clicks arrive only after this method returns.
        slide_in_right = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

        slide_out_right = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

        // Restores the smiley panel from the stored flag. After a fresh load the flag is always
        // "close", so the panel starts hidden.
        if (homeNewsFeedPOJO.getIsOpenTab().equals("open"))
            smileyTab.setVisibility(View.VISIBLE);
        else
            smileyTab.setVisibility(View.GONE);

        tapsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        // Removes the viewer's tap: it hides the panel, lowers the count by one only if a smiley
        // was set, resets the icon and sends an "unlike" request. With a count of "5" and a smiley
        // set, the stored count becomes "4" and the label "4 Taps"; from "2" it becomes "1 Tap".
        blueHand.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                smileyTab.setAnimation(slide_out_right);
                smileyTab.startAnimation(slide_out_right);
                smileyTab.setVisibility(View.GONE);
                homeNewsFeedPOJO.setIsOpenTab("close");
                if (homeNewsFeedPOJO.getTapsmiley() != -1) {
                    homeNewsFeedPOJO.setTapsCount("" + (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) - 1));
                    if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 1)
                        tapsCount.setText(Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + " Taps");
                    else
                        tapsCount.setText(Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + " Tap");
                }
                // Reset after the count check, so a second press sees -1 and does not lower the
                // count again.
                homeNewsFeedPOJO.setTapsmiley(-1);
                greyHandImageView.setImageResource(R.drawable.tap_grey);

                HashMap<String, String> apiParams = new HashMap<String, String>();
                apiParams.put("action", "like_feed");
                apiParams.put("userid", userId);
                apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                apiParams.put("tap", "unlike");
                apiParams.put("feed_user", homeNewsFeedPOJO.getUserId());
                try {
                    CallWebService callWebService = new CallWebService("POST", AppConfig.webService, apiParams) {
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });

        tapsCount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the breakdown only when at least one tap exists; parseInt throws on
                // non-numeric text.
                int TapsCount = Integer.parseInt(homeNewsFeedPOJO.getTapsCount());
                if (TapsCount > 0) {
                    try {
                        TapsCountListingDialogBox tapsCountListingDialogBox = new
                                TapsCountListingDialogBox(NewsFeedDetailActivity.this,
                                homeNewsFeedPOJO) {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // Each row id in the breakdown maps to one emoticon
                                        // constant, and the users list opens for that reaction
                                        // alone.
                                        if (v.getId() == R.id.happy_linear) {
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(NewsFeedDetailActivity.this, AppConfig.Emoticon.HAPPY_NICE, homeNewsFeedPOJO) {
                                            };
                                        } else if (v.getId() == R.id.love_linear) {
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(NewsFeedDetailActivity.this, AppConfig.Emoticon.LOVE, homeNewsFeedPOJO) {
                                            };
                                        } else if (v.getId() == R.id.funny_linear) {
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(NewsFeedDetailActivity.this, AppConfig.Emoticon.FUNNY, homeNewsFeedPOJO) {
                                            };
                                        } else if (v.getId() == R.id.sad_linear) {
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(NewsFeedDetailActivity.this, AppConfig.Emoticon.SAD, homeNewsFeedPOJO) {
                                            };
                                        } else if (v.getId() == R.id.angry_linear) {
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(NewsFeedDetailActivity.this, AppConfig.Emoticon.ANGRY, homeNewsFeedPOJO) {
                                            };
                                        } else if (v.getId() == R.id.surprising_linear) {
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(NewsFeedDetailActivity.this, AppConfig.Emoticon.SURPRISING, homeNewsFeedPOJO) {
                                            };
                                        } else if (v.getId() == R.id.disgusted_linear) {
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(NewsFeedDetailActivity.this, AppConfig.Emoticon.DISGUSTED, homeNewsFeedPOJO) {
                                            };
                                        } else if (v.getId() == R.id.no_comment_linear) {
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(NewsFeedDetailActivity.this, AppConfig.Emoticon.NEUTRAL, homeNewsFeedPOJO) {

                                            };
                                        }

                                    }
                                };
                    } catch (MethodNotDefinedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        userSelectedEmoticon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        smileyNeutral.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // All eight smiley rows call setSmiley the same way and differ only in the
                // emoticon constant. greyHandImageView is passed as the icon to update.
                setSmiley(smileyTab, 0, homeNewsFeedPOJO, AppConfig.Emoticon.NEUTRAL, greyHandImageView, tapsCount);
            }
        });

        smileyDisgusted.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setSmiley(smileyTab, 0, homeNewsFeedPOJO, AppConfig.Emoticon.DISGUSTED, greyHandImageView, tapsCount);
            }
        });

        smileySurprising.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setSmiley(smileyTab, 0, homeNewsFeedPOJO, AppConfig.Emoticon.SURPRISING, greyHandImageView, tapsCount);
            }
        });

        smileyAngry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setSmiley(smileyTab, 0, homeNewsFeedPOJO, AppConfig.Emoticon.ANGRY, greyHandImageView, tapsCount);
            }
        });

        smileySad.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setSmiley(smileyTab, 0, homeNewsFeedPOJO, AppConfig.Emoticon.SAD, greyHandImageView, tapsCount);
            }
        });

        smileyFunny.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setSmiley(smileyTab, 0, homeNewsFeedPOJO, AppConfig.Emoticon.FUNNY, greyHandImageView, tapsCount);
            }
        });

        smileyLove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setSmiley(smileyTab, 0, homeNewsFeedPOJO, AppConfig.Emoticon.LOVE, greyHandImageView, tapsCount);
            }
        });

        smileyHappy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setSmiley(smileyTab, 0, homeNewsFeedPOJO, AppConfig.Emoticon.HAPPY_NICE, greyHandImageView, tapsCount);
            }
        });
        // Same restore as the smiley panel: the "close" set from the reply keeps the report and
        // bookmark panel hidden at first.
        if (homeNewsFeedPOJO.getIsOpenUpperTab().equalsIgnoreCase("open"))
            newsFeedUpperTab.setVisibility(View.VISIBLE);
        else
            newsFeedUpperTab.setVisibility(View.GONE);

        reportLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the upper panel before the report dialog opens, so the stored flag
                // already reads "close" while the dialog is up.
                newsFeedUpperTab.setAnimation(slide_out_right);
                newsFeedUpperTab.startAnimation(slide_out_right);
                newsFeedUpperTab.setVisibility(View.GONE);
                homeNewsFeedPOJO.setIsOpenUpperTab("close");
                ReportFeedDialogBox reportFeedDialogBox = new ReportFeedDialogBox(NewsFeedDetailActivity.this, homeNewsFeedPOJO) {
                };
            }
        });

        bookmarkLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                newsFeedUpperTab.setAnimation(slide_out_right);
                newsFeedUpperTab.startAnimation(slide_out_right);
                newsFeedUpperTab.setVisibility(View.GONE);
                homeNewsFeedPOJO.setIsOpenUpperTab("close");
                // Posts "bookmark_feed" with the viewer's id and the feed id; the panel is closed
                // before the request is made.
                HashMap<String, String> apiParams = new HashMap<String, String>();
                apiParams.put("action", "bookmark_feed");
                apiParams.put("userid", userId);
                apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                try {
                    CallWebService callWebService = new CallWebService("POST", AppConfig.webService, apiParams) {
                        @Override
                        public void InternetConnectionNotAvailable() {
                            // The toasts follow the connectivity callbacks, so "Successfully
                            // bookmarked." appears once a connection is found, not when the server
                            // answers.
                            super.InternetConnectionNotAvailable();
                            Toast.makeText(NewsFeedDetailActivity.this, "Internet connection not available.", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void InternetConnectionAvailable() {
                            super.InternetConnectionAvailable();
                            Toast.makeText(NewsFeedDetailActivity.this, "Successfully bookmarked.", Toast.LENGTH_LONG).show();
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });
        shareToDeviceLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar calendar = Calendar.getInstance();
                // DAY_OF_MONTH and DATE are the same Calendar field, so this string matches the
                // one built in the popup menu.
                String currentDate = "" + calendar.get(Calendar.YEAR) +
                        (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                // Thoughts are copied to the clipboard, pictures go through the
                // download-then-share path, and every other type is treated as a video.
                if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("wetap-thought",
                            homeNewsFeedPOJO.getNewsTitle());
                    clipboard.setPrimaryClip(clip);
                    new MakeToast("Thought copied to clipboard.");
                } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                    if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
                        // download the image; it is shared once the download completes.
                        whatIsBeingShared = "P";
                        Long tsLong = System.currentTimeMillis() / 1000;
                        String fileName = "jallerex_IMG_" + currentDate + "_"
                                + homeNewsFeedPOJO.getNewsImage().substring(homeNewsFeedPOJO.getNewsImage()
                                .lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";
                        // Must be the Downloads folder joined to the fileName above; the receiver
                        // acts only if this exact file exists.
                        downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/jallerex_IMG_" + currentDate
                                + "_" + homeNewsFeedPOJO.getNewsImage().substring(homeNewsFeedPOJO.getNewsImage()
                                .lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";
                        DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request;
                        request = new DownloadManager.Request(Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                        request.setTitle("jallerex-pic");
                        request.setDescription("pic from jallerex");
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setShowRunningNotification(true);
                        Long l = mgr.enqueue(request);
                    }
                } else {
                    // Every type other than "T" and "P" lands here and is downloaded and then
                    // shared as a video.
                    whatIsBeingShared = "V";
                    Long tsLong = System.currentTimeMillis() / 1000;
                    String fileName = "jallerex_video_" + currentDate + "_"
                            + homeNewsFeedPOJO.getNewsVideo().substring(homeNewsFeedPOJO
                            .getNewsVideo().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsVideo().length());
                    downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/jallerex_video_" + currentDate +
                            "_" + homeNewsFeedPOJO.getNewsVideo().substring(homeNewsFeedPOJO.getNewsVideo()
                            .lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsVideo().length());
                    DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request;
                    request = new DownloadManager.Request(Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                    request.setTitle("jallerex-video");
                    request.setDescription("video from jallerex");
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setShowRunningNotification(true);
                    Long l = mgr.enqueue(request);
                }
            }
        });
        tapsSelectedLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the smiley panel and records it as open, so the stored state matches the
                // view.
                smileyTab.setVisibility(View.VISIBLE);
                smileyTab.setAnimation(slide_in_right);
                smileyTab.startAnimation(slide_in_right);
                homeNewsFeedPOJO.setIsOpenTab("open");
            }
        });
        closeUpperLayoutLinear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the report and bookmark panel and records it as closed, matching what the
                // report and bookmark handlers do.
                newsFeedUpperTab.setAnimation(slide_out_right);
                newsFeedUpperTab.startAnimation(slide_out_right);
                newsFeedUpperTab.setVisibility(View.GONE);
                homeNewsFeedPOJO.setIsOpenUpperTab("close");
            }
        });

    }
    LinearLayout shareToDeviceLinearLayout;
    LinearLayout tapsSelectedLinearLayout;
    ImageView playVideoIcon;
    VideoView videoView;//video view
    TextViewExtended readMoreLessTextView;

    /**
     * Records the viewer's reaction. If none was set (-1), the label and the stored count go up by
     * one: "0" shows "1 Tap" and "4" shows "5 Taps"; switching from one smiley to another keeps
     * the count. It then stores the new code, shows its icon on the ImageView passed in, and posts
     * "like_feed" with the matching "tap" word. The count and the code are read from and written
     * to the homeNewsFeedPOJO field.
     */
    private void setSmiley(LinearLayout smileyTab, int position, HomeNewsFeedPOJO homeNewsFeedPOJO1, int Emotions, ImageView userSelectedEmoticon, final TextViewExtended tapsCount) {
        smileyTab.setAnimation(slide_out_right);
        smileyTab.startAnimation(slide_out_right);
        smileyTab.setVisibility(View.GONE);
        // The label is computed from the old count before the count is stored, so both show old +
        // 1. This check must come before setTapsmiley below, which replaces the -1.
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) < 1)
                tapsCount.setText((Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1) + " Tap");
            else
                tapsCount.setText((Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1) + " Taps");
        }
        homeNewsFeedPOJO.setIsOpenTab("close");
        // Tested again before Emotions overwrites the code two lines below; moving that overwrite
        // above this check would stop the count from ever rising.
        if (homeNewsFeedPOJO.getTapsmiley() == -1)
            homeNewsFeedPOJO.setTapsCount("" + (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1));
        homeNewsFeedPOJO.setTapsmiley(Emotions);
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("action", "like_feed");
        apiParams.put("userid", userId);
        apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
        apiParams.put("feed_user", homeNewsFeedPOJO.getUserId());


        // Each constant sets its own icon and its "tap" word. A value that matches none of them
        // leaves the icon as it was and sends no "tap" parameter.
        if (Emotions == AppConfig.Emoticon.NEUTRAL) {
            userSelectedEmoticon.setImageResource(R.drawable.no_comment_icon);
            apiParams.put("tap", "no");
        } else if (Emotions == AppConfig.Emoticon.DISGUSTED) {
            userSelectedEmoticon.setImageResource(R.drawable.disgusted_icon);
            apiParams.put("tap", "disgusted");
        } else if (Emotions == AppConfig.Emoticon.SURPRISING) {
            userSelectedEmoticon.setImageResource(R.drawable.surpricing_icon);
            apiParams.put("tap", "surprising");
        } else if (Emotions == AppConfig.Emoticon.ANGRY) {
            userSelectedEmoticon.setImageResource(R.drawable.angry_icon);
            apiParams.put("tap", "angry");
        } else if (Emotions == AppConfig.Emoticon.SAD) {
            userSelectedEmoticon.setImageResource(R.drawable.sad_icon);
            apiParams.put("tap", "sad");
        } else if (Emotions == AppConfig.Emoticon.FUNNY) {
            userSelectedEmoticon.setImageResource(R.drawable.funny_icon);
            apiParams.put("tap", "funny");
        } else if (Emotions == AppConfig.Emoticon.LOVE) {
            userSelectedEmoticon.setImageResource(R.drawable.love_icon);
            apiParams.put("tap", "love");
        } else if (Emotions == AppConfig.Emoticon.HAPPY_NICE) {
            userSelectedEmoticon.setImageResource(R.drawable.smile_icon);
            apiParams.put("tap", "happy");
        } else if (Emotions == AppConfig.Emoticon.UNLIKE) {
            userSelectedEmoticon.setImageResource(R.drawable.tap_grey);
            apiParams.put("tap", "unlike");
        }
        try {
            // No callbacks are overridden, so the reply and any failure are never shown; the
            // screen already shows the new state.
            CallWebService callWebService = new CallWebService("POST", AppConfig.webService, apiParams) {
            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }
}
