/*
 * Shows a vertical list of video posts fetched page by page from the app web service, and opens a
 * tapped video in VideoActivity. onCreate sets up the list and scroll listener, reads the stored
 * user id, then requests page one. Reaching the bottom of the list sets paginationPageNumber and
 * requests again through the same getVideoList. Parsed posts go into the static list
 * MediaVideoRecyclerAdapter.data, which the adapter displays and which is copied into
 * VideoActivityRecyclerAdapter.data just before a video opens. The adapter is created only while
 * paginationPageNumber is 1, so later pages rely on it already existing and only notify it.
 */
package com.jallerex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;

import com.jallerex.android.R;
import com.jallerex.android.adapters.MediaVideoRecyclerAdapter;
import com.jallerex.android.adapters.VideoActivityRecyclerAdapter;
import com.jallerex.android.app_config.AppConfig;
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

public class MediaVideoListingActivity extends Activity {

    private RecyclerView recyclerView;
    private String mUserId;
    ArrayList<HomeNewsFeedPOJO> data;
    LinearLayoutManager linearLayoutManager;
    /**
     * Page requested by the next getVideoList call. It starts at 1 so the first response clears
     * old rows and builds the adapter, and the scroll listener overwrites it before each later
     * request.
     */
    int paginationPageNumber = 1;
    /**
     * Created while handling page one and reused afterwards; later pages only call
     * notifyDataSetChanged on it.
     */
    MediaVideoRecyclerAdapter mediaVideoRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        // Reuses the photo listing layout, so the view ids looked up below, including the
        // grid-named list, come from that layout.
        setContentView(R.layout.activity_media_photo_listing);
        TextViewExtended toolbarTitle = (TextViewExtended) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Videos");

        ImageView back = (ImageView) findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.photo_explorer_gridview);
        // The same manager instance is passed to the scroll listener, so it must exist and be set
        // before initializeRecyclerScrollListener runs.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        initializeRecyclerScrollListener();

        // Falls back to the text N/A when no user id has been stored, and that value is then sent
        // as-is in the request.
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        data = new ArrayList<>();
        // The first request starts only after the list, its scroll listener and mUserId are ready,
        // because the request reads mUserId and the response handler writes into recyclerView.
        try {
            getVideoList();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the request for the current page; the response is handled in OnGettingResult of the
     * anonymous CallWebService. paginationPageNumber is read once when the parameters are built
     * and again when the response is handled, so both readings decide whether the clear-and-create
     * path for page one runs.
     */
    private void getVideoList() throws MethodNotDefinedException {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "media_video");
        apiParams.put("userid", mUserId);
        apiParams.put("type", "M");
        // Sent as text, so page 3 becomes "3".
        apiParams.put("page", paginationPageNumber + "");

        // No method is called on the object after construction; building it is all this method
        // does to issue the request.
        new CallWebService("POST", AppConfig.webService, apiParams) {
            @Override
            public void OnStartingService() {
                super.OnStartingService();
            }

            @Override
            public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObject);
                // A null response, or a success value other than 1 (compared ignoring case),
                // leaves the list unchanged. A missing key makes getString or getJSONArray throw
                // JSONException, which propagates out of this method.
                if (jsonObject != null) {
                    String status = jsonObject.getString("success");
                    if (status.equalsIgnoreCase("1")) {

                        final JSONArray jsonArray = jsonObject.getJSONArray("feeddata");
                        // Page one replaces everything by emptying the static shared list before
                        // new rows are added; later pages append to it.
                        if (paginationPageNumber == 1) {
                            MediaVideoRecyclerAdapter.data.clear();
                        }
                        final ArrayList<HomeNewsFeedPOJO> newsFeedData = new ArrayList<>();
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
                            // Every post starts with both expandable sections closed.
                            homeNewsFeedPOJO.setIsOpenTab("close");
                            homeNewsFeedPOJO.setIsOpenUpperTab("close");

                            homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));
                            homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));
                            homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));

                            ArrayList<String> friendTaggedId = new ArrayList<String>();

                            // optJSONArray returns null when tagged_friends is absent or not an
                            // array, so such posts get an empty id list. Each entry that is
                            // present must carry a friendid, or getString throws.
                            JSONArray taggedFriendArray = feedSingleJson.optJSONArray("tagged_friends");
                            if (taggedFriendArray != null) {
                                for (int k = 0; k < taggedFriendArray.length(); k++) {
                                    JSONObject friendJson = taggedFriendArray.getJSONObject(k);
                                    friendTaggedId.add(friendJson.getString("friendid"));
                                }
                            }


                            // The title is read again and combined with the tagged ids into styled
                            // text, and a null result is stored as null.
                            String newsText = feedSingleJson.getString("title");
                            homeNewsFeedPOJO.setSpannable(null);
                            GetSpannableText getSpannableText = new GetSpannableText();
                            SpannableStringBuilder spannable = getSpannableText.getSpannable(
                                    MediaVideoListingActivity.this, friendTaggedId, newsText);

                            if (spannable != null) {
                                homeNewsFeedPOJO.setSpannable(spannable);
                            } else {
                                homeNewsFeedPOJO.setSpannable(null);
                            }


                            // An empty tap_type stores -1; any other value is parsed. Both
                            // branches then add the post and, on page one, build a new adapter, so
                            // with three posts on page one the adapter is replaced three times and
                            // the last one stays attached.
                            if (feedSingleJson.getString("tap_type").equalsIgnoreCase("")) {
                                homeNewsFeedPOJO.setTapsmiley(-1);
                                newsFeedData.add(homeNewsFeedPOJO);
                                // The row is reachable only through this static list, which the
                                // adapter and the click handler both index by position.
                                MediaVideoRecyclerAdapter.data.add(homeNewsFeedPOJO);

                                if (paginationPageNumber == 1) {
                                    // The click handler looks up the post by position in the
                                    // static list at click time, so it also sees rows that later
                                    // pages added.
                                    mediaVideoRecyclerAdapter = new MediaVideoRecyclerAdapter() {
                                        @Override
                                        public void onClicked(int position) {
                                            super.onClicked(position);
                                            HomeNewsFeedPOJO homeNewsFeedPOJO = MediaVideoRecyclerAdapter.data.get(position);
                                            // Posts whose video field is the text N/A do nothing
                                            // on click.
                                            if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                                                Intent intent = new Intent(MediaVideoListingActivity.this, VideoActivity.class);
                                                intent.putExtra("video_url", homeNewsFeedPOJO.getNewsVideo());
                                                intent.putExtra("isMediaActivity", true);
                                                // VideoActivity receives the chosen post through the
                                                // static AppConfig.homeNewsFeedPOJO and the whole
                                                // current list through
                                                // VideoActivityRecyclerAdapter.data. That list is
                                                // cleared first so it mirrors this one exactly.
                                                AppConfig.homeNewsFeedPOJO = homeNewsFeedPOJO;

                                                VideoActivityRecyclerAdapter.data.clear();
                                                VideoActivityRecyclerAdapter.data.addAll(MediaVideoRecyclerAdapter.data);

                                                startActivity(intent);
                                            }


                                        }
                                    };

                                    recyclerView.setAdapter(mediaVideoRecyclerAdapter);
                                } else {
                                    mediaVideoRecyclerAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // "2" becomes 2, while a non-number such as "abc" throws
                                // NumberFormatException and is stored as -1.
                                try {
                                    homeNewsFeedPOJO.setTapsmiley(Integer.parseInt(feedSingleJson.getString("tap_type")));
                                } catch (NumberFormatException nfe) {
                                    homeNewsFeedPOJO.setTapsmiley(-1);
                                } finally {
                                    // This runs in finally, so the post is added whether or not
                                    // parsing succeeded, and a bad tap_type never drops a row.
                                    newsFeedData.add(homeNewsFeedPOJO);
                                    MediaVideoRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                    if(paginationPageNumber==1) {
                                        mediaVideoRecyclerAdapter = new MediaVideoRecyclerAdapter() {
                                            @Override
                                            public void onClicked(int position) {
                                                super.onClicked(position);
                                                HomeNewsFeedPOJO homeNewsFeedPOJO = MediaVideoRecyclerAdapter.data.get(position);
                                                if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                                                    Intent intent = new Intent(MediaVideoListingActivity.this, VideoActivity.class);
                                                    intent.putExtra("video_url", homeNewsFeedPOJO.getNewsVideo());
                                                    intent.putExtra("isMediaActivity", true);
                                                    // Unlike the empty-tap_type branch, this handler
                                                    // also passes the raw feeddata array captured from
                                                    // the response that created this adapter, which is
                                                    // always a page-one response.
                                                    intent.putExtra("jsonArrayString", jsonArray.toString());

                                                    VideoActivityRecyclerAdapter.data.clear();
                                                    VideoActivityRecyclerAdapter.data.addAll(MediaVideoRecyclerAdapter.data);

                                                    AppConfig.homeNewsFeedPOJO = homeNewsFeedPOJO;

                                                    startActivity(intent);
                                                }

                                            }
                                        };

                                        recyclerView.setAdapter(mediaVideoRecyclerAdapter);
                                    }
                                    else {
                                        mediaVideoRecyclerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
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

    private void initializeRecyclerScrollListener() {
        // Only the bottom-of-list event is acted on; the hide, show, scrolling and idle callbacks
        // are left empty.
        recyclerView.setOnScrollListener(new HidingScrollListener(linearLayoutManager) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onScrolling() {

            }

            @Override
            public void onScrollingToBottom(int current_page) {
                // Stores the reported page before requesting, so the response handler appends
                // rather than clears unless the listener reports page 1.
                paginationPageNumber = current_page;
                try {
                    getVideoList();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollingIdle() {

            }
        });
    }
}
