/*
 * Shows a paged feed of "thought" broadcasts in the explore view, with swipe-to-refresh. It loads
 * each page through a POST to the web service. On creation the fragment sets up a RecyclerView
 * with a linear layout manager, installs a scroll listener that asks for the next page near the
 * bottom, and requests page 1. Each response is parsed into HomeNewsFeedPOJO items and appended to
 * the adapter's static data list; a page-1 response clears that list first and re-attaches the
 * adapter. A swipe refresh, or a local "TAG_REFRESH" broadcast received while the fragment is
 * resumed, resets paginationPageNumber to 1, replaces the scroll listener and fetches again.
 */
package com.jallerex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallerex.android.R;
import com.jallerex.android.activities.ThoughtBroadcastActivity;
import com.jallerex.android.adapters.BroadcastNewsFeedRecyclerAdapter;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.GetSpannableText;
import com.jallerex.android.app_config.HidingScrollListener;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreThoughtsFragment extends Fragment {

    private RecyclerView listingItemsRecycler;
    /**
     * Page number sent with the next request: starts at 1, reset to 1 on every refresh, and set to
     * the scroll listener's page when it reaches the bottom.
     */
    private int paginationPageNumber = 1;
    /**
     * profileId is read again from shared preferences on every fetch, so a profile switch applies
     * to the next request.
     */
    private String mUserId, profileId;
    private BroadcastNewsFeedRecyclerAdapter broadcastNewsFeedRecyclerAdapter;
    /**
     * Set on the first scroll callback and cleared when scrolling goes idle, so the floating image
     * is swapped once per scroll run rather than on every callback.
     */
    private boolean isScrolling = false;
    View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so
     * refresh broadcasts are handled only while the fragment is resumed.
     */
    private MyReceiver myReceiver;
    /**
     * Kept as a field because every new HidingScrollListener is built with this same layout
     * manager.
     */
    LinearLayoutManager linearLayoutManager;

    @Override @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_listing_broadcast, container, false);// inflate the layout

        try {

            // If setup throws, the exception is only printed and the possibly half-initialised
            // view is still returned.
            initializeWidgets();

        } catch (MethodNotDefinedException e) {

            e.printStackTrace();

        }

        return rootView;

    }

    /**
     * private method to initialize the UI widgets
     * @throws MethodNotDefinedException
     */
    private void initializeWidgets() throws MethodNotDefinedException {

        //recycler view
        listingItemsRecycler =  rootView.findViewById(R.id.broadcast_list_recyclerview);
        // set a layout manager to recycler view
        linearLayoutManager = new LinearLayoutManager(getContext());
        listingItemsRecycler.setLayoutManager(linearLayoutManager);
        //get UserId
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        //recycler view adapter
        broadcastNewsFeedRecyclerAdapter = new BroadcastNewsFeedRecyclerAdapter(AppConfig.BroadCastType.Thought);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        // The refresh spinner moves from 0 to 100 pixels from the top, without scaling.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                paginationPageNumber  = 1;

                // A fresh scroll listener replaces the old one before page 1 is fetched again.
                recyclerScrollListener();

                try {

                    getBroadcastData();

                } catch (MethodNotDefinedException e) {

                    e.printStackTrace();

                }

            }
        });

        // The listener is installed before the first fetch, and both calls need the RecyclerView
        // and layout manager assigned above.
        recyclerScrollListener();

        getBroadcastData();

    }

    private void getBroadcastData() throws MethodNotDefinedException {

        // The "thoughtProfileSelected" flag picks the selected thought profile id; otherwise the
        // main thought profile id is used, with "N/A" when either key is missing.
        if(SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected", false)){

            profileId = SharedPrefs.getSharedPref().getString("userThoughtProfileId", "N/A");

        }
        else {

            profileId = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");

        }

        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "load_broadcast_thoughts");
        apiParams.put("userid", mUserId);
        apiParams.put("profileid", profileId);
        // The page is sent as a decimal string, e.g. "2" for the second page.
        apiParams.put("page", "" + paginationPageNumber);
        apiParams.put("viewtype", "explore");
        // Copied into a final local so the callback handles the page this request asked for, even
        // if a scroll or refresh changes paginationPageNumber before the response arrives.
        final int page = paginationPageNumber;

        new CallWebService("POST", AppConfig.webService, apiParams) {

            @Override
            public void OnStartingService() {
                super.OnStartingService();
            }

            @Override
            public void OnGettingResult(final JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObject);

                // The spinner is stopped on every result, before success is checked, so a failed
                // response does not leave it spinning.
                if(swipeRefreshLayout.isRefreshing()){

                    swipeRefreshLayout.setRefreshing(false);

                }

                // Items are parsed only when "success" equals "1", ignoring case; otherwise the
                // existing list is left unchanged.
                if (jsonObject != null && jsonObject.getString("success").equalsIgnoreCase("1")) {

                    final JSONArray jsonArray = jsonObject.getJSONArray("feeddata");
                    Log.e("devlog", "---->>>>> " + jsonObject.toString());

                    // A page-1 response replaces the feed: the adapter is attached and the shared
                    // static data list is emptied before the new items are appended.
                    if(page == 1)
                    {
                        listingItemsRecycler.setAdapter(broadcastNewsFeedRecyclerAdapter);
                        BroadcastNewsFeedRecyclerAdapter.data.clear();
                    }

                    final ArrayList<HomeNewsFeedPOJO> newsFeedData = new ArrayList<>();

                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject feedSingleJson = jsonArray.getJSONObject(j);

                        HomeNewsFeedPOJO homeNewsFeedPOJO = new HomeNewsFeedPOJO();

                        // Each getString below throws JSONException if its key is missing, which
                        // ends the loop and leaves only the items already added in the shared
                        // list.
                        homeNewsFeedPOJO.setUserId(feedSingleJson.getString("userid"));

                        homeNewsFeedPOJO.setNewFeedId(feedSingleJson.getString("id"));

                        homeNewsFeedPOJO.setNewsTitle(feedSingleJson.getString("title"));

                        homeNewsFeedPOJO.setNewsImage(feedSingleJson.getString("image"));

                        homeNewsFeedPOJO.setUserImage(feedSingleJson.getString("userimage"));

                        homeNewsFeedPOJO.setNewsVideo(feedSingleJson.getString("video_file"));

                        homeNewsFeedPOJO.setNewsVideoImage(feedSingleJson.getString("video_image"));

                        homeNewsFeedPOJO.setUserName(feedSingleJson.getString("username"));

                        homeNewsFeedPOJO.setFeedType(feedSingleJson.getString("source_type"));

                        // Both expandable tabs of every item start closed.
                        homeNewsFeedPOJO.setIsOpenTab("close");

                        homeNewsFeedPOJO.setIsOpenUpperTab("close");

                        homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));

                        homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));

                        homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));

                        homeNewsFeedPOJO.setIsFollowing(feedSingleJson.getString("follow"));

                        homeNewsFeedPOJO.setIsBookmarked(feedSingleJson.getString("is_booked"));

                        // Only "Y", in any case, marks the item as commented by this user; any
                        // other value means not commented.
                        if(feedSingleJson.getString("is_commented").equalsIgnoreCase("Y")){

                            homeNewsFeedPOJO.setCommented(true);

                        }
                        else {

                            homeNewsFeedPOJO.setCommented(false);

                        }

                        ArrayList<String> friendTaggedId    = new ArrayList<>();

                        // optJSONArray gives null when "tagged_friends" is absent or not an array,
                        // and the tag list then stays empty.
                        JSONArray taggedFriendArray = feedSingleJson.optJSONArray("tagged_friends");

                        if(taggedFriendArray != null){

                            for (int k = 0; k < taggedFriendArray.length() ; k++) {

                                friendTaggedId.add(taggedFriendArray.getJSONObject(k).getString("friendid"));

                            }

                        }

                        String newsText = feedSingleJson.getString("title");

                        homeNewsFeedPOJO.setSpannable(null);

                        GetSpannableText getSpannableText = new GetSpannableText();

                        // The title is turned into styled text using the tagged friend ids; when
                        // that returns null, the item keeps a null spannable.
                        SpannableStringBuilder spannable = getSpannableText.getSpannable(getContext(), friendTaggedId, newsText);

                        if(spannable != null){

                            homeNewsFeedPOJO.setSpannable(spannable);

                        }
                        else {

                            homeNewsFeedPOJO.setSpannable(null);

                        }


                        // An empty tap_type stores -1 as the tap smiley; otherwise the value is
                        // parsed, e.g. "3" gives 3 and "abc" gives -1. In both branches the item
                        // is appended to the shared list.
                        if(feedSingleJson.getString("tap_type").equalsIgnoreCase("")){

                            homeNewsFeedPOJO.setTapsmiley(-1);

                            newsFeedData.add(homeNewsFeedPOJO);

                            BroadcastNewsFeedRecyclerAdapter.data.add(homeNewsFeedPOJO);

                        }
                        else{

                            try {

                                homeNewsFeedPOJO.setTapsmiley(Integer.parseInt(feedSingleJson.getString("tap_type")));

                            }
                            catch (NumberFormatException e) {

                                homeNewsFeedPOJO.setTapsmiley(-1);

                            }
                            finally {

                                // Runs whether or not parsing succeeded, so an unparsable tap_type
                                // never drops the item.
                                newsFeedData.add(homeNewsFeedPOJO);

                                BroadcastNewsFeedRecyclerAdapter.data.add(homeNewsFeedPOJO);

                            }
                        }
                    }

                    if(jsonArray.length() <= 0 && page == 1){

                        BroadcastNewsFeedRecyclerAdapter.data.clear();

                    }

                    // Page 1 re-attaches the adapter so the whole list is bound afresh; later
                    // pages have already been appended to the shared list and only need a data-set
                    // notification.
                    if(page == 1){

                        //set the adapter of recycler view
                        listingItemsRecycler.setAdapter(broadcastNewsFeedRecyclerAdapter);

                    }
                    else{

                        broadcastNewsFeedRecyclerAdapter.notifyDataSetChanged();

                    }
                }
            }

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

    @Override
    public void onResume() {
        super.onResume();

        myReceiver = new MyReceiver();
        // Registered on the fragment's context through LocalBroadcastManager, so only in-process
        // broadcasts with the "TAG_REFRESH" action reach it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, new IntentFilter("TAG_REFRESH"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
    }

    /**
     * Public entry point also called by the receiver; it resets the page to 1 the same way a swipe
     * refresh does.
     */
    public void refresh() throws MethodNotDefinedException {
        // As with a swipe refresh, a new scroll listener starts paging over from page 1.
        paginationPageNumber = 1;
        recyclerScrollListener();
        getBroadcastData();
    }

    /**
     * Any intent matching the registered filter triggers a full reload from page 1.
     */
    private class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                refresh();
            } catch (MethodNotDefinedException e) {
                e.printStackTrace();
            }
        }
    }

    private void recyclerScrollListener(){

        // setOnScrollListener keeps a single listener, so each call replaces the listener
        // installed before.
        listingItemsRecycler.setOnScrollListener(new HidingScrollListener(linearLayoutManager) {

            // Hide and show events are ignored here.
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onScrolling() {
                if(!isScrolling){

                    // Uses the activity's static floating image view to show the looking-right
                    // drawable while the list scrolls.
                    ThoughtBroadcastActivity.mFloatingPanda.setImageResource(R.drawable.panda_looking_right);

                    isScrolling = true;

                }
            }

            @Override
            public void onScrollingToBottom(int current_page) {

                // The listener's page number becomes the requested page, e.g. 2 when the bottom of
                // the first page is reached.
                paginationPageNumber = current_page;

                try {

                    getBroadcastData();

                } catch (MethodNotDefinedException e) {

                    e.printStackTrace();

                }

            }

            @Override
            public void onScrollingIdle() {

                // Clearing the flag lets the next scroll swap the image again, and the blinking
                // drawable is restored.
                isScrolling = false;

                ThoughtBroadcastActivity.mFloatingPanda.setImageResource(R.drawable.blink_fab);

            }
        });

    }

}
