/*
 * Shows another user's profile: a header with their details and images, a button for the follow
 * relationship (called tapping), and a paged list of their uploads. The target user's id comes
 * from the "profileid" intent extra. It is sent as "friendid", next to the signed-in user's id
 * from SharedPrefs, in two POST requests to AppConfig.webService. The "profile_data" request fills
 * the header through responseFromService. The "get_my_feed" request appends one page of uploads
 * per call and is driven by the shared fields paginationPageNumber and loading. inititlize must
 * run before the profile request, because the response handler writes into the views it looks up.
 * Pull-to-refresh resets paging to page 1 and issues both requests again.
 */
package com.jallerex.android.activities;

import android.app.Activity;
import com.jallerex.android.app_config.AppConfig;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jallerex.android.R;
import com.jallerex.android.adapters.UserUploadsRecyclerAdapter;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.CustomLinearLayoutManager;
import com.jallerex.android.app_config.GetSpannableText;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.ScrollViewExt;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TappingActions;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.FullImageViewDialogBox;
import com.jallerex.android.dialog_boxes.NoInternetConnectionDialog;
import com.jallerex.android.imageLoader.ImageLoader;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherProfileActivity extends Activity{
    private ImageView userImage;
    ImageView userMainImageView;
    private TextViewExtended usernameTitle;
    private TextViewExtended userPosts;
    private TextViewExtended userTappers;
    private TextViewExtended userCity;
    private TextViewExtended userAddress;
    private TextViewExtended userSchool;
    private TextViewExtended userJob;
    private ImageView mFloatingPanda;
    /**
     * Id of the profile being viewed, from the "profileid" extra. It is sent as "friendid" in both
     * requests and passed to the chat screen and to TappingActions.
     */
    private String otherUserId;

    private ImageView mapIcon;
    private ImageView homeIcon;
    private ImageView schoolIcon;
    private ImageView jobIcon;
    private ImageView moreIcon;

    LinearLayout tapActionLayout;
    /**
     * Relationship label from the server, such as "Add Tappers", "Tappers", "Respond to request"
     * or "Request Sent". It picks the tap button's look and the branch its click takes, and the
     * TappingActions callbacks overwrite it so the next click sees the new state.
     */
    private String friend_label;
    private LinearLayout messageContactLinearLayout;
    private UserUploadsRecyclerAdapter userUploadsRecyclerAdapter;
    private ScrollViewExt scrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView profileUploadsRecyclerView;
    private ProgressBar progressBar;
    /**
     * Signed-in user id read once in inititlize, or "N/A" when none is stored. Only the profile
     * request uses this field; responseFromService and getUploadsOfUser each read their own local
     * copy from SharedPrefs.
     */
    private String mUserId;

    /**
     * Number of the next uploads page to request. A response for page 1 replaces the list instead
     * of appending, and the number only advances after a response with success "1".
     */
    private int paginationPageNumber = 1;
    // True from a scroll's page request until a page with items arrives; an empty last page keeps it.
    private boolean loading = false;
    int scrollX = 0;
    private String mainImageUrl;
    /**
     * True when the profile's "allow" value is anything other than "Y". It only blocks the click
     * from the "Add Tappers" state; other states still go to TappingActions.
     */
    private boolean isPrivateProfile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile);
        // Null when the extra is absent; the null is then sent as "friendid" and passed on as it
        // is.
        otherUserId = getIntent().getStringExtra("profileid");
        // Must come before getOtherProfileData: the profile response writes into views looked up
        // here. inititlize also starts the page-1 uploads request, so both requests are in flight
        // together.
        inititlize();
        try {
            getOtherProfileData();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view, wires the back, floating, refresh and scroll listeners, and ends by
     * requesting the first page of uploads.
     */
    private void inititlize(){
        mFloatingPanda = (ImageView)findViewById(R.id.floating_panda_button);
        userImage = (ImageView)findViewById(R.id.user_image);
        userMainImageView = (ImageView)findViewById(R.id.mainImage);
        usernameTitle = (TextViewExtended) findViewById(R.id.toolbar_username);
        userPosts = (TextViewExtended) findViewById(R.id.user_posts);
        userTappers = (TextViewExtended) findViewById(R.id.user_tappers);
        userCity = (TextViewExtended) findViewById(R.id.user_current_city);
        userAddress = (TextViewExtended) findViewById(R.id.user_address);
        userSchool = (TextViewExtended) findViewById(R.id.user_school);
        userJob = (TextViewExtended) findViewById(R.id.user_job);

        mapIcon = (ImageView)findViewById(R.id.map_icon);
        homeIcon = (ImageView)findViewById(R.id.home_icon);
        schoolIcon = (ImageView)findViewById(R.id.school_icon);
        jobIcon = (ImageView)findViewById(R.id.job_icon);
        moreIcon = (ImageView)findViewById(R.id.setting_icon);
        moreIcon.setImageResource(R.drawable.more_bnt);
        tapActionLayout = (LinearLayout)findViewById(R.id.tapper_act_layout);
        messageContactLinearLayout = (LinearLayout)findViewById(R.id.message_linear_layout);
        // "N/A" is the value meaning no signed-in user, which the tap button's click checks for.
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        userUploadsRecyclerAdapter = new UserUploadsRecyclerAdapter();
        scrollView = (ScrollViewExt) findViewById(R.id.profile_scroll_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        profileUploadsRecyclerView = (RecyclerView) findViewById(R.id.user_feed_uploads);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Turning off the list's own vertical scrolling leaves all scrolling to the enclosing
        // ScrollViewExt. Its scroll listener is what detects the bottom and loads more pages.
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(OtherProfileActivity.this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        profileUploadsRecyclerView.setLayoutManager(linearLayoutManager);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFloatingPanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =  new Intent(OtherProfileActivity.this,CompanionOptionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
            }
        });


        // The refresh spinner starts at offset 0 and comes to rest 100 pixels down.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the uploads response clear the adapter's data and set
                // the adapter again, so the list is replaced rather than extended.
                paginationPageNumber = 1;
                try {
                    getOtherProfileData();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
                getUploadsOfUser();
                // The spinner is hidden straight after both requests are issued, not when they
                // answer. The progress dialog and progress bar show the loading that is still
                // going on.
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        // Load the next page of uploads once the scroll view reaches its bottom
        scrollView.setScrollViewListener(new ScrollViewExt.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
                    // The last child is the scroll content. diff is how far its bottom lies below
                    // the visible bottom: with a child bottom of 2400, a height of 1800 and
                    // scrollY of 600, diff is 0 and a page is requested. At scrollY 599, diff is 1
                    // and nothing happens.
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                    // Only an exact 0 triggers, and loading stops further scroll events from
                    // stacking up requests until a page arrives.
                    if(diff == 0 && !loading){
                        loading = true;
                        getUploadsOfUser();
                    }
            }

            @Override
            public void onScrollStopped() {

            }
        });


        // The first page is requested here, so it is issued before onCreate's profile request.
        getUploadsOfUser();
    }


    /**
     * Sends a "profile_data" request with the viewer's and the target's ids. A non-cancelable
     * progress dialog shows while it runs, and only a success value of "1" passes "userdata" on to
     * responseFromService. A null response or any other status just closes the dialog and leaves
     * the header as it was.
     */
    private void getOtherProfileData() throws MethodNotDefinedException {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        HashMap<String,String> apiParams = new HashMap<String, String>();
        apiParams.put("action","profile_data");
        apiParams.put("userid", mUserId);
        apiParams.put("friendid",otherUserId);
        // The object is only constructed here and not kept; its overridden callbacks below are the
        // only place the result is handled.
        CallWebService callWebService = new CallWebService("POST",AppConfig.webService,apiParams) {
            @Override
            public void OnStartingService() {
                super.OnStartingService();
                progressDialog.show();
            }

            @Override
            public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObject);
                progressDialog.cancel();
                if(jsonObject!=null) {
                    // getString throws JSONException when "success" is missing, and
                    // OnGettingResult declares that it passes the exception on.
                    String status = jsonObject.getString("success");
                    if(status.equalsIgnoreCase("1")) {
                        JSONObject userData = jsonObject.getJSONObject("userdata");

                        responseFromService(userData);
                    }
                }
            }

            @Override
            public void InternetConnectionNotAvailable() {
                super.InternetConnectionNotAvailable();
                progressDialog.cancel();
                // Retry runs the whole profile request again with a new progress dialog. Cancel
                // calls System.exit(0), which ends the app's process and not just this screen.
                NoInternetConnectionDialog noInternetConnectionDialog = new NoInternetConnectionDialog(OtherProfileActivity.this) {
                    @Override
                    public void retry() {
                        super.retry();
                        try {
                            getOtherProfileData();
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void cancel() {
                        super.cancel();
                        System.exit(0);
                    }
                };
            }

            @Override
            public void InternetConnectionAvailable() {
                super.InternetConnectionAvailable();
                progressDialog.cancel();
            }
        };
    }

    /**
     * Fills the header from one "userdata" object and sets the message, avatar and tap-button
     * listeners. Each refresh calls it again, and because a view holds a single click listener,
     * the new listeners replace the old ones and capture the newer userData.
     */
    private void responseFromService(final JSONObject userData) throws JSONException {
        messageContactLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The chat screen receives the target id and the "var_username" of the
                    // response this listener was created with.
                    Intent startChatting = new Intent(getBaseContext(), ChatActivity.class);
                    startChatting.putExtra("userid", otherUserId);
                    startChatting.putExtra("username", userData.getString("var_username"));
                    startActivity(startChatting);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // The match ignores case, so "y" also means public; an empty or missing-but-present value
        // makes the profile private.
        if(userData.getString("allow").equalsIgnoreCase("Y")){
            isPrivateProfile = false;
        } else {
            isPrivateProfile  = true;
        }
        mainImageUrl = userData.getString("main_image");
        usernameTitle.setText(userData.getString("var_username"));
        // An empty city hides its icon. These four icons are only ever hidden here, never shown
        // again, so a later refresh with a non-empty value still leaves them hidden.
        if(userData.getString("var_city").equalsIgnoreCase("")){
            mapIcon.setVisibility(View.GONE);
        }
        userCity.setText(userData.getString("var_city"));
        if(userData.getString("var_address").equalsIgnoreCase("")){
            homeIcon.setVisibility(View.GONE);
        }
        userAddress.setText(userData.getString("var_address"));
        if(userData.getString("var_work").equalsIgnoreCase("")){
            jobIcon.setVisibility(View.GONE);
        }
        userJob.setText(userData.getString("var_work"));
        if(userData.getString("var_education").equalsIgnoreCase("")){
            schoolIcon.setVisibility(View.GONE);
        }
        userSchool.setText(userData.getString("var_education"));
        userPosts.setText(userData.getString("post_count"));
        userTappers.setText(userData.getString("tappers_count"));
        // "N/A" means there is no avatar. The avatar is loaded, and made clickable, only when a
        // real value is present.
        if(!userData.getString("var_image").equalsIgnoreCase("N/A")){
            ImageLoader imageLoader = new ImageLoader(OtherProfileActivity.this);
            imageLoader.DisplayImage(userData.getString("var_image"), userImage);
            userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The full-size view shows the main image when one exists and the avatar
                        // otherwise. Either way it uses the Bitmap the view is displaying at click
                        // time, as placed there by ImageLoader.
                        if (!userData.getString("main_image").equalsIgnoreCase("N/A")) {
                            Bitmap bitmap = ((BitmapDrawable) userMainImageView.getDrawable()).getBitmap();
                            new FullImageViewDialogBox(OtherProfileActivity.this, bitmap) {

                            };
                        } else {
                            Bitmap bitmap = ((BitmapDrawable) userImage.getDrawable()).getBitmap();
                            new FullImageViewDialogBox(OtherProfileActivity.this, bitmap) {

                            };
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The main image is loaded by its own check, whether or not an avatar exists.
        if(!userData.getString("main_image").equalsIgnoreCase("N/A")){
            ImageLoader imageLoader = new ImageLoader(OtherProfileActivity.this);
            imageLoader.DisplayImage(userData.getString("main_image"), userMainImageView);
        }

        final ImageView tapIcon = (ImageView)findViewById(R.id.tapper_icon);
        final TextViewExtended tapText = (TextViewExtended)findViewById(R.id.tapper_text);

        friend_label = userData.getString("friend_label");
        // This local copy hides the field of the same name; the click listener below checks it for
        // "N/A".
        final String mUserId = SharedPrefs.getSharedPref().getString("userid","N/A");
        String mUsername = SharedPrefs.getSharedPref().getString("username","N/A");
        // Sets the button's starting look. "Tappers" shows "Tapped" with the user_pro icon.
        // "Respond to request" and "Request Sent" show the clock_req icon. "Add Tappers", or any
        // other label, keeps the layout's default look.
        if (!friend_label.equalsIgnoreCase("Add Tappers")) {

            if (friend_label.equalsIgnoreCase("Tappers")) {
                tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_tapped));
                tapIcon.setImageResource(R.drawable.user_pro);
                tapText.setText("Tapped");
                tapText.setTextColor(Color.parseColor("#ffffff"));

            } else if (friend_label.equalsIgnoreCase("Respond to request")) {

                tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_tapped));
                tapIcon.setImageResource(R.drawable.clock_req);
                tapText.setText("Respond to request");
                tapText.setTextColor(Color.parseColor("#ffffff"));

            } else if (friend_label.equalsIgnoreCase("Request Sent")) {
                tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_tapped));
                tapIcon.setImageResource(R.drawable.clock_req);
                tapText.setText("Request Sent");
                tapText.setTextColor(Color.parseColor("#ffffff"));

            }
        }

        // Does nothing when no user is signed in. From "Add Tappers", a private profile gets an
        // alert, while a public one gets the pending look painted at once before TappingActions
        // takes over. Every other label goes straight to TappingActions with the current label.
        tapActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mUserId.equalsIgnoreCase("N/A")) {
                    if (friend_label.equalsIgnoreCase("Add Tappers")) {
                        if (!isPrivateProfile) {
                            tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_tapped));
                            tapIcon.setImageResource(R.drawable.clock_req);
                            tapText.setTextColor(Color.parseColor("#ffffff"));
                            // TappingActions gets the current label and target id and reports the
                            // outcome through performedAction. The strings it reports there set
                            // friend_label, the button text and its look.
                            TappingActions tappingActions = new TappingActions(OtherProfileActivity.this, friend_label, otherUserId) {


                                @Override
                                public void performedAction(String actionPerformed) {

                                    // This is a separate if, not part of the chain below.
                                    // "requestSent" matches none of the later branches, so it only
                                    // updates the label and the text, keeping the pending look
                                    // painted just before.
                                    if (actionPerformed.equalsIgnoreCase("requestSent")) {
                                        friend_label = "Request Sent";
                                        tapText.setText("Request Sent");

                                    }
                                    // "untap", "reject" and "requestCancel" all go back to "Add
                                    // Tappers" with the #9bc5fe text colour, and "accept" moves to
                                    // "Tappers". The stored label is "Add Tappers" while the shown
                                    // text is "Add Tapper", and only the label is compared on
                                    // later clicks.
                                    if (actionPerformed.equalsIgnoreCase("untap")) {
                                        tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_linear));
                                        tapIcon.setImageResource(R.drawable.add_tap);
                                        friend_label = "Add Tappers";
                                        tapText.setText("Add Tapper");
                                        tapText.setTextColor(Color.parseColor("#9bc5fe"));


                                    } else if (actionPerformed.equalsIgnoreCase("accept")) {

                                        tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_tapped));
                                        tapIcon.setImageResource(R.drawable.user_pro);
                                        friend_label = "Tappers";
                                        tapText.setText("Tapped");
                                        tapText.setTextColor(Color.parseColor("#ffffff"));

                                    } else if (actionPerformed.equalsIgnoreCase("reject")) {

                                        tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_linear));
                                        tapIcon.setImageResource(R.drawable.add_tap);
                                        friend_label = "Add Tappers";
                                        tapText.setText("Add Tapper");
                                        tapText.setTextColor(Color.parseColor("#9bc5fe"));

                                    } else if (actionPerformed.equalsIgnoreCase("requestCancel")) {

                                        tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_linear));
                                        tapIcon.setImageResource(R.drawable.add_tap);
                                        friend_label = "Add Tappers";
                                        tapText.setText("Add Tapper");
                                        tapText.setTextColor(Color.parseColor("#9bc5fe"));

                                    }


                                }
                            };
                        } else {
                            // Private profiles cannot be sent a request. The alert is dismissed
                            // either with its Ok button or, since it is cancelable, with back or
                            // an outside tap.
                            AlertDialog.Builder alert = new AlertDialog.Builder(OtherProfileActivity.this);
                            alert.setMessage("User is private, cannot add as tapper");
                            alert.setCancelable(true);
                            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            alert.show();
                        }
                    } else {
                        // In these states nothing is painted before the action. The button changes
                        // only when performedAction reports an outcome, and for "requestSent" only
                        // the text changes, keeping the current background and icon.
                        TappingActions tappingActions = new TappingActions(OtherProfileActivity.this, friend_label, otherUserId) {


                            @Override
                            public void performedAction(String actionPerformed) {

                                if (actionPerformed.equalsIgnoreCase("requestSent")) {
                                    friend_label = "Request Sent";
                                    tapText.setText("Request Sent");

                                }
                                if (actionPerformed.equalsIgnoreCase("untap")) {
                                    tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_linear));
                                    tapIcon.setImageResource(R.drawable.add_tap);
                                    friend_label = "Add Tappers";
                                    tapText.setText("Add Tapper");
                                    tapText.setTextColor(Color.parseColor("#9bc5fe"));


                                } else if (actionPerformed.equalsIgnoreCase("accept")) {

                                    tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_tapped));
                                    tapIcon.setImageResource(R.drawable.user_pro);
                                    friend_label = "Tappers";
                                    tapText.setText("Tapped");
                                    tapText.setTextColor(Color.parseColor("#ffffff"));

                                } else if (actionPerformed.equalsIgnoreCase("reject")) {

                                    tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_linear));
                                    tapIcon.setImageResource(R.drawable.add_tap);
                                    friend_label = "Add Tappers";
                                    tapText.setText("Add Tapper");
                                    tapText.setTextColor(Color.parseColor("#9bc5fe"));

                                } else if (actionPerformed.equalsIgnoreCase("requestCancel")) {

                                    tapActionLayout.setBackground(getResources().getDrawable(R.drawable.profile_message_button_linear));
                                    tapIcon.setImageResource(R.drawable.add_tap);
                                    friend_label = "Add Tappers";
                                    tapText.setText("Add Tapper");
                                    tapText.setTextColor(Color.parseColor("#9bc5fe"));

                                }


                            }
                        };
                    }
                }
            }
        });
    }

    /**
     * Requests one page of the target's uploads and turns each "feeddata" entry into a
     * HomeNewsFeedPOJO added to the adapter's data. Page 1 replaces the list; later pages are
     * appended and then shown.
     */
    private void getUploadsOfUser(){

        HashMap<String,String> apiParams = new HashMap<String, String>();
        apiParams.put("action","get_my_feed");
        // Read again on every call; when no one is signed in, "N/A" is sent as the userid.
        String mUserId = SharedPrefs.getSharedPref().getString("userid","N/A");
        apiParams.put("userid", mUserId);
        apiParams.put("friendid",otherUserId);
        // Sends the current page number as a string, for example "2" after one successful page.
        apiParams.put("page",""+paginationPageNumber);
        try {
            CallWebService callWebService = new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                    // The progress bar shows while a page loads; every result path below hides it
                    // again.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    if (jsonObject != null) {

                        String status = jsonObject.getString("success");
                        if (status.equalsIgnoreCase("1")) {


                            JSONArray jsonArray = jsonObject.getJSONArray("feeddata");
                            // The old items are cleared only for page 1, which is how a refresh
                            // replaces the list instead of adding a second copy.
                            if (paginationPageNumber == 1) {
                                userUploadsRecyclerAdapter.data.clear();
                            }
                            ArrayList<HomeNewsFeedPOJO> newsFeedData = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject feedSingleJson = jsonArray.getJSONObject(j);
                                HomeNewsFeedPOJO homeNewsFeedPOJO = new HomeNewsFeedPOJO();
                                homeNewsFeedPOJO.setUserId(feedSingleJson.getString("userid"));
                                homeNewsFeedPOJO.setNewFeedId(feedSingleJson.getString("id"));
                                homeNewsFeedPOJO.setNewsTitle(feedSingleJson.getString("title"));
                                homeNewsFeedPOJO.setNewsImage(feedSingleJson.getString("image"));
                                homeNewsFeedPOJO.setUserImage(feedSingleJson.getString("userimage"));
                                homeNewsFeedPOJO.setNewsVideo(feedSingleJson.getString("video_file"));
                                homeNewsFeedPOJO.setNewsVideoImage(feedSingleJson.getString("video_image"));
                                homeNewsFeedPOJO.setUserName(feedSingleJson.getString("username"));
                                homeNewsFeedPOJO.setFeedType(feedSingleJson.getString("source_type"));
                                // Each item starts with both of its tabs set to "close".
                                homeNewsFeedPOJO.setIsOpenTab("close");
                                homeNewsFeedPOJO.setIsOpenUpperTab("close");
                                homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));
                                homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));
                                homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));
                                // optString gives "" when "maintype" or "type" is missing. The
                                // other keys use getString, which throws JSONException when a key
                                // is absent.
                                homeNewsFeedPOJO.setMainType(feedSingleJson.optString("maintype"));
                                homeNewsFeedPOJO.setSubType(feedSingleJson.optString("type"));
                                ArrayList<String> friendTaggedId = new ArrayList<>();
                                // The tagged users' "friendid" values are collected so the title's
                                // text can be styled for them.
                                JSONArray taggedFriendArray = feedSingleJson.getJSONArray("tagged_friends");
                                for (int k = 0; k < taggedFriendArray.length(); k++) {
                                    JSONObject taggedFriendData = taggedFriendArray.getJSONObject(k);
                                    String taggedUserId = taggedFriendData.getString("friendid");
                                    friendTaggedId.add(taggedUserId);
                                }
                                String newsText = feedSingleJson.getString("title");
                                homeNewsFeedPOJO.setSpannable(null);
                                GetSpannableText getSpannableText = new GetSpannableText();
                                // A null result leaves the item's spannable null, so the item
                                // carries only its plain title.
                                SpannableStringBuilder spannable = getSpannableText.getSpannable(OtherProfileActivity.this, friendTaggedId, newsText);
                                if (spannable != null) {
                                    homeNewsFeedPOJO.setSpannable(spannable);
                                } else {
                                    homeNewsFeedPOJO.setSpannable(null);
                                }

                                // An empty "tap_type" gives -1. A numeric one is stored as it is,
                                // so "3" gives 3, and a non-numeric one such as "x" falls back to
                                // -1. Either way, finally adds the item.
                                if (feedSingleJson.getString("tap_type").equalsIgnoreCase("")) {


                                    homeNewsFeedPOJO.setTapsmiley(-1);
                                    newsFeedData.add(homeNewsFeedPOJO);
                                    userUploadsRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                } else {
                                    try {
                                        int tapImageCode = Integer.parseInt(feedSingleJson.getString("tap_type"));
                                        homeNewsFeedPOJO.setTapsmiley(tapImageCode);
                                    } catch (NumberFormatException e) {
                                        homeNewsFeedPOJO.setTapsmiley(-1);
                                    } finally {
                                        newsFeedData.add(homeNewsFeedPOJO);
                                        userUploadsRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                    }

                                }
                            }

                            // On page 1 the adapter is set on the list again so it rebinds the
                            // replaced data. Later pages only call notifyDataSetChanged on the
                            // data already extended.
                            if (paginationPageNumber == 1) {
                                profileUploadsRecyclerView.setAdapter
                                        (userUploadsRecyclerAdapter);
                            } else {
                                userUploadsRecyclerAdapter.notifyDataSetChanged();
                            }
                            // Runs even when "feeddata" is empty, so the next bottom scroll asks
                            // for the following page. With any other status, neither the page
                            // number nor loading changes.
                            paginationPageNumber++;
                            loading = false;
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }

                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                    // Retry asks for the same page again, because paginationPageNumber has not
                    // moved. Cancel calls System.exit(0), which ends the whole process.
                    NoInternetConnectionDialog noInternetConnectionDialog = new NoInternetConnectionDialog(OtherProfileActivity.this) {
                        @Override
                        public void retry() {
                            super.retry();
                            getUploadsOfUser();

                        }

                        @Override
                        public void cancel() {
                            super.cancel();
                            System.exit(0);
                        }
                    };

                }

                @Override
                public void InternetConnectionAvailable() {
                    super.InternetConnectionAvailable();

                }
            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }



    }

}
