/*
 * Binds feed posts from a shared static list into item rows and wires every action a row offers:
 * opening profiles, expanding long text, showing images or videos, tapping an emoticon,
 * commenting, reporting, bookmarking, deleting, and downloading or sharing media.
 * onCreateViewHolder captures the Context that every later step uses. onBindViewHolder reads one
 * HomeNewsFeedPOJO by position and installs listeners that change that same object and post the
 * change through CallWebService. Per-row UI state, such as an open tab, is stored on the POJO so a
 * rebind restores it. Sharing media happens in two steps: a click records the file kind and target
 * path, and the download-complete receiver later opens the share chooser.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no list of its own. Item count and items come from the static data field, so any edit to
 * that list must be followed by a notify call on this adapter.
 */
public class UserUploadsRecyclerAdapter extends RecyclerView.Adapter<UserUploadsRecyclerAdapter.ViewHolder> {

    /**
     * Static, so every instance of this adapter reads and writes the same list. Listeners below
     * update an item by removing and re-adding the same object at its position. The list's size
     * and order stay the same, and only the object's changed fields carry the update.
     */
    public static ArrayList<HomeNewsFeedPOJO> data = new ArrayList<>();
    /**
     * Reloaded on every bind and shared by all rows. The emoticon tab and the upper tab slide in
     * from the right when opened and slide out to the right when closed.
     */
    Animation slide_in_right;
    Animation slide_out_right;
    /**
     * Id of the signed-in user, read during each bind from the SharedPrefs key "userid", with
     * "N/A" as the default. Listeners compare it with a post's owner id to choose between the
     * own-profile and other-profile screens and to decide whether the owner popup menu appears.
     */
    private String userId;
    /**
     * Tells the download receiver what to do when a download finishes. null means nothing is
     * pending and "nn" means a plain download with no share. "P" shares the file as an image, and
     * any other non-null value shares it as a video. Cleared to null once a chooser has started.
     */
    private String whatIsBeingShared;

    /**
     * Receives every DownloadManager completion broadcast while registered, not only completions
     * of this adapter's requests. It opens a share chooser only when a share is pending and the
     * file at downloadedFilePath already exists. Otherwise the pending flag stays set and the next
     * completion tries again.
     */
    public BroadcastReceiver onComplete = new BroadcastReceiver() {

        public void onReceive(Context ctxt, Intent intent) {

            if(whatIsBeingShared!=null){
                if (!whatIsBeingShared.equalsIgnoreCase("nn")){
                    if (whatIsBeingShared.equalsIgnoreCase("P")){
                        // The existence check matters because the broadcast can come from some
                        // other finished download while the requested file is still being written.
                        // The Uri is built from the path the share click stored.
                        File file = new File(downloadedFilePath);
                        if (file.exists()) {
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
                            share.setType("image/*");
                            // Started through the adapter's context field, which is the Context
                            // captured in onCreateViewHolder, not the ctxt passed to onReceive.
                            context.startActivity(Intent.createChooser(share, "Share Image"));
                            // Cleared only after the chooser starts, so later completion
                            // broadcasts do not reopen it for the same file.
                            whatIsBeingShared = null;
                        }
                    }
                    else {
                        // Every pending value other than "P" reaches this branch, and "V" is the
                        // value the share clicks set. The file is offered with a video MIME type
                        // under the "Share Video" chooser title.
                        File file = new File(downloadedFilePath);
                        if (file.exists()) {
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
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
     * Absolute path in the public Downloads folder where the most recent share request saves its
     * file. It is built from the same pieces as that request's destination name so the receiver
     * can find the file. Keep the two constructions identical if the naming ever changes.
     */
    private String downloadedFilePath;

    /**
     * Assigned in onCreateViewHolder from the parent view. onBindViewHolder and every listener use
     * it, which relies on RecyclerView always creating a holder before binding it.
     */
    Context context;

    /**
     * Inflates one feed row without attaching it to the parent (the false flag), because
     * RecyclerView adds the view itself. Also remembers the parent's Context for binds, dialogs,
     * toasts and activity starts.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_feed_single_layout, parent, false);
        context = parent.getContext();

        return new ViewHolder(view);
    }

    /**
     * Registers the download receiver for ACTION_DOWNLOAD_COMPLETE while the adapter is attached.
     * Share requests are only completed while it is registered.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.getContext().registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Must pair with the registration in onAttachedToRecyclerView. Unregistering a receiver that
     * is not registered throws IllegalArgumentException, and skipping this call keeps the receiver
     * and its captured context registered.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.getContext().unregisterReceiver(onComplete);
    }

    /**
     * Fills one row from data.get(position) and installs all of its listeners. The listeners close
     * over position, holder and this POJO as they were at bind time. That is why deletes call
     * notifyItemRangeChanged: the following rows are rebound and their listeners capture fresh
     * positions.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        new ImageLoader(context);
        // The listeners below change this same object, so a click's effect survives when the row
        // is rebound.
        final HomeNewsFeedPOJO homeNewsFeedPOJO = data.get(position);


        // A post counts as broadcast only when its main type equals "broadcast", ignoring case; a
        // null main type means a regular post. This flag chooses between like_broadcast and
        // like_feed requests, between the comment and taps dialog variants, and whether the
        // broadcast flag icon is shown.
        final boolean isBroadcastPost;
        if(homeNewsFeedPOJO.getMainType()!=null){

            if (homeNewsFeedPOJO.getMainType().equalsIgnoreCase("broadcast")) {
                isBroadcastPost = true;
            } else {
                isBroadcastPost = false;
            }
        }else {
            isBroadcastPost=false;
        }
        // Greys only the word after the space in names containing " Shared". For "ab Shared a
        // post", indexOf returns 2, so the span runs from 3 to 9 and covers the six letters of
        // "Shared".
        if (homeNewsFeedPOJO.getUserName().contains(" Shared")) {
            int shareIndex = homeNewsFeedPOJO.getUserName().indexOf(" Shared");


            SpannableStringBuilder spannable = new SpannableStringBuilder(homeNewsFeedPOJO.getUserName());
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#b8b8b8")), shareIndex + 1, shareIndex + 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.userName.setText(spannable);
        } else {
            holder.userName.setText(homeNewsFeedPOJO.getUserName());
        }
        // Reads userId at click time, so the value assigned later in this method is already set
        // when someone taps the name. Own posts open UserProfileActivity with no extra. Other
        // users' posts pass the owner id as "profileid".
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // getNewsTitle must not return null here, because the tagged spannable and the empty-title
        // check below both derive from it.
        String newsText = homeNewsFeedPOJO.getNewsTitle().toString();
        //set the news time
        holder.newsFeedTime.setText(homeNewsFeedPOJO.getFeedTime());
        // Builds the title with tagged users marked, using the post's tagged-user ids. It is set
        // first and may be replaced by the steps that follow.
        GetSpannableText getSpannableText = new GetSpannableText();
        final SpannableStringBuilder spannable = getSpannableText.getSpannable(context, homeNewsFeedPOJO.getFeedTaggedUserId(), newsText);
        holder.newsTitle.setText(spannable);
        // A non-empty spannable stored on the POJO takes priority and gets LinkMovementMethod so
        // its clickable spans respond to taps. Without one, the plain title is shown, and an empty
        // title hides the view entirely.
        if (homeNewsFeedPOJO.getSpannable() != null && !homeNewsFeedPOJO.getSpannable().toString().equalsIgnoreCase("")) {
            holder.newsTitle.setText(homeNewsFeedPOJO.getSpannable());
            holder.newsTitle.setMovementMethod(LinkMovementMethod.getInstance());
            holder.newsTitle.setVisibility(View.VISIBLE);
        } else {
            if (newsText.equalsIgnoreCase("")) {
                holder.newsTitle.setVisibility(View.GONE);
            } else {
                holder.newsTitle.setText(newsText);
                holder.newsTitle.setVisibility(View.VISIBLE);
            }
        }

        // Truncation always uses the tagged spannable and overwrites whatever text the branch
        // above chose. A 450-character text shows subSequence(0, 299), its first 299 characters,
        // and the tag "more" marks the row as collapsed. Text under 300 characters hides the
        // toggle.
        if(spannable !=null){
            if(spannable.length() >= 300){
                holder.newsTitle.setText(spannable.subSequence(0,299));
                holder.readMoreLessTextView.setTag("more");
                holder.readMoreLessTextView.setVisibility(View.VISIBLE);
            } else {
                holder.readMoreLessTextView.setVisibility(View.GONE);
            }
        }

        // Toggles on the tag rather than the visible label. "more" means collapsed, so a click
        // shows the full spannable and sets "less". Any other tag collapses the text back to 299
        // characters and sets "more" again.
        holder.readMoreLessTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spannable != null){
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


        // Universal Image Loader singleton. Its displayImage calls below load images
        // asynchronously and report back through the listener callbacks.
        final com.nostra13.universalimageloader.core.ImageLoader imageLoader_uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        if (homeNewsFeedPOJO.getNewsTitle().equalsIgnoreCase("N/A")) {

        }
        //if comments present then set the number of comments
        if (homeNewsFeedPOJO.getCommentCount() != null) {
            // Counts above 1 take the plural: "2 Comments", while "1" and "0" both read "Comment".
            // The count must be a numeric string, or parseInt throws NumberFormatException. A null
            // count leaves the recycled row's previous text in place.
            if (Integer.parseInt(homeNewsFeedPOJO.getCommentCount()) > 1) {
                holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comments");
            } else {
                holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comment");
            }
        }

        // The feed type sets the media area and the share label. T hides the area and offers Copy;
        // P and V show it and offer "Share to device". Any other type leaves both as the recycled
        // row had them.
        if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
            holder.imageVideoRelativeLayout.setVisibility(View.GONE);
            holder.shareToDeviceCopy.setText("Copy");
        } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            holder.shareToDeviceCopy.setText("Share to device");
        } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);

            holder.shareToDeviceCopy.setText("Share to device");

            // Fixes video rows at 240dp tall. applyDimension multiplies by the display density, so
            // at density 2.0 the area becomes 480 px high.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, metrics);

            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);

            holder.imageVideoRelativeLayout.setLayoutParams(params);

        }


        // Same plural rule as comments: "1 Tap", "0 Tap", "5 Taps". The taps count must parse as
        // an integer.
        if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 1) {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Taps");
        } else {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Tap");
        }
        //get the userId which is stored in the shared preference
        userId = SharedPrefs.getSharedPref().getString("userid", "N/A");

        // Makes photo rows square by using the screen width as the height, so a 1080 px wide
        // screen gives a 1080 px tall area. The same sizing is applied again when the image
        // finishes loading.
        if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int px = metrics.widthPixels;

            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);

            holder.imageVideoRelativeLayout.setLayoutParams(params);
        }

        //check whether the image is present, otherwise clear the news_image view
        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
            // Any image value other than "N/A" makes the media area visible, including on a text
            // post whose area was hidden above.
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);

            // Failed or cancelled loads show the no_image_available drawable, so no image from a
            // recycled row stays on screen.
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
                    // Repeats the square sizing once the bitmap arrives. Rows of other feed types
                    // keep their current height.
                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        int px = metrics.widthPixels;

                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);

                        holder.imageVideoRelativeLayout.setLayoutParams(params);
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.newsImage.setImageResource(R.drawable.no_image_available);
                }
            });
        } else {
            // The transparent resource clears any image a recycled holder was still showing.
            holder.newsImage.setImageResource(android.R.color.transparent);
        }


        //set the comment icon based on whether the user has commented
        if (homeNewsFeedPOJO.isCommented() == true) {
            // isCommented is also set to true by the comment dialog callbacks below, so the blue
            // icon persists across rebinds.
            holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
        } else {
            holder.newsCommentIcon.setImageResource(R.drawable.gray_comment_icon);
        }
        //check whether the video is present if not then hide the play icon and the web view
        if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
            // A video value other than "N/A" shows the play icon. When a thumbnail exists, it is
            // loaded into the same newsImage view as the post image above.
            holder.playVideoIcon.setVisibility(View.VISIBLE);
            //load the video thumbnail if there is one
            if (!homeNewsFeedPOJO.getNewsVideoImage().equalsIgnoreCase("N/A")) {
                //set the thumbnail to the newsImage
                imageLoader_uil.displayImage(homeNewsFeedPOJO.getNewsVideoImage(), holder.newsImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // A failed or cancelled thumbnail still sizes the area to 240dp so the
                        // play icon has room. Unlike the success path, this sizing does not check
                        // the feed type.
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, metrics);

                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);

                        holder.imageVideoRelativeLayout.setLayoutParams(params);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        // On success, only V rows get the 240dp height, so a photo row that also
                        // carries a video keeps its square size.
                        if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
                            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, metrics);

                            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);

                            holder.imageVideoRelativeLayout.setLayoutParams(params);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, metrics);

                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);

                        holder.imageVideoRelativeLayout.setLayoutParams(params);
                    }
                });
            }
            //show the play button over the image
            holder.playVideoIcon.setVisibility(View.VISIBLE);
        }
        //the news_video is not present so we are hiding both the playIcon and the web view
        else {
            // Without a video, both the play icon and the web view are hidden, resetting whatever
            // a recycled holder showed.
            holder.playVideoIcon.setVisibility(View.GONE);
            holder.webView.setVisibility(View.GONE);
        }

        // Tapping the media area plays the video when there is one. Otherwise it opens the
        // full-screen image dialog for the post image.
        holder.imageVideoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("video_url", homeNewsFeedPOJO.getNewsVideo());
                    // The post reaches VideoActivity through the static AppConfig field rather
                    // than the intent, so the field must be set before startActivity.
                    AppConfig.homeNewsFeedPOJO = homeNewsFeedPOJO;
                    context.startActivity(intent);
                } else {
                    holder.webView.setVisibility(View.GONE);

                    //opens full screen image
                    FullImageViewDialogBox imageViewDialogBox = new FullImageViewDialogBox(context, homeNewsFeedPOJO.getNewsImage()) {};
                }
            }
        });


        // Profile pictures fall back to the test_1 drawable when the value is "N/A" or when
        // loading fails or is cancelled.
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

        //check if there is any smiley is choosen
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

            // A tapsmiley of -1 means the current user has not tapped, and the grey hand is shown.
            // Each AppConfig.Emoticon value maps to its own icon. Any value that matches none of
            // them also falls back to the grey hand.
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
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

            holder.greyHandImageView.setImageResource(R.drawable.tap_grey);

        }

        //opening the comment layout
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Broadcast posts open the comment dialog with a BroadCastType and the user's
                // profile id for that type, read from SharedPrefs: T for thought, P for photo,
                // anything else video, default "N/A". Regular posts use the two-argument dialog.
                if(isBroadcastPost) {
                    try {
                        String mProfileId;
                        AppConfig.BroadCastType broadCastType;
                        if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")){
                            mProfileId = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");
                            broadCastType = AppConfig.BroadCastType.Thought;
                        }
                        else if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")){
                            mProfileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
                            broadCastType = AppConfig.BroadCastType.Photo;
                        } else {
                            mProfileId = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
                            broadCastType = AppConfig.BroadCastType.Video;
                        }
                        // The dialog does its work from its constructor; this anonymous subclass
                        // only supplies callbacks. increaseCommentCount marks the post as
                        // commented and stores the new count as a string, so a rebind shows the
                        // same state. decreaseCommentCount updates only the label.
                        CommentDialogBox commentDialogBox = new CommentDialogBox(context, homeNewsFeedPOJO,broadCastType,mProfileId) {
                            @Override
                            public void result() {

                            }
                            @Override
                            public void increaseCommentCount(int commentCount){
                                holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
                                //set the commentcount value
                                if (commentCount > 1) {
                                    holder.commentsCount.setText(commentCount + " Comments");
                                } else {
                                    holder.commentsCount.setText(commentCount + " Comment");
                                }
                                HomeNewsFeedPOJO homeNewsFeedPOJO1 = new HomeNewsFeedPOJO();
                                homeNewsFeedPOJO.setCommented(true);
                                homeNewsFeedPOJO.setCommentCount(commentCount+"");
                                // Removing and re-adding the same object at the bind-time position
                                // leaves the list's size and order unchanged. The edits made on
                                // the object are what persist.
                                UserUploadsRecyclerAdapter.data.remove(position);
                                UserUploadsRecyclerAdapter.data.add(position, homeNewsFeedPOJO);
                            }
                            @Override
                            public void decreaseCommentCount(int commentCount){
                                //set the commentcount value
                                if (commentCount > 1) {
                                    holder.commentsCount.setText(commentCount + " Comments");
                                } else {
                                    holder.commentsCount.setText(commentCount + " Comment");
                                }
                            }
                        };
                    }catch (MethodNotDefinedException e){
                        // A MethodNotDefinedException from the dialog constructor is only printed,
                        // and no dialog appears.
                        e.printStackTrace();
                    }
                }else{
                    try {
                        // Same callbacks as the broadcast variant, for a regular feed post without
                        // a broadcast type or profile id.
                        CommentDialogBox commentDialogBox = new CommentDialogBox(context, homeNewsFeedPOJO) {
                            @Override
                            public void result() {

                            }

                            @Override
                            public void increaseCommentCount(int commentCount) {
                                holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
                                //set the commentcount value
                                if (commentCount > 1) {
                                    holder.commentsCount.setText(commentCount + " Comments");
                                } else {
                                    holder.commentsCount.setText(commentCount + " Comment");
                                }
                                HomeNewsFeedPOJO homeNewsFeedPOJO1 = new HomeNewsFeedPOJO();
                                homeNewsFeedPOJO.setCommented(true);
                                homeNewsFeedPOJO.setCommentCount(commentCount + "");
                                UserUploadsRecyclerAdapter.data.remove(position);
                                UserUploadsRecyclerAdapter.data.add(position, homeNewsFeedPOJO);
                            }

                            @Override
                            public void decreaseCommentCount(int commentCount) {
                                //set the commentcount value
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
            }
        });

        //Load animations from anim folders
        slide_in_right = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        // Both animations are reloaded on each bind. The listeners read these fields at click
        // time, so they always use the most recently loaded pair.
        slide_out_right = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);

        // Whether the emoticon tab is open is kept on the POJO. A recycled row shows the tab only
        // for the post that left it "open". getIsOpenTab must not return null.
        if (homeNewsFeedPOJO.getIsOpenTab().equals("open")) {
            holder.smileyTab.setVisibility(View.VISIBLE);
        } else {
            holder.smileyTab.setVisibility(View.GONE);
        }


        // Clicks on the taps layout are accepted and do nothing.
        holder.tapsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Withdraws the user's tap. It closes the tab and, when a smiley was set, lowers the count
        // by one and relabels it: 2 becomes "1 Tap", 5 becomes "4 Taps". It then resets tapsmiley
        // to -1, shows the grey hand and posts tap "unlike". homeNewsFeedPOJO1 is the same object,
        // so every change lands on the list item.
        holder.blueHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.smileyTab.setAnimation(slide_out_right);
                holder.smileyTab.startAnimation(slide_out_right);
                holder.smileyTab.setVisibility(View.GONE);
                //mark the smiley tab closed on the feed item
                new HomeNewsFeedPOJO();
                HomeNewsFeedPOJO homeNewsFeedPOJO1 = homeNewsFeedPOJO;
                homeNewsFeedPOJO1.setIsOpenTab("close");
                //remove the user's tap and reset the smiley to -1
                if(homeNewsFeedPOJO.getTapsmiley() != -1) {
                    // Decremented only while a smiley is stored, so a second click after tapsmiley
                    // is already -1 does not lower the count again.
                    homeNewsFeedPOJO1.setTapsCount((Integer.parseInt(homeNewsFeedPOJO1.getTapsCount()) - 1) + "");
                    if (Integer.parseInt(homeNewsFeedPOJO1.getTapsCount()) <= 1) {
                        holder.tapsCount.setText(Integer.parseInt(homeNewsFeedPOJO1.getTapsCount()) + " Tap");
                    } else {
                        holder.tapsCount.setText(Integer.parseInt(homeNewsFeedPOJO1.getTapsCount()) + " Taps");
                    }
                }

                homeNewsFeedPOJO1.setTapsmiley(-1);

                data.remove(position);
                data.add(position, homeNewsFeedPOJO1);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
                holder.greyHandImageView.setImageResource(R.drawable.tap_grey);
                HashMap<String, String> apiParams = new HashMap<String, String>();

                // Broadcast unlikes carry profileid and type, with the profile id chosen per feed
                // type as in the comment dialog. Regular unlikes name the post owner as feed_user
                // instead.
                if (isBroadcastPost) {
                    String mProfileId;
                    if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")){
                        mProfileId = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");
                    }
                    else if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")){
                        mProfileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
                    } else {
                        mProfileId = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
                    }

                    apiParams.put("action", "like_broadcast");
                    apiParams.put("userid", userId);
                    apiParams.put("fk_feed", homeNewsFeedPOJO1.getNewFeedId());
                    apiParams.put("tap", "unlike");
                    apiParams.put("profileid", mProfileId);
                    apiParams.put("type", homeNewsFeedPOJO.getFeedType());
                }
                //regular feed post
                else {
                    apiParams.put("action", "like_feed");
                    apiParams.put("userid", userId);
                    apiParams.put("fk_feed", homeNewsFeedPOJO1.getNewFeedId());
                    apiParams.put("tap", "unlike");
                    apiParams.put("feed_user", homeNewsFeedPOJO1.getUserId());
                }
                try {
                    // The request is issued by constructing CallWebService. The empty anonymous
                    // body means the reply is not handled.
                    CallWebService callWebService = new CallWebService("POST", AppConfig.webService, apiParams) {};
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Effectively-final copy of isBroadcastPost for the listener below; it always holds the
        // same value.
        final boolean finalIsBroadcastPost1 = isBroadcastPost;
        holder.tapsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens when the count is 0 or less. Otherwise the summary dialog opens,
                // and clicking one of its emoticon rows opens the list of users who tapped that
                // emoticon. The broadcast path also passes true and the BroadCastType.
                if(finalIsBroadcastPost1) {
                    final int tapCountInt = Integer.parseInt(homeNewsFeedPOJO.getTapsCount());
                    if (tapCountInt > 0) {
                        try {
                            // Stays null for any feed type other than T, P or V, because the three
                            // checks are independent ifs rather than an else chain.
                            AppConfig.BroadCastType broadCastType = null;
                            if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")){
                                broadCastType = AppConfig.BroadCastType.Thought;
                            }
                            if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")){
                                broadCastType = AppConfig.BroadCastType.Photo;
                            }
                            if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")){
                                broadCastType = AppConfig.BroadCastType.Video;
                            }
                            final AppConfig.BroadCastType finalBroadCastType = broadCastType;
                            TapsCountListingDialogBox tapsCountListingDialogBox = new TapsCountListingDialogBox(context,homeNewsFeedPOJO,true,broadCastType) {
                                @Override
                                public void onClick(View v) {
                                    // Each row id maps to one AppConfig.Emoticon value. An id that
                                    // matches none of them opens nothing.
                                    if (v.getId() == R.id.happy_linear) {

                                        if (tapCountInt > 0) {
                                            //passing the 0- happy
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.HAPPY_NICE, homeNewsFeedPOJO,true,finalBroadCastType) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.love_linear) {

                                        if (tapCountInt > 0) {
                                            //passing the 1- love
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.LOVE, homeNewsFeedPOJO,true,finalBroadCastType) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.funny_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 2- funny
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.FUNNY, homeNewsFeedPOJO,true,finalBroadCastType) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.sad_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 3- Sad
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.SAD, homeNewsFeedPOJO,true,finalBroadCastType) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.angry_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 4- angry
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.ANGRY, homeNewsFeedPOJO,true,finalBroadCastType) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.surprising_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 5- surprising
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.SURPRISING, homeNewsFeedPOJO,true,finalBroadCastType) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.disgusted_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 6- disgusted
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.DISGUSTED, homeNewsFeedPOJO,true,finalBroadCastType) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.no_comment_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 7- no comment
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.NEUTRAL, homeNewsFeedPOJO,true,finalBroadCastType) {
                                            };
                                        }
                                    }
                                }
                            };
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Regular posts use the two-argument dialogs and pass no broadcast data.
                    final int tapCountInt = Integer.parseInt(homeNewsFeedPOJO.getTapsCount());
                    if (tapCountInt > 0) {
                        try {
                            TapsCountListingDialogBox tapsCountListingDialogBox = new TapsCountListingDialogBox(context, homeNewsFeedPOJO) {
                                @Override
                                public void onClick(View v) {
                                    if (v.getId() == R.id.happy_linear) {

                                        if (tapCountInt > 0) {
                                            //passing the 0- happy
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.HAPPY_NICE, homeNewsFeedPOJO) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.love_linear) {

                                        if (tapCountInt > 0) {
                                            //passing the 1- love
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.LOVE, homeNewsFeedPOJO) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.funny_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 2- funny
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.FUNNY, homeNewsFeedPOJO) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.sad_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 3- Sad
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.SAD, homeNewsFeedPOJO) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.angry_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 4- angry
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.ANGRY, homeNewsFeedPOJO) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.surprising_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 5- surprising
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.SURPRISING, homeNewsFeedPOJO) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.disgusted_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 6- disgusted
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.DISGUSTED, homeNewsFeedPOJO) {
                                            };
                                        }
                                    } else if (v.getId() == R.id.no_comment_linear) {
                                        if (tapCountInt > 0) {
                                            //passing the 7- no comment
                                            UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(UserUploadsRecyclerAdapter.this.context, AppConfig.Emoticon.NEUTRAL, homeNewsFeedPOJO) {
                                            };
                                        }
                                    }
                                }
                            };
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Clicks on the selected-emoticon view are accepted and do nothing.
        holder.userSelectedEmoticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Each smiley row passes its Emoticon value to setSmiley along with the views to update.
        // greyHandImageView becomes setSmiley's userSelectedEmoticon, which shows the chosen icon.
        holder.smileyNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.NEUTRAL, holder.greyHandImageView,holder.tapsCount);
            }
        });

        holder.smileyDisgusted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.DISGUSTED, holder.greyHandImageView,holder.tapsCount);
            }
        });

        holder.smileySurprising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.SURPRISING, holder.greyHandImageView,holder.tapsCount);
            }
        });

        holder.smileyAngry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.ANGRY, holder.greyHandImageView,holder.tapsCount);
            }
        });

        holder.smileySad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.SAD, holder.greyHandImageView,holder.tapsCount);
            }
        });

        holder.smileyFunny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.FUNNY, holder.greyHandImageView,holder.tapsCount);
            }
        });

        holder.smileyLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.LOVE, holder.greyHandImageView,holder.tapsCount);
            }
        });
        holder.smileyHappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.HAPPY_NICE, holder.greyHandImageView,holder.tapsCount);
            }
        });

        // The upper tab's state is restored from the POJO the same way as the emoticon tab.
        // getIsOpenUpperTab must not return null.
        if (homeNewsFeedPOJO.getIsOpenUpperTab().equalsIgnoreCase("open")) {
            holder.newsFeedUpperTab.setVisibility(View.VISIBLE);
        } else {
            holder.newsFeedUpperTab.setVisibility(View.GONE);
        }

        // The owner sees the report icon rotated 270 degrees; everyone else sees it unrotated.
        // This reset runs on every bind because holders are reused.
        if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
            holder.reportPostImageView.setRotation(270);
        } else {
            holder.reportPostImageView.setRotation(0);
        }

        // Owners get a popup menu anchored on testLayout at Gravity.END: the thought menu for T
        // posts and the media menu otherwise. Non-owners instead see the upper tab slide in, and
        // it is recorded as open.
        holder.reportPostImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                    //popup menu will appear if the user is the owner
                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
                        PopupMenu popup = new PopupMenu(context, holder.testLayout, Gravity.END);
                        popup.getMenuInflater()
                                .inflate(R.menu.popup_menu_thought, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Copies the raw title, not the displayed text, under the clip
                                // label "wetap-thought".
                                if (item.getItemId() == R.id.copy_popup) {
                                    //copy the thought to the clipboard
                                    ClipboardManager clipboard = (ClipboardManager) context
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData
                                            .newPlainText("wetap-thought",
                                                    homeNewsFeedPOJO.getNewsTitle());
                                    clipboard.setPrimaryClip(clip);
                                    new MakeToast("Thought copied to clipboard.");
                                }

                                // Shares the title as displayed, so a collapsed long thought is
                                // sent as only its first 299 characters.
                                if (item.getItemId() == R.id.share_popup) {
                                    //react when the item share is clicked
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, holder.newsTitle.getText().toString());
                                    sendIntent.setType("text/plain");
                                    context.startActivity(sendIntent);
                                }
                                // Removes the row locally first, then posts delete_post.
                                // notifyItemRangeChanged rebinds the following rows so their
                                // listeners capture their shifted positions.
                                if (item.getItemId() == R.id.delete_popup) {
                                    //delete option available only for post owner
                                    if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                                        data.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, data.size());

                                        HashMap<String,String> apiParams = new HashMap<String, String>();
                                        apiParams.put("action","delete_post");
                                        apiParams.put("fk_feed",homeNewsFeedPOJO.getNewFeedId());
                                        apiParams.put("userid",userId);

                                        try {
                                            CallWebService callWebService = new CallWebService("POST", AppConfig.webService,apiParams) {};
                                        }catch (MethodNotDefinedException e){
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
                        popup.getMenuInflater()
                                .inflate(R.menu.popup_menu_video_pic, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getItemId() == R.id.download_popup) {
                                    // Builds the date part of the file name from the year, the
                                    // month plus one (Calendar months start at 0) and the day.
                                    // They are joined with no separators or zero-padding.
                                    Calendar cal = Calendar.getInstance();
                                    String nowadays = "" + cal.get(Calendar.YEAR)
                                            + (cal.get(Calendar.MONTH) + 1)
                                            + cal.get(Calendar.DATE);
                                    // Marks this as a plain download, so the completion receiver
                                    // skips the share chooser.
                                    whatIsBeingShared = "nn";
                                    //download the image or video
                                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                        //check if the image is there or not
                                        if (!homeNewsFeedPOJO.getNewsImage()
                                                .equalsIgnoreCase("N/A")) {

                                            DownloadManager mgr = (DownloadManager) context
                                                    .getSystemService(Context.DOWNLOAD_SERVICE);

                                            // The image name keeps the URL's last path segment up
                                            // to its last dot and forces .jpg, so a path ending
                                            // "a/abc.png" saves as jallerex_IMG_<date>_abc.jpg.
                                            // The URL needs a dot after its last slash, or
                                            // substring throws StringIndexOutOfBoundsException.
                                            DownloadManager.Request request = new DownloadManager.Request(
                                                    Uri.parse(homeNewsFeedPOJO.getNewsImage()));

                                            request.setTitle("wetapperz-pic");
                                            request.setDescription("pic from jallerex");
                                            request.setDestinationInExternalPublicDir(
                                                    Environment.DIRECTORY_DOWNLOADS, "jallerex_IMG_"
                                                            + nowadays
                                                            + "_"
                                                            + homeNewsFeedPOJO.getNewsImage().substring(
                                                            (homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1),
                                                            (homeNewsFeedPOJO.getNewsImage().lastIndexOf("."))) + ".jpg");
                                            // Lets the media scanner index the saved file and
                                            // shows a notification while the download runs and
                                            // after it completes.
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);

                                            // enqueue the download
                                            mgr.enqueue(request);
                                        }
                                    } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
                                        if (!homeNewsFeedPOJO.getNewsVideo()
                                                .equalsIgnoreCase("N/A")) {
                                            DownloadManager mgr = (DownloadManager) context
                                                    .getSystemService(Context.DOWNLOAD_SERVICE);

                                            // The video name keeps the whole last path segment,
                                            // extension included, so "v/clip.mp4" saves as
                                            // jallerex_video_<date>_clip.mp4.
                                            DownloadManager.Request request = new DownloadManager.Request(
                                                    Uri.parse(homeNewsFeedPOJO.getNewsVideo()));

                                            request.setTitle("jallerex-video");
                                            request.setDescription("video from jallerex");
                                            request.setDestinationInExternalPublicDir(
                                                    Environment.DIRECTORY_DOWNLOADS,
                                                    "jallerex_video_"
                                                            + nowadays
                                                            + "_"
                                                            + homeNewsFeedPOJO.getNewsVideo().substring(
                                                            (homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1),
                                                            (homeNewsFeedPOJO.getNewsVideo().length())));
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);
                                            // enqueue the download
                                            mgr.enqueue(request);

                                        }
                                    }
                                } else if (item.getItemId() == R.id.share_popup) {
                                    // Sharing first downloads the file. The receiver shares it
                                    // once DownloadManager reports a completed download.
                                    Calendar cal = Calendar.getInstance();
                                    String nowadays = "" + cal.get(Calendar.YEAR)
                                            + (cal.get(Calendar.MONTH) + 1)
                                            + cal.get(Calendar.DATE);
                                    //download the file, it is shared once the download completes
                                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                        //check if the image is there or not
                                        if (!homeNewsFeedPOJO.getNewsImage()
                                                .equalsIgnoreCase("N/A")) {
                                            // Set before the request is enqueued, so the flag is
                                            // already in place when the completion broadcast
                                            // arrives.
                                            whatIsBeingShared = "P";
                                            // file name for the downloaded image in the external directory
                                            Long tsLong = System.currentTimeMillis() / 1000;
                                            // The destination name and downloadedFilePath are
                                            // built from identical pieces. The receiver only
                                            // shares when a file exists at downloadedFilePath.
                                            String ts = "jallerex_IMG_"
                                                    + nowadays
                                                    + "_"
                                                    + homeNewsFeedPOJO.getNewsImage().substring(
                                                    (homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1),
                                                    (homeNewsFeedPOJO.getNewsImage().lastIndexOf("."))) + ".jpg";
                                            downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/jallerex_IMG_"
                                                    + nowadays
                                                    + "_"
                                                    + homeNewsFeedPOJO.getNewsImage().substring((homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1),
                                                    (homeNewsFeedPOJO.getNewsImage().lastIndexOf("."))) + ".jpg";
                                            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                            DownloadManager.Request request = new DownloadManager.Request(
                                                    Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                                            request.setTitle("jallerex-pic");
                                            request.setDescription("pic from jallerex");
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ts);
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);
                                            // enqueue the download
                                            mgr.enqueue(request);
                                        }
                                    } else {
                                        // Every non-P type takes this branch and is downloaded and
                                        // shared as a video.
                                        whatIsBeingShared = "V";
                                        // file name for the downloaded video in the external directory
                                        Long tsLong = System.currentTimeMillis() / 1000;
                                        String ts = "jallerex_video_"
                                                + nowadays
                                                + "_"
                                                + homeNewsFeedPOJO.getNewsVideo().substring(
                                                (homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1),
                                                (homeNewsFeedPOJO.getNewsVideo().length()));
                                        downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/jallerex_video_"
                                                + nowadays
                                                + "_"
                                                + homeNewsFeedPOJO.getNewsVideo().substring(
                                                (homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1),
                                                (homeNewsFeedPOJO.getNewsVideo().length()));
                                        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                        DownloadManager.Request request = new DownloadManager.Request(
                                                Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                                        request.setTitle("wetapper-video");
                                        request.setDescription("video from wetapper");
                                        request.setDestinationInExternalPublicDir(
                                                Environment.DIRECTORY_DOWNLOADS, ts);
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setShowRunningNotification(true);
                                        // enqueue the download
                                        mgr.enqueue(request);
                                    }
                                } else if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                                    data.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, data.size());

                                    HashMap<String,String> apiParams = new HashMap<String, String>();
                                    apiParams.put("action","delete_post");
                                    apiParams.put("fk_feed",homeNewsFeedPOJO.getNewFeedId());
                                    apiParams.put("userid",userId);

                                    try {
                                        CallWebService callWebService = new CallWebService("POST", AppConfig.webService,apiParams) {};
                                    }catch (MethodNotDefinedException e){
                                        e.printStackTrace();
                                    }
                                }
                                return true;
                            }
                        });

                        popup.show();
                    }
                } else {
                    // For non-owners the icon opens the upper tab. Its open state is saved on the
                    // POJO so a rebind keeps the tab visible.
                    holder.newsFeedUpperTab.setVisibility(View.VISIBLE);
                    holder.newsFeedUpperTab.setAnimation(slide_in_right);
                    holder.newsFeedUpperTab.startAnimation(slide_in_right);
                    //mark the upper tab open on the feed item
                    new HomeNewsFeedPOJO();
                    HomeNewsFeedPOJO homeNewsFeedPOJO1 = homeNewsFeedPOJO;
                    homeNewsFeedPOJO1.setIsOpenUpperTab("open");

                    data.remove(position);
                    data.add(position, homeNewsFeedPOJO1);
                }
            }
        });

        // Closes the upper tab, saves it as closed, then opens the report dialog for this post.
        holder.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.newsFeedUpperTab.setAnimation(slide_out_right);
                holder.newsFeedUpperTab.startAnimation(slide_out_right);
                holder.newsFeedUpperTab.setVisibility(View.GONE);

                new HomeNewsFeedPOJO();
                HomeNewsFeedPOJO homeNewsFeedPOJO1 = homeNewsFeedPOJO;
                homeNewsFeedPOJO1.setIsOpenUpperTab("close");

                data.remove(position);
                data.add(position, homeNewsFeedPOJO1);

                ReportFeedDialogBox reportFeedDialogBox = new ReportFeedDialogBox(context, homeNewsFeedPOJO) {
                };
            }
        });

        // Closes the upper tab, saves it as closed and posts bookmark_feed with type "F" for this
        // post and user.
        holder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.newsFeedUpperTab.setAnimation(slide_out_right);
                holder.newsFeedUpperTab.startAnimation(slide_out_right);
                holder.newsFeedUpperTab.setVisibility(View.GONE);

                new HomeNewsFeedPOJO();
                HomeNewsFeedPOJO homeNewsFeedPOJO1 = homeNewsFeedPOJO;
                homeNewsFeedPOJO1.setIsOpenUpperTab("close");

                data.remove(position);
                data.add(position, homeNewsFeedPOJO1);


                HashMap<String, String> apiParams = new HashMap<String, String>();
                apiParams.put("action", "bookmark_feed");
                apiParams.put("userid", userId);
                apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                apiParams.put("type", "F");

                try {
                    // OnGettingResult only logs a non-null reply. The success toast comes from the
                    // InternetConnectionAvailable callback, not from OnGettingResult.
                    CallWebService callWebService = new CallWebService("POST", AppConfig.webService, apiParams) {
                        @Override
                        public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                            super.OnGettingResult(jsonObject);
                            if (jsonObject != null) {
                                Log.e("feed", jsonObject.toString());
                            }
                        }

                        @Override
                        public void InternetConnectionNotAvailable() {
                            super.InternetConnectionNotAvailable();
                            Toast.makeText(UserUploadsRecyclerAdapter.this.context, "Internet connection not available.", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void InternetConnectionAvailable() {
                            super.InternetConnectionAvailable();
                            Toast.makeText(UserUploadsRecyclerAdapter.this.context, "Successfully bookmarked.", Toast.LENGTH_LONG).show();
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Follows the label set during bind. T copies the title to the clipboard, and P downloads
        // the image and then shares it. Every other type downloads and shares the video. The
        // naming and flag steps match the media popup's share item.
        holder.shareToDeviceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                String nowadays = "" + cal.get(Calendar.YEAR)
                        + (cal.get(Calendar.MONTH) + 1)
                        + cal.get(Calendar.DATE);
                //copy a thought, download and share an image or video
                if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData
                            .newPlainText("wetap-thought", homeNewsFeedPOJO.getNewsTitle());
                    clipboard.setPrimaryClip(clip);
                    new MakeToast("Thought copied to clipboard.");
                } else if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                    //check if the image is there or not
                    if (!homeNewsFeedPOJO.getNewsImage()
                            .equalsIgnoreCase("N/A")) {
                        whatIsBeingShared = "P";
                        // file name for the downloaded image in the external directory
                        Long tsLong = System.currentTimeMillis() / 1000;
                        String ts = "jallerex_IMG_"
                                + nowadays
                                + "_"
                                + homeNewsFeedPOJO.getNewsImage().substring(
                                (homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1),
                                (homeNewsFeedPOJO.getNewsImage().lastIndexOf("."))) + ".jpg";
                        downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/jallerex_IMG_"
                                + nowadays
                                + "_"
                                + homeNewsFeedPOJO.getNewsImage().substring((homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1),
                                (homeNewsFeedPOJO.getNewsImage().lastIndexOf("."))) + ".jpg";
                        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(
                                Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                        request.setTitle("wetapper-pic");
                        request.setDescription("pic from wetapper");
                        request.setDestinationInExternalPublicDir(
                                Environment.DIRECTORY_DOWNLOADS, ts);
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setShowRunningNotification(true);
                        // enqueue the download
                        mgr.enqueue(request);
                    }
                } else {
                    whatIsBeingShared = "V";
                    // file name for the downloaded video in the external directory
                    Long tsLong = System.currentTimeMillis() / 1000;
                    String ts = "jallerex_video_"
                            + nowadays
                            + "_"
                            + homeNewsFeedPOJO.getNewsVideo().substring(
                            (homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1),
                            (homeNewsFeedPOJO.getNewsVideo().length()));
                    downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/jallerex_video_"
                            + nowadays
                            + "_"
                            + homeNewsFeedPOJO.getNewsVideo().substring(
                            (homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1),
                            (homeNewsFeedPOJO.getNewsVideo().length()));
                    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                    request.setTitle("wetapper-video");
                    request.setDescription("video from wetapper");
                    request.setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS, ts);
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setShowRunningNotification(true);
                    // enqueue the download
                    mgr.enqueue(request);

                }

            }
        });

        // Opens the emoticon tab and records it as open, so a rebind shows the tab again.
        holder.tapsSelectedLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.smileyTab.setVisibility(View.VISIBLE);

                holder.smileyTab.setAnimation(slide_in_right);
                holder.smileyTab.startAnimation(slide_in_right);
                //mark the smiley tab open on the feed item
                new HomeNewsFeedPOJO();
                HomeNewsFeedPOJO homeNewsFeedPOJO1 = homeNewsFeedPOJO;
                homeNewsFeedPOJO1.setIsOpenTab("open");

                data.remove(position);
                data.add(position, homeNewsFeedPOJO1);
            }
        });

        // Closes the upper tab without sending any request and records it as closed.
        holder.closeUpperLayoutLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.newsFeedUpperTab.setAnimation(slide_out_right);
                holder.newsFeedUpperTab.startAnimation(slide_out_right);
                holder.newsFeedUpperTab.setVisibility(View.GONE);

                new HomeNewsFeedPOJO();
                HomeNewsFeedPOJO homeNewsFeedPOJO1 = homeNewsFeedPOJO;
                homeNewsFeedPOJO1.setIsOpenUpperTab("close");

                data.remove(position);
                data.add(position, homeNewsFeedPOJO1);
            }
        });
        // The progress bar is always hidden once binding reaches this point.
        holder.progressBar.setVisibility(View.GONE);

        //setting up the broadcast flag image view
        if (isBroadcastPost) {
            holder.reportPostImageView.setVisibility(View.GONE);
            holder.broadcastImageView.setVisibility(View.VISIBLE);
            holder.broadcastImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BroadcastMainActivity.class));
                }
            });
        } else {
            holder.reportPostImageView.setVisibility(View.VISIBLE);
            holder.broadcastImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Size of the shared static list, so every edit to data needs a matching notify call for
     * RecyclerView to stay consistent.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Records the user's emoticon choice for the post at position. It closes the tab, raises the
     * count on a first tap, stores the choice on the POJO, shows the icon in userSelectedEmoticon
     * and posts the choice. Choosing a different emoticon later changes only the icon and the tap
     * value, not the count.
     */
    private void setSmiley(LinearLayout smileyTab, final int position,
                           HomeNewsFeedPOJO homeNewsFeedPOJO, int Emotions,
                           ImageView userSelectedEmoticon, final TextViewExtended tapsCount) {
        //Close the smiley bar
        smileyTab.setAnimation(slide_out_right);
        smileyTab.startAnimation(slide_out_right);
        smileyTab.setVisibility(View.GONE);

        //Here we check whether the user have already tapped or first time he is tapping.
        // if first time then increase the to total taps count.
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            // Only a first tap (tapsmiley -1) changes the label, so "0" becomes "1 Tap" and "3"
            // becomes "4 Taps". The label is computed before the stored count changes.
            if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) < 1) {
                tapsCount.setText(Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1 + " Tap");
            } else {
                tapsCount.setText(Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1 + " Taps");
            }
        }

        //update the feed item in place
        new HomeNewsFeedPOJO();
        HomeNewsFeedPOJO homeNewsFeedPOJO1 = homeNewsFeedPOJO;
        homeNewsFeedPOJO1.setIsOpenTab("close");

        //increase the stored tap count only on the user's first tap
        if (homeNewsFeedPOJO.getTapsmiley() ==-1) {
            // The stored count is raised before setTapsmiley overwrites the -1 that marks a first
            // tap. Swapping these two steps would mean the count is never increased.
            homeNewsFeedPOJO1.setTapsCount((Integer.parseInt(homeNewsFeedPOJO1.getTapsCount()) + 1) + "");
        }
        homeNewsFeedPOJO1.setTapsmiley(Emotions);
        data.remove(position);
        data.add(position, homeNewsFeedPOJO1);
        // Padding is reset for every choice and restored to 5dp only for UNLIKE, which shows the
        // grey hand.
        userSelectedEmoticon.setPadding(0, 0, 0, 0);
        HashMap<String,String> apiParams = new HashMap<String, String>();
        // A null main type is replaced by the string "null" on the POJO itself, so the
        // equalsIgnoreCase check below cannot throw. The post then takes the regular like_feed
        // path.
        if(homeNewsFeedPOJO.getMainType()==null){
            homeNewsFeedPOJO.setMainType("null");
        }
        // Same request shape as the blue-hand unlike, without the tap value, which the emoticon
        // branch below adds.
        if (homeNewsFeedPOJO.getMainType().equalsIgnoreCase("broadcast")) {
            String mProfileId;
            if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")){
                mProfileId = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");
            }
            else if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")){
                mProfileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
            } else {
                mProfileId = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
            }
            apiParams.put("action", "like_broadcast");
            apiParams.put("userid", userId);
            apiParams.put("fk_feed", homeNewsFeedPOJO1.getNewFeedId());
            apiParams.put("profileid", mProfileId);
            apiParams.put("type",homeNewsFeedPOJO.getFeedType());
        }
        //regular feed post
        else {
            apiParams.put("action", "like_feed");
            apiParams.put("userid", userId);
            apiParams.put("fk_feed", homeNewsFeedPOJO1.getNewFeedId());
            apiParams.put("feed_user", homeNewsFeedPOJO1.getUserId());
        }
        // Maps the emoticon to its icon and to the tap value sent to the server. A value matching
        // none of these keeps the previous icon and sends the request with no tap key.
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
        } else if(Emotions == AppConfig.Emoticon.HAPPY_NICE){
            userSelectedEmoticon.setImageResource(R.drawable.smile_icon);
            apiParams.put("tap", "happy");
        }else if(Emotions==AppConfig.Emoticon.UNLIKE){
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
            userSelectedEmoticon.setPadding(padding,padding,padding,padding);
            userSelectedEmoticon.setImageResource(R.drawable.tap_grey);
            apiParams.put("tap", "unlike");
        }
        try {
            // The request is issued by constructing CallWebService, and its reply is not handled.
            CallWebService callWebService = new CallWebService("POST", AppConfig.webService,apiParams) {};
        }catch (MethodNotDefinedException e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view of a feed row once, when the holder is created, so binds only read these
     * fields. Being a static nested class, it holds no reference to the adapter.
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
        LinearLayout reportLayout;
        LinearLayout bookmarkLayout;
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
        LinearLayout testLayout;
        ImageView broadcastImageView;
        TextViewExtended readMoreLessTextView;

        /**
         * Each cast assumes news_feed_single_layout declares that id with the matching view type.
         * A wrong type throws ClassCastException, and a missing id leaves the field null.
         */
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
            broadcastImageView = (ImageView) itemView.findViewById(R.id.broadcast_flag_img);
            readMoreLessTextView = (TextViewExtended)itemView.findViewById(R.id.read_more_less_text);
        }

    }
}
