/*
 * Shows the user's bookmarked broadcasts of one kind (thought, photo or video) in a list that
 * pages and pulls to refresh, with the kind picked by the "bookmarkType" intent extra. initialize
 * maps that extra to a BroadCastType, sets the title and adapter, wires the listeners, reads the
 * user id and then asks for page 1. callWebServiceForData posts the action, user id and page,
 * turns each "feeddata" entry into a HomeNewsFeedPOJO and appends it to the adapter's static data
 * list. Scrolling to the bottom requests later pages, and a refresh clears the list and starts
 * again from page 1. paginationPageNumber and the static list are shared by every request, and
 * each reply writes to them in the order it arrives.
 */
package com.jallerex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;

import com.jallerex.android.R;
import com.jallerex.android.adapters.BroadcastBookmarkRecyclerAdapter;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.GetSpannableText;
import com.jallerex.android.app_config.HidingScrollListener;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.NoInternetConnectionDialog;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastBookmarkListingActivity extends Activity {

    private RecyclerView newsBookmarkRecyclerView;
    LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BroadcastBookmarkRecyclerAdapter bookmarkNewsFeedRecyclerAdapter;

    private ImageView mFloatingPanda;
    private String mUserId;
    AppConfig.BroadCastType broadCastType;

    /**
     * Page sent with the next request. It starts at 1, is reset to 1 on refresh, and is
     * overwritten by the page number the scroll listener reports.
     */
    private int paginationPageNumber = 1;
    /**
     * Ensures the looking-right image is set only once per scroll run; onScrollingIdle clears it
     * so the next run sets the image again.
     */
    private boolean isScrolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_listing);

        initialize();
    }

    private void initialize() {

        // The extra decides the toolbar title, the adapter's type and the action sent to the
        // server, so all three always agree.
        String type = getIntent().getStringExtra("bookmarkType");

        // The match ignores case, so "t" selects thoughts just as "T" does.
        if (type.equalsIgnoreCase("T")) {

            broadCastType = AppConfig.BroadCastType.Thought;

            ((TextViewExtended)findViewById(R.id.toolbar_title)).setText("Thought Bookmarks");

        } else if (type.equalsIgnoreCase("P")) {

            broadCastType = AppConfig.BroadCastType.Photo;

            ((TextViewExtended)findViewById(R.id.toolbar_title)).setText("Photo Bookmarks");

        } else if (type.equalsIgnoreCase("V")) {

            broadCastType = AppConfig.BroadCastType.Video;

            ((TextViewExtended)findViewById(R.id.toolbar_title)).setText("Video Bookmarks");
        }

        ((ImageView)findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastBookmarkListingActivity.this.finish();
            }
        });

        newsBookmarkRecyclerView = (RecyclerView) findViewById(R.id.bookmark_recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        newsBookmarkRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is built with the same type chosen from the extra above.
        if (broadCastType == AppConfig.BroadCastType.Thought) {

            bookmarkNewsFeedRecyclerAdapter = new BroadcastBookmarkRecyclerAdapter(AppConfig.BroadCastType.Thought);

        } else if (broadCastType == AppConfig.BroadCastType.Photo) {

            bookmarkNewsFeedRecyclerAdapter = new BroadcastBookmarkRecyclerAdapter(AppConfig.BroadCastType.Photo);

        } else if (broadCastType == AppConfig.BroadCastType.Video) {

            bookmarkNewsFeedRecyclerAdapter = new BroadcastBookmarkRecyclerAdapter(AppConfig.BroadCastType.Video);
        }

        mFloatingPanda = (ImageView) findViewById(R.id.floating_panda_button);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        //******************************** Set the onclick listener for the floating panda

        mFloatingPanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BroadcastBookmarkListingActivity.this, CompanionOptionsActivity.class);
                startActivity(intent);

            }
        });

        // The id saved in shared preferences is sent as "userid" on every request, and "N/A" is
        // sent if none was saved.
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");

        /*
        * Call the web service for data
        * */

        callWebServiceForData();

        /*
        * Add the recycler scroll listener
        * */

        initializeRecyclerScrollListener();

        /*
        * Swipe refresh functionality
        * */

        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The static list is emptied and the adapter notified, so the screen clears at
                // once instead of showing stale rows until the reply arrives.
                BroadcastBookmarkRecyclerAdapter.data.clear();
                bookmarkNewsFeedRecyclerAdapter.notifyDataSetChanged();

                paginationPageNumber = 1;

                // Replaces the scroll listener with a new instance on the same layout manager, so
                // any counting state the old listener held is dropped along with the old rows.
                initializeRecyclerScrollListener();

                callWebServiceForData();

                // The spinner is stopped as soon as the request has been started; nothing in the
                // response handling touches it.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initializeRecyclerScrollListener() {

        newsBookmarkRecyclerView.setOnScrollListener(new HidingScrollListener(linearLayoutManager) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onScrolling() {

                // Only the first onScrolling call of a run changes the image, so repeated scroll
                // events don't reload the same drawable.
                if (!isScrolling) {

                    mFloatingPanda.setImageResource(R.drawable.panda_looking_right);
                    isScrolling = true;
                }
            }

            @Override
            public void onScrollingToBottom(int current_page) {

                // The page number the listener passes is stored first because
                // callWebServiceForData reads it from the field.
                paginationPageNumber = current_page;

                callWebServiceForData();
            }

            @Override
            public void onScrollingIdle() {

                isScrolling = false;
                mFloatingPanda.setImageResource(R.drawable.blink_fab);
            }
        });
    }

    private void callWebServiceForData() {

        /*
        * Call the web service to get the user's bookmarks of the selected broadcast type
        * */

        HashMap<String, String> apiParams = new HashMap<String, String>();

        // The three checks are independent. For any set type exactly one of them matches, which
        // gives the request its single "action" value.
        if (broadCastType == AppConfig.BroadCastType.Thought) {

            apiParams.put("action", "get_thought_bookmark");
        }

        if (broadCastType == AppConfig.BroadCastType.Photo) {

            apiParams.put("action", "get_photo_bookmark");
        }

        if (broadCastType == AppConfig.BroadCastType.Video) {

            apiParams.put("action", "get_video_bookmark");
        }

        apiParams.put("userid", mUserId);

        // The page is sent as text, so page 3 becomes "3".
        apiParams.put("page", "" + paginationPageNumber);
        // A final copy is captured so the callback handles the page this request asked for. For
        // example, if a refresh resets the field to 1 while page 3 is still in flight, the page 3
        // reply still counts as page 3 and does not clear the list.
        final int page = paginationPageNumber;

        try {

            new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);

                    if (jsonObject != null) {

                        // Only a "success" of "1" (ignoring case) is handled; any other reply, or
                        // a null one, changes nothing on screen.
                        if (jsonObject.getString("success")
                                .equalsIgnoreCase("1")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("feeddata");

                            // The first page replaces the list: the old rows are cleared and the
                            // adapter attached before the new entries are added.
                            if (page == 1) {

                                BroadcastBookmarkRecyclerAdapter.data.clear();
                                newsBookmarkRecyclerView.setAdapter(bookmarkNewsFeedRecyclerAdapter);
                            }

                            ArrayList<HomeNewsFeedPOJO> newsFeedData = new ArrayList<HomeNewsFeedPOJO>();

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
                                // Every item starts with both of its tab flags set to "close",
                                // whatever the server sends.
                                homeNewsFeedPOJO.setIsOpenTab("close");
                                homeNewsFeedPOJO.setIsOpenUpperTab("close");
                                homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));
                                homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));
                                homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));
                                homeNewsFeedPOJO.setIsFollowing(feedSingleJson.getString("follow"));

                                /*
                                * Extract the tagged friend ids from the jsonarray and create a list of ids
                                * */

                                ArrayList<String> friendTaggedId = new ArrayList<String>();

                                // Each tagged-friend object adds its "friendid", keeping the order
                                // of the server's array.
                                JSONArray taggedFriendArray = feedSingleJson.getJSONArray("tagged_friends");

                                for (int k = 0; k < taggedFriendArray.length(); k++) {

                                    friendTaggedId.add(taggedFriendArray.getJSONObject(k).getString("friendid"));
                                }

                                String newsText = feedSingleJson.getString("title");

                                /*
                                * First set the spannable as null
                                * */

                                homeNewsFeedPOJO.setSpannable(null);

                                /*
                                * Get the spannable text handle according to the tagged friends
                                * */

                                GetSpannableText getSpannableText = new GetSpannableText();

                                // The title's display text is built from the title together with
                                // the ids of the tagged friends.
                                SpannableStringBuilder spannable = getSpannableText
                                        .getSpannable(BroadcastBookmarkListingActivity.this, friendTaggedId, newsText);

                                if (spannable != null) {

                                    homeNewsFeedPOJO.setSpannable(spannable);

                                } else {

                                    homeNewsFeedPOJO.setSpannable(null);
                                }

                                // An empty tap_type is stored as -1.
                                if (feedSingleJson.getString("tap_type").equalsIgnoreCase("")) {

                                    homeNewsFeedPOJO.setTapsmiley(-1);
                                    newsFeedData.add(homeNewsFeedPOJO);

                                    BroadcastBookmarkRecyclerAdapter.data.add(homeNewsFeedPOJO);

                                } else {

                                    // A tap_type that is not a number, such as "abc", also becomes
                                    // -1. The finally block adds the item to both lists whether or
                                    // not parsing worked, so no bookmark is dropped here.
                                    try {

                                        homeNewsFeedPOJO.setTapsmiley(
                                                Integer.parseInt(feedSingleJson.getString("tap_type")));

                                    } catch (NumberFormatException e) {

                                        homeNewsFeedPOJO.setTapsmiley(-1);
                                    } finally {

                                        newsFeedData.add(homeNewsFeedPOJO);

                                        BroadcastBookmarkRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                    }
                                }
                            }

                            // Attaching the adapter makes the recycler rebind the whole list for
                            // the first page, while later pages only notify it about the rows that
                            // were appended.
                            if (page == 1) {

                                newsBookmarkRecyclerView.setAdapter(bookmarkNewsFeedRecyclerAdapter);

                            } else {

                                bookmarkNewsFeedRecyclerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                // When no connection is available, a dialog is shown instead of the list loading.
                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();

                    new NoInternetConnectionDialog(BroadcastBookmarkListingActivity.this) {
                        @Override
                        public void retry() {
                            super.retry();

                            // A retry re-sends the request with the current paginationPageNumber,
                            // which is not necessarily the page that failed.
                            callWebServiceForData();
                        }

                        @Override
                        public void cancel() {
                            super.cancel();

                            // Cancelling ends the whole app process, not just this screen.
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
            // If building the call throws MethodNotDefinedException, only the stack trace is
            // printed; no request goes out and the list stays as it was.
            e.printStackTrace();
        }
    }
}
