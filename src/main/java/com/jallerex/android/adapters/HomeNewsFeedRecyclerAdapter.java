/*
 * Binds each entry of a static list of feed items to a card in a RecyclerView, choosing a text,
 * photo or video layout from the item's feed type and wiring every button on the card. Click
 * handlers change the item object in place and put it back at the same index in data, so open
 * panels, the chosen emoticon and the counts survive view recycling. Taps, deletes and bookmarks
 * are sent as POST maps to CallWebService, while photo and video saves go through the system
 * DownloadManager. A BroadcastReceiver, registered while the adapter is attached, waits for a
 * download to finish and then opens a share chooser for the saved file. It reads the
 * whatIsBeingShared and downloadedFilePath fields, which are set just before the download is
 * enqueued.
 */
package com.jallerex.android.adapters;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jallerex.android.R;
import com.jallerex.android.activities.BroadcastMainActivity;
import com.jallerex.android.activities.OtherProfileActivity;
import com.jallerex.android.activities.UserProfileActivity;
import com.jallerex.android.activities.VideoActivity;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.GetSpannableText;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.CommentDialogBox;
import com.jallerex.android.dialog_boxes.FullImageViewDialogBox;
import com.jallerex.android.dialog_boxes.ReportFeedDialogBox;
import com.jallerex.android.dialog_boxes.TapsCountListingDialogBox;
import com.jallerex.android.dialog_boxes.UsersTapsListingDialogBox;
import com.jallerex.android.imageLoader.ImageLoader;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import io.vov.vitamio.utils.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row is filled from data.get(position) in onBindViewHolder. onCreateViewHolder must run
 * before any bind, because it is the only place where the context field is assigned.
 */
public class HomeNewsFeedRecyclerAdapter extends RecyclerView.Adapter<HomeNewsFeedRecyclerAdapter.ViewHolder> {

    /**
     * Static, so every adapter instance and any other class that reads this field see and change
     * one list. getItemCount and all the click handlers index into it, using the position captured
     * when the row was bound.
     */
    public static ArrayList<HomeNewsFeedPOJO> data = new ArrayList<>();

    /**
     * Taken from the parent of the most recently created row. It is used by binding, by the click
     * handlers, by the download receiver and by setSmiley to start activities, look up system
     * services and read resources.
     */
    Context context;
    /**
     * Reloaded from shared preferences on every bind, with "N/A" as the default. It is compared
     * with an item's user id to choose between the own-profile and other-profile screens and
     * between the owner and viewer menus, and it is sent as "userid" in every request.
     */
    private String userId;
    /**
     * Full path under the public Downloads directory where the latest share request saves its
     * file. onComplete reads it to build the stream it shares.
     */
    private String downloadedFilePath;
    /**
     * Share state read by onComplete. It is "nn" after a plain download and "P" or "V" while a
     * photo or video share waits for its download. It is null before any download and again once a
     * chooser has been opened.
     */
    private String whatIsBeingShared;

    /**
     * Inflates one card layout per row. The parent's context is stored here because
     * onBindViewHolder and the click handlers have no other source for it.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_feed_single_layout, parent, false);
        context = parent.getContext();
        return new ViewHolder(v);
    }

    /**
     * Registers onComplete for download-finished broadcasts for as long as the adapter is
     * attached. This lets a share open once the system has finished saving the file.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.getContext().registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Must mirror onAttachedToRecyclerView and use the same receiver instance. The platform throws
     * IllegalArgumentException when a receiver that is not registered is unregistered, so attach
     * and detach calls have to stay paired.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.getContext().unregisterReceiver(onComplete);
    }

    /**
     * Sets every view of the card from data.get(position) and replaces all of its click listeners.
     * This is needed because a recycled holder still carries the listeners and visibility left by
     * its previous item. The listeners capture this position and item, and later use them to write
     * changes back into data.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        new ImageLoader(context);

        // Every later read and every handler below works on this one object, so changes made
        // through it change the list entry itself.
        final HomeNewsFeedPOJO homeNewsFeedPOJO = data.get(position);

        boolean isBroadcastPost = false;

        // A main type of "broadcast", in any letter case, switches the comment, tap and
        // tap-listing actions to their broadcast variants. Those variants also send a profile id
        // chosen from the feed type.
        if (homeNewsFeedPOJO.getMainType().equalsIgnoreCase("broadcast")) {
            isBroadcastPost = true;
        }

        // Greys the word "Shared" in names such as "abc Shared post". indexOf returns 3, so the
        // span runs from 4 to 10, which covers exactly the six letters after the space and leaves
        // the rest of the name in the normal colour.
        if (homeNewsFeedPOJO.getUserName().contains(" Shared")) {
            int shareIndex = homeNewsFeedPOJO.getUserName().indexOf(" Shared");

            SpannableStringBuilder sb = new SpannableStringBuilder
                    (homeNewsFeedPOJO.getUserName());

            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#b8b8b8")),
                    shareIndex + 1, shareIndex + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.userName.setText(sb);
        } else {
            holder.userName.setText(homeNewsFeedPOJO.getUserName());
        }


        // Opens the user's own profile screen when the post's author matches userId. Otherwise it
        // opens the other-profile screen and passes the author's id as the "profileid" extra.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId is read at tap time rather than at bind time, so it holds the value
                // loaded by the latest bind.
                if (homeNewsFeedPOJO.getUserId().equalsIgnoreCase(userId)) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, OtherProfileActivity.class);
                    intent.putExtra("profileid", homeNewsFeedPOJO.getUserId());
                    context.startActivity(intent);
                }
            }
        });

        String newsText = homeNewsFeedPOJO.getNewsTitle();

        holder.newsFeedTime.setText(homeNewsFeedPOJO.getFeedTime());

        GetSpannableText getSpannableText = new GetSpannableText();
        // Built from the raw title and the tagged user ids. This version, not the text shown
        // first, drives the length check and the read-more toggle below.
        final SpannableStringBuilder spannable = getSpannableText.getSpannable(context, homeNewsFeedPOJO.getFeedTaggedUserId(), newsText);

        // Sets the priority for the visible title. A non-empty spannable stored on the item wins
        // and gets link clicks enabled. An empty title hides the view, and any other title is
        // shown as plain text.
        if(homeNewsFeedPOJO.getSpannable() != null && !homeNewsFeedPOJO.getSpannable().toString().equalsIgnoreCase("")){
            holder.newsTitle.setText(homeNewsFeedPOJO.getSpannable());
            holder.newsTitle.setMovementMethod(LinkMovementMethod.getInstance());
            holder.newsTitle.setVisibility(View.VISIBLE);
        }else if(newsText.equalsIgnoreCase("")){
            holder.newsTitle.setVisibility(View.GONE);
        }else{
            holder.newsTitle.setText(newsText);
            holder.newsTitle.setVisibility(View.VISIBLE);
        }

        // Runs after the choice above, so a long spannable replaces whatever text was just set.
        // Texts of 300 characters or more show only their first 299: a 450-character title shows
        // 299 characters and the "Read more" toggle, while a 120-character title hides the toggle.
        if(spannable != null) {
            if (spannable.length() >= 300) {
                    holder.newsTitle.setText(spannable.subSequence(0, 299));
                    // The toggle state lives in the tag, not in the visible label, and the click
                    // handler below reads it from there.
                    holder.readMoreLessTextView.setTag("more");
                    holder.readMoreLessTextView.setVisibility(View.VISIBLE);
            } else {
                holder.readMoreLessTextView.setVisibility(View.GONE);
            }
        }

        // Switches between the full spannable and its first 299 characters. It flips the tag
        // between "more" and "less" and the label between "Read more" and "Less", always in step.
        holder.readMoreLessTextView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(spannable != null) {
                    if (holder.readMoreLessTextView.getTag().equals("more")) {
                        holder.newsTitle.setText(spannable);
                        holder.readMoreLessTextView.setTag("less");
                        holder.readMoreLessTextView.setText("Less");
                    } else {
                        holder.newsTitle.setText(spannable.subSequence(0, 299));
                        holder.readMoreLessTextView.setTag("more");
                        holder.readMoreLessTextView.setText("Read more");
                    }
                }

            }
        });

        //Ad count layout layout show
        try {
            // Every fifth row shows an ad slot, at positions 0, 5, 10 and so on. Other rows hide
            // both the ad view and its separator line, so a recycled card does not keep an earlier
            // ad. Exceptions raised while building or loading the request are caught and dropped.
            if (position % 5 == 0) {
                AdRequest adRequest = new AdRequest.Builder().build();
                holder.adView.loadAd(adRequest);
                holder.adView.setVisibility(View.VISIBLE);
                holder.adViewLine.setVisibility(View.VISIBLE);
            } else {
                holder.adView.setVisibility(View.GONE);
                holder.adViewLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // The shared singleton of Universal Image Loader. It loads the post image, the video
        // thumbnail and the author avatar below.
        com.nostra13.universalimageloader.core.ImageLoader imageLoader_uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();



        if (homeNewsFeedPOJO.getNewsTitle().equalsIgnoreCase("N/A")) {
        }

        // A null count leaves the label as it was; any other value must parse as an integer.
        // Counts above 1 use "Comments", while 0 and 1 use "Comment", so 1 shows "1 Comment" and 3
        // shows "3 Comments".
        if (homeNewsFeedPOJO.getCommentCount() != null) {
            if (Integer.parseInt(homeNewsFeedPOJO.getCommentCount()) > 1) {
                holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comments");
            } else {
                holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comment");
            }
        }

        // Feed type decides the media area. "T" is a text-only thought: the area is hidden and the
        // yellow action reads "Copy". "P" and "V" show the area with "Share to device".
        if ((homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T"))) {

            holder.imageVideoRelativeLayout.setVisibility(View.GONE);
            holder.shareToDeviceCopy.setText("Copy");

        } else if ((homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P"))) {

            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            holder.shareToDeviceCopy.setText("Share to device");

        } else if ((homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V"))) {

            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            holder.shareToDeviceCopy.setText("Share to device");

            // Video posts fix the media area at 240dp converted to pixels for the current screen,
            // for example 480 pixels at a density of 2.0, with the width matching the parent.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int height240dp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    240, displayMetrics));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height240dp
            );
            holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
        }

        // The taps count must parse as an integer, or binding throws NumberFormatException. Counts
        // above 1 use "Taps", so 0 shows "0 Tap", 1 shows "1 Tap" and 2 shows "2 Taps".
        if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 1) {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Taps");
        } else {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Tap");
        }

        // Loaded before the ownership checks further down that compare it with the author id. The
        // profile click handler above also reads it, but only when tapped.
        userId = SharedPrefs.getSharedPref().getString("userid", "N/A");

        // Photo posts get a square media area: the height equals the screen width in pixels and
        // the width matches the parent. On a screen 1080 pixels wide this gives 1080 by 1080.
        if ((homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P"))) {

            DisplayMetrics displayMetrics1 = context.getResources().getDisplayMetrics();

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    displayMetrics1.widthPixels
            );
            holder.imageVideoRelativeLayout.setLayoutParams(layoutParams1);
        }

        // Any image URL other than "N/A" is loaded into the card, and the media area is shown even
        // for thought posts. A failed or cancelled load falls back to the no-image drawable, and
        // "N/A" uses that drawable directly.
        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            imageLoader_uil.displayImage(homeNewsFeedPOJO.getNewsImage(), holder.newsImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.newsImage.setImageResource(R.drawable.no_image_available);

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Sets the square layout again once the bitmap has arrived, for photo posts
                    // only.
                    if ((homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P"))) {
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                displayMetrics.widthPixels
                        );
                        holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.newsImage.setImageResource(R.drawable.no_image_available);
                }
            });
        } else {
            holder.newsImage.setImageResource(R.drawable.no_image_available);
        }

        if (homeNewsFeedPOJO.isCommented()) {
            holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
        } else {
            holder.newsCommentIcon.setImageResource(R.drawable.gray_comment_icon);
        }

        // A video post shows the play icon and reuses newsImage for its thumbnail. Without a
        // video, the play icon and the web view are hidden so that a recycled card does not keep
        // them.
        if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {

            holder.playVideoIcon.setVisibility(View.VISIBLE);

            if (!homeNewsFeedPOJO.getNewsVideoImage().equalsIgnoreCase("N/A")) {
                // Whether the thumbnail load fails, is cancelled or completes for a "V" post, the
                // media area ends at the same 240dp height used earlier for videos.
                imageLoader_uil.displayImage(homeNewsFeedPOJO.getNewsVideoImage(), holder.newsImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        int height240dp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                240, displayMetrics));

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                height240dp
                        );
                        holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if ((homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V"))) {
                            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                            int height240dp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    240, displayMetrics));

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    height240dp
                            );
                            holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        int height240dp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                240, displayMetrics));

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                height240dp
                        );
                        holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
                    }
                });
            }
            holder.playVideoIcon.setVisibility(View.VISIBLE);

        } else {
            holder.playVideoIcon.setVisibility(View.GONE);
            holder.webView.setVisibility(View.GONE);
        }

        // Tapping the media opens VideoActivity for video posts, passing the URL and the row
        // position as extras. Any other post opens its image in a full-screen dialog.
        holder.imageVideoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("video_url", homeNewsFeedPOJO.getNewsVideo());
                    intent.putExtra("position", position);
                    // The whole item is handed over through the static AppConfig.homeNewsFeedPOJO
                    // field, which is assigned before startActivity is called.
                    AppConfig.homeNewsFeedPOJO = homeNewsFeedPOJO;
                    context.startActivity(intent);
                } else {
                    holder.webView.setVisibility(View.GONE);
                    new FullImageViewDialogBox(context, homeNewsFeedPOJO.getNewsImage()) {
                    };
                }
            }
        });

        // Loads the author avatar. The test_1 drawable is used both when the URL is "N/A" and when
        // the load fails or is cancelled.
        if (!homeNewsFeedPOJO.getUserImage().equalsIgnoreCase("N/A")) {
            imageLoader_uil.displayImage(homeNewsFeedPOJO.getUserImage(), holder.userImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.userImage.setImageResource(R.drawable.test_1);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.userImage.setImageResource(R.drawable.test_1);
                }
            });
        } else {
            holder.userImage.setImageResource(R.drawable.test_1);
        }

        //Setting the emoticon according to the user's selected taps
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5, context.getResources().getDisplayMetrics()));
            // A value of -1 marks an item the current user has not tapped. It, and any value
            // outside the Emoticon constants, shows the grey hand. Each constant maps to the same
            // icon that setSmiley sets when that emoticon is chosen.
            holder.greyHandImageView.setImageResource(R.drawable.tap_grey);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.NEUTRAL) {
            holder.greyHandImageView.setImageResource(R.drawable.no_comment_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.DISGUSTED) {
            holder.greyHandImageView.setImageResource(R.drawable.disgusted_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SURPRISING) {
            holder.greyHandImageView.setImageResource(R.drawable.surpricing_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.ANGRY) {
            holder.greyHandImageView.setImageResource(R.drawable.angry_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SAD) {
            holder.greyHandImageView.setImageResource(R.drawable.sad_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.FUNNY) {
            holder.greyHandImageView.setImageResource(R.drawable.funny_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.LOVE) {
            holder.greyHandImageView.setImageResource(R.drawable.love_icon);
        } else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.HAPPY_NICE) {
            holder.greyHandImageView.setImageResource(R.drawable.smile_icon);
        } else {
            int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5, context.getResources().getDisplayMetrics()));
            holder.greyHandImageView.setImageResource(R.drawable.tap_grey);
        }

        // Copied into a final local so the anonymous listener can capture it. isBroadcastPost is
        // assigned twice, so it cannot be captured directly.
        final boolean finalIsBroadcastPost = isBroadcastPost;
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Broadcast posts choose the profile id stored in shared preferences for the
                // matching type. "T" uses the thought id, "P" the photo id, and every other type
                // the video id, each defaulting to "N/A".
                if (finalIsBroadcastPost) {
                    try {
                        String profiler_id_new;
                        AppConfig.BroadCastType broadCastType;
                        if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
                            profiler_id_new = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");
                            broadCastType = AppConfig.BroadCastType.Thought;
                        } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                            profiler_id_new = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
                            broadCastType = AppConfig.BroadCastType.Photo;
                        } else {
                            profiler_id_new = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
                            broadCastType = AppConfig.BroadCastType.Video;
                        }

                        new CommentDialogBox(context, homeNewsFeedPOJO, broadCastType, profiler_id_new) {
                            @Override
                            public void result() {

                            }

                            // Called by the dialog with the new total. It turns the comment icon
                            // blue, relabels the count, and writes the commented flag and the
                            // count back into the item so a later rebind shows the same values.
                            @Override
                            public void increaseCommentCount(int commentCount) {
                                holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
                                if (commentCount > 1) {
                                    holder.commentsCount.setText(commentCount + " Comments");
                                } else {
                                    holder.commentsCount.setText(commentCount + " Comment");
                                }

                                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                                // This assignment points homeNewsFeedPOJONew at the item already
                                // in data. The setters therefore change that object, and the
                                // remove/add pair puts the same object back at the captured
                                // position.
                                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                                homeNewsFeedPOJONew.setCommented(true);
                                homeNewsFeedPOJONew.setCommentCount("" + commentCount);
                                data.remove(position);
                                data.add(position, homeNewsFeedPOJONew);
                            }

                            @Override
                            public void decreaseCommentCount(int commentCount) {
                                if (commentCount > 1) {
                                    holder.commentsCount.setText(commentCount + " Comments");
                                } else {
                                    holder.commentsCount.setText(commentCount + " Comment");
                                }
                            }
                        };

                    } catch (MethodNotDefinedException error) {
                        error.printStackTrace();
                    }

                } else {
                    try {
                        // Non-broadcast posts use the two-argument dialog. Its callbacks do the
                        // same work as in the broadcast branch above.
                        new CommentDialogBox(context, homeNewsFeedPOJO) {
                            @Override
                            public void result() {

                            }

                            @Override
                            public void increaseCommentCount(int commentCount) {
                                holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
                                if (commentCount > 1) {
                                    holder.commentsCount.setText(commentCount + " Comments");
                                } else {
                                    holder.commentsCount.setText(commentCount + " Comment");
                                }

                                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                                homeNewsFeedPOJONew.setCommented(true);
                                homeNewsFeedPOJONew.setCommentCount("" + commentCount);
                                data.remove(position);
                                data.add(position, homeNewsFeedPOJONew);
                            }

                            @Override
                            public void decreaseCommentCount(int commentCount) {
                                if (commentCount > 1) {
                                    holder.commentsCount.setText(commentCount + " Comments");
                                } else {
                                    holder.commentsCount.setText(commentCount + " Comment");
                                }
                            }
                        };

                    } catch (MethodNotDefinedException error) {
                        error.printStackTrace();
                    }
                }
            }
        });

        // Loaded again on every bind into fields shared by all rows. The panel handlers and
        // setSmiley animate with whichever instances were loaded most recently.
        slide_in_right = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        slide_out_right = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);

        // Restores the emoticon panel's open state from the item, so a panel left open is still
        // open after scrolling away and back. The comparison is case-sensitive and needs a
        // non-null value.
        if (homeNewsFeedPOJO.getIsOpenTab().equals("open")) {
            holder.smileyTab.setVisibility(View.VISIBLE);

        } else {
            holder.smileyTab.setVisibility(View.GONE);

        }

        holder.tapsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        final boolean finalIsBroadcastPost1 = isBroadcastPost;
        // Removes the user's tap. It hides the panel and marks it closed, then lowers the count by
        // one only when an emoticon had been chosen. For example, "2" becomes "1" and the label
        // reads "1 Tap". Finally the item's emoticon is reset to -1.
        holder.blueHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.smileyTab.setAnimation(slide_out_right);
                holder.smileyTab.startAnimation(slide_out_right);
                holder.smileyTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenTab("close");
                if (homeNewsFeedPOJO.getTapsmiley() != -1) {
                    homeNewsFeedPOJONew.setTapsCount("" + (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) - 1));
                    if (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) <= 1) {
                        holder.tapsCount.setText(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Tap");
                    } else {
                        holder.tapsCount.setText(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Taps");
                    }
                }
                homeNewsFeedPOJONew.setTapsmiley(-1);
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);
                int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        5, context.getResources().getDisplayMetrics()));
                holder.greyHandImageView.setImageResource(R.drawable.tap_grey);

                // Builds the same request fields as setSmiley, with "tap" set to "unlike".
                // Broadcast posts send like_broadcast with the typed profile id and the feed type;
                // other posts send like_feed with the author as "feed_user".
                if (finalIsBroadcastPost1) {

                    String profiler_id_new;
                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
                        profiler_id_new = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");
                    } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                        profiler_id_new = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
                    } else {
                        profiler_id_new = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
                    }

                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("action", "like_broadcast");
                    hashMap.put("userid", userId);
                    hashMap.put("fk_feed", homeNewsFeedPOJONew.getNewFeedId());
                    hashMap.put("tap", "unlike");
                    hashMap.put("profileid", profiler_id_new);
                    hashMap.put("type", homeNewsFeedPOJO.getFeedType());

                    try {
                        new CallWebService("POST", AppConfig.webService, hashMap) {

                        };
                    } catch (MethodNotDefinedException e) {
                        e.printStackTrace();
                    }

                } else {

                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("action", "like_feed");
                    hashMap.put("userid", userId);
                    hashMap.put("fk_feed", homeNewsFeedPOJONew.getNewFeedId());
                    hashMap.put("tap", "unlike");
                    hashMap.put("feed_user", homeNewsFeedPOJONew.getUserId());
                    try {
                        new CallWebService("POST", AppConfig.webService, hashMap) {

                        };
                    } catch (MethodNotDefinedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Copied to a final local for capture, for the same reason as the earlier copies of
        // isBroadcastPost.
        final boolean finalIsBroadcastPost2 = isBroadcastPost;
        holder.tapsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The taps listing dialog opens only when the parsed count is above zero. Inside
                // it, each emoticon row opens a list of the users who chose that emoticon.
                if (finalIsBroadcastPost2) {

                    int tapsCountint = Integer.parseInt(homeNewsFeedPOJO.getTapsCount());
                    if (tapsCountint > 0) {
                        // Stays null when the feed type is not "T", "P" or "V", and is then passed
                        // on to both dialogs as null.
                        AppConfig.BroadCastType myFinalBroadcastType = null;
                        try {
                            if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
                                myFinalBroadcastType = AppConfig.BroadCastType.Thought;
                            }
                            if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                myFinalBroadcastType = AppConfig.BroadCastType.Photo;
                            }
                            if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
                                myFinalBroadcastType = AppConfig.BroadCastType.Video;
                            }
                            // A final copy so that the nested dialog listener can capture the
                            // chosen type.
                            final AppConfig.BroadCastType finalBroadCastType = myFinalBroadcastType;
                            new TapsCountListingDialogBox(context, homeNewsFeedPOJO, true, myFinalBroadcastType) {
                                @Override
                                public void onClick(View v) {
                                    if (v.getId() == R.id.happy_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.HAPPY_NICE, homeNewsFeedPOJO, true, finalBroadCastType) {
                                        };
                                    } else if (v.getId() == R.id.love_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.LOVE, homeNewsFeedPOJO, true, finalBroadCastType) {
                                        };
                                    } else if (v.getId() == R.id.funny_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.FUNNY, homeNewsFeedPOJO, true, finalBroadCastType) {
                                        };
                                    } else if (v.getId() == R.id.sad_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.SAD, homeNewsFeedPOJO, true, finalBroadCastType) {
                                        };
                                    } else if (v.getId() == R.id.angry_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.ANGRY, homeNewsFeedPOJO, true, finalBroadCastType) {
                                        };
                                    } else if (v.getId() == R.id.surprising_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.SURPRISING, homeNewsFeedPOJO, true, finalBroadCastType) {
                                        };
                                    } else if (v.getId() == R.id.disgusted_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.DISGUSTED, homeNewsFeedPOJO, true, finalBroadCastType) {
                                        };
                                    } else if (v.getId() == R.id.no_comment_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.NEUTRAL, homeNewsFeedPOJO, true, finalBroadCastType) {
                                        };
                                    }
                                }
                            };

                        } catch (MethodNotDefinedException error) {
                            error.printStackTrace();
                        }
                    }

                } else {

                    // Non-broadcast posts use the shorter constructors, which take neither the
                    // broadcast flag nor a type.
                    int tapsCountint = Integer.parseInt(homeNewsFeedPOJO.getTapsCount());
                    if (tapsCountint > 0) {
                        try {

                            new TapsCountListingDialogBox(context, homeNewsFeedPOJO) {
                                @Override
                                public void onClick(View v) {
                                    if (v.getId() == R.id.happy_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.HAPPY_NICE, homeNewsFeedPOJO) {
                                        };
                                    } else if (v.getId() == R.id.love_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.LOVE, homeNewsFeedPOJO) {
                                        };
                                    } else if (v.getId() == R.id.funny_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.FUNNY, homeNewsFeedPOJO) {
                                        };
                                    } else if (v.getId() == R.id.sad_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.SAD, homeNewsFeedPOJO) {
                                        };
                                    } else if (v.getId() == R.id.angry_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.ANGRY, homeNewsFeedPOJO) {
                                        };
                                    } else if (v.getId() == R.id.surprising_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.SURPRISING, homeNewsFeedPOJO) {
                                        };
                                    } else if (v.getId() == R.id.disgusted_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.DISGUSTED, homeNewsFeedPOJO) {
                                        };
                                    } else if (v.getId() == R.id.no_comment_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.NEUTRAL, homeNewsFeedPOJO) {
                                        };
                                    }
                                }
                            };

                        } catch (MethodNotDefinedException error) {
                            error.printStackTrace();
                        }
                    }
                }
            }
        });

        holder.userSelectedEmoticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Each emoticon in the panel calls setSmiley with its own constant. The grey hand view
        // receives the chosen icon and the taps label receives the new count.
        holder.smileyNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.NEUTRAL, holder.greyHandImageView, holder.tapsCount);
            }
        });

        holder.smileyDisgusted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.DISGUSTED, holder.greyHandImageView, holder.tapsCount);
            }
        });

        holder.smileySurprising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.SURPRISING, holder.greyHandImageView, holder.tapsCount);
            }
        });

        holder.smileyAngry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.ANGRY, holder.greyHandImageView, holder.tapsCount);
            }
        });

        holder.smileySad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.SAD, holder.greyHandImageView, holder.tapsCount);
            }
        });

        holder.smileyFunny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.FUNNY, holder.greyHandImageView, holder.tapsCount);
            }
        });

        holder.smileyLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.LOVE, holder.greyHandImageView, holder.tapsCount);
            }
        });

        holder.smileyHappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.HAPPY_NICE, holder.greyHandImageView, holder.tapsCount);
            }
        });

        // Restores the upper panel from the item's state on rebind. That panel holds report,
        // bookmark, share and close, and "open" matches in any letter case.
        if (homeNewsFeedPOJO.getIsOpenUpperTab().equalsIgnoreCase("open")) {
            holder.newsFeedUpperTab.setVisibility(View.VISIBLE);
        } else {
            holder.newsFeedUpperTab.setVisibility(View.GONE);
        }

        // The author sees the report icon rotated 270 degrees and gets the owner menu when tapping
        // it. Other users see it unrotated and get the upper panel instead.
        if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
            holder.reportPostImageView.setRotation(270);
        } else {
            holder.reportPostImageView.setRotation(0);
        }

        holder.reportPostImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Owner path. A thought gets a menu with copy, share-text and delete, while photo
                // and video posts get a menu with download, share and delete.
                if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {

                    if ((homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T"))) {
                        PopupMenu popup = new PopupMenu(context, holder.testLayout, Gravity.END);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.popup_menu_thought, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {

                                if (item.getItemId() == R.id.copy_popup) {
                                    ClipboardManager copy = (ClipboardManager) context
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies the raw title from the item, not the spannable shown
                                    // on screen.
                                    ClipData clip = ClipData.newPlainText("wetap-thought", homeNewsFeedPOJO.getNewsTitle());
                                    copy.setPrimaryClip(clip);
                                    new MakeToast("Thought copied to clipboard.");
                                }
                                if (item.getItemId() == R.id.share_popup) {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    // Shares the text as it is currently displayed in newsTitle,
                                    // so what is sent follows the state of the read-more toggle.
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, holder.newsTitle.getText().toString());
                                    sendIntent.setType("text/plain");
                                    context.startActivity(sendIntent);
                                }
                                if (item.getItemId() == R.id.delete_popup) {
                                    if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                                        // The row is removed from the list and from the view
                                        // before the delete request is built.
                                        // notifyItemRangeChanged rebinds the rows after it, so
                                        // their listeners capture the new, shifted positions.
                                        data.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, data.size());

                                        HashMap<String, String> hashMap = new HashMap<String, String>();
                                        hashMap.put("action", "delete_post");
                                        hashMap.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                                        hashMap.put("userid", userId);

                                        try {
                                            new CallWebService("POST", AppConfig.webService, hashMap) {

                                            };
                                        } catch (MethodNotDefinedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                return true;
                            }
                        });
                        popup.show();
                    } else {
                        PopupMenu popup = new PopupMenu(context, holder.testLayout, Gravity.END);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.popup_menu_video_pic, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {

                                // Download only saves the file. Photo posts need an image URL and
                                // video posts a video URL other than "N/A"; any other type does
                                // nothing.
                                if (item.getItemId() == R.id.download_popup) {

                                    // The date part is the year, the month plus one and the day of
                                    // the month, joined without padding or separators. The share
                                    // branches below build file names from the same pattern.
                                    Calendar calendar = Calendar.getInstance();
                                    String calenderDate = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1)
                                            + calendar.get(Calendar.DATE);

                                    // Marks a plain download, so onComplete opens no chooser when
                                    // this download finishes.
                                    whatIsBeingShared = "nn";

                                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {

                                            DownloadManager mgr = (DownloadManager) context.getSystemService(
                                                    Context.DOWNLOAD_SERVICE);

                                            Uri downloadUri = Uri.parse(homeNewsFeedPOJO.getNewsImage());
                                            DownloadManager.Request req = new DownloadManager.Request(
                                                    downloadUri);

                                            req.setTitle("jallerex-pic");
                                            req.setDescription("pic from jallerex");

                                            // The file name keeps the part of the URL between the
                                            // last slash and the last dot, then forces a .jpg
                                            // suffix. A URL ending in "/photo12.png" gives the
                                            // IMG_ name with the date and "photo12.jpg". The URL
                                            // needs a dot after its last slash for the substring
                                            // bounds to be valid.
                                            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                                    "jallerex_IMG_" + calenderDate + "_" + homeNewsFeedPOJO.getNewsImage().substring(
                                                            homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1,
                                                            homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg"

                                            );

                                            // Lets the media scanner index the saved file, and
                                            // keeps the system notification visible while the
                                            // download runs and after it completes.
                                            req.allowScanningByMediaScanner();
                                            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                            req.setShowRunningNotification(true);
                                            mgr.enqueue(req);
                                        }
                                    } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
                                        if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {

                                            DownloadManager mgr = (DownloadManager) context.getSystemService(
                                                    Context.DOWNLOAD_SERVICE);

                                            Uri downloadUri = Uri.parse(homeNewsFeedPOJO.getNewsVideo());
                                            DownloadManager.Request req = new DownloadManager.Request(
                                                    downloadUri);

                                            req.setTitle("jallerex-video");
                                            req.setDescription("video from jallerex");

                                            // Video file names keep everything after the last
                                            // slash unchanged, extension included.
                                            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "jallerex_video_" + calenderDate + "_" + homeNewsFeedPOJO.getNewsVideo().substring(
                                                            homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1,
                                                            homeNewsFeedPOJO.getNewsVideo().length())

                                            );

                                            req.allowScanningByMediaScanner();
                                            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                            req.setShowRunningNotification(true);
                                            mgr.enqueue(req);
                                        }
                                    }
                                } else if (item.getItemId() == R.id.share_popup) {

                                    Calendar calendar = Calendar.getInstance();
                                    String calenderDate = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1)
                                            + calendar.get(Calendar.DATE);

                                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {

                                        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {

                                            // Set before enqueueing so that onComplete, which runs
                                            // when the download ends, knows to offer a photo
                                            // share.
                                            whatIsBeingShared = "P";

                                            Long tsLong = System.currentTimeMillis() / 1000;

                                            String fileName = "jallerex_IMG_" + calenderDate + "_" + homeNewsFeedPOJO.getNewsImage().substring(
                                                    homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1,
                                                    homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";

                                            // Must match fileName above character for character,
                                            // because onComplete looks for the file at exactly
                                            // this path inside the public Downloads directory.
                                            downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "jallerex_IMG_" + calenderDate + "_" + homeNewsFeedPOJO.getNewsImage().substring(
                                                    homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1,
                                                    homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";


                                            DownloadManager mgr = (DownloadManager) context.getSystemService(
                                                    Context.DOWNLOAD_SERVICE);

                                            Uri downloadUri = Uri.parse(homeNewsFeedPOJO.getNewsImage());
                                            DownloadManager.Request req = new DownloadManager.Request(
                                                    downloadUri);

                                            req.setTitle("jallerex-pic");
                                            req.setDescription("pic from jallerex");

                                            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName
                                            );

                                            req.allowScanningByMediaScanner();
                                            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                            req.setShowRunningNotification(true);
                                            mgr.enqueue(req);
                                        }
                                    } else {

                                        // Any type other than "P" is shared as a video here. The
                                        // flag and path are set before enqueueing, as in the photo
                                        // branch.
                                        whatIsBeingShared = "V";

                                        Long tsLong = System.currentTimeMillis() / 1000;

                                        String fileName = "jallerex_video_" + calenderDate + "_" + homeNewsFeedPOJO.getNewsVideo().substring(
                                                homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1,
                                                homeNewsFeedPOJO.getNewsVideo().length());

                                        downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "jallerex_video_" + calenderDate + "_" + homeNewsFeedPOJO.getNewsVideo().substring(
                                                homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1,
                                                homeNewsFeedPOJO.getNewsVideo().length());


                                        DownloadManager mgr = (DownloadManager) context.getSystemService(
                                                Context.DOWNLOAD_SERVICE);

                                        Uri downloadUri = Uri.parse(homeNewsFeedPOJO.getNewsVideo());
                                        DownloadManager.Request req = new DownloadManager.Request(
                                                downloadUri);

                                        req.setTitle("jallerex-video");
                                        req.setDescription("video from jallerex");


                                        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName
                                        );

                                        req.allowScanningByMediaScanner();
                                        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                        req.setShowRunningNotification(true);
                                        mgr.enqueue(req);
                                    }
                                } else {
                                    // Any other item of this menu is handled as delete. It checks
                                    // ownership again, then removes the row and sends the same
                                    // delete_post request as the thought menu.
                                    if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                                        data.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, data.size());

                                        HashMap<String, String> hashMap = new HashMap<String, String>();
                                        hashMap.put("action", "delete_post");
                                        hashMap.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                                        hashMap.put("userid", userId);

                                        try {
                                            new CallWebService("POST", AppConfig.webService, hashMap) {

                                            };
                                        } catch (MethodNotDefinedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                return true;
                            }
                        });

                        popup.show();

                    }

                } else {
                    // Non-owner path. It slides in the upper panel and records it as open in the
                    // item, so the panel stays open after rebinding.
                    holder.newsFeedUpperTab.setVisibility(View.VISIBLE);
                    holder.newsFeedUpperTab.setAnimation(slide_in_right);
                    holder.newsFeedUpperTab.startAnimation(slide_in_right);
                    HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                    homeNewsFeedPOJONew = homeNewsFeedPOJO;
                    homeNewsFeedPOJONew.setIsOpenUpperTab("open");
                    data.remove(position);
                    data.add(position, homeNewsFeedPOJONew);
                }
            }
        });

        // Report closes the upper panel and records it as closed in the item before opening the
        // report dialog.
        holder.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.newsFeedUpperTab.setAnimation(slide_out_right);
                holder.newsFeedUpperTab.startAnimation(slide_out_right);
                holder.newsFeedUpperTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenUpperTab("close");
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);

                // The dialog receives the item itself, so it sees the same object held in data.
                new ReportFeedDialogBox(context, homeNewsFeedPOJO) {
                };
            }
        });

        // Bookmark closes the panel the same way report does, then posts a bookmark_feed request
        // for the item's feed id.
        holder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.newsFeedUpperTab.setAnimation(slide_out_right);
                holder.newsFeedUpperTab.startAnimation(slide_out_right);
                holder.newsFeedUpperTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenUpperTab("close");
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);

                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("action", "bookmark_feed");
                hashMap.put("userid", userId);
                hashMap.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                // The literal "F" is sent as the bookmark type for every post from this feed,
                // whatever its own feed type.
                hashMap.put("type", "F");

                try {
                    new CallWebService("POST", AppConfig.webService, hashMap) {
                        @Override
                        public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                            // The server reply is only logged, and only when it is not null.
                            super.OnGettingResult(jsonObject);

                            if (jsonObject != null) {

                                Log.e("devuser", jsonObject.toString());
                            }
                        }

                        @Override
                        public void InternetConnectionNotAvailable() {
                            super.InternetConnectionNotAvailable();
                            Toast.makeText(context, "Internet connection not available.", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void InternetConnectionAvailable() {
                            super.InternetConnectionAvailable();
                            // This toast comes from the connection-available callback rather than
                            // from OnGettingResult, whose reply is only logged.
                            Toast.makeText(context, "Successfully bookmarked.", Toast.LENGTH_LONG).show();
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });

        // The yellow button on the upper panel is open to every user. It copies thoughts to the
        // clipboard, and for other posts it runs the same download-then-share flow as the owner's
        // share menu.
        holder.shareToDeviceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same unpadded year, month and day string as the menu flows, so repeated
                // saves of one file on the same day give the same name.
                Calendar calendar = Calendar.getInstance();
                String calenderDate = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DATE);

                // The label set at bind time ("Copy" or "Share to device") matches this branching
                // on feed type.
                if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {

                    ClipboardManager copy = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("wetap-thought", homeNewsFeedPOJO.getNewsTitle());
                    copy.setPrimaryClip(clip);
                    new MakeToast("Thought copied to clipboard.");
                } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                    if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
                        whatIsBeingShared = "P";

                        Long tsLong = System.currentTimeMillis() / 1000;

                        String fileName = "jallerex_IMG_" + calenderDate + "_" + homeNewsFeedPOJO.getNewsImage().substring(
                                homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1,
                                homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";


                        downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "jallerex_IMG_" + calenderDate + "_" + homeNewsFeedPOJO.getNewsImage().substring(
                                homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1,
                                homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";


                        DownloadManager mgr = (DownloadManager) context.getSystemService(
                                Context.DOWNLOAD_SERVICE);

                        Uri downloadUri = Uri.parse(homeNewsFeedPOJO.getNewsImage());
                        DownloadManager.Request req = new DownloadManager.Request(
                                downloadUri);

                        req.setTitle("jallerex-pic");
                        req.setDescription("pic from jallerex");

                        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName
                        );

                        req.allowScanningByMediaScanner();
                        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                        req.setShowRunningNotification(true);
                        mgr.enqueue(req);
                    }
                } else {

                    whatIsBeingShared = "V";

                    Long tsLong = System.currentTimeMillis() / 1000;

                    String fileName = "jallerex_video_" + calenderDate + "_" + homeNewsFeedPOJO.getNewsVideo().substring(
                            homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1,
                            homeNewsFeedPOJO.getNewsVideo().length());

                    downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "jallerex_video_" + calenderDate + "_" + homeNewsFeedPOJO.getNewsVideo().substring(
                            homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1,
                            homeNewsFeedPOJO.getNewsVideo().length());

                    DownloadManager mgr = (DownloadManager) context.getSystemService(
                            Context.DOWNLOAD_SERVICE);

                    Uri downloadUri = Uri.parse(homeNewsFeedPOJO.getNewsVideo());
                    DownloadManager.Request req = new DownloadManager.Request(
                            downloadUri);

                    req.setTitle("jallerex-video");
                    req.setDescription("video from jallerex");


                    req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName
                    );

                    req.allowScanningByMediaScanner();
                    req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    req.setShowRunningNotification(true);
                    mgr.enqueue(req);

                }
            }
        });

        // Opens the emoticon panel with the slide-in animation and records it as open in the item,
        // so it comes back on rebind.
        holder.tapsSelectedLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.smileyTab.setVisibility(View.VISIBLE);
                holder.smileyTab.setAnimation(slide_in_right);
                holder.smileyTab.startAnimation(slide_in_right);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenTab("open");
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);
            }
        });

        // Closes the upper panel without taking any action and records it as closed in the item.
        holder.closeUpperLayoutLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.newsFeedUpperTab.setAnimation(slide_out_right);
                holder.newsFeedUpperTab.startAnimation(slide_out_right);
                holder.newsFeedUpperTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenUpperTab("close");
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);
            }
        });

        // The progress bar is always hidden once binding finishes.
        holder.progressBar.setVisibility(View.GONE);

        // Broadcast posts replace the report icon with a broadcast flag that opens
        // BroadcastMainActivity. Other posts restore the report icon and hide the flag, because
        // holders are recycled between both kinds of post.
        if (isBroadcastPost) {
            holder.reportPostImageView.setVisibility(View.GONE);
            holder.broadcastImageView.setVisibility(View.VISIBLE);
            holder.broadcastImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, BroadcastMainActivity.class);
                    context.startActivity(intent);

                }
            });
        } else {
            holder.reportPostImageView.setVisibility(View.VISIBLE);
            holder.broadcastImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the static list, which the delete, tap, comment and panel handlers all change in
        // place.
        return data.size();
    }

    /**
     * Shared by all rows and assigned again on every bind.
     */
    Animation slide_in_right;
    Animation slide_out_right;

    /**
     * Static nested holder that looks up every view of one card once, so that binding only sets
     * values and listeners.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        LinearLayout smileyNeutral, smileyDisgusted, smileySurprising, smileyAngry,
                smileySad, smileyFunny, smileyLove, smileyHappy, blueHand, tapsSelectedLinearLayout;
        RelativeLayout imageVideoRelativeLayout;
        ImageView reportPostImageView, newsImage, newsCommentIcon, userSelectedEmoticon, playVideoIcon, greyHandImageView, broadcastImageView;
        LinearLayout closeUpperLayoutLinear, shareToDeviceLinearLayout, reportLayout, bookmarkLayout, newsFeedUpperTab, smileyTab,
                commentLayout, tapsLayout, testLayout;
        ImageView userImage;
        TextViewExtended userName, tapsCount, newsTitle, newsFeedTime, commentsCount, shareToDeviceCopy;
        ProgressBar progressBar;
        VideoView videoView;
        WebView webView;
        /**
         * Loaded only on rows whose position is a multiple of five. adViewLine is the separator
         * that is shown and hidden along with it.
         */
        NativeExpressAdView adView;
        TextViewExtended readMoreLessTextView;
        View adViewLine;

        /**
         * Each cast assumes the view type declared in news_feed_single_layout; a different type
         * there makes this constructor throw ClassCastException.
         */
        public ViewHolder(View v) {
            super(v);
            mainLayout = (LinearLayout) v.findViewById(R.id.mainNewsLayout);
            userImage = (ImageView) v.findViewById(R.id.user_image);
            newsImage = (ImageView) v.findViewById(R.id.news_image);
            userName = (TextViewExtended) v.findViewById(R.id.username);
            newsTitle = (TextViewExtended) v.findViewById(R.id.news_title);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            commentLayout = (LinearLayout) v.findViewById(R.id.comment_layout);
            commentsCount = (TextViewExtended) v.findViewById(R.id.comments_count);
            newsFeedTime = (TextViewExtended) v.findViewById(R.id.news_feed_time);
            tapsCount = (TextViewExtended) v.findViewById(R.id.taps_count);
            shareToDeviceCopy = (TextViewExtended) v.findViewById(R.id.yellow_tab_share_to_device_copy);
            tapsLayout = (LinearLayout) v.findViewById(R.id.taps_layout);
            smileyTab = (LinearLayout) v.findViewById(R.id.smiley_tab);
            userSelectedEmoticon = (ImageView) v.findViewById(R.id.user_selected_emoticon);
            greyHandImageView = (ImageView) v.findViewById(R.id.grey_hand);
            reportPostImageView = (ImageView) v.findViewById(R.id.report_open_icon);
            closeUpperLayoutLinear = (LinearLayout) v.findViewById(R.id.close_upper_linear_layout);
            shareToDeviceLinearLayout = (LinearLayout) v.findViewById(R.id.share_to_device_yellow_linear);
            newsCommentIcon = (ImageView) v.findViewById(R.id.news_comment_icon);
            reportLayout = (LinearLayout) v.findViewById(R.id.report_linear_layout);
            bookmarkLayout = (LinearLayout) v.findViewById(R.id.bookmark_layout);
            newsFeedUpperTab = (LinearLayout) v.findViewById(R.id.news_upper_tab);
            smileyNeutral = (LinearLayout) v.findViewById(R.id.neutral_linear);
            smileyDisgusted = (LinearLayout) v.findViewById(R.id.disgust_linear);
            smileySurprising = (LinearLayout) v.findViewById(R.id.surprise_linear);
            smileyAngry = (LinearLayout) v.findViewById(R.id.angry_linear);
            smileySad = (LinearLayout) v.findViewById(R.id.sad);
            smileyFunny = (LinearLayout) v.findViewById(R.id.funny_linear);
            smileyLove = (LinearLayout) v.findViewById(R.id.love_linear);
            smileyHappy = (LinearLayout) v.findViewById(R.id.happy_linear);
            blueHand = (LinearLayout) v.findViewById(R.id.bluehand_linear);
            imageVideoRelativeLayout = (RelativeLayout) v.findViewById(R.id.image_video_relative_layout);
            tapsSelectedLinearLayout = (LinearLayout) v.findViewById(R.id.taps_linear);
            playVideoIcon = (ImageView) v.findViewById(R.id.play_icon);
            videoView = (VideoView) v.findViewById(R.id.video_view);
            webView = (WebView) v.findViewById(R.id.webview);
            adView = (NativeExpressAdView) v.findViewById(R.id.adView);
            testLayout = (LinearLayout) v.findViewById(R.id.testLayout);
            broadcastImageView = (ImageView) v.findViewById(R.id.broadcast_flag_img);
            readMoreLessTextView = (TextViewExtended) v.findViewById(R.id.read_more_less_text);
            adViewLine = v.findViewById(R.id.adview_line);
        }
    }


    //Download Manager receiver
    public BroadcastReceiver onComplete = new BroadcastReceiver() {
        // Reacts to ACTION_DOWNLOAD_COMPLETE without checking the download id. It relies on
        // whatIsBeingShared and on a file existing at downloadedFilePath. "P" is shared as an
        // image, and any other value except "nn" and null is shared as a video.
        public void onReceive(Context ctxt, Intent intent) {

            // A null value, the state after a share or before any download, and "nn", a plain
            // download, both return without opening anything.
            if (whatIsBeingShared != null) {
                if (!whatIsBeingShared.equalsIgnoreCase("nn")) {
                    if (whatIsBeingShared.equalsIgnoreCase("P")) {
                        File file = new File(downloadedFilePath);
                        if (file.exists()) {
                            //set the type of file
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            // Passes the saved file as the stream extra with an image type, so the
                            // chooser lists apps that accept images.
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            share.setType("image/*");
                            context.startActivity(Intent.createChooser(share, "Share Image"));
                            // Cleared only after the chooser has opened. If the file is not there
                            // yet, the flag stays set and a later completion can still share it.
                            whatIsBeingShared = null;
                        }
                    } else {
                        File file = new File(downloadedFilePath);
                        if (file.exists()) {
                            //set the type of file
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            share.setType("video/*");
                            context.startActivity(Intent.createChooser(share, "Share Video"));
                            whatIsBeingShared = null;
                        }
                    }
                }
            }
        }
    };

    /**
     * Records the user's emoticon choice. It closes the panel and raises the count by one only
     * when the item had no emoticon before (-1). It stores the new emoticon and the closed state
     * in the item, updates the icon and sends a like request. Switching from LOVE to SAD keeps the
     * count, while a first tap on an item with "4" stores and shows "5 Taps".
     */
    private void setSmiley(final LinearLayout smileyTab, final int position, final HomeNewsFeedPOJO homeNewsFeedPOJO,
                           final int Emotions, final ImageView userSelectedEmoticon, final TextViewExtended tapsCount) {
        smileyTab.setAnimation(slide_out_right);
        smileyTab.startAnimation(slide_out_right);
        smileyTab.setVisibility(View.GONE);

        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            // The label is computed from the count before the increment, so a stored "0" shows "1
            // Tap" and a stored "1" shows "2 Taps".
            if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) < 1) {
                tapsCount.setText((Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1) + " Tap");
            } else {
                tapsCount.setText((Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1) + " Taps");
            }
        }

        HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
        homeNewsFeedPOJONew = homeNewsFeedPOJO;
        homeNewsFeedPOJONew.setIsOpenTab("close");

        // Must read getTapsmiley before setTapsmiley below. The setter acts on the same object,
        // and calling it first would hide whether this is a first tap.
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            homeNewsFeedPOJONew.setTapsCount("" + (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + 1));
        }

        // Stored before the item is put back, so a later rebind shows this emoticon on the grey
        // hand.
        homeNewsFeedPOJONew.setTapsmiley(Emotions);
        data.remove(position);
        data.add(position, homeNewsFeedPOJONew);

        // Padding is reset to zero first because only the UNLIKE branch adds padding. Without the
        // reset, a view given padding earlier would keep it.
        userSelectedEmoticon.setPadding(0, 0, 0, 0);

        HashMap<String, String> hashMap = new HashMap<String, String>();

        // The request fields follow the kind of post. Broadcast posts send like_broadcast with the
        // typed profile id and the feed type; other posts send like_feed with the author as
        // "feed_user".
        if (homeNewsFeedPOJO.getMainType().equalsIgnoreCase("broadcast")) {

            String profiler_id_new;
            if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
                profiler_id_new = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");
            } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                profiler_id_new = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
            } else {
                profiler_id_new = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
            }

            hashMap.put("action", "like_broadcast");
            hashMap.put("userid", userId);
            hashMap.put("fk_feed", homeNewsFeedPOJONew.getNewFeedId());
            hashMap.put("profileid", profiler_id_new);
            hashMap.put("type", homeNewsFeedPOJO.getFeedType());

        } else {
            hashMap.put("action", "like_feed");
            hashMap.put("userid", userId);
            hashMap.put("fk_feed", homeNewsFeedPOJONew.getNewFeedId());
            hashMap.put("feed_user", homeNewsFeedPOJONew.getUserId());
        }

        // Each emoticon sets both the icon and the "tap" value sent to the server. A value
        // matching none of the constants leaves "tap" out of the request and leaves the icon
        // unchanged.
        if (Emotions == AppConfig.Emoticon.NEUTRAL) {
            userSelectedEmoticon.setImageResource(R.drawable.no_comment_icon);
            hashMap.put("tap", "no");
        } else if (Emotions == AppConfig.Emoticon.DISGUSTED) {
            userSelectedEmoticon.setImageResource(R.drawable.disgusted_icon);
            hashMap.put("tap", "disgusted");
        } else if (Emotions == AppConfig.Emoticon.SURPRISING) {
            userSelectedEmoticon.setImageResource(R.drawable.surpricing_icon);
            hashMap.put("tap", "surprising");
        } else if (Emotions == AppConfig.Emoticon.ANGRY) {
            userSelectedEmoticon.setImageResource(R.drawable.angry_icon);
            hashMap.put("tap", "angry");
        } else if (Emotions == AppConfig.Emoticon.SAD) {
            userSelectedEmoticon.setImageResource(R.drawable.sad_icon);
            hashMap.put("tap", "sad");
        } else if (Emotions == AppConfig.Emoticon.FUNNY) {
            userSelectedEmoticon.setImageResource(R.drawable.funny_icon);
            hashMap.put("tap", "funny");
        } else if (Emotions == AppConfig.Emoticon.LOVE) {
            userSelectedEmoticon.setImageResource(R.drawable.love_icon);
            hashMap.put("tap", "love");
        } else if (Emotions == AppConfig.Emoticon.HAPPY_NICE) {
            userSelectedEmoticon.setImageResource(R.drawable.smile_icon);
            hashMap.put("tap", "happy");
        } else if (Emotions == AppConfig.Emoticon.UNLIKE) {
            // 5dp converted to pixels, for example 10 pixels at a density of 2.0, applied on every
            // side of the grey hand.
            int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5, context.getResources().getDisplayMetrics()));
            userSelectedEmoticon.setPadding(padding, padding, padding, padding);
            userSelectedEmoticon.setImageResource(R.drawable.tap_grey);
            hashMap.put("tap", "unlike");
        }

        try {
            new CallWebService("POST", AppConfig.webService, hashMap) {

            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the MD5 digest of the string's bytes in the platform default charset as lowercase
     * hex. It returns an empty string if the MD5 algorithm is not available.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // Masking with 0xFF turns each signed byte into a value from 0 to 255 before hex
            // conversion, so a byte of -1 becomes "ff" rather than "ffffffff".
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
