/*
 * Lists the user's bookmarked feed items in a paged RecyclerView. initialize wires the views,
 * requests page 1 and installs a scroll listener whose bottom-reached callback stores the new page
 * number and requests that page. Pull-to-refresh resets to page 1 and installs a new listener.
 * Each reply with success "1" is parsed into HomeNewsFeedPOJO items and appended to the adapter's
 * static data list, which is cleared first when the page is 1. paginationPageNumber is shared
 * between the listener, the refresh handler and the reply handler, and it is read when the reply
 * arrives, not when the request is sent.
 */
package com.jallerex.android.activities;

import android.app.Activity;
import com.jallerex.android.app_config.AppConfig;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;

import com.jallerex.android.R;
import com.jallerex.android.adapters.BookmarkNewsFeedRecyclerAdapter;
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

/**
 * Activity used to show bookmark listing of newsfeeds.
 */


public class BookmarkListingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_listing);
        initialize();

    }

    private RecyclerView newsBookmarkRecyclerView;
    /**
     * One adapter instance is reused across refreshes. Its rows live in the static
     * BookmarkNewsFeedRecyclerAdapter.data list, so every adapter instance shares them.
     */
    private BookmarkNewsFeedRecyclerAdapter bookmarkNewsFeedRecyclerAdapter;
    /**
     * Also handed to each HidingScrollListener created in initializeRecyclerScrollListener.
     */
    LinearLayoutManager linearLayoutManager;

    //Floating panda button, its image changes while the list scrolls
    private ImageView mFloatingPanda;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read once in initialize; it holds "N/A" when no user id is stored.
     */
    private String mUserId;

    private void initialize()
    {
        ((TextViewExtended)findViewById(R.id.toolbar_title)).setText("Bookmarks");
        ((ImageView)findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        newsBookmarkRecyclerView = (RecyclerView)findViewById(R.id.bookmark_recyclerview);
        linearLayoutManager = new LinearLayoutManager(BookmarkListingActivity.this);
        newsBookmarkRecyclerView.setLayoutManager(linearLayoutManager);
        bookmarkNewsFeedRecyclerAdapter = new BookmarkNewsFeedRecyclerAdapter();


        mFloatingPanda = (ImageView)findViewById(R.id.floating_panda_button);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);

        mFloatingPanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookmarkListingActivity.this , CompanionOptionsActivity.class);
                startActivity(intent);
            }
        });

        mUserId = SharedPrefs.getSharedPref().getString("userid" , "N/A");

        // The first request uses the field's starting page of 1, so the reply clears the list
        // before filling it.
        callWebServiceForData();
        initializeRecyclerScrollListener();

        // Sets where the refresh spinner appears: it starts at offset 0 and ends 100 pixels down.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so the reply handler takes the page-1 path and replaces
                // the list instead of appending to it.
                paginationPageNumber = 1;
                // A new listener instance replaces the old one, so any scroll state the previous
                // instance held is dropped.
                initializeRecyclerScrollListener();
                callWebServiceForData();
                // The refresh spinner is hidden straight away, not when the data arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    private void initializeRecyclerScrollListener()
    {
        newsBookmarkRecyclerView.setOnScrollListener(new HidingScrollListener(linearLayoutManager) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onScrolling() {
                // The flag makes the image change once per scroll, not on every callback;
                // onScrollingIdle clears it again.
                if (!isScrolling){
                    mFloatingPanda.setImageResource(R.drawable.panda_looking_right);
                    isScrolling = true;
                }
            }

            @Override
            public void onScrollingToBottom(int current_page) {
                // Stored in the shared field because the reply handler reads it to choose between
                // clearing and appending. For example, current_page 3 requests page 3, and its
                // reply is appended and followed by notifyDataSetChanged.
                paginationPageNumber = current_page;
                callWebServiceForData();
            }

            @Override
            public void onScrollingIdle() {
                isScrolling = false;
                // Puts the idle image back when scrolling stops.
                mFloatingPanda.setImageResource(R.drawable.blink_fab);
            }


        });
    }

    /**
     * Requests one page of bookmarks of type "F" for the stored user, using whatever
     * paginationPageNumber holds at the time.
     */
    private void callWebServiceForData()
    {
        HashMap<String,String> apiParams = new HashMap<String, String>();
        apiParams.put("action","get_bookmarks");
        apiParams.put("userid",mUserId);
        apiParams.put("type", "F");
        // The page number is sent as text: 2 becomes "2".
        apiParams.put("page" , "" + paginationPageNumber);


        try {
            new CallWebService("POST" , AppConfig.webService , apiParams){
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);

                    // A null reply, or a success value other than "1", leaves the list as it was.
                    // A reply without "success" or "feeddata" throws JSONException out of this
                    // method.
                    if (jsonObject != null){
                        if ( jsonObject.getString("success").equalsIgnoreCase("1")){
                            JSONArray jsonArray = jsonObject.getJSONArray("feeddata");
                            // On page 1 the adapter is attached and the shared data list is
                            // emptied before new rows are added, so a refresh shows only fresh
                            // results.
                            if (paginationPageNumber == 1) {
                                newsBookmarkRecyclerView.setAdapter(bookmarkNewsFeedRecyclerAdapter);
                                BookmarkNewsFeedRecyclerAdapter.data.clear();
                            }
                            ArrayList<HomeNewsFeedPOJO> newsFeedData = new ArrayList<>();

                                for (int j=0 ; j < jsonArray.length() ; j++)
                                {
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
                                    // Both tabs of every item start closed.
                                    homeNewsFeedPOJO.setIsOpenTab("close");
                                    homeNewsFeedPOJO.setIsOpenUpperTab("close");
                                    homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));
                                    homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));
                                    homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));



                                    // Collects the friendid of each tagged_friends entry; an empty
                                    // array gives an empty list. These ids are passed to
                                    // getSpannable along with the title.
                                    ArrayList<String> friendTaggedId = new ArrayList<String>();
                                    JSONArray taggedFriendArray = feedSingleJson.getJSONArray("tagged_friends");
                                    for (int k=0 ; k < taggedFriendArray.length() ; k++)
                                    {
                                        friendTaggedId.add(taggedFriendArray.getJSONObject(k).getString("friendid"));
                                    }

                                    String newsText = feedSingleJson.getString("title");

                                    // The item ends up holding the builder when getSpannable
                                    // returns one, and null otherwise.
                                    homeNewsFeedPOJO.setSpannable(null);
                                    GetSpannableText getSpannableText = new GetSpannableText();
                                    SpannableStringBuilder ssb = getSpannableText.getSpannable(BookmarkListingActivity.this,
                                            friendTaggedId, newsText);
                                    if (ssb != null) {
                                        homeNewsFeedPOJO.setSpannable(ssb);
                                    } else {
                                        homeNewsFeedPOJO.setSpannable(null);
                                    }

                                    // An empty tap_type is stored as -1. Otherwise the text is
                                    // parsed: "2" becomes 2, and text that is not a number falls
                                    // back to -1. Both branches append each item to the shared
                                    // data list exactly once, the second through the finally
                                    // block.
                                    if (feedSingleJson.getString("tap_type").equalsIgnoreCase("") ){
                                        homeNewsFeedPOJO.setTapsmiley(-1);
                                        newsFeedData.add(homeNewsFeedPOJO);
                                        BookmarkNewsFeedRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                    }else {
                                        try {
                                            homeNewsFeedPOJO.setTapsmiley(Integer.parseInt(feedSingleJson.getString("tap_type")));
                                        }catch (NumberFormatException n){
                                            homeNewsFeedPOJO.setTapsmiley(-1);
                                        }finally {
                                            newsFeedData.add(homeNewsFeedPOJO);
                                            BookmarkNewsFeedRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                        }
                                    }
                                }

                            // Page 1 attaches the adapter again now that the rows are filled in.
                            // Later pages refresh every row with notifyDataSetChanged.
                            if (paginationPageNumber == 1) {
                            newsBookmarkRecyclerView.setAdapter(bookmarkNewsFeedRecyclerAdapter);
                            } else {
                                bookmarkNewsFeedRecyclerAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                    // With no connection a dialog is shown. Retry repeats the request with the
                    // current page, and cancel ends the whole process.
                    new NoInternetConnectionDialog(BookmarkListingActivity.this){
                        @Override
                        public void retry() {
                            super.retry();
                            callWebServiceForData();
                        }

                        @Override
                        public void cancel() {
                            super.cancel();
                            // System.exit ends the whole process, not just this activity.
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

    /**
     * Starts at 1, is set by the scroll listener and the refresh handler, and is read by both the
     * request and its reply handler.
     */
    private int paginationPageNumber = 1;
    /**
     * True from the first onScrolling callback until onScrollingIdle.
     */
    private boolean isScrolling = false;
}
