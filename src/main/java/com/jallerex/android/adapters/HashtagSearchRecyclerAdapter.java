/*
 * Binds a list of feed posts (text, photo or video) into RecyclerView rows and wires up every
 * action a row offers: opening profiles, expanding long text, tapping an emoticon, commenting,
 * reporting, bookmarking, copying, downloading, sharing and deleting. Every row reads from the
 * static data list. Each action first changes the row's views, then writes the new state back into
 * the item in that list, so a recycled row rebinds the same way; many actions then POST a form to
 * AppConfig.webService. A share request records what is being shared and where the file will land
 * in two fields. The download-complete receiver registered in onAttachedToRecyclerView reads those
 * fields to open a share chooser. The context captured in onCreateViewHolder is used by everything
 * that runs later.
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
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jallerex.android.R;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HashtagSearchRecyclerAdapter extends RecyclerView.Adapter<HashtagSearchRecyclerAdapter.ViewHolder> {
    /**
     * Static, so every instance of the adapter and any outside code writing to this list share one
     * list. It starts empty, which gives zero rows until something fills it.
     */
    public static ArrayList<HomeNewsFeedPOJO> data = new ArrayList<HomeNewsFeedPOJO>();
    /**
     * Set by onCreateViewHolder from the parent view, so it is null until the first row is
     * created. Binding, all the click listeners and the download receiver use it.
     */
    Context context;
    /**
     * Id of the signed-in user, read again from shared preferences on every bind, with "N/A" when
     * absent. It is compared case-insensitively with a post's owner id to choose between own-post
     * and other-post behaviour.
     */
    private String userId;
    /**
     * Loaded again on every bind and shared by the panel show/hide animations of all rows.
     */
    Animation slide_out_right,slide_in_right;
    /**
     * Absolute path under the public Downloads folder where the pending share download will be
     * written. onComplete opens this path, so it is always set together with whatIsBeingShared.
     */
    private String downloadedFilePath;
    /**
     * Holds "P" or "V" while a photo or video share download is pending, "nn" after a plain
     * download request, and null once a chooser has been opened. onComplete branches on this
     * value.
     */
    private String whatIsBeingShared;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is taken here because onBindViewHolder and the receiver need it,
        // and RecyclerView always creates a holder before binding it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_feed_single_layout, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registers onComplete for every download-complete broadcast while the adapter is
        // attached. It pairs with the unregister in onDetachedFromRecyclerView; both must use the
        // same context.
        recyclerView.getContext().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Must follow a registration on the same context: unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        recyclerView.getContext().unregisterReceiver(onComplete);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ImageLoader imageLoader = new ImageLoader(context);
        // Fills one row from data.get(position) and attaches all its click listeners. The
        // listeners capture position and the item as final values from this bind and keep using
        // them until the row is rebound. That is why the deletes call notifyItemRangeChanged on
        // the rows after the removed one.
        final HomeNewsFeedPOJO homeNewsFeedPOJO = data.get(position);
        holder.userName.setText(homeNewsFeedPOJO.getUserName());
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's own post opens their own profile screen with no extras; any other
                // owner's id is passed as "profileid". userId is read when the click happens, so
                // it holds the value from the most recent bind.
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
        final String newsText = homeNewsFeedPOJO.getNewsTitle();
        holder.newsFeedTime.setText(homeNewsFeedPOJO.getFeedTime());
        GetSpannableText getSpannableText=new GetSpannableText();
        // Builds the linked form of the post text from the tagged user ids. This spannable is what
        // the read-more toggle cuts and restores, independent of the text chosen just below.
        final SpannableStringBuilder spannable=getSpannableText.getSpannable(context,homeNewsFeedPOJO.getFeedTaggedUserId(),newsText);
        holder.newsTitle.setText(spannable);

        // A prebuilt spannable stored on the item wins over the raw title, and an empty raw title
        // hides the text view entirely. In either case the text may still be replaced by the
        // 299-character cut further down.
        if(homeNewsFeedPOJO.getSpannable() !=null && !homeNewsFeedPOJO.getSpannable().toString().equalsIgnoreCase(""))
        {
            holder.newsTitle.setText(homeNewsFeedPOJO.getSpannable());
            holder.newsTitle.setMovementMethod(LinkMovementMethod.getInstance());
            holder.newsTitle.setVisibility(View.VISIBLE);
        }else
        {
            if(newsText.equalsIgnoreCase(""))
            {
                holder.newsTitle.setVisibility(View.GONE);
            }else
            {
                holder.newsTitle.setText(newsText);
                holder.newsTitle.setVisibility(View.VISIBLE);
            }

        }
        // Link movement is set in every case so that clickable spans in whichever text was chosen
        // respond to taps.
        holder.newsTitle.setMovementMethod(LinkMovementMethod.getInstance());
        if (spannable != null) {
            // Texts of 300 characters or more are cut to their first 299. For example, a
            // 450-character post shows characters 0 to 298 and the toggle gets the "more" tag.
            // Shorter texts hide the toggle. The tag is the toggle's only state, so it is reset on
            // each bind of a long post.
            if (spannable.length() >= 300) {
                holder.newsTitle.setText(spannable.subSequence(0, 299));
                holder.readMoreLessTextView.setTag("more");
                holder.readMoreLessTextView.setVisibility(View.VISIBLE);
            } else {
                holder.readMoreLessTextView.setVisibility(View.GONE);
            }
        }
        holder.readMoreLessTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spannable != null) {
                    // Switches between the full and the cut text based on the tag, flipping both
                    // the tag and the label. Both branches work on the tagged spannable, not on
                    // the item's prebuilt one.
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

        // Shared Universal Image Loader singleton. The library requires it to be initialised
        // before displayImage is called.
        final com.nostra13.universalimageloader.core.ImageLoader imageLoader_uil = com.nostra13.universalimageloader.core.ImageLoader
                .getInstance();
        if (homeNewsFeedPOJO.getNewsTitle().equalsIgnoreCase("N/A")) {
        }
        // The comment count is a numeric string, and parseInt throws NumberFormatException on
        // anything else. Only counts above 1 are plural, so 0 and 1 both read "Comment". A null
        // count leaves the text view unchanged.
        if (homeNewsFeedPOJO.getCommentCount() != null) {
            if (Integer.parseInt(homeNewsFeedPOJO.getCommentCount()) > 1) {
                holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comments");
            } else {
                holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comment");
            }
        }
        // The feed type picks the layout. "T" (text) hides the media area and labels the share
        // action "Copy". "P" and "V" show the media area and label it "Share to device". Videos
        // get a fixed 240dp height here; photos are sized further down.
        if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
            holder.imageVideoRelativeLayout.setVisibility(View.GONE);
            holder.shareToDeviceCopy.setText("Copy");
        } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            holder.shareToDeviceCopy.setText("Share to device");
        } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            holder.shareToDeviceCopy.setText("Share to device");
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // applyDimension converts 240dp to pixels at the screen density: at density 2.0 the
            // media area is 480px tall, at 3.0 it is 720px.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, metrics);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixels);
            holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
        }
        // Uses the same plural rule as the comment count. The tap count must be a non-null numeric
        // string or parseInt throws.
        if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 1) {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Taps");
        } else {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Tap");
        }
        // Refreshes the shared userId field. The listeners and setSmiley read the field itself
        // rather than a copy, so it is set before any of them can run.
        userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        // Photos get a square media area whose height equals the screen width in pixels; a screen
        // 1080px wide gives an area 1080px tall.
        if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels);
            holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
        }
        // "N/A" marks an absent URL throughout the item. A real image URL makes the media area
        // visible even for text posts. On failure or cancel the image is cleared to transparent,
        // so a recycled row does not keep the previous post's picture.
        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            imageLoader_uil.displayImage(homeNewsFeedPOJO.getNewsImage(), holder.newsImage,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }
                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            holder.newsImage.setImageResource(android.R.color.transparent);
                        }
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Applies the square size again once the bitmap arrives, for photo
                            // posts only.
                            if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels);
                                holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
                            }
                        }
                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            holder.newsImage.setImageResource(android.R.color.transparent);
                        }
                    });
        } else {
            // Clearing the image here keeps a recycled row from showing another post's picture.
            holder.newsImage.setImageResource(android.R.color.transparent);
        }
        // A blue comment icon marks that the current user has commented on this post.
        if (homeNewsFeedPOJO.isCommented()) {
            holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
        } else {
            holder.newsCommentIcon.setImageResource(R.drawable.gray_comment_icon);
        }
        // Video posts show the play icon and load their thumbnail into the same newsImage view
        // that photos use. Without a video URL, both the play icon and the web view are hidden.
        if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
            holder.playVideoIcon.setVisibility(View.VISIBLE);
            if (!homeNewsFeedPOJO.getNewsVideoImage().equalsIgnoreCase("N/A")) {
                // Every outcome of the thumbnail load sets the media area to 240dp, except a
                // completed load on a post whose type is not "V". A video row therefore keeps its
                // height even when it has no thumbnail.
                imageLoader_uil.displayImage(homeNewsFeedPOJO.getNewsVideoImage(), holder.newsImage,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, metrics);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixels);
                                holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
                            }
                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
                                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                                    int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, metrics);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixels);
                                    holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
                                }
                            }
                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, metrics);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixels);
                                holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
                            }
                        });
            }
            holder.playVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playVideoIcon.setVisibility(View.GONE);
            holder.webView.setVisibility(View.GONE);
        }
        // When a video URL exists, tapping the media opens the video player. The URL is passed as
        // "video_url" and the whole item is handed over through the static
        // AppConfig.homeNewsFeedPOJO. Otherwise the image URL opens in the full-screen image
        // dialog, which needs only to be constructed.
        holder.imageVideoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("video_url", homeNewsFeedPOJO.getNewsVideo());
                    AppConfig.homeNewsFeedPOJO = homeNewsFeedPOJO;
                    context.startActivity(intent);
                } else {
                    holder.webView.setVisibility(View.GONE);
                    new FullImageViewDialogBox(context, homeNewsFeedPOJO.getNewsImage()) {
                    };
                }
            }
        });
        // The avatar loads only for a real URL. With "N/A" the view keeps whatever image it
        // already had.
        if (!homeNewsFeedPOJO.getUserImage().equalsIgnoreCase("N/A")) {
            imageLoader_uil.displayImage(homeNewsFeedPOJO.getUserImage(), holder.userImage);
        }
        // getTapsmiley holds the emoticon the current user chose. -1 means none and shows the grey
        // hand, and any value not matched below also falls back to the grey hand.
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            int pix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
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
            int pix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
            holder.greyHandImageView.setImageResource(R.drawable.tap_grey);
        }
        // Opens the comment dialog for this post. increaseCommentCount turns the icon blue,
        // updates the label with the same plural rule, and writes the new count and the commented
        // flag back to the item. decreaseCommentCount changes only the label; the stored count and
        // flag stay as they were. The dialog's constructor may throw MethodNotDefinedException,
        // which is only printed.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final CommentDialogBox commentDialogBox = new CommentDialogBox(context, homeNewsFeedPOJO) {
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
                            // The setters act on the bound item itself, because the variable is
                            // reassigned to it. The remove/add pair then puts that same object
                            // back at position.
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
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });

        // The animations are loaded again on every bind into the shared fields, so each row's
        // listeners use whichever instances were loaded last.
        slide_in_right = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        slide_out_right = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);

        // The open/closed state of the emoticon panel lives on the item as "open" or "close", so a
        // recycled row shows the panel as the user left it. This comparison is case-sensitive,
        // unlike the upper-tab check further down.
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
        // Withdraws the user's tap: hides the panel, resets the item's tap to -1, and posts a
        // "like_feed" request with tap "unlike". If a tap existed, the count first drops by one: 3
        // becomes "2 Taps" and 2 becomes "1 Tap". With no prior tap the count is unchanged, but
        // the request is still sent.
        holder.blueHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.smileyTab.setAnimation(slide_out_right);
                holder.smileyTab.startAnimation(slide_out_right);
                holder.smileyTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenTab("close");
                if (homeNewsFeedPOJO.getTapsmiley() == -1) {
                } else {
                    // The decrement happens before the plural check, so the label shows the new
                    // count; counts at or below 1 are singular.
                    homeNewsFeedPOJONew.setTapsCount("" + (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) - 1));
                    if (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) <= 1) {
                        holder.tapsCount.setText(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Tap");
                    } else {
                        holder.tapsCount.setText(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Taps");
                    }
                }

                // The tap is reset only after the count logic has used the old value, so a later
                // emoticon choice adds one again.
                homeNewsFeedPOJONew.setTapsmiley(-1);
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);
                int pix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
                holder.greyHandImageView.setImageResource(R.drawable.tap_grey);
                HashMap<String, String> apiParams = new HashMap<>();
                apiParams.put("action", "like_feed");
                apiParams.put("userid", userId);
                apiParams.put("fk_feed", homeNewsFeedPOJONew.getNewFeedId());
                apiParams.put("tap", "unlike");
                apiParams.put("feed_user", homeNewsFeedPOJONew.getUserId());
                try {
                    new CallWebService("POST", AppConfig.webService, apiParams) {
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });
        holder.tapsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the per-emoticon breakdown only when the post has at least one tap. Each
                // entry in that dialog opens the list of users who chose the emoticon matching the
                // clicked view id; other ids do nothing.
                int tapCountInt = Integer.parseInt(homeNewsFeedPOJO.getTapsCount());
                if (tapCountInt > 0) {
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
                    } catch (MethodNotDefinedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        holder.userSelectedEmoticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // All eight emoticon buttons call setSmiley and differ only in the emoticon constant they
        // pass.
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
        // The upper tab holds report and bookmark. Its state is stored on the item like the
        // emoticon panel's, but compared case-insensitively.
        if (homeNewsFeedPOJO.getIsOpenUpperTab().equalsIgnoreCase("open")) {
            holder.newsFeedUpperTab.setVisibility(View.VISIBLE);
        } else {
            holder.newsFeedUpperTab.setVisibility(View.GONE);
        }
        // On the user's own posts the report icon is rotated 270 degrees; there it opens a menu
        // instead of the report panel.
        if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
            holder.reportPostImageView.setRotation(270);
        } else {
            holder.reportPostImageView.setRotation(0);
        }
        holder.reportPostImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the user's own posts this opens a popup menu anchored at the end edge of
                // testLayout: the thought menu for "T" posts and the media menu for the rest. On
                // other users' posts it slides in the upper tab and records it as open on the
                // item.
                if(userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())){
                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
                        PopupMenu popup = new PopupMenu(context, holder.testLayout, Gravity.END);
                        popup.getMenuInflater().inflate(R.menu.popup_menu_thought, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getItemId() == R.id.copy_popup) {

                                    // Copies the raw title rather than the displayed text, so a
                                    // long post is copied in full even while it is cut.
                                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText("wetap-thought", homeNewsFeedPOJO.getNewsTitle());
                                    clipboardManager.setPrimaryClip(clipData);
                                    MakeToast makeToast = new MakeToast("Thought copied to clipboard.");

                                }
                                if (item.getItemId() == R.id.share_popup) {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    // Sends the text currently displayed, which for a collapsed
                                    // long post is its first 299 characters.
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, holder.newsTitle.getText().toString());
                                    sendIntent.setType("text/plain");
                                    context.startActivity(sendIntent);

                                }
                                if (item.getItemId() == R.id.delete_popup) {
                                    // The ownership check repeats the one that opened the menu.
                                    // The row is removed locally first. notifyItemRangeChanged
                                    // from position onward makes the shifted rows rebind, so their
                                    // listeners capture their new positions. The server delete is
                                    // posted afterwards with the post id and user id.
                                    if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                                        data.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, data.size());
                                        HashMap<String, String> apiParams = new HashMap<>();
                                        apiParams.put("action", "delete_post");
                                        apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                                        apiParams.put("userid", userId);
                                        try {
                                            new CallWebService("POST", AppConfig.webService, apiParams) {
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
                        // The media menu's items are handled by id below: download, share, and
                        // anything else.
                        PopupMenu popup = new PopupMenu(context, holder.testLayout, Gravity.END);
                        popup.getMenuInflater().inflate(R.menu.popup_menu_video_pic, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getItemId() == R.id.download_popup) {
                                    String mills = "";
                                    Calendar c = Calendar.getInstance();
                                    // mills joins the year, the one-based month and the day of the
                                    // month with no separators or padding. Calendar months start
                                    // at zero, hence the +1.
                                    mills = "" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH);
                                    // Marks a plain download as "nn" so that onComplete opens no
                                    // share chooser when this file finishes.
                                    whatIsBeingShared = "nn";
                                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
                                            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                            DownloadManager.Request request = new DownloadManager.Request(
                                                    Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                                            request.setTitle("jallerex-pic");
                                            request.setDescription("pic from jallerex");
                                            // The file name is the fixed image prefix, then mills,
                                            // then the URL's last path segment with its extension
                                            // dropped, then ".jpg". A URL ending "/photos/abc.png"
                                            // gives a name ending "_abc.jpg". The URL must contain
                                            // a "." after its last "/", or substring throws.
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ("jallerex_IMG_" + mills + "_" + homeNewsFeedPOJO.getNewsImage().substring(homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg"));
                                            // Lets the media scanner see the file, shows a
                                            // notification while the download runs, then queues
                                            // it. enqueue returns at once, and completion arrives
                                            // as the broadcast that onComplete handles.
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(
                                                    DownloadManager.Request.VISIBILITY_VISIBLE);
                                            request.setShowRunningNotification(true);
                                            mgr.enqueue(request);

                                        }
                                    } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
                                        if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                                            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                            DownloadManager.Request request = new DownloadManager.Request(
                                                    Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                                            request.setTitle("jallerex-video");
                                            request.setDescription("video from jallerex");
                                            // Video file names keep the whole last path segment,
                                            // extension included; a URL ending "/v/clip.mp4" gives
                                            // a name ending "_clip.mp4".
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "jallerex_video_" + mills + "_" + homeNewsFeedPOJO.getNewsVideo().substring(homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsVideo().length()));
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(
                                                    DownloadManager.Request.VISIBILITY_VISIBLE);
                                            request.setShowRunningNotification(true);
                                            mgr.enqueue(request);

                                        }
                                    }

                                }
                                else if (item.getItemId() == R.id.share_popup) {
                                    String mills = "";
                                    Calendar c = Calendar.getInstance();
                                    mills = "" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH);
                                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
                                            // Sharing records "P" and the absolute path the
                                            // download will land at, then queues the same download
                                            // as a plain download. onComplete opens the chooser
                                            // for that path, so this path and the destination name
                                            // given to the request must be built the same way.
                                            whatIsBeingShared = "P";
                                            Long tsLong = System.currentTimeMillis() / 1000;
                                            String ts = tsLong.toString();

                                            downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "jallerex_IMG_" + mills + "_" + homeNewsFeedPOJO.getNewsImage().substring(homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";
                                            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                            DownloadManager.Request request = new DownloadManager.Request(
                                                    Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                                            request.setTitle("jallerex-pic");
                                            request.setDescription("pic from jallerex");
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "jallerex_IMG_" + mills + "_" + homeNewsFeedPOJO.getNewsImage().substring(homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg");
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(
                                                    DownloadManager.Request.VISIBILITY_VISIBLE);
                                            request.setShowRunningNotification(true);
                                            mgr.enqueue(request);
                                        }
                                    } else {
                                        // Any post that is not a photo takes the video branch and
                                        // uses the video URL, whatever its type.
                                        whatIsBeingShared = "V";
                                        Long tsLong = System.currentTimeMillis() / 1000;
                                        String ts = tsLong.toString();

                                        // Built from the same pieces as the request's destination
                                        // below, so that onComplete finds the downloaded file.
                                        downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "jallerex_video_" + mills + "_" + homeNewsFeedPOJO.getNewsVideo().substring(homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsVideo().length());
                                        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                        DownloadManager.Request request = new DownloadManager.Request(
                                                Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                                        request.setTitle("jallerex-video");
                                        request.setDescription("video from jallerex");
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "jallerex_video_" + mills + "_" + homeNewsFeedPOJO.getNewsVideo().substring(homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsVideo().length()));
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(
                                                DownloadManager.Request.VISIBILITY_VISIBLE);
                                        request.setShowRunningNotification(true);
                                        mgr.enqueue(request);
                                    }

                                }
                                else if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                                    // Reached for any menu item other than download and share. It
                                    // deletes the post the same way as the thought menu's delete.
                                    data.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, data.size());
                                    HashMap<String, String> apiParams = new HashMap<>();
                                    apiParams.put("action", "delete_post");
                                    apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                                    apiParams.put("userid", userId);
                                    try {
                                        new CallWebService("POST", AppConfig.webService, apiParams) {
                                        };
                                    } catch (MethodNotDefinedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            return true;
                        }
                    });
                    popup.show();
                      }
                }else {
                    // For other users' posts, slides in the report/bookmark tab and stores it as
                    // open so that a rebind keeps it visible.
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
        holder.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report closes the upper tab, records it as closed on the item, then opens the
                // report dialog for this post.
                holder.newsFeedUpperTab.setAnimation(slide_out_right);
                holder.newsFeedUpperTab.startAnimation(slide_out_right);
                holder.newsFeedUpperTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenUpperTab("close");
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);
                new ReportFeedDialogBox(context, homeNewsFeedPOJO) {

                };
            }
        });
        holder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bookmark closes the upper tab, records it as closed and posts "bookmark_feed"
                // with type "F".
                holder.newsFeedUpperTab.setAnimation(slide_out_right);
                holder.newsFeedUpperTab.startAnimation(slide_out_right);
                holder.newsFeedUpperTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenUpperTab("close");
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);

                HashMap<String, String> apiParams = new HashMap<>();
                apiParams.put("action", "bookmark_feed");
                apiParams.put("userid", userId);
                apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                apiParams.put("type", "F");
                try {
                    new CallWebService("POST", AppConfig.webService, apiParams) {

                        @Override
                        public void OnGettingResult(JSONObject responce) throws JSONException, MethodNotDefinedException {
                            // The response is only logged; nothing in the row changes based on it.
                            super.OnGettingResult(responce);
                            if (responce != null) {
                                Log.e("jdoe", responce.toString());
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
                            // The success toast depends on the connection-available callback, not
                            // on the response body.
                            Toast.makeText(context, "Successfully bookmarked.", Toast.LENGTH_LONG).show();
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });
        holder.shareToDeviceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share to device: text posts go to the clipboard, while photos and every other
                // type are downloaded and then offered through onComplete, the same flow as the
                // popup share. A photo whose image is "N/A" does nothing.
                String mills = "";
                Calendar c = Calendar.getInstance();
                mills = "" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH);
                if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("wetap-thought", homeNewsFeedPOJO.getNewsTitle());
                    clipboardManager.setPrimaryClip(clipData);
                    MakeToast makeToast = new MakeToast("Thought copied to clipboard.");
                } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                    if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
                        // Sets the flag and the expected path before queueing, so that onComplete
                        // sees them when the broadcast arrives.
                        whatIsBeingShared = "P";
                        Long tsLong = System.currentTimeMillis() / 1000;
                        String ts = tsLong.toString();

                        downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "jallerex_IMG_" + mills + "_" + homeNewsFeedPOJO.getNewsImage().substring(homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";
                        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(
                                Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                        request.setTitle("jallerex-pic");
                        request.setDescription("pic from jallerex");
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "jallerex_IMG_" + mills + "_" + homeNewsFeedPOJO.getNewsImage().substring(homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg");
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(
                                DownloadManager.Request.VISIBILITY_VISIBLE);
                        request.setShowRunningNotification(true);
                        mgr.enqueue(request);

                    }
                } else {
                    // Anything that is neither "T" nor "P" is downloaded from its video URL.
                    whatIsBeingShared = "V";
                    Long tsLong = System.currentTimeMillis() / 1000;
                    String ts = tsLong.toString();

                    downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "jallerex_video_" + mills + "_" + homeNewsFeedPOJO.getNewsVideo().substring(homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsVideo().length());
                    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                    request.setTitle("jallerex-video");
                    request.setDescription("video from jallerex");
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "jallerex_video_" + mills + "_" + homeNewsFeedPOJO.getNewsVideo().substring(homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsVideo().length()));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setShowRunningNotification(true);
                    mgr.enqueue(request);
                }
            }
        });
        holder.tapsSelectedLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the emoticon panel and records it as open on the item, so that a rebind
                // keeps it showing.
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

        holder.closeUpperLayoutLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the upper tab and records it as closed on the item.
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

    }

    @Override
    public int getItemCount() {
        // Reads the static list, so the count follows that list. Changes made elsewhere still need
        // a notify call before the view shows them.
        return data.size();
    }

    /**
     * Records the user's emoticon for a post. It closes the panel and stores the emoticon and the
     * closed state on the item. If the user had no tap before, the count goes up by one; switching
     * emoticons keeps the count. It then sets the matching icon and posts "like_feed" with a "tap"
     * word naming the emoticon. Example: count "4" with no prior tap shows "5 Taps", and the item
     * stores "5".
     */
    private void setSmiley(LinearLayout smileyTab, int position, HomeNewsFeedPOJO homeNewsFeedPOJO, int Emotions, ImageView userSelectedEmoticon, TextViewExtended tapsCount) {
        smileyTab.setAnimation(slide_out_right);
        smileyTab.startAnimation(slide_out_right);
        smileyTab.setVisibility(View.GONE);
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            // The label is built from the old count plus one before the stored count changes; a
            // count below 1 (that is, 0) becomes "1 Tap".
            if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) < 1) {
                tapsCount.setText(Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1 + " Tap");
            } else {
                tapsCount.setText((Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1) + " Taps");
            }
        }
        HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
        homeNewsFeedPOJONew = homeNewsFeedPOJO;
        homeNewsFeedPOJONew.setIsOpenTab("close");
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            homeNewsFeedPOJONew.setTapsCount("" + (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + 1));
        }
        homeNewsFeedPOJONew.setTapsmiley(Emotions);
        data.remove(position);
        data.add(position, homeNewsFeedPOJONew);
        // Padding is reset before the icon is chosen. Only the UNLIKE branch adds 5dp back, around
        // the grey hand.
        userSelectedEmoticon.setPadding(0, 0, 0, 0);
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "like_feed");
        apiParams.put("userid", userId);
        apiParams.put("fk_feed", homeNewsFeedPOJONew.getNewFeedId());
        apiParams.put("feed_user", homeNewsFeedPOJONew.getUserId());
        // Each constant maps to its icon and to the word sent as "tap". An emoticon not listed
        // leaves the icon unchanged and sends no "tap" key.
        if (Emotions == AppConfig.Emoticon.NEUTRAL) {
            userSelectedEmoticon.setImageResource(R.drawable.no_comment_icon);
            apiParams.put("tap", "no");
        } else if (Emotions == AppConfig.Emoticon.DISGUSTED) {
            userSelectedEmoticon.setImageResource(R.drawable.disgusted_icon);
            apiParams.put("tap", "disgusted");

        } else if (Emotions == AppConfig.Emoticon.SURPRISING) {
            userSelectedEmoticon.setImageResource(R.drawable.surpricing_icon);
            apiParams.put("tap", "surprising");
        } else if (Emotions == AppConfig.Emoticon.ANGRY) {

            userSelectedEmoticon.setImageResource(R.drawable.angry_icon);
            apiParams.put("tap", "angry");
        } else if (Emotions == AppConfig.Emoticon.SAD) {

            userSelectedEmoticon.setImageResource(R.drawable.sad_icon);
            apiParams.put("tap", "sad");
        } else if (Emotions == AppConfig.Emoticon.FUNNY) {

            userSelectedEmoticon.setImageResource(R.drawable.funny_icon);
            apiParams.put("tap", "funny");
        } else if (Emotions == AppConfig.Emoticon.LOVE) {

            userSelectedEmoticon.setImageResource(R.drawable.love_icon);
            apiParams.put("tap", "love");
        } else if (Emotions == AppConfig.Emoticon.HAPPY_NICE) {

            userSelectedEmoticon.setImageResource(R.drawable.smile_icon);
            apiParams.put("tap", "happy");
        } else if (Emotions == AppConfig.Emoticon.UNLIKE) {
            // 5dp in pixels, for example 15px at density 3.0.
            int pix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
            userSelectedEmoticon.setPadding(pix, pix, pix, pix);
            userSelectedEmoticon.setImageResource(R.drawable.tap_grey);
            apiParams.put("tap", "unlike");
        }
        try {
            // Only the construction is needed; no reference is kept, and MethodNotDefinedException
            // is only printed.
            new CallWebService("POST", AppConfig.webService, apiParams) {
            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view of a row once, by id, when the holder is created. Each cast must match
     * the layout's view type, or construction throws ClassCastException.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        ImageView userImage;
        ImageView newsImage;
        TextViewExtended userName;
        TextViewExtended newsTitle;
        ProgressBar progressBar;
        LinearLayout commentLayout;
        TextViewExtended commentsCount;
        TextViewExtended newsFeedTime;
        TextViewExtended tapsCount;
        TextViewExtended shareToDeviceCopy;
        LinearLayout tapsLayout;
        LinearLayout smileyTab;
        ImageView userSelectedEmoticon;
        ImageView greyHandImageView;
        ImageView reportPostImageView;
        LinearLayout closeUpperLayoutLinear;
        LinearLayout shareToDeviceLinearLayout;
        ImageView newsCommentIcon;
        LinearLayout reportLayout, bookmarkLayout;
        LinearLayout newsFeedUpperTab;
        LinearLayout smileyNeutral;
        LinearLayout smileyDisgusted;
        LinearLayout smileySurprising;
        LinearLayout smileyAngry;
        LinearLayout smileySad;
        LinearLayout smileyFunny;
        LinearLayout smileyLove;
        LinearLayout smileyHappy;
        LinearLayout blueHand;
        RelativeLayout imageVideoRelativeLayout;
        LinearLayout tapsSelectedLinearLayout;
        ImageView playVideoIcon;
        VideoView videoView;

        WebView webView;
        /**
         * Anchor view for the owner's popup menus.
         */
        LinearLayout testLayout;
        TextViewExtended readMoreLessTextView;


        public ViewHolder(View itemView) {
            super(itemView);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainNewsLayout);
            userImage = (ImageView) itemView.findViewById(R.id.user_image);
            newsImage = (ImageView) itemView.findViewById(R.id.news_image);
            userName = (TextViewExtended) itemView.findViewById(R.id.username);
            newsTitle = (TextViewExtended) itemView.findViewById(R.id.news_title);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentsCount = (TextViewExtended) itemView.findViewById(R.id.comments_count);
            newsFeedTime = (TextViewExtended) itemView.findViewById(R.id.news_feed_time);
            tapsCount = (TextViewExtended) itemView.findViewById(R.id.taps_count);
            shareToDeviceCopy = (TextViewExtended) itemView.findViewById(R.id.yellow_tab_share_to_device_copy);
            tapsLayout = (LinearLayout) itemView.findViewById(R.id.taps_layout);
            smileyTab = (LinearLayout) itemView.findViewById(R.id.smiley_tab);
            userSelectedEmoticon = (ImageView) itemView.findViewById(R.id.user_selected_emoticon);
            greyHandImageView = (ImageView) itemView.findViewById(R.id.grey_hand);
            reportPostImageView = (ImageView) itemView.findViewById(R.id.report_open_icon);
            closeUpperLayoutLinear = (LinearLayout) itemView.findViewById(R.id.close_upper_linear_layout);
            shareToDeviceLinearLayout = (LinearLayout) itemView.findViewById(R.id.share_to_device_yellow_linear);
            newsCommentIcon = (ImageView) itemView.findViewById(R.id.news_comment_icon);
            reportLayout = (LinearLayout) itemView.findViewById(R.id.report_linear_layout);
            bookmarkLayout = (LinearLayout) itemView.findViewById(R.id.bookmark_layout);
            newsFeedUpperTab = (LinearLayout) itemView.findViewById(R.id.news_upper_tab);
            smileyNeutral = (LinearLayout) itemView.findViewById(R.id.neutral_linear);
            smileyDisgusted = (LinearLayout) itemView.findViewById(R.id.disgust_linear);
            smileySurprising = (LinearLayout) itemView.findViewById(R.id.surprise_linear);
            smileyAngry = (LinearLayout) itemView.findViewById(R.id.angry_linear);
            smileySad = (LinearLayout) itemView.findViewById(R.id.sad);
            smileyFunny = (LinearLayout) itemView.findViewById(R.id.funny_linear);
            smileyLove = (LinearLayout) itemView.findViewById(R.id.love_linear);
            smileyHappy = (LinearLayout) itemView.findViewById(R.id.happy_linear);
            blueHand = (LinearLayout) itemView.findViewById(R.id.bluehand_linear);
            imageVideoRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.image_video_relative_layout);
            tapsSelectedLinearLayout = (LinearLayout) itemView.findViewById(R.id.taps_linear);
            playVideoIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            videoView = (VideoView) itemView.findViewById(R.id.video_view);
            webView = (WebView) itemView.findViewById(R.id.webview);
            testLayout = (LinearLayout) itemView.findViewById(R.id.testLayout);
            readMoreLessTextView=(TextViewExtended)itemView.findViewById(R.id.read_more_less_text);
        }
    }

    // Offers the finished download for sharing, unless it was started as a plain download ("nn")
    public BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Runs for every download-complete broadcast and matches only by the flag and the
            // path, not by download id. A null or "nn" flag means there is nothing to share. When
            // the file exists, a chooser opens with a file URI and the flag is cleared, so later
            // completions do nothing. When the file is missing, the flag stays set and the next
            // completion checks again.
            if (whatIsBeingShared == null || whatIsBeingShared.equalsIgnoreCase("nn")) {
            } else if (whatIsBeingShared.equalsIgnoreCase("P")) {
                File file = new File(downloadedFilePath);
                if (file.exists()) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    share.setType("image/*");
                    // Uses the adapter's context from onCreateViewHolder, not the ctxt passed to
                    // the receiver.
                    context.startActivity(Intent.createChooser(share, "Share Image"));
                    whatIsBeingShared = null;
                }
            } else {
                // Any flag other than null, "nn" or "P" is treated as a video share.
                File file = new File(downloadedFilePath);
                if (file.exists()) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    share.setType("video/*");
                    context.startActivity(Intent.createChooser(share, "Share Video"));
                    whatIsBeingShared = null;
                }
            }
        }
    };
}
