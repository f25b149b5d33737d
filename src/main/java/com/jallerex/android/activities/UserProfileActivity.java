/*
 * Loads the signed-in user's profile and uploads by sending profile_data and get_my_feed with the
 * stored user id as both userid and friendid. Profile fields fill the header and four about
 * strings; these are passed to the about screen and replaced by its result. Uploads are paged:
 * page 1 clears and refills the adapter's static list and attaches the adapter, while later pages
 * append and notify. Pull to refresh restarts at page 1, and reaching the bottom of the outer
 * scroll view asks for the next page, guarded by loading.
 */
package com.jallerex.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jallerex.android.R;
import com.jallerex.android.adapters.UserUploadsRecyclerAdapter;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.GetSpannableText;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.ScrollViewExt;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.NoInternetConnectionDialog;
import com.jallerex.android.dialog_boxes.VerifyEmailDialogBox;
import com.jallerex.android.imageLoader.ImageLoader;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's own profile: profile_data and get_my_feed for one's own id, and the way to
 * the about, profile information, privacy, report us, email verification and tappers screens.
 */
public class UserProfileActivity extends AppCompatActivity {

    /**
     * Request code for the about screen, matched in onActivityResult.
     */
    private static final int ABOUT_REQUEST = 741;

    private ImageView userImage;
    private ImageView userMainImageView;
    private TextViewExtended usernameTitle;
    private TextViewExtended userPosts;
    private TextViewExtended userTappers;
    private TextViewExtended userEmail;
    private TextViewExtended userCity;
    private TextViewExtended userAddress;
    private TextViewExtended userSchool;
    private TextViewExtended userJob;
    private UserUploadsRecyclerAdapter userUploadsRecyclerAdapter;
    private ScrollViewExt scrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView profileUploadsRecyclerView;
    private ProgressBar progressBar;
    /**
     * Read from shared preferences; N/A is used when no id is stored.
     */
    private String mUserId;
    private String mEmail;

    /**
     * These start empty, so an about screen opened before profile_data answers receives empty
     * strings.
     */
    private String sCity = "", sAddress = "", sSchool = "", sJob = "";
    /**
     * The next page to ask for; 1 also means the answer replaces the list rather than extending
     * it.
     */
    private int paginationPageNumber = 1;
    // True from a scroll's page request until a page arrives; a refused last page keeps it.
    private boolean loading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initialize();
        try {
            getProfileData();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
        // The profile and the first upload page are both requested on create, and each fills its
        // own views.
        getUploadsOfUser();
    }

    private void initialize() {
        userImage = (ImageView) findViewById(R.id.user_image);
        userMainImageView = (ImageView) findViewById(R.id.mainImage);
        usernameTitle = (TextViewExtended) findViewById(R.id.toolbar_username);
        userPosts = (TextViewExtended) findViewById(R.id.user_posts);
        userTappers = (TextViewExtended) findViewById(R.id.user_tappers);
        userEmail = (TextViewExtended) findViewById(R.id.user_email);
        userCity = (TextViewExtended) findViewById(R.id.user_current_city);
        userAddress = (TextViewExtended) findViewById(R.id.user_address);
        userSchool = (TextViewExtended) findViewById(R.id.user_school);
        userJob = (TextViewExtended) findViewById(R.id.user_job);
        scrollView = (ScrollViewExt) findViewById(R.id.profile_scroll_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        profileUploadsRecyclerView = (RecyclerView) findViewById(R.id.user_feed_uploads);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // The stored id, email and name are read at start; profile_data later replaces only the
        // shown name and the about fields.
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        mEmail = SharedPrefs.getSharedPref().getString("useremail", "N/A");
        usernameTitle.setText(SharedPrefs.getSharedPref().getString("username", "N/A"));
        userEmail.setText(mEmail);

        userUploadsRecyclerAdapter = new UserUploadsRecyclerAdapter();
        // Vertical scrolling is turned off in the list, so the outer scroll view does all the
        // scrolling and its bottom triggers paging.
        profileUploadsRecyclerView.setLayoutManager(new LinearLayoutManager(UserProfileActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.about_me_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfileActivity.this, AboutUserProfileActivity.class);
                intent.putExtra("city", sCity);
                intent.putExtra("address", sAddress);
                intent.putExtra("school", sSchool);
                intent.putExtra("job", sJob);
                // The edited values come back through onActivityResult with ABOUT_REQUEST.
                startActivityForResult(intent, ABOUT_REQUEST);
            }
        });

        findViewById(R.id.profile_information_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserProfileActivity.this, ProfileInformationActivity.class));
            }
        });

        findViewById(R.id.privacy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfileActivity.this, PrivacyActivity.class);
                // The same PrivacyActivity serves two buttons; the isPrivacy extra is P here and R
                // for report us.
                intent.putExtra("isPrivacy", "P");
                startActivity(intent);
            }
        });

        findViewById(R.id.report_us_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfileActivity.this, PrivacyActivity.class);
                intent.putExtra("isPrivacy", "R");
                startActivity(intent);
            }
        });

        findViewById(R.id.verify_email_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VerifyEmailDialogBox(UserProfileActivity.this, mEmail) {
                    // Only adds a toast after the dialog's own confirm handling.
                    @Override
                    public void otpConfirmed() {
                        super.otpConfirmed();
                        new MakeToast("Email verified.");
                    }
                };
            }
        });

        findViewById(R.id.tappers_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserProfileActivity.this, FriendListActivity.class));
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset so the next uploads answer clears and re-attaches the list.
                paginationPageNumber = 1;
                try {
                    getProfileData();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
                getUploadsOfUser();
                // The swipe spinner is hidden at once; the progress dialog and bar show the
                // requests' own progress.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Load the next page of uploads once the scroll view reaches its bottom
        scrollView.setScrollViewListener(new ScrollViewExt.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
                // The last child is the scroll view's content. diff is zero only when its bottom
                // edge meets the visible bottom; for example, a content bottom of 2400 with height
                // 800 and scrollY 1600 gives 2400 - 2400 = 0.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                // loading stops repeated scroll events at the bottom from sending several requests
                // for the same page.
                if (diff == 0 && !loading) {
                    loading = true;
                    getUploadsOfUser();
                }
            }

            @Override
            public void onScrollStopped() {

            }
        });
    }

    private void getProfileData() throws MethodNotDefinedException {
        // Not cancelable, so the user waits until a result or a connection callback cancels it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("action", "profile_data");
        apiParams.put("userid", mUserId);
        // Both ids are the signed-in user's own.
        apiParams.put("friendid", mUserId);
        new CallWebService("POST", AppConfig.webService, apiParams) {
            @Override
            public void OnStartingService() {
                super.OnStartingService();
                // Shown when the request begins and cancelled by whichever callback ends it.
                progressDialog.show();
            }

            @Override
            public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObject);
                // The dialog is cancelled before parsing, so a JSON exception cannot leave it on
                // screen.
                progressDialog.cancel();
                if (jsonObject != null) {
                    // Only success "1" updates the screen; any other value leaves the views
                    // unchanged, without a message.
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        responseFromService(jsonObject.getJSONObject("userdata"));
                    }
                }
            }

            @Override
            public void InternetConnectionNotAvailable() {
                super.InternetConnectionNotAvailable();
                progressDialog.cancel();
                // Retry sends the same request again; cancel closes the profile.
                new NoInternetConnectionDialog(UserProfileActivity.this) {
                    @Override
                    public void retry() {
                        super.retry();
                        try {
                            getProfileData();
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void cancel() {
                        super.cancel();
                        finish();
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

    private void responseFromService(JSONObject userData) throws JSONException {
        // getString throws JSONException if a key is missing, so a partial userdata stops the
        // update at that field.
        usernameTitle.setText(userData.getString("var_username"));
        sCity = userData.getString("var_city");
        sAddress = userData.getString("var_address");
        sSchool = userData.getString("var_education");
        sJob = userData.getString("var_work");
        // The about strings are shown before the counts and images, so they appear even if a later
        // key is missing.
        showAbout();
        // Counts are shown as given; for example, a post_count of 12 becomes "12 Posts".
        userPosts.setText(userData.getString("post_count") + " Posts");
        userTappers.setText(userData.getString("tappers_count") + " Tappers");
        // N/A marks a missing image, and the view then keeps whatever it already shows.
        if (!userData.getString("var_image").equalsIgnoreCase("N/A")) {
            new ImageLoader(UserProfileActivity.this).DisplayImage(userData.getString("var_image"), userImage);
        }
        if (!userData.getString("main_image").equalsIgnoreCase("N/A")) {
            new ImageLoader(UserProfileActivity.this).DisplayImage(userData.getString("main_image"), userMainImageView);
        }
    }

    private void showAbout() {
        userCity.setText(sCity);
        userAddress.setText(sAddress);
        userSchool.setText(sSchool);
        userJob.setText(sJob);
    }

    private void getUploadsOfUser() {
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("action", "get_my_feed");
        apiParams.put("userid", mUserId);
        apiParams.put("friendid", mUserId);
        // The page goes as a decimal string; for example, "3" after two successful pages.
        apiParams.put("page", "" + paginationPageNumber);
        try {
            new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    // The bar is hidden before parsing for the same reason as the dialog above.
                    progressBar.setVisibility(View.GONE);
                    if (jsonObject != null && jsonObject.getString("success").equalsIgnoreCase("1")) {
                        // feeddata must be an array; an empty one adds nothing but still advances
                        // the page.
                        JSONArray jsonArray = jsonObject.getJSONArray("feeddata");
                        if (paginationPageNumber == 1) {
                            // The list is static on the adapter class, so it is shared by every
                            // adapter instance and outlives this activity.
                            UserUploadsRecyclerAdapter.data.clear();
                        }
                        for (int j = 0; j < jsonArray.length(); j++) {
                            UserUploadsRecyclerAdapter.data.add(feedItem(jsonArray.getJSONObject(j)));
                        }
                        if (paginationPageNumber == 1) {
                            // The first page attaches the adapter so the list is laid out afresh;
                            // later pages only notify the change.
                            profileUploadsRecyclerView.setAdapter(userUploadsRecyclerAdapter);
                        } else {
                            userUploadsRecyclerAdapter.notifyDataSetChanged();
                        }
                        // The page advances only after a successful answer, and loading is cleared
                        // so the next bottom scroll fetches it.
                        paginationPageNumber++;
                        loading = false;
                    }
                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                    // Only hides the bar; the page number and loading keep their values.
                    progressBar.setVisibility(View.GONE);
                }
            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps one feed entry to the adapter's item type; every key read with getString is required
     * and throws if it is missing.
     */
    private HomeNewsFeedPOJO feedItem(JSONObject feedSingleJson) throws JSONException {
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
        // Every item starts with both of its tabs closed.
        homeNewsFeedPOJO.setIsOpenTab("close");
        homeNewsFeedPOJO.setIsOpenUpperTab("close");
        homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));
        homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));
        homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));
        // optString gives an empty string when maintype or type is absent, so these two keys are
        // optional.
        homeNewsFeedPOJO.setMainType(feedSingleJson.optString("maintype"));
        homeNewsFeedPOJO.setSubType(feedSingleJson.optString("type"));

        ArrayList<String> friendTaggedId = new ArrayList<>();
        // tagged_friends is required; an empty array just gives no tagged ids.
        JSONArray taggedFriendArray = feedSingleJson.getJSONArray("tagged_friends");
        for (int k = 0; k < taggedFriendArray.length(); k++) {
            friendTaggedId.add(taggedFriendArray.getJSONObject(k).getString("friendid"));
        }
        // The title's spannable is built from the title together with the tagged friend ids.
        SpannableStringBuilder spannable = new GetSpannableText().getSpannable(UserProfileActivity.this,
                friendTaggedId, feedSingleJson.getString("title"));
        homeNewsFeedPOJO.setSpannable(spannable);

        // A tap_type that is not a number, such as an empty string, is stored as -1.
        try {
            homeNewsFeedPOJO.setTapsmiley(Integer.parseInt(feedSingleJson.getString("tap_type")));
        } catch (NumberFormatException e) {
            homeNewsFeedPOJO.setTapsmiley(-1);
        }
        return homeNewsFeedPOJO;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data or a cancelled result keeps the current about strings.
        if (requestCode == ABOUT_REQUEST && resultCode == RESULT_OK && data != null) {
            sCity = data.getStringExtra("city");
            sAddress = data.getStringExtra("address");
            sSchool = data.getStringExtra("school");
            // A missing extra sets its field to null.
            sJob = data.getStringExtra("job");
            showAbout();
        }
    }
}
