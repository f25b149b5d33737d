/*
 * Shows one featured video above a list of broadcast videos that a web service delivers page by
 * page. onCreateView finds the views, sets up bottom-of-scroll pagination and fetches page 1,
 * while swipe-to-refresh and a local "TAG_REFRESH" broadcast both reset to page 1 and fetch again.
 * getVideoExploreData reads the user and profile ids from shared preferences and posts the
 * request. Each returned item becomes a HomeNewsFeedPOJO appended to the static
 * ExploreVideoAdapter.data list, which is cleared on page 1, and then a random item is shown
 * through load_Video. The loading flag is raised when a request starts and cleared when its result
 * arrives, which keeps the scroll listener from asking for another page in between.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.activities.VideoActivity;
import com.jallerex.android.adapters.ExploreVideoAdapter;
import com.jallerex.android.adapters.VideoActivityRecyclerAdapter;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.GetSpannableText;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.NestedScrollViewExt;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class BroadcastVideoShuffle extends Fragment {

    View rootView;
    private RecyclerView recyclerView;
    /**
     * Built once the first page arrives; its rows come from the static ExploreVideoAdapter.data
     * list, which load_Video also reads and copies to the video screen.
     */
    ExploreVideoAdapter exploreVideoAdapter;
    String mUserId;
    String mProfileId;
    LinearLayoutManager linearLayoutManager;
    TextViewExtended videoTitle;
    TextViewExtended videoUsername;
    ImageView userImage;
    /**
     * Shared image loader singleton, used to fill the user avatar and the video thumbnail from
     * URLs.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    ProgressBar progressBar;
    ImageView videoImage;
    TextViewExtended videoCommentsTaps;
    LinearLayout mainLayout;
    private boolean isScrolling = false;
    /**
     * True from OnStartingService until OnGettingResult; the scroll listener requests no new page
     * while it is set.
     */
    private boolean loading = false;
    /**
     * One-based page number sent to the service; the scroll listener increments it and every
     * refresh path sets it back to 1.
     */
    private int paginationPageNumber = 1;
    NestedScrollViewExt scrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A new instance is made on each onResume and unregistered in onPause.
     */
    private MyReceiver myReceiver;

    public BroadcastVideoShuffle() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_broadcast_video_shuffle, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.photo_explorer_gridview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the list moves with the outer NestedScrollViewExt, so
        // pagination watches that scroll view's position rather than the list's.
        recyclerView.setNestedScrollingEnabled(false);

        videoTitle = (TextViewExtended) rootView.findViewById(R.id.video_title);
        videoUsername = (TextViewExtended) rootView.findViewById(R.id.video_username);
        userImage = (ImageView) rootView.findViewById(R.id.user_image);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        videoImage = (ImageView) rootView.findViewById(R.id.video_image);
        videoCommentsTaps = (TextViewExtended) rootView.findViewById(R.id.video_commets_taps);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.video_explore_linear);
        scrollView = (NestedScrollViewExt) rootView.findViewById(R.id.rootScrollView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        //Add pagination in Recycler view
        scrollListener();

        //Get feed data from the server
        try {
            // MethodNotDefinedException is only printed, so a failed call leaves the screen empty
            // without a message.
            getVideoExploreData();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }

        // The refresh spinner travels from offset 0 to 100 pixels, scale animation off.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the result handler clear the shared list before adding, so a
                // refresh replaces the items instead of appending them.
                paginationPageNumber = 1;
                try {
                    scrollListener();
                    getVideoExploreData();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
                // The spinner is hidden right after the request is issued, not in the result
                // callback; the fragment's own progressBar shows the loading instead.
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        myReceiver = new MyReceiver();
        // Refresh broadcasts are handled only between onResume and onPause, while the receiver is
        // registered.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, new IntentFilter("TAG_REFRESH"));
    }

    private void scrollListener() {
        scrollView.setScrollViewListener(new NestedScrollViewExt.ScrollViewListener() {
            @Override
            public void onScrollChanged(NestedScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
                // Takes the scroll view's last child, its content; diff is that child's bottom
                // minus the visible bottom edge, e.g. bottom 2000, height 800, scrollY 1200 gives
                // 0, which means the end is reached.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                        .getScrollY()));

                // Reached the bottom: load the next page, once the last one has come
                if (diff == 0 && !loading) {
                    // The page is advanced before the call; getVideoExploreData captures this
                    // value for the response it starts.
                    paginationPageNumber = paginationPageNumber + 1;
                    try {
                        getVideoExploreData();
                    } catch (MethodNotDefinedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScrollStopped() {

            }
        });
    }

    /**
     * Fetches the page held in paginationPageNumber and merges the response into the shared list;
     * without a stored profile id it returns without any request.
     */
    private void getVideoExploreData() throws MethodNotDefinedException {

        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");

        // A selected video profile takes precedence; otherwise the main video profile id is used.
        if (SharedPrefs.getSharedPref().getBoolean("videoProfileSelected", false)) {
            mProfileId = SharedPrefs.getSharedPref().getString("userVideoProfileId", "N/A");
        } else {
            mProfileId = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
        }

        // Without a profile id nothing is requested, so the panel stays hidden and the list stays
        // empty.
        if (!mProfileId.equalsIgnoreCase("N/A")) {

            HashMap<String, String> apiParams = new HashMap<String, String>();
            apiParams.put("action", "load_broadcast_videos");
            apiParams.put("userid", mUserId);
            apiParams.put("profileid", mProfileId);
            apiParams.put("viewtype", "explore");
            apiParams.put("page", "" + paginationPageNumber);
            // Frozen copy of the page, so the callback still knows which page it is handling even
            // if scrolling or a refresh changes the field first.
            final int page = paginationPageNumber;

            Log.e("==***" + mUserId, "==" + mProfileId);

            new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                    Log.e("devlog", "explore photo ==== Service started");
                    progressBar.setVisibility(View.VISIBLE);
                    // Set here and cleared in OnGettingResult, this blocks the scroll listener
                    // from starting a second request.
                    loading = true;
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    progressBar.setVisibility(View.GONE);
                    // Cleared before the response is checked, so a null or unsuccessful response
                    // still lets scrolling try again.
                    loading = false;
                    if (jsonObject != null) {

                        Log.e("devlog", "explore video ==== " + jsonObject.toString());

                        // Only "1" counts as success; any other value leaves the list unchanged,
                        // and a missing key throws JSONException.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("feeddata");

                            if (page == 1) {
                                // Cleared only for the first page; later pages append to what is
                                // already there.
                                ExploreVideoAdapter.data.clear();
                            }

                            // Holds only this response's items; its size limits the random pick
                            // below.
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
                                // Both tab states start closed for every item the list receives.
                                homeNewsFeedPOJO.setIsOpenTab("close");
                                homeNewsFeedPOJO.setIsOpenUpperTab("close");
                                homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));
                                homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));

                                homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));
                                homeNewsFeedPOJO.setIsFollowing(feedSingleJson.getString("follow"));

                                homeNewsFeedPOJO.setIsBookmarked(feedSingleJson.getString("is_booked"));
                                homeNewsFeedPOJO.setVideoTxt(feedSingleJson.getString("video_txt"));


                                // A case-insensitive "Y" marks the item as commented by the user;
                                // any other value counts as not commented.
                                if (feedSingleJson.getString("is_commented").equalsIgnoreCase("Y")) {
                                    homeNewsFeedPOJO.setCommented(true);
                                } else {
                                    homeNewsFeedPOJO.setCommented(false);
                                }


                                ArrayList<String> friendTaggedId = new ArrayList<>();
                                // optJSONArray gives null when the key is missing or is not an
                                // array, so items without tags get an empty id list.
                                JSONArray taggedFriendArray = feedSingleJson.optJSONArray("tagged_friends");
                                if (taggedFriendArray != null) {
                                    for (int k = 0; k < taggedFriendArray.length(); k++) {
                                        JSONObject friendJson = taggedFriendArray.getJSONObject(k);
                                        friendTaggedId.add(friendJson.getString("friendid"));
                                    }
                                }

                                //GET SPANNABLE STRING FROM JSON
                                String newsText = feedSingleJson.getString("title");

                                // Reset first; the spannable built below from the title and the
                                // tagged friend ids replaces it only when one is produced.
                                homeNewsFeedPOJO.setSpannable(null);

                                GetSpannableText getSpannableText = new GetSpannableText();
                                //set spannable again
                                SpannableStringBuilder spannable = getSpannableText.getSpannable(getContext(), friendTaggedId, newsText);

                                if (spannable != null) {
                                    homeNewsFeedPOJO.setSpannable(spannable);
                                } else {
                                    homeNewsFeedPOJO.setSpannable(null);
                                }

                                // An empty tap_type means no tap and is stored as -1.
                                if (feedSingleJson.getString("tap_type").equalsIgnoreCase("")) {

                                    homeNewsFeedPOJO.setTapsmiley(-1);
                                    newsFeedData.add(homeNewsFeedPOJO);
                                    ExploreVideoAdapter.data.add(homeNewsFeedPOJO);
                                    recyclerView.setAdapter(exploreVideoAdapter);

                                    /**
                                     * Load a random video from the list
                                     */
                                    Random r = new Random();
                                    int randomInt = r.nextInt(newsFeedData.size());
                                    load_Video(randomInt);

                                } else {
                                    try {
                                        //Convert the tap type string to integer
                                        homeNewsFeedPOJO.setTapsmiley(Integer.parseInt(feedSingleJson.getString("tap_type")));

                                    } catch (NumberFormatException e) {
                                        // A non-numeric tap_type is also stored as -1; the finally
                                        // block adds the item in either case.
                                        homeNewsFeedPOJO.setTapsmiley(-1);
                                    } finally {
                                        newsFeedData.add(homeNewsFeedPOJO);
                                        ExploreVideoAdapter.data.add(homeNewsFeedPOJO);

                                    }
                                }
                            }

                            // A first page, or a missing adapter, gets a new adapter and reveals
                            // the main layout; later pages only notify the existing adapter of the
                            // appended rows.
                            if (page == 1 || exploreVideoAdapter == null) {
                                mainLayout.setVisibility(View.VISIBLE);
                                exploreVideoAdapter = new ExploreVideoAdapter();

                                recyclerView.setAdapter(exploreVideoAdapter);

                            } else {
                                exploreVideoAdapter.notifyDataSetChanged();
                            }

                            //Load video automatically
                            if (!newsFeedData.isEmpty()) {
                                Random r = new Random();
                                int randomInt = r.nextInt(newsFeedData.size());
                                load_Video(randomInt);
                            }

                        }
                    }
                }

                @Override
                public void InternetConnectionNotAvailable() {
                    // Adds nothing to the parent's handling of a missing connection.
                    super.InternetConnectionNotAvailable();
                }

                @Override
                public void InternetConnectionAvailable() {
                    // Likewise only passes through to the parent.
                    super.InternetConnectionAvailable();
                }
            };
        }
    }

    /**
     * Fills the featured panel from ExploreVideoAdapter.data at the given index, which must lie
     * within that list.
     */
    public void load_Video(final int number) {

        final HomeNewsFeedPOJO homeNewsFeedPOJO = ExploreVideoAdapter.data.get(number);
        videoTitle.setText(homeNewsFeedPOJO.getNewsTitle());
        videoUsername.setText(homeNewsFeedPOJO.getUserName());
        // A bundled placeholder shows until the loader replaces it with the user's image.
        userImage.setImageResource(R.drawable.test_1);
        imageLoader.displayImage(homeNewsFeedPOJO.getUserImage(), userImage);
        imageLoader.displayImage(homeNewsFeedPOJO.getNewsVideoImage(), videoImage);

        StringBuilder stringBuilder = new StringBuilder();

        // Counts arrive as strings and are parsed here; zero adds nothing. For example, 3 comments
        // and 1 tap give "3 Comments 1 Tap", while 0 comments and 2 taps give " 2 Taps" with a
        // leading space.
        if (Integer.parseInt(homeNewsFeedPOJO.getCommentCount()) > 1) {
            stringBuilder.append(homeNewsFeedPOJO.getCommentCount()).append(" Comments");
        } else if (Integer.parseInt(homeNewsFeedPOJO.getCommentCount()) == 1) {
            stringBuilder.append(homeNewsFeedPOJO.getCommentCount()).append(" Comment");
        }

        if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 1) {
            stringBuilder.append(" ").append(homeNewsFeedPOJO.getTapsCount()).append(" Taps");
        } else if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) == 1) {
            stringBuilder.append(" ").append(homeNewsFeedPOJO.getTapsCount()).append(" Tap");
        }

        videoCommentsTaps.setText(stringBuilder.toString());

        // The listener is replaced on every call, so a click always opens the video that is
        // featured now.
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VideoActivity.class);
                intent.putExtra("video_url", homeNewsFeedPOJO.getNewsVideo());
                intent.putExtra("isBroadcast", true);
                // The item goes through the static AppConfig field, and the whole explore list is
                // copied into the video screen's adapter before VideoActivity starts with the URL
                // and the broadcast flag.
                AppConfig.homeNewsFeedPOJO = homeNewsFeedPOJO;
                VideoActivityRecyclerAdapter.data.clear();
                VideoActivityRecyclerAdapter.data.addAll(ExploreVideoAdapter.data);
                startActivity(intent);
            }
        });
    }

    /**
     * Used by the broadcast receiver; page 1 makes the handler clear and rebuild the shared list.
     */
    public void refresh() throws MethodNotDefinedException {
        paginationPageNumber = 1;
        getVideoExploreData();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removes the same instance that onResume registered, so broadcasts sent while the
        // fragment is paused are not handled.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
    }

    /**
     * Receiver class
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                Log.e("devlog", "Refresh data called");

                // Every "TAG_REFRESH" broadcast reloads from page 1, whatever extras the intent
                // carries.
                refresh();

            } catch (MethodNotDefinedException e) {
                e.printStackTrace();
            }
        }
    }
}
