/*
 * Shows broadcast photos in two modes: a three-column grid topped by one featured photo with
 * comment and reaction controls, and a vertical list that opens at a chosen item. onCreateView
 * sets up the views, installs the scroll listener and calls getPhotoExploredata. That method posts
 * the current page number and parses the "feeddata" reply into HomeNewsFeedPOJO items in the
 * shared data list, calling loadImageData on a random index after each item. Comments and
 * reactions change the item at its index in data, and reactions also post a like_broadcast
 * request. While the fragment is resumed, a local "TAG_REFRESH" broadcast reloads the data from
 * page 1.
 */
package com.jallerex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jallerex.android.R;
import com.jallerex.android.activities.PhotoBroadcastActivity;
import com.jallerex.android.adapters.BroadcastExplorePhotosRecyclerAdapter;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.GetSpannableText;
import com.jallerex.android.app_config.HidingScrollListener;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.NestedScrollViewExt;
import com.jallerex.android.app_config.RecyclerClickListener;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.CommentDialogBox;
import com.jallerex.android.dialog_boxes.TapsCountListingDialogBox;
import com.jallerex.android.dialog_boxes.UsersTapsListingDialogBox;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreBroadcastPhotos extends Fragment {
    /**
     * Grid adapter. The numeric tap_type branch creates a new one for page 1, or when none exists,
     * and otherwise calls notifyDataSetChanged on the existing one.
     */
    ExplorePhotoRecyclerAdapter explorePhotoRecyclerAdapter;
    private String mUserId, mProfileId;
    private View rootView;
    private RecyclerView recyclerView;
    ImageLoader imageLoader;
    private ProgressBar progressBar;
    GridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollViewExt scrollView;
    /**
     * Page number sent as "page". Refresh, swipe and the receiver reset it to 1; scroll listeners
     * raise it or overwrite it.
     */
    private int paginationPageNumber = 1;
    /**
     * Lets the scroll-start action run once per gesture; it is cleared again when scrolling goes
     * idle.
     */
    private boolean isScrolling = false;
    /**
     * True from OnStartingService until OnGettingResult. While it is true, the outer scroll
     * listener does not request another page.
     */
    private boolean loading = false;
    /**
     * Set true each time the grid is swapped for the list; nothing in this class sets it back to
     * false.
     */
    public static boolean listView = false;
    /**
     * These static view fields are reassigned in every onCreateView, so they hold the views of
     * whichever instance inflated last.
     */
    public static LinearLayout photoExplore;
    public static RecyclerView broadcatPhotoRecyclerView;
    /**
     * The one list behind the grid adapter, the featured panel and, through a static field, the
     * list adapter. Page 1 clears it and later pages append to it.
     */
    ArrayList<HomeNewsFeedPOJO> data;
    LinearLayoutManager linearLayoutManager;
    ImageView mainImageView;
    LinearLayout smileyTab,newsFeedUpperTab;
    TextViewExtended commentsCount,tapsCount;
    ImageView greyHandImageView;
    ImageView newsCommentIcon;
    LinearLayout commentLayout, blueHand, tapsSelectedLinearLayout, tapsLayout;
    LinearLayout smileyNeutral, smileyDisgusted,smileySurprising,smileyAngry,smileySad,smileyFunny,smileyLove,smileyHappy;
    Animation slide_out_right;
    Animation slide_in_right;
    private RelativeLayout imageVideoRelativeLayout;
    /**
     * Created and registered in onResume, unregistered in onPause.
     */
    private MyReceiver myReceiver;
    /**
     * Fetches the image loader singleton. The displayImage calls made later need that singleton to
     * have been initialised with a configuration.
     */
    public ExploreBroadcastPhotos() {
        imageLoader = ImageLoader.getInstance();
    }

    private int currentPosition = 0;
    /**
     * Inflates the layout, looks up every view, wires grid clicks, the outer scroll listener and
     * swipe-to-refresh, and starts loading page 1. data is created before the first request so the
     * result callback has a list to fill.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_broadcast_photo_explore, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.photo_explorer_gridview);
        // Three columns, so grid position n is data index n, read row by row.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // With nested scrolling off, the enclosing NestedScrollViewExt does the scrolling, and its
        // position is what scrollListener uses to decide when to load the next page.
        recyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        scrollView = (NestedScrollViewExt) rootView.findViewById(R.id.photo_explore_scroll);
        broadcatPhotoRecyclerView = (RecyclerView) rootView.findViewById(R.id.broadcast_photo_explore);
        linearLayoutManager = new LinearLayoutManager(getContext());
        broadcatPhotoRecyclerView.setLayoutManager(linearLayoutManager);
        photoExplore = (LinearLayout) rootView.findViewById(R.id.photo_explore_linear);
        //use for single photo  data
        mainImageView = (ImageView) rootView.findViewById(R.id.news_image);
        imageVideoRelativeLayout=(RelativeLayout) rootView.findViewById(R.id.image_video_relative_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);
        tapsLayout= (LinearLayout) rootView.findViewById(R.id.taps_layout);
        smileyTab= (LinearLayout) rootView.findViewById(R.id.smiley_tab);
        newsCommentIcon = (ImageView) rootView.findViewById(R.id.news_comment_icon);
        commentsCount = (TextViewExtended) rootView.findViewById(R.id.comments_count);
        tapsCount= (TextViewExtended) rootView.findViewById(R.id.taps_count);
        smileyNeutral = (LinearLayout) rootView.findViewById(R.id.neutral_linear);
        smileyDisgusted = (LinearLayout) rootView.findViewById(R.id.disgust_linear);
        smileySurprising= (LinearLayout) rootView.findViewById(R.id.surprise_linear);
        smileyAngry= (LinearLayout) rootView.findViewById(R.id.angry_linear);
        smileySad= (LinearLayout) rootView.findViewById(R.id.sad);
        smileyFunny= (LinearLayout) rootView.findViewById(R.id.funny_linear);
        smileyLove= (LinearLayout) rootView.findViewById(R.id.love_linear);
        smileyHappy= (LinearLayout) rootView.findViewById(R.id.happy_linear);
        blueHand = (LinearLayout) rootView.findViewById(R.id.bluehand_linear);
        tapsSelectedLinearLayout = (LinearLayout) rootView.findViewById(R.id.taps_linear);
        greyHandImageView= (ImageView) rootView.findViewById(R.id.grey_hand);
        // A grid tap hides the grid and shows the list. It hands the list adapter the same data
        // through its static field before building it, then scrolls the list to the tapped index.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getContext(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listView = true;
                photoExplore.setVisibility(View.GONE);
                broadcatPhotoRecyclerView.setVisibility(View.VISIBLE);
                BroadcastExplorePhotosRecyclerAdapter.data = data;
                BroadcastExplorePhotosRecyclerAdapter broadcastExplorePhotosRecyclerAdapter = new BroadcastExplorePhotosRecyclerAdapter(AppConfig.BroadCastType.Photo);
                broadcatPhotoRecyclerView.setAdapter(broadcastExplorePhotosRecyclerAdapter);
                linearLayoutManager.scrollToPosition(position);
            }
        }));
        // Installed before the first fetch so that reaching the bottom can request page 2 onwards.
        scrollListener();
        data = new ArrayList<>();
        try {
            getPhotoExploredata();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
        // The refresh spinner appears between 0 and 100 pixels from the top instead of at its
        // default offset.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the result callback clear data before it adds the new
                // items.
                paginationPageNumber = 1;
                try {
                    // Installs a new listener in place of the earlier one on the same scroll view.
                    scrollListener();
                    getPhotoExploredata();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
                // The spinner stops as soon as the request is started; the progress bar in the
                // request callbacks shows the load itself.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        return rootView;
    }

    //use for recycler view
    private void recyclerScrollListenerTemp() {
        broadcatPhotoRecyclerView.setOnScrollListener(new HidingScrollListener(linearLayoutManager) {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onScrolling() {
                if (!isScrolling) {
                    // mFloatingPanda is a static view in PhotoBroadcastActivity and must already
                    // be set when this runs.
                    PhotoBroadcastActivity.mFloatingPanda.setImageResource(R.drawable.panda_looking_right);
                    isScrolling = true;
                }
            }

            @Override
            public void onScrollingToBottom(int current_page) {
                // Takes the listener's own page count as the page, instead of incrementing the
                // fragment's counter.
                paginationPageNumber = current_page;
                try {
                    getPhotoExploredata();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollingIdle() {
                isScrolling = false;
                PhotoBroadcastActivity.mFloatingPanda.setImageResource(R.drawable.blink_fab);
            }
        });
    }

    /**
     * Outer scroll listener that pages the grid. It measures the distance from the bottom of the
     * last child to the bottom of the visible area.
     */
    private void scrollListener() {
        scrollView.setScrollViewListener(new NestedScrollViewExt.ScrollViewListener() {

            @Override
            public void onScrollChanged(NestedScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
                // diff is the distance from the visible bottom to the content bottom. For example,
                // a child bottom of 2400 with a height of 1800 and scrollY of 600 gives 0, so the
                // next page is requested. Every scroll event that lands exactly at 0 while no page
                // is loading advances the page by one.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                        .getScrollY()));
                // loading stops a second request while one is in flight. The counter is raised
                // before the call, so after page 1 has loaded, reaching the bottom sends page 2.
                if (diff == 0 && !loading) {
                    paginationPageNumber++;
                    try {
                        getPhotoExploredata();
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
     * Reads the user id and profile id from shared preferences on every call; the
     * "photoProfileSelected" flag decides which profile key is read. If the profile id is "N/A",
     * no request is made and loading is left unchanged. Otherwise it posts an explore request for
     * paginationPageNumber and handles the reply in the callbacks. MethodNotDefinedException comes
     * from the CallWebService constructor.
     */
    private void getPhotoExploredata() throws MethodNotDefinedException {
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        if (SharedPrefs.getSharedPref().getBoolean("photoProfileSelected", false))
            mProfileId = SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A");
        else
            mProfileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
        if (!mProfileId.equalsIgnoreCase("N/A")) {
            HashMap<String, String> apiParams = new HashMap<>();
            apiParams.put("action", "load_broadcast_photos");
            apiParams.put("userid", mUserId);
            apiParams.put("profileid", mProfileId);
            apiParams.put("viewtype", "explore");
            apiParams.put("page", "" + paginationPageNumber);
            Log.e("devlog", "explore photo pagination  " + paginationPageNumber);
            // Keeps this request's page number for the callback, since the field may change before
            // the reply arrives. For example, a request for page 1 still clears data even if
            // scrolling has since raised the field to 2.
            final int page = paginationPageNumber;
            // Nothing is called on the instance after it is constructed, so the overridden
            // callbacks are the only way the reply comes back to this fragment.
            new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                    Log.e("devlog", "explore photo ==== Service started");
                    progressBar.setVisibility(View.VISIBLE);
                    // Raised when the request starts, so the outer scroll listener will not send
                    // an overlapping page request.
                    loading = true;
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    progressBar.setVisibility(View.GONE);
                    // Cleared before the reply is checked, so a null or unsuccessful reply still
                    // lets paging continue.
                    loading = false;
                    if (jsonObject != null) {
                        Log.e("devlog", "explore photo ==== " + jsonObject.toString());
                        // Only a "success" value of "1", compared case-insensitively, changes
                        // anything; any other reply leaves data and the grid as they were.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("feeddata");
                            // Only page 1 replaces the list. Later pages append after the items
                            // already held.
                            if (page == 1) {
                                data.clear();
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
                                // Every parsed item starts with both tabs closed; loadImageData
                                // reads "open" to decide whether to show the reaction tab.
                                homeNewsFeedPOJO.setIsOpenTab("close");
                                homeNewsFeedPOJO.setIsOpenUpperTab("close");
                                homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));
                                homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));
                                homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));
                                homeNewsFeedPOJO.setIsFollowing(feedSingleJson.getString("follow"));
                                homeNewsFeedPOJO.setIsBookmarked(feedSingleJson.getString("is_booked"));
                                // An "is_commented" value of "Y" or "y" marks the item as
                                // commented; any other value does not.
                                if (feedSingleJson.getString("is_commented").equalsIgnoreCase("Y"))
                                    homeNewsFeedPOJO.setCommented(true);
                                else
                                    homeNewsFeedPOJO.setCommented(false);
                                ArrayList<String> friendTaggedId = new ArrayList<String>();
                                // optJSONArray gives null when "tagged_friends" is missing or is
                                // not an array, so such items get an empty id list.
                                JSONArray taggedFriendArray = feedSingleJson
                                        .optJSONArray("tagged_friends");
                                if (taggedFriendArray != null) {
                                    for (int k = 0; k < taggedFriendArray.length(); k++) {
                                        JSONObject friendJson = taggedFriendArray
                                                .getJSONObject(k);
                                        friendTaggedId.add(friendJson.getString("friendid"));
                                    }
                                }
                                String newsText = feedSingleJson.getString("title");
                                homeNewsFeedPOJO.setSpannable(null);
                                // Builds display text from the title and the tagged friend ids. A
                                // null builder leaves the item's spannable as null.
                                GetSpannableText getSpannableText = new GetSpannableText();
                                SpannableStringBuilder spannableStringBuilder = getSpannableText
                                        .getSpannable(getContext(), friendTaggedId, newsText);
                                if (spannableStringBuilder != null)
                                    homeNewsFeedPOJO.setSpannable(spannableStringBuilder);
                                else
                                    homeNewsFeedPOJO.setSpannable(null);
                                // An empty tap_type stores -1, which the rest of this class reads
                                // as "no reaction from this user". That value shows the grey hand
                                // and makes a new reaction add one to the tap count.
                                if (feedSingleJson.getString("tap_type").equalsIgnoreCase("")) {
                                    homeNewsFeedPOJO.setTapsmiley(-1);
                                    newsFeedData.add(homeNewsFeedPOJO);
                                    data.add(homeNewsFeedPOJO);
                                    photoExplore.setVisibility(View.VISIBLE);
                                    // In this branch a new grid adapter is built and attached for
                                    // every such item, whatever the page.
                                    recyclerView.setAdapter(explorePhotoRecyclerAdapter = new ExplorePhotoRecyclerAdapter());
                                    Random r = new Random();
                                    // nextInt gets the current size, which is at least 1 because
                                    // an item was just added. With 5 items it picks an index from
                                    // 0 to 4. The featured panel is refilled after every parsed
                                    // item, so the last pick is the one shown.
                                    int randomInt = r.nextInt(data.size());
                                    loadImageData(randomInt);
                                } else {
                                    // A tap_type that is not a number falls back to -1, the same
                                    // as an empty one.
                                    try {
                                        homeNewsFeedPOJO
                                                .setTapsmiley(Integer.parseInt(feedSingleJson
                                                        .getString("tap_type")));
                                    } catch (NumberFormatException e) {
                                        homeNewsFeedPOJO.setTapsmiley(-1);
                                    }
                                    newsFeedData.add(homeNewsFeedPOJO);
                                    data.add(homeNewsFeedPOJO);
                                    // A new adapter is created for page 1, or for a later page when
                                    // no page has made one yet. Later pages otherwise reuse it.
                                    if (page == 1 || explorePhotoRecyclerAdapter == null) {
                                        photoExplore.setVisibility(View.VISIBLE);
                                        explorePhotoRecyclerAdapter = new ExplorePhotoRecyclerAdapter();
                                        recyclerView.setAdapter(explorePhotoRecyclerAdapter);
                                    } else {
                                        explorePhotoRecyclerAdapter.notifyDataSetChanged();
                                    }
                                    Random r = new Random();
                                    int randomInt = r.nextInt(data.size());
                                    loadImageData(randomInt);
                                }
                            }
                            // The list view reads this same data, so it is told of the change too.
                            if (broadcatPhotoRecyclerView.getAdapter() != null) {
                                broadcatPhotoRecyclerView.getAdapter().notifyDataSetChanged();
                            }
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
     * Fills the featured panel from data at currentPosition and installs every panel click
     * listener, each capturing this item and index. A later call replaces all of these listeners,
     * so the controls always act on the item loaded last.
     */
    private void loadImageData(final int currentPosition) {
        // loadAnimation throws NullPointerException when getContext() is null, for example when
        // the fragment is detached. The exception is swallowed and the previous animation fields
        // stay in place.
        try {
            slide_in_right = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
            slide_out_right = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
        } catch (NullPointerException e) {

        }
        final HomeNewsFeedPOJO homeNewsFeedPOJO = data.get(currentPosition);
        // Above 1 the label is plural, otherwise singular, so "0" shows "0 Comment" and "3" shows
        // "3 Comments". parseInt throws NumberFormatException on text that is not a number.
        if(homeNewsFeedPOJO.getCommentCount()!=null){
            if(Integer.parseInt(homeNewsFeedPOJO.getCommentCount())>1){
                commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comments");
            }else{
                commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comment");
            }

        }
        // Uses the same pluralisation as comments but has no null check, so the tap count must be
        // numeric text.
        if(Integer.parseInt(homeNewsFeedPOJO.getTapsCount())>1){
            tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Taps");
        }else {
            tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Tap");
        }
        // If loading fails, a placeholder image is shown; once the image has loaded, the panel is
        // resized.
        imageLoader.displayImage(homeNewsFeedPOJO.getNewsImage(), mainImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String
                                                s, View view, FailReason failReason) {
                mainImageView
                        .setImageResource(R.drawable.no_image_available);

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Gives the panel a height equal to the screen width, making the area square.
                // getResources throws IllegalStateException if the fragment is no longer attached
                // when the image finishes, and that exception is ignored.
                try {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels);
                    imageVideoRelativeLayout.setLayoutParams(layoutParams);
                }catch (IllegalStateException  illegalStateException){
                }

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // A tap on the featured photo opens the list at this item's index, in the same way as a
        // grid tap.
        imageVideoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView = true;
                photoExplore.setVisibility(View.GONE);
                broadcatPhotoRecyclerView.setVisibility(View.VISIBLE);
                BroadcastExplorePhotosRecyclerAdapter.data = data;
                BroadcastExplorePhotosRecyclerAdapter broadcastExplorePhotosRecyclerAdapter = new BroadcastExplorePhotosRecyclerAdapter(AppConfig.BroadCastType.Photo);
                broadcatPhotoRecyclerView.setAdapter(broadcastExplorePhotosRecyclerAdapter);
                linearLayoutManager.scrollToPosition(currentPosition);
            }
        });
        // Shows the reaction tab again if the item was left in the "open" state.
        if (homeNewsFeedPOJO.getIsOpenTab().equals("open")) {
            smileyTab.setVisibility(View.VISIBLE);
        } else {
            smileyTab.setVisibility(View.GONE);
        }
        if (homeNewsFeedPOJO.isCommented())
            newsCommentIcon.setImageResource(R.drawable.comment_blue);
        else
            newsCommentIcon.setImageResource(R.drawable.gray_comment_icon);
        // Chooses the reaction icon from the stored emoticon value. -1 and any value not listed
        // show the grey hand.
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            int dip = 5;
            Resources r = getResources();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
            greyHandImageView.setImageResource(R.drawable.tap_grey);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.NEUTRAL)
            greyHandImageView.setImageResource(R.drawable.no_comment_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.DISGUSTED)
            greyHandImageView.setImageResource(R.drawable.disgusted_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SURPRISING)
            greyHandImageView.setImageResource(R.drawable.surpricing_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.ANGRY)
            greyHandImageView.setImageResource(R.drawable.angry_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SAD)
            greyHandImageView.setImageResource(R.drawable.sad_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.FUNNY)
            greyHandImageView.setImageResource(R.drawable.funny_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.LOVE)
            greyHandImageView.setImageResource(R.drawable.love_icon);
        else if  (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.HAPPY_NICE)
            greyHandImageView.setImageResource(R.drawable.smile_icon);
        else {
            int dip = 5;
            Resources r = getResources();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
            greyHandImageView.setImageResource(R.drawable.tap_grey);
        }

        // Opens the comment dialog for this item. Its callbacks update the panel text and the item
        // in data.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    new CommentDialogBox(getContext(), homeNewsFeedPOJO, AppConfig.BroadCastType.Photo, mProfileId) {
                        @Override
                        public void result() {

                        }

                        // The new object is replaced at once by homeNewsFeedPOJO, so the item
                        // already in data is the one changed. Removing it and adding it back at
                        // currentPosition keeps it at the same index.
                        @Override
                        public void increaseCommentCount(int commentCount) {
                            newsCommentIcon.setImageResource(R.drawable.comment_blue);
                            commentsCount.setText(commentCount + " Comments");
                            HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                            homeNewsFeedPOJONew = homeNewsFeedPOJO;
                            homeNewsFeedPOJONew.setCommented(true);
                            homeNewsFeedPOJONew.setCommentCount(commentCount + "");
                            // Requires currentPosition to still be a valid index into data;
                            // data.remove throws IndexOutOfBoundsException if it is not.
                            data.remove(currentPosition);
                            data.add(currentPosition, homeNewsFeedPOJONew);
                        }

                        @Override
                        public void decreaseCommentCount(int commentCount) {
                            // Only the label changes here; the item's stored comment count and
                            // commented flag are left as they were.
                            commentsCount.setText(commentCount + " Comments");
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Removes the user's reaction: hides the tab, marks the item closed, sets its reaction to
        // -1, shows the grey hand and posts an "unlike" tap.
        blueHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smileyTab.setAnimation(slide_out_right);
                smileyTab.startAnimation(slide_out_right);
                smileyTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenTab("close");
                // The count drops only if a reaction was set. For example, "3" becomes "2 Taps"
                // and "2" becomes "1 Tap", while an item with no reaction keeps its count.
                if (homeNewsFeedPOJO.getTapsmiley() != -1) {
                    homeNewsFeedPOJONew.setTapsCount((Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) - 1) + "");
                    if(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount())<=1){
                        tapsCount.setText(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Tap");
                    }else {
                        tapsCount.setText(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Taps");
                    }
                }
                homeNewsFeedPOJONew.setTapsmiley(-1);
                // Works on the same object already in data, so the remove and re-add leave it at
                // the same index. currentPosition must still be a valid index.
                data.remove(currentPosition);
                data.add(currentPosition, homeNewsFeedPOJONew);
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext()
                        .getResources()
                        .getDisplayMetrics());
                greyHandImageView.setImageResource(R.drawable.tap_grey);
                HashMap<String, String> apiParams = new HashMap<>();
                apiParams.put("action", "like_broadcast");
                apiParams.put("userid", mUserId);
                apiParams.put("fk_feed", homeNewsFeedPOJONew.getNewFeedId());
                apiParams.put("tap", "unlike");
                apiParams.put("profileid", mProfileId);
                apiParams.put("type", homeNewsFeedPOJO.getFeedType());
                try {
                    // Request only; no callbacks are overridden, so the reply does not change the
                    // UI.
                    new CallWebService("POST", AppConfig.webService, apiParams) {

                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the per-reaction tap summary only when the count is above zero, so "0" does
        // nothing. The tap count must parse as an integer.
        tapsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tapCountInt=Integer.parseInt(homeNewsFeedPOJO.getTapsCount());
                if(tapCountInt>0){
                    try {
                        new TapsCountListingDialogBox(getContext(), homeNewsFeedPOJO,true, AppConfig.BroadCastType.Photo) {
                            @Override
                            public void onClick(View view) {
                                // The id of the clicked view picks the emoticon whose user list
                                // opens next. An id that matches none of these opens nothing.
                                if (view.getId() == R.id.happy_linear) {
                                    new UsersTapsListingDialogBox(getContext(), AppConfig.Emoticon.HAPPY_NICE, homeNewsFeedPOJO,true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.love_linear) {
                                    new UsersTapsListingDialogBox(getContext(), AppConfig.Emoticon.LOVE, homeNewsFeedPOJO,true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.funny_linear) {
                                    new UsersTapsListingDialogBox(getContext(), AppConfig.Emoticon.FUNNY, homeNewsFeedPOJO,true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.sad_linear) {
                                    new UsersTapsListingDialogBox(getContext(), AppConfig.Emoticon.SAD, homeNewsFeedPOJO,true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.angry_linear) {
                                    new UsersTapsListingDialogBox(getContext(), AppConfig.Emoticon.ANGRY, homeNewsFeedPOJO,true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.surprising_linear) {
                                    new UsersTapsListingDialogBox(getContext(), AppConfig.Emoticon.SURPRISING, homeNewsFeedPOJO,true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.disgusted_linear) {
                                    new UsersTapsListingDialogBox(getContext(), AppConfig.Emoticon.DISGUSTED, homeNewsFeedPOJO,true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.no_comment_linear) {
                                    new UsersTapsListingDialogBox(getContext(), AppConfig.Emoticon.NEUTRAL, homeNewsFeedPOJO,true, AppConfig.BroadCastType.Photo) {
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
        // Each reaction button calls setSmiley with its own emoticon and this panel's item, index
        // and views.
        smileyNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(smileyTab, currentPosition, homeNewsFeedPOJO, AppConfig.Emoticon.NEUTRAL,greyHandImageView,tapsCount);
            }
        });
        smileyDisgusted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(smileyTab, currentPosition, homeNewsFeedPOJO, AppConfig.Emoticon.DISGUSTED,greyHandImageView,tapsCount);
            }
        });
        smileySurprising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(smileyTab, currentPosition, homeNewsFeedPOJO, AppConfig.Emoticon.SURPRISING,greyHandImageView,tapsCount);
            }
        });
        smileyAngry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(smileyTab, currentPosition, homeNewsFeedPOJO, AppConfig.Emoticon.ANGRY,greyHandImageView,tapsCount);
            }
        });
        smileySad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(smileyTab, currentPosition, homeNewsFeedPOJO, AppConfig.Emoticon.SAD,greyHandImageView,tapsCount);
            }
        });
        smileyFunny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(smileyTab, currentPosition, homeNewsFeedPOJO, AppConfig.Emoticon.FUNNY,greyHandImageView,tapsCount);
            }
        });
        smileyLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(smileyTab,currentPosition,homeNewsFeedPOJO,AppConfig.Emoticon.LOVE,greyHandImageView,tapsCount);
            }
        });
        smileyHappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(smileyTab,currentPosition, homeNewsFeedPOJO,AppConfig.Emoticon.HAPPY_NICE,greyHandImageView,tapsCount);
            }
        });

        // Slides the reaction tab in and marks the item "open", so the tab stays visible when the
        // panel is refilled for this item.
        tapsSelectedLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smileyTab.setVisibility(View.VISIBLE);
                smileyTab.setAnimation(slide_in_right);
                smileyTab.startAnimation(slide_in_right);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenTab("open");
                data.remove(currentPosition);
                data.add(currentPosition, homeNewsFeedPOJONew);
            }
        });
    }

    /**
     * Grid scroll listener. On reaching the bottom it loads the page number the listener reports,
     * and it tracks scrolling through isScrolling without changing any images.
     */
    private void recyclerScrollListener() {
        recyclerView.setOnScrollListener(new HidingScrollListener(gridLayoutManager) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {
            }

            @Override
            public void onScrolling() {
                if (!isScrolling) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrollingToBottom(int current_page) {
                paginationPageNumber = current_page;
                try {
                    getPhotoExploredata();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollingIdle() {
                isScrolling = false;
            }
        });
    }
    /**
     * Records a reaction for the item at position. It closes the tab, raises the tap count only
     * when there was no reaction before, stores the new emoticon, updates the icon and posts
     * like_broadcast with the matching "tap" value. Moving from one reaction to another leaves the
     * count unchanged.
     */
    private void setSmiley(final LinearLayout smileyTab, final int position,HomeNewsFeedPOJO homeNewsFeedPOJO, int Emotions, ImageView userSelectedEmoticon, TextViewExtended tapsCount) {
        smileyTab.setAnimation(slide_out_right);
        smileyTab.startAnimation(slide_out_right);
        smileyTab.setVisibility(View.GONE);
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            // The label is built from the old stored count plus one, so "0" shows "1 Tap" and "4"
            // shows "5 Taps". The stored count is raised below.
            if(Integer.parseInt(homeNewsFeedPOJO.getTapsCount())==0)
                tapsCount.setText((Integer.parseInt(homeNewsFeedPOJO.getTapsCount() )+ 1) + " Tap");
            else
                tapsCount.setText(( Integer.parseInt(homeNewsFeedPOJO.getTapsCount())+1) + " Taps");
        }
        HomeNewsFeedPOJO homeNewsFeedPOJO1 = new HomeNewsFeedPOJO();
        homeNewsFeedPOJO1 = homeNewsFeedPOJO;
        homeNewsFeedPOJO1.setIsOpenTab("close");
        // Checks the old reaction a second time, before it is overwritten below, so both checks
        // see the value from before this tap.
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            homeNewsFeedPOJO1.setTapsCount((Integer.parseInt(homeNewsFeedPOJO1.getTapsCount())+1)+ "");
        }
        homeNewsFeedPOJO1.setTapsmiley(Emotions);
        // Works on the same object that is already in data, so its index does not change. position
        // must be a valid index into data.
        data.remove(position);
        data.add(position, homeNewsFeedPOJO1);
        // Padding is cleared for every reaction; only the UNLIKE branch sets it to 5dp again,
        // which is 10px at a density of 2.0.
        userSelectedEmoticon.setPadding(0, 0, 0, 0);
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "like_broadcast");
        apiParams.put("userid", mUserId);
        apiParams.put("fk_feed", homeNewsFeedPOJO1.getNewFeedId());
        apiParams.put("profileid", mProfileId);
        apiParams.put("type", homeNewsFeedPOJO.getFeedType());
        Log.e("devlog", "=======>>> like profile id  " + mProfileId + "   " + homeNewsFeedPOJO.getFeedType());
        // Each emoticon gets its own icon and server "tap" word. A value with no match sends the
        // request without a "tap" parameter.
        if (Emotions == AppConfig.Emoticon.NEUTRAL) {
            userSelectedEmoticon
                    .setImageResource(R.drawable.no_comment_icon);
            apiParams.put("tap", "no");
        } else if (Emotions == AppConfig.Emoticon.DISGUSTED) {
            userSelectedEmoticon
                    .setImageResource(R.drawable.disgusted_icon);
            apiParams.put("tap", "disgusted");
        } else if (Emotions == AppConfig.Emoticon.SURPRISING) {
            userSelectedEmoticon
                    .setImageResource(R.drawable.surpricing_icon);
            apiParams.put("tap", "surprising");
        } else if (Emotions == AppConfig.Emoticon.ANGRY) {
            userSelectedEmoticon
                    .setImageResource(R.drawable.angry_icon);
            apiParams.put("tap", "angry");
        } else if (Emotions == AppConfig.Emoticon.SAD) {
            userSelectedEmoticon
                    .setImageResource(R.drawable.sad_icon);
            apiParams.put("tap", "sad");
        } else if (Emotions == AppConfig.Emoticon.FUNNY) {
            userSelectedEmoticon
                    .setImageResource(R.drawable.funny_icon);
            apiParams.put("tap", "funny");
        } else if (Emotions == AppConfig.Emoticon.LOVE) {
            userSelectedEmoticon
                    .setImageResource(R.drawable.love_icon);
            apiParams.put("tap", "love");
        } else if (Emotions == AppConfig.Emoticon.HAPPY_NICE) {
            userSelectedEmoticon
                    .setImageResource(R.drawable.smile_icon);
            apiParams.put("tap", "happy");
        } else if (Emotions == AppConfig.Emoticon.UNLIKE) {
            int dip = 5;
            Resources r = getContext().getResources();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
            userSelectedEmoticon.setPadding(px, px, px, px);
            userSelectedEmoticon
                    .setImageResource(R.drawable.tap_grey);
            apiParams.put("tap", "unlike");
        }
        try {
            // Request only; the reply is not handled.
            new CallWebService("POST", AppConfig.webService, apiParams) {

            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter that reads the fragment's data directly, so its item count always equals
     * data.size().
     */
    public class ExplorePhotoRecyclerAdapter extends RecyclerView.Adapter<ExplorePhotoRecyclerAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_explore_single_image, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (holder != null) {
                Log.e("devlog", "holder returning data");
                // Shows the placeholder image when a load fails or is cancelled.
                imageLoader.displayImage(data.get(position).getNewsImage(), holder.uploadedImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        holder.uploadedImage
                                .setImageResource(R.drawable.no_image_available);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        holder.uploadedImage
                                .setImageResource(R.drawable.no_image_available);
                    }
                });
                holder.uploadedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else {
                Log.e("devlog", "holder returning null");
            }
        }

        /**
         * Holds the single image view of a grid cell.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView uploadedImage;

            public ViewHolder(View itemView) {
                super(itemView);
                uploadedImage = (ImageView) itemView
                        .findViewById(R.id.uploaded_image);
            }
        }
    }
    /**
     * Registers a new receiver for local "TAG_REFRESH" broadcasts. Together with onPause, this
     * means broadcasts reload the data only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        myReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver((myReceiver),
                new IntentFilter("TAG_REFRESH")
        );
    }

    /**
     * Sets the page back to 1 so the reply replaces data instead of appending to it. Any
     * MethodNotDefinedException is passed to the caller.
     */
    public void refresh() throws MethodNotDefinedException {
        paginationPageNumber = 1;
        getPhotoExploredata();
    }

    /**
     * Unregisters the receiver that the last onResume registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
    }

    /**
     * Any intent that matches the filter starts a reload; its extras are ignored.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e("devlog", "Refresh data called");
                refresh();
            } catch (MethodNotDefinedException e) {
                e.printStackTrace();
            }
        }
    }
}
