/*
 * Shows one video in a VideoView with a media controller and, depending on intent extras, either a
 * list of further videos or a delete action for one's own post. onCreate sets up the views and
 * listeners in initialize, then playVideo loads the first URL. The prepared and error listeners
 * hide the progress bar afterwards. Tapping a row of the list calls playVideo again on the same
 * view rather than opening a new screen. Deleting posts through CallWebService and, on success,
 * edits the static home feed list and closes the screen.
 */
package com.jallerex.android.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.jallerex.android.R;
import com.jallerex.android.adapters.HomeNewsFeedRecyclerAdapter;
import com.jallerex.android.adapters.VideoActivityRecyclerAdapter;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.MyMediaController;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the video at the extra video_url; the item it belongs to is AppConfig.homeNewsFeedPOJO.
 * Opened from a broadcast list (isBroadcast) or the media screen (isMediaActivity), the videos the
 * caller put in VideoActivityRecyclerAdapter.data are listed below and play on a tap. Opened from
 * the home feed (position), one's own video can be deleted; HomeActivity then redraws its feed.
 */
public class VideoActivity extends AppCompatActivity {

    private VideoView videoView;
    private FrameLayout videoFrame;
    private ProgressBar videoProgress;
    private TextViewExtended videoTitle, videoUsername, deleteVideo;
    private RecyclerView moreVideosRecyclerView;
    private MyMediaController mediaController;
    /**
     * Id of the signed-in user, or "N/A" when none is stored; it is compared case-insensitively
     * with the post owner.
     */
    private String mUserId;
    /**
     * Index of the post in HomeNewsFeedRecyclerAdapter.data, or -1 when the screen was not opened
     * from the home feed; -1 also hides the delete action.
     */
    private int feedPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // initialize must run first, because playVideo writes to the views it looks up.
        initialize();
        playVideo(getIntent().getStringExtra("video_url"), AppConfig.homeNewsFeedPOJO);
    }

    private void initialize() {
        ((TextViewExtended) findViewById(R.id.toolbar_title)).setText("Video");
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        feedPosition = getIntent().getIntExtra("position", -1);
        boolean isBroadcast = getIntent().getBooleanExtra("isBroadcast", false);
        boolean isMediaActivity = getIntent().getBooleanExtra("isMediaActivity", false);

        videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoProgress = (ProgressBar) findViewById(R.id.video_progress);
        videoTitle = (TextViewExtended) findViewById(R.id.video_title_text);
        videoUsername = (TextViewExtended) findViewById(R.id.video_username_text);
        deleteVideo = (TextViewExtended) findViewById(R.id.delete_video_text);
        moreVideosRecyclerView = (RecyclerView) findViewById(R.id.more_videos_recycler);

        // The controller is anchored to the frame that holds the video, so its bar appears over
        // that frame.
        mediaController = new MyMediaController(this, videoFrame);
        videoView.setMediaController(mediaController);
        // Playback starts only once the source is prepared. This fires again after every
        // setVideoURI, so each tapped row starts playing by itself.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoProgress.setVisibility(View.GONE);
                videoView.start();
            }
        });
        // Returning true marks the error as handled, so VideoView shows no dialog of its own and
        // calls no completion listener; the progress bar is hidden either way.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoProgress.setVisibility(View.GONE);
                new MakeToast("Unable to play this video.");
                return true;
            }
        });

        // The delete action needs both a feed position and ownership. AppConfig.homeNewsFeedPOJO
        // must be set before this screen opens, since its user id is read here.
        if (feedPosition != -1 && mUserId.equalsIgnoreCase(AppConfig.homeNewsFeedPOJO.getUserId())) {
            deleteVideo.setVisibility(View.VISIBLE);
            deleteVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // MethodNotDefinedException only comes from a method other than POST, so
                        // it cannot arise from this call; if it did, it would only be printed.
                        deleteVideo();
                    } catch (MethodNotDefinedException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            deleteVideo.setVisibility(View.GONE);
        }

        // An empty shared list hides the list even for broadcast or media callers.
        if ((isBroadcast || isMediaActivity) && VideoActivityRecyclerAdapter.data.size() > 0) {
            moreVideosRecyclerView.setVisibility(View.VISIBLE);
            moreVideosRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            moreVideosRecyclerView.setAdapter(new VideoActivityRecyclerAdapter() {
                @Override
                public void onClicked(int position) {
                    // The tapped item is read again from the shared list and played in place; the
                    // title and user name change with it.
                    super.onClicked(position);
                    HomeNewsFeedPOJO homeNewsFeedPOJO = VideoActivityRecyclerAdapter.data.get(position);
                    playVideo(homeNewsFeedPOJO.getNewsVideo(), homeNewsFeedPOJO);
                }
            });
        } else {
            moreVideosRecyclerView.setVisibility(View.GONE);
        }
    }

    private void playVideo(String videoUrl, HomeNewsFeedPOJO homeNewsFeedPOJO) {
        videoTitle.setText(homeNewsFeedPOJO.getNewsTitle());
        videoUsername.setText(homeNewsFeedPOJO.getUserName());
        // The progress bar stays visible until the prepared or error listener hides it.
        videoProgress.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.requestFocus();
    }

    /**
     * Sends the delete request for the item in AppConfig.homeNewsFeedPOJO, identified by its feed
     * id and the signed-in user id.
     */
    private void deleteVideo() throws MethodNotDefinedException {
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("action", "delete_post");
        apiParams.put("fk_feed", AppConfig.homeNewsFeedPOJO.getNewFeedId());
        apiParams.put("userid", mUserId);
        new CallWebService("POST", AppConfig.webService, apiParams) {
            @Override
            public void OnStartingService() {
                super.OnStartingService();
                // Blocks repeated taps while the request runs. This is reached only when a
                // connection exists, since CallWebService returns before OnStartingService
                // otherwise.
                deleteVideo.setClickable(false);
            }

            @Override
            public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObject);
                // Re-enabled on every answer, including a failed one delivered as null, which
                // shows nothing to the user.
                deleteVideo.setClickable(true);
                if (jsonObject != null) {
                    // The server reports success as the string "1". A missing key makes getString
                    // throw, which CallWebService catches and prints.
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        // The bounds check keeps a stale index from throwing, for example 5 when
                        // the feed now holds 3 items. The flag and toast still follow.
                        if (feedPosition < HomeNewsFeedRecyclerAdapter.data.size()) {
                            HomeNewsFeedRecyclerAdapter.data.remove(feedPosition);
                        }
                        AppConfig.isVideoDeleted = true;
                        new MakeToast("Video deleted.");
                        finish();
                    } else {
                        new MakeToast("Error in deleting video.");
                    }
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here keeps the video from playing on while the screen is not in front.
        videoView.pause();
    }
}
