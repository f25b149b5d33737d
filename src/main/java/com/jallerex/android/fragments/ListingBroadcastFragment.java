/*
 * Shows a paged, pull-to-refresh list of broadcast feed items of one kind (thought, photo or
 * video), chosen by the "type" argument. onCreateView reads that type, initializeWidgets wires the
 * list and the refresh gesture and asks for page 1, and getBroadcastData posts the stored user and
 * profile ids and turns the "feeddata" array into HomeNewsFeedPOJO items. Those items are appended
 * to the adapter's static data list: a page-1 response clears that list and rebinds the adapter,
 * while later pages append and notify. After each page-1 response a scroll listener is installed;
 * it loads further pages and swaps the image on the hosting activity's static floating button.
 * While the fragment is resumed, a local "TAG_REFRESH" broadcast reloads page 1.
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
import com.jallerex.android.activities.PhotoBroadcastActivity;
import com.jallerex.android.activities.ThoughtBroadcastActivity;
import com.jallerex.android.activities.VideoBroadcastActivity;
import com.jallerex.android.adapters.BroadcastListingNewsFeedRecyclerAdapter;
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

/**
 * The displayed list lives in the adapter's static data field, not in this fragment, so every
 * change to it below is visible to any other user of that adapter class.
 */
public class ListingBroadcastFragment extends Fragment {
    private View view;
    /**
     * Decides which request action, profile keys, type letter and hosting activity are used
     * throughout.
     */
    private AppConfig.BroadCastType whichTypeData;
    private RecyclerView listingItemsRecycler;
    /**
     * Page to request next; it is 1 for the first load and for refreshes, and the scroll listener
     * sets it for later pages.
     */
    private int paginationPageNumber = 1;
    LinearLayoutManager linearLayoutManager;
    private BroadcastListingNewsFeedRecyclerAdapter broadcastListingNewsFeedRecyclerAdapter;
    /**
     * Recomputed on every fetch from shared preferences, so a profile switch made elsewhere takes
     * effect on the next load.
     */
    private String mUserId, profileId = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One-letter code stamped on every parsed item as its feed type.
     */
    private String broadcastType;
    /**
     * Makes the "looking right" image switch happen once per scroll run, not on every scroll
     * callback.
     */
    private boolean isScrolling = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_listing_broadcast, container, false);
        // The fragment must be created with an arguments bundle holding the type under "type";
        // with no bundle, getArguments() returns null here.
        whichTypeData = (AppConfig.BroadCastType) getArguments().getSerializable("type");
        try {
            // A MethodNotDefinedException from the first fetch is only printed, so the inflated
            // view is still returned.
            initializeWidgets();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initializeWidgets() throws MethodNotDefinedException {
        listingItemsRecycler = (RecyclerView) view.findViewById(R.id.broadcast_list_recyclerview);
        linearLayoutManager = new LinearLayoutManager(getContext());
        listingItemsRecycler.setLayoutManager(linearLayoutManager);
        // When no user id is stored, the literal "N/A" is sent as the user id.
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        broadcastListingNewsFeedRecyclerAdapter = new BroadcastListingNewsFeedRecyclerAdapter(whichTypeData);
        // A type outside these three leaves broadcastType null, and the items would then carry a
        // null feed type.
        if (whichTypeData == AppConfig.BroadCastType.Thought) {
            broadcastType = "T";
        }
        if (whichTypeData == AppConfig.BroadCastType.Photo) {
            broadcastType = "P";
        }
        if (whichTypeData == AppConfig.BroadCastType.Video) {
            broadcastType = "V";
        }
        // Keeps the refresh spinner's start at 0 and its end at 100 pixels, without scaling.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response path clear the old items and rebind the
                // adapter instead of appending.
                paginationPageNumber = 1;
                try {
                    getBroadcastData();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });
        // The first page is requested as soon as the view is built.
        getBroadcastData();
    }

    private void getBroadcastData() throws MethodNotDefinedException {
        HashMap<String, String> apiParams = new HashMap<>();
        // For each kind, a true "<kind>ProfileSelected" flag picks the selected profile id, and
        // otherwise the main profile id is used; both default to "N/A".
        if (whichTypeData == AppConfig.BroadCastType.Thought) {
            if (SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected", false)) {
                profileId = SharedPrefs.getSharedPref().getString("userThoughtProfileId", "N/A");
            } else {
                profileId = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");
            }
            apiParams.put("action", "load_broadcast_thoughts");
            apiParams.put("userid", mUserId);
            apiParams.put("profileid", profileId);
        } else if (whichTypeData == AppConfig.BroadCastType.Photo) {
            if (SharedPrefs.getSharedPref().getBoolean("photoProfileSelected", false)) {
                profileId = SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A");
            } else {
                profileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
            }
            apiParams.put("action", "load_broadcast_photos");
            apiParams.put("userid", mUserId);
            apiParams.put("profileid", profileId);
        } else if (whichTypeData == AppConfig.BroadCastType.Video) {
            if (SharedPrefs.getSharedPref().getBoolean("videoProfileSelected", false)) {
                profileId = SharedPrefs.getSharedPref().getString("userVideoProfileId", "N/A");
            } else {
                profileId = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
            }
            apiParams.put("action", "load_broadcast_videos");
            apiParams.put("userid", mUserId);
            apiParams.put("profileid", profileId);
        }
        // The adapter's static profile id is set before the request, and it is set even when no
        // request is sent.
        BroadcastListingNewsFeedRecyclerAdapter.mProfileId = profileId;
        apiParams.put("page", paginationPageNumber + "");
        // The page is captured at request time so the callback acts on the page it asked for. For
        // example, if page 3 is in flight when a refresh resets the counter to 1, the page-3
        // response still appends rather than clearing.
        final int page = paginationPageNumber;
        System.out.println("========== " + mUserId + "  " + profileId);
        // With no stored profile id, no request is sent and the list stays as it was.
        if (profileId != null && !profileId.equalsIgnoreCase("N/A")) {
            // Only OnGettingResult adds behaviour; the other overrides just defer to the base
            // class.
            new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    // The refresh spinner is stopped for any non-crashing result, whether it
                    // succeeded or not.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // A null result changes nothing, and no scroll listener is installed for it.
                    if (jsonObject != null) {
                        // The "success" comparison ignores case. A missing "success" key throws
                        // JSONException and ends handling of this response.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("feeddata");
                            // On page 1 the adapter is bound and the old items are dropped before
                            // parsing, so the new page replaces the list instead of extending it.
                            if (page == 1) {
                                listingItemsRecycler.setAdapter(broadcastListingNewsFeedRecyclerAdapter);
                                BroadcastListingNewsFeedRecyclerAdapter.data.clear();
                            }
                            // Collects only this page's items; the list the user sees is the
                            // adapter's static data.
                            ArrayList<HomeNewsFeedPOJO> newsFeedData = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject feedSingleJson = jsonArray.getJSONObject(j);
                                HomeNewsFeedPOJO homeNewsFeedPOJO = new HomeNewsFeedPOJO();
                                // Each getString throws JSONException when its key is absent,
                                // which stops the loop; items already added to the adapter stay.
                                homeNewsFeedPOJO.setUserId(feedSingleJson.getString("userid"));
                                homeNewsFeedPOJO.setNewFeedId(feedSingleJson.getString("id"));
                                homeNewsFeedPOJO.setNewsTitle(feedSingleJson.getString("title"));
                                homeNewsFeedPOJO.setNewsImage(feedSingleJson.getString("image"));
                                homeNewsFeedPOJO.setUserImage(feedSingleJson.getString("userimage"));
                                homeNewsFeedPOJO.setNewsVideo(feedSingleJson.getString("video_file"));
                                homeNewsFeedPOJO.setNewsVideoImage(feedSingleJson.getString("video_image"));
                                homeNewsFeedPOJO.setUserName(feedSingleJson.getString("username"));
                                homeNewsFeedPOJO.setFeedType(broadcastType);
                                // Every new item starts with both of its expandable areas closed.
                                homeNewsFeedPOJO.setIsOpenTab("close");
                                homeNewsFeedPOJO.setIsOpenUpperTab("close");
                                homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));
                                homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));
                                homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));
                                homeNewsFeedPOJO.setIsFollowing(feedSingleJson.getString("follow"));
                                homeNewsFeedPOJO.setIsBookmarked(feedSingleJson.getString("is_booked"));
                                // A value of "Y" in any case marks the item as commented; any
                                // other value does not.
                                if (feedSingleJson.getString("is_commented").equalsIgnoreCase("Y")) {
                                    homeNewsFeedPOJO.setCommented(true);
                                } else {
                                    homeNewsFeedPOJO.setCommented(false);
                                }
                                // "video_txt" is read only for the video type, so the other types
                                // don't need that key.
                                if (whichTypeData == AppConfig.BroadCastType.Video) {
                                    homeNewsFeedPOJO.setVideoTxt(feedSingleJson.getString("video_txt"));
                                }
                                ArrayList<String> friendTaggedId = new ArrayList<>();
                                // optJSONArray gives null when "tagged_friends" is absent or not
                                // an array, which leaves an empty id list.
                                JSONArray taggedFriendArray = feedSingleJson.optJSONArray("tagged_friends");
                                if (taggedFriendArray != null) {
                                    for (int k = 0; k < taggedFriendArray.length(); k++) {
                                        friendTaggedId.add(taggedFriendArray.getJSONObject(k).getString("friendid"));
                                    }
                                }
                                String newsText = feedSingleJson.getString("title");
                                // The spannable ends up null unless GetSpannableText builds one
                                // from the title and the tagged friend ids.
                                homeNewsFeedPOJO.setSpannable(null);
                                GetSpannableText getSpannableText = new GetSpannableText();
                                SpannableStringBuilder spannable = getSpannableText.getSpannable(getContext(), friendTaggedId, newsText);
                                if (spannable != null) {
                                    homeNewsFeedPOJO.setSpannable(spannable);
                                } else {
                                    homeNewsFeedPOJO.setSpannable(null);
                                }
                                // An empty tap_type maps to -1. A number such as "3" becomes 3,
                                // and a non-number such as "x" falls to the catch and also becomes
                                // -1.
                                if (feedSingleJson.getString("tap_type").equalsIgnoreCase("")) {
                                    homeNewsFeedPOJO.setTapsmiley(-1);
                                    newsFeedData.add(homeNewsFeedPOJO);
                                    BroadcastListingNewsFeedRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                } else {
                                    try {
                                        homeNewsFeedPOJO.setTapsmiley(Integer.parseInt(feedSingleJson.getString("tap_type")));
                                    } catch (NumberFormatException e) {
                                        homeNewsFeedPOJO.setTapsmiley(-1);
                                    } finally {
                                        // The finally block adds the item whether or not parsing
                                        // succeeded, so each parsed entry is added exactly once.
                                        newsFeedData.add(homeNewsFeedPOJO);
                                        BroadcastListingNewsFeedRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                    }
                                }
                            }
                            // On an empty first page the list is cleared again, leaving nothing
                            // shown.
                            if (jsonArray.length() <= 0 && page == 1) {
                                BroadcastListingNewsFeedRecyclerAdapter.data.clear();
                            }
                            // Page 1 rebinds the adapter so the whole list redraws, and later
                            // pages only notify it of the appended items.
                            if (page == 1) {
                                listingItemsRecycler.setAdapter(broadcastListingNewsFeedRecyclerAdapter);
                            } else {
                                broadcastListingNewsFeedRecyclerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A failure on page 1 shows an empty list, while a failure on a later
                            // page keeps what is already shown.
                            if (page == 1) {
                                BroadcastListingNewsFeedRecyclerAdapter.data.clear();
                                listingItemsRecycler.setAdapter(broadcastListingNewsFeedRecyclerAdapter);
                            }
                        }
                        // Each page-1 response installs a new listener in place of the earlier
                        // one, so any state that listener keeps starts over after a refresh.
                        if (page == 1) {
                            recyclerScrollListener();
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
    }

    /**
     * Holds the receiver registered in the latest onResume so that it can be unregistered later.
     */
    private MyReceiver myReceiver;

    @Override
    public void onResume() {
        super.onResume();
        // Drop the receiver from an earlier resume so only one stays registered
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
        }
        myReceiver = new MyReceiver();
        // Only "TAG_REFRESH" intents sent through the app's local broadcast manager reach this
        // receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, new IntentFilter("TAG_REFRESH"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts sent while the fragment is paused are not received and do not trigger a
        // reload; onResume registers a new receiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
    }


    // Reloads the first page when a "TAG_REFRESH" broadcast arrives
    private class MyReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e("BroadcastRefresh", "Refresh data called");
                // Reloads from page 1 without showing the refresh spinner.
                refresh();
            } catch (MethodNotDefinedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Lets callers outside the fragment force a first-page reload, which takes the same path as
     * pull-to-refresh.
     */
    public void refresh() throws MethodNotDefinedException {
        paginationPageNumber = 1;
        getBroadcastData();
    }


    private void recyclerScrollListener() {
        listingItemsRecycler.setOnScrollListener(new HidingScrollListener(linearLayoutManager) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onScrolling() {
                // The flag stays true until onScrollingIdle, so the image is set only once per
                // scroll run.
                if (!isScrolling) {
                    if (whichTypeData == AppConfig.BroadCastType.Thought) {
                        // Uses the static floating button of the hosting activity type; any type
                        // other than Thought or Photo falls through to the video activity.
                        ThoughtBroadcastActivity.mFloatingPanda.setImageResource(R.drawable.panda_looking_right);
                    } else if (whichTypeData == AppConfig.BroadCastType.Photo) {
                        PhotoBroadcastActivity.mFloatingPanda.setImageResource(R.drawable.panda_looking_right);
                    } else {
                        VideoBroadcastActivity.mFloatingPanda.setImageResource(R.drawable.panda_looking_right);
                    }
                    isScrolling = true;
                }
            }

            @Override
            public void onScrollingToBottom(int current_page) {
                // The page number comes from the listener, and because it is not 1 the response
                // appends to the list instead of replacing it.
                paginationPageNumber = current_page;
                try {
                    getBroadcastData();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollingIdle() {
                // Clearing the flag lets the next scroll switch the image again, and the button
                // goes back to the blink drawable.
                isScrolling = false;
                if (whichTypeData == AppConfig.BroadCastType.Thought) {
                    ThoughtBroadcastActivity.mFloatingPanda.setImageResource(R.drawable.blink_fab);
                } else if (whichTypeData == AppConfig.BroadCastType.Photo) {
                    PhotoBroadcastActivity.mFloatingPanda.setImageResource(R.drawable.blink_fab);
                } else {
                    VideoBroadcastActivity.mFloatingPanda.setImageResource(R.drawable.blink_fab);
                }
            }
        });
    }
}
