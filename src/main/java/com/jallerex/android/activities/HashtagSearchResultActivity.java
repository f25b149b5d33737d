/*
 * Lists feed posts for one hashtag, taken from the "hashSearchText" extra, loading them page by
 * page from the web service as the user scrolls. initialize wires the toolbar, the RecyclerView,
 * swipe-to-refresh and a floating button that opens CompanionOptionsActivity, then requests page 1
 * and attaches a HidingScrollListener. callWebServiceForData posts get_hashtag_uploads with the
 * user id, the current page and the hashtag minus its first character, and turns each feeddata
 * entry into a HomeNewsFeedPOJO appended to the adapter's static data list. The refresh and scroll
 * callbacks set paginationPageNumber, and each request snapshots it so its reply knows whether to
 * replace or append.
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
import android.widget.Toast;

import com.jallerex.android.R;
import com.jallerex.android.adapters.HashtagSearchRecyclerAdapter;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.GetSpannableText;
import com.jallerex.android.app_config.HidingScrollListener;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashtagSearchResultActivity extends Activity
{
    private RecyclerView hashtagSearchRecycler;
    private HashtagSearchRecyclerAdapter hashtagSearchRecyclerAdapter;
    private String mUserId;
    /**
     * callWebServiceForData calls substring(1) on this, so a null or empty extra throws there;
     * "#sun" is sent as "sun".
     */
    String hashToSearch;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView mFloatingPanda;
    /**
     * Page sent with each request; page 1 means the shared list is cleared and rebuilt, any other
     * value appends.
     */
    private int paginationPageNumber = 1;
    /**
     * Lets onScrolling change the floating image once per scroll run; onScrollingIdle clears it so
     * the next run sets it again.
     */
    private boolean isScrolling = false;
    /**
     * Kept as a field because each new HidingScrollListener is built around this same layout
     * manager.
     */
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtag_search_result);
        initialize();
    }

    private void initialize()
    {
        hashToSearch = getIntent().getStringExtra("hashSearchText");
        ((TextViewExtended) findViewById(R.id.toolbar_title)).setText(hashToSearch);
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hashtagSearchRecycler = (RecyclerView) findViewById(R.id.hashtag_search_recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        hashtagSearchRecycler.setLayoutManager(linearLayoutManager);
        hashtagSearchRecyclerAdapter = new HashtagSearchRecyclerAdapter();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mFloatingPanda = (ImageView) findViewById(R.id.floating_panda_button);
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and installs a new scroll listener in place of the
                // previous one.
                paginationPageNumber = 1;
                initializeRecyclerScrollListener();
                callWebServiceForData();
                // The spinner is hidden as soon as callWebServiceForData returns, not when the
                // result callback runs.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        mFloatingPanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HashtagSearchResultActivity.this, CompanionOptionsActivity.class);
                startActivity(intent);
            }
        });
        // Unlike the friend list screen, an "N/A" default is not checked here and is sent as the
        // userid parameter.
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        callWebServiceForData();
        initializeRecyclerScrollListener();
    }

    private void initializeRecyclerScrollListener()
    {
        // setOnScrollListener holds a single listener, so each call drops the previous
        // HidingScrollListener together with whatever state it held.
        hashtagSearchRecycler.setOnScrollListener(new HidingScrollListener(linearLayoutManager)
        {
            @Override
            public void onHide()
            {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onScrolling() {
                if (!isScrolling) {
                    mFloatingPanda.setImageResource(R.drawable.panda_looking_right);
                    isScrolling = true;
                }
            }

            @Override
            public void onScrollingToBottom(int current_page) {
                // The page number comes from the listener. The result handler reads the page
                // number the request was made with.
                paginationPageNumber = current_page;
                callWebServiceForData();
            }

            @Override
            public void onScrollingIdle() {
                isScrolling = false;
                mFloatingPanda.setImageResource(R.drawable.panda_looking_right);
            }
        });
    }

    private void callWebServiceForData()
    {
        HashMap <String, String> apiParams = new HashMap<String, String>();
        apiParams.put("action", "get_hashtag_uploads");
        apiParams.put("userid", mUserId);
        apiParams.put("page", "" + paginationPageNumber);
        // Example: pages 1–3 are loaded and a page-3 reply is still pending when the user
        // refreshes; the field becomes 1, but that reply still sees page 3 and appends.
        final int page = paginationPageNumber;
        // hashtag without its leading '#'
        apiParams.put("hashkey", hashToSearch.substring(1,hashToSearch.length()));
        try
        {
            new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService()
                {
                    super.OnStartingService();
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException
                {
                    super.OnGettingResult(jsonObject);
                    if (jsonObject != null)
                    {
                        String success = jsonObject.getString("success");
                        if (success.equalsIgnoreCase("1"))
                        {
                            JSONArray feedArray = jsonObject.getJSONArray("feeddata");
                            // For page 1 the adapter is attached and the shared static list
                            // emptied first, so a refresh after three loaded pages leaves only the
                            // new page-1 rows.
                            if (page == 1)
                            {
                                hashtagSearchRecycler.setAdapter(hashtagSearchRecyclerAdapter);
                                HashtagSearchRecyclerAdapter.data.clear();
                            }
                            ArrayList<HomeNewsFeedPOJO> newsFeedData = new ArrayList<>();
                            // getString throws JSONException on any missing key, ending this page
                            // partway with earlier entries already added to the shared list.
                            for (int j=0; j<feedArray.length(); j++)
                            {
                                JSONObject feedSingleJson = feedArray.getJSONObject(j);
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
                                homeNewsFeedPOJO.setIsOpenTab("close");
                                homeNewsFeedPOJO.setIsOpenUpperTab("close");
                                homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));
                                homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));
                                homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));
                                // optString yields "" for an absent key, so a post without
                                // is_commented counts as not commented instead of failing the
                                // page.
                                if (feedSingleJson.optString("is_commented").equalsIgnoreCase("Y"))
                                    homeNewsFeedPOJO.setCommented(true);
                                else
                                    homeNewsFeedPOJO.setCommented(false);
                                ArrayList<String> friendTaggedId = new ArrayList<>();
                                // The collected friend ids and the title go to GetSpannableText,
                                // whose result, possibly null, is stored as the post's spannable.
                                JSONArray taggedFriendArray = feedSingleJson.getJSONArray("tagged_friends");
                                for (int k = 0; k < taggedFriendArray.length(); k++)
                                {
                                    JSONObject taggedFriendObject = taggedFriendArray.getJSONObject(k);
                                    friendTaggedId.add(taggedFriendObject.getString("friendid"));
                                }
                                String newsText = feedSingleJson.getString("title");
                                homeNewsFeedPOJO.setSpannable(null);
                                GetSpannableText getSpannableText = new GetSpannableText();
                                SpannableStringBuilder spannable = getSpannableText.getSpannable(HashtagSearchResultActivity.this, friendTaggedId, newsText);
                                if (spannable != null)
                                    homeNewsFeedPOJO.setSpannable(spannable);
                                else
                                    homeNewsFeedPOJO.setSpannable(null);
                                // An empty tap_type and a non-numeric one both store -1; "3"
                                // stores 3; the finally adds the post in both branches.
                                if (feedSingleJson.getString("tap_type").equalsIgnoreCase(""))
                                {
                                    homeNewsFeedPOJO.setTapsmiley(-1);
                                    newsFeedData.add(homeNewsFeedPOJO);
                                    HashtagSearchRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                } else {
                                    try {
                                        homeNewsFeedPOJO.setTapsmiley(Integer.parseInt(feedSingleJson.getString("tap_type")));
                                    } catch (NumberFormatException nfe) {
                                        homeNewsFeedPOJO.setTapsmiley(-1);
                                    } finally {
                                        newsFeedData.add(homeNewsFeedPOJO);
                                        HashtagSearchRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                    }
                                }
                            }
                            // Page 1 re-sets the adapter to rebind the rebuilt list; later pages
                            // only notify that the appended data changed.
                            if (page == 1)
                                hashtagSearchRecycler.setAdapter(hashtagSearchRecyclerAdapter);
                            else
                                hashtagSearchRecyclerAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                    // Only a missing connection is reported; a reply whose success is not "1"
                    // changes nothing on screen.
                    Toast.makeText(getApplicationContext(), "Internet connection not available.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void InternetConnectionAvailable()
                {
                    super.InternetConnectionAvailable();
                }
            };
        }
        catch (MethodNotDefinedException e)
        {
            // A MethodNotDefinedException from creating the service is only printed and no page is
            // loaded.
            e.printStackTrace();
        }
    }
}
