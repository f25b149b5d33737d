/*
 * Binds bookmarked feed items from a static list of feed objects to rows of a RecyclerView, and
 * lets the user react, comment, share, download, report, delete or un-bookmark each row.
 * onBindViewHolder fills one row and attaches click listeners that change the bound feed object in
 * place, send POST requests through CallWebService and open the app's dialogs. Each row's open or
 * closed tabs and its reaction are stored on its feed object, so a recycled row gets them back on
 * the next bind. Sharing a picture or video is a two-step flow: a click stores a pending kind and
 * target path in two fields and queues a DownloadManager download. The receiver, registered while
 * the adapter is attached to a RecyclerView, then opens a share chooser for that file when a
 * download completes.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 *
 * Adapter Class, which provides activities with data of <code>HomeNewsFeedPOJO</code> objects and the layout files to show the data.
 */

public class BookmarkNewsFeedRecyclerAdapter extends RecyclerView.Adapter<BookmarkNewsFeedRecyclerAdapter.ViewHolder> {

    /**
     * Shared by every instance of this adapter and by any other code that fills it. getItemCount
     * and onBindViewHolder read it directly, so code that adds or removes entries must also call
     * the matching notify method. Listeners write changed feed objects back into it by position.
     */
    public static ArrayList<HomeNewsFeedPOJO> data = new ArrayList<>();

    /**
     * Current user's id, re-read from shared preferences on every bind. Listeners compare it with
     * a feed's owner id when they are clicked, so they see the latest value rather than the one
     * from their own bind.
     */
    private String userId;
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind or click. It is
     * used to start activities, open dialogs, get system services and resolve display metrics.
     */
    Context context;
    /**
     * Reloaded on every bind and shared by all rows. The same Animation objects therefore run on
     * whichever tab was opened or closed last.
     */
    Animation slide_in_right;
    Animation slide_out_right;

    /**
     * Full path that the pending share's download should produce. The receiver shares it only if a
     * file already exists there. Only one share can be pending at a time: a second share click
     * replaces the first one's path.
     */
    private String downloadedFilePath;
    /**
     * Kind of pending share: "P" for a picture, any other non-null value except "nn" for a video,
     * and null once the share chooser has opened. The share clicks set it; download-only clicks
     * leave it as it is.
     */
    private String whatIsBeingShared;

    // Shares the downloaded picture or video once the download has finished.
    public  BroadcastReceiver onComplete=new  BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {

            // The receiver fires for every completed download while it is registered, so this
            // check is what makes sure it acts only when a share click has left a kind pending.
            if(whatIsBeingShared!=null&&!whatIsBeingShared.equalsIgnoreCase("nn")) {

                // The kind selects the MIME type given to the chooser. Both branches send a file
                // URI built from downloadedFilePath.
                if (whatIsBeingShared.equalsIgnoreCase("P")) {
                    File imagePath = new File(downloadedFilePath);
                    if (imagePath.exists()) {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
                        share.setType("image/*");
                        context.startActivity(Intent.createChooser(share, "Share Image"));
                        // The pending kind is cleared only after a chooser has opened. If the file
                        // is not at the expected path, the share stays pending and a later
                        // completed download can trigger it.
                        whatIsBeingShared = null;
                    }
                } else {
                    File videoPath = new File(downloadedFilePath);
                    if (videoPath.exists()) {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoPath));
                        share.setType("video/*");
                        context.startActivity(Intent.createChooser(share, "Share Video"));
                        whatIsBeingShared = null;
                    }
                }
            }
        }
    };


    /**
     * Every row uses the same news feed layout, and viewType is ignored. A ViewHolder looks up the
     * row's child views once, so later binds reuse those references.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_feed_single_layout, parent, false);
        // This is the only place context is set. Binding and the receiver both depend on it, and
        // RecyclerView always creates a holder before it binds one.
        context = parent.getContext();

        return new ViewHolder(view);
    }

    /**
     * Starts listening for DownloadManager completions when the adapter is attached, so share
     * downloads can be handed to a chooser. It pairs with the unregister in
     * onDetachedFromRecyclerView.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.getContext().registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Unregisters the receiver that was registered on attach. Attaching and detaching use the same
     * RecyclerView context, so each register is matched by exactly one unregister.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.getContext().unregisterReceiver(onComplete);
    }

    /**
     * Fills one row from data at position. It sets the text, counts, media and tab visibility,
     * then replaces every click listener, so a recycled view keeps nothing from its previous item.
     * Listeners capture position and the feed object as they were at this bind, and write their
     * changes back to data at that position.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position){

        new ImageLoader(context);
        /* an instance of UIL API*/
         com.nostra13.universalimageloader.core.ImageLoader imageLoader_uil;

        /*News feed POJO object to store attributes for one news feed.*/

        final HomeNewsFeedPOJO homeNewsFeedPOJO_obj = data.get(position);

        holder.userName.setText(homeNewsFeedPOJO_obj.getUserName());
        // Opens the user's own profile screen when the poster is the current user. Otherwise it
        // opens the other-profile screen, passing the poster's id under "profileid".
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeNewsFeedPOJO_obj.getUserId().equalsIgnoreCase(userId)) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, OtherProfileActivity.class);
                    intent.putExtra("profileid", homeNewsFeedPOJO_obj.getUserId());
                    context.startActivity(intent);
                }
            }
        });

        // The raw title is kept separately because the branches below use it when the feed object
        // carries no prepared spannable.
        final String newsText = homeNewsFeedPOJO_obj.getNewsTitle();
        holder.newsFeedTime.setText(homeNewsFeedPOJO_obj.getFeedTime());
        GetSpannableText getSpannableText = new GetSpannableText();
        // Builds a spannable from the tagged user ids and the title. The same builder is used for
        // truncation and for the read-more toggle.
        final SpannableStringBuilder spannableStringBuilder = getSpannableText.getSpannable(context, homeNewsFeedPOJO_obj.getFeedTaggedUserId(), newsText);
        holder.newsTitle.setText(spannableStringBuilder);

        // A prepared, non-empty spannable on the feed object takes priority over the built one. An
        // empty title hides the title view, and any other title is shown as plain text.
        if (homeNewsFeedPOJO_obj.getSpannable() != null && !homeNewsFeedPOJO_obj.getSpannable().toString().equalsIgnoreCase("")) {
            // if spannable available then check.;
            holder.newsTitle.setText(homeNewsFeedPOJO_obj.getSpannable());

            // LinkMovementMethod is set only on this branch, so clickable spans in the prepared
            // spannable respond to taps. Plain-text titles do not get it.
            holder.newsTitle.setMovementMethod(LinkMovementMethod.getInstance());
            holder.newsTitle.setVisibility(View.VISIBLE);
        } else if (newsText.equalsIgnoreCase("")) {
            holder.newsTitle.setVisibility(View.GONE);
        } else {
            holder.newsTitle.setText(newsText);
            holder.newsTitle.setVisibility(View.VISIBLE);
        }

        // Truncation runs after the branches above, so a long title always ends up showing the
        // first part of the built spannable, even when a prepared spannable was set a moment
        // earlier.
        if (spannableStringBuilder != null) {

            // Text of 300 or more characters is cut to the first 299. For example, 450 characters
            // show 299, with the toggle visible and tagged "more". Text of 299 characters or fewer
            // shows in full and the toggle is hidden.
            if (spannableStringBuilder.length() >= 300) {
                holder.newsTitle.setText(spannableStringBuilder.subSequence(0, 299));
                holder.readMoreLessTextView.setTag("more");
                holder.readMoreLessTextView.setVisibility(View.VISIBLE);
            } else {
                holder.readMoreLessTextView.setVisibility(View.GONE);
            }
        }

        // Switches between the full and the cut text, using the view's tag as its state. The tag
        // is set only when the text is long enough for the toggle to be visible.
        holder.readMoreLessTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spannableStringBuilder != null) {
                    // "more" means the text is currently cut, so a tap shows everything and flips
                    // the tag to "less". Any other tag shows the first 299 characters again.
                    if (holder.readMoreLessTextView.getTag().equals("more")) {
                        holder.newsTitle.setText(spannableStringBuilder);
                        holder.readMoreLessTextView.setTag("less");
                        holder.readMoreLessTextView.setText("Less");
                    } else {
                        holder.newsTitle.setText(spannableStringBuilder.subSequence(0, 299));
                        holder.readMoreLessTextView.setTag("more");
                        holder.readMoreLessTextView.setText("Read more");
                    }
                }
            }
        });

        // The image loader's shared singleton. Every image in this row is loaded through it, with
        // listeners that supply fallbacks.
        imageLoader_uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        if (homeNewsFeedPOJO_obj.getNewsTitle().equalsIgnoreCase("N/A")) {

        }

        // The label is plural only when the count is above 1, so 0 shows "0 Comment" and 2 shows
        // "2 Comments". Integer.parseInt requires a numeric string here.
        if(homeNewsFeedPOJO_obj.getCommentCount() != null) {
            if(Integer.parseInt(homeNewsFeedPOJO_obj.getCommentCount())>1){
                holder.commentsCount.setText(homeNewsFeedPOJO_obj.getCommentCount()+" Comments");
            } else {
                holder.commentsCount.setText(homeNewsFeedPOJO_obj.getCommentCount()+" Comment");
            }
        }

        // Feed type chooses the layout. "T" (text) hides the media area and labels the share tab
        // "Copy". "P" and "V" show the media area and label it "Share to device".
        if(homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("T")){
            holder.imageVideoRelativeLayout.setVisibility(View.GONE);
            holder.shareToDeviceCopy.setText("Copy");
        } else if(homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("P")){
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            holder.shareToDeviceCopy.setText("Share to device");
        } else if (homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("V")){
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            holder.shareToDeviceCopy.setText("Share to device");
            // Video rows get a fixed height of 240 dp, converted to pixels for this screen. At a
            // density of 2.0 that is 480 px, at full width.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,240,metrics);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    pixels);
            holder.imageVideoRelativeLayout.setLayoutParams(params);
        }

        // Same label rule as for comments: "1 Tap" and "0 Tap" for counts up to 1, "Taps" above 1.
        // The count must parse as an integer.
        if(Integer.parseInt(homeNewsFeedPOJO_obj.getTapsCount())>1){
            holder.tapsCount.setText(homeNewsFeedPOJO_obj.getTapsCount()+" Taps");
        } else {
            holder.tapsCount.setText(homeNewsFeedPOJO_obj.getTapsCount()+" Tap");
        }

        // The preference lookup falls back to "N/A" when no id is stored. Every later owner check
        // compares against this value.
        userId = SharedPrefs.getSharedPref().getString("userid","N/A");

        // Picture rows are made square, with a height equal to the screen width in pixels, for
        // example 1080 by 1080 on a 1080-pixel-wide screen.
        if (homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("P")){
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    metrics.widthPixels);
            holder.imageVideoRelativeLayout.setLayoutParams(params);
        }

        // A real image URL also forces the media area visible, whatever the feed type. "N/A" marks
        // a missing image and clears the view to transparent, so a recycled row shows no old
        // picture.
        if(!homeNewsFeedPOJO_obj.getNewsImage().equalsIgnoreCase("N/A")){
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            imageLoader_uil.displayImage(homeNewsFeedPOJO_obj.getNewsImage(),holder.newsImage,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Failure and cancellation both leave the image view transparent instead of
                    // keeping whatever it showed for an earlier item.
                    holder.newsImage.setImageResource(android.R.color.transparent);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    // Picture rows get the square size again once the bitmap arrives, matching the
                    // size set during bind.
                    if (homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("P")){
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                metrics.widthPixels);
                        holder.imageVideoRelativeLayout.setLayoutParams(params);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.newsImage.setImageResource(android.R.color.transparent);
                }
            });
        } else {
            holder.newsImage.setImageResource(android.R.color.transparent);
        }

        // A blue icon shows that the current user has commented on this feed, and a gray icon
        // shows that they have not.
        if(homeNewsFeedPOJO_obj.isCommented()){
            holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
        } else {
            holder.newsCommentIcon.setImageResource(R.drawable.gray_comment_icon);
        }

        // A video URL other than "N/A" shows the play overlay. The video's thumbnail then loads
        // into the same image view used for pictures, replacing any picture load started above.
        if(!homeNewsFeedPOJO_obj.getNewsVideo().equalsIgnoreCase("N/A")){
            holder.playVideoIcon.setVisibility(View.VISIBLE);
            if(!homeNewsFeedPOJO_obj.getNewsVideoImage().equalsIgnoreCase("N/A")) {
                imageLoader_uil.displayImage(homeNewsFeedPOJO_obj.getNewsVideoImage(),holder.newsImage,new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // If the thumbnail fails or is cancelled, the media area keeps the 240 dp
                        // video height, so the row layout stays the same.
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,240,metrics);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                pixels);
                        holder.imageVideoRelativeLayout.setLayoutParams(params);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        if (homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("V")){
                            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,240,metrics);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    pixels);
                            holder.imageVideoRelativeLayout.setLayoutParams(params);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,240,metrics);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                pixels);
                        holder.imageVideoRelativeLayout.setLayoutParams(params);
                    }
                });
            }

            holder.playVideoIcon.setVisibility(View.VISIBLE);
        } else {
            // Rows without a video hide both the play overlay and the web view, in case a recycled
            // view last showed a video row.
            holder.playVideoIcon.setVisibility(View.GONE);
            holder.webView.setVisibility(View.GONE);
        }

        // Tapping the media area plays the video in VideoActivity when the row has one. Otherwise
        // it opens the picture in a full-screen dialog.
        holder.imageVideoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!homeNewsFeedPOJO_obj.getNewsVideo().equalsIgnoreCase("N/A")){
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("video_url",homeNewsFeedPOJO_obj.getNewsVideo());
                    // The feed object goes to VideoActivity through a static field on AppConfig,
                    // and the URL goes as the "video_url" extra. The field holds the last tapped
                    // video's feed until it is set again.
                    AppConfig.homeNewsFeedPOJO = homeNewsFeedPOJO_obj;
                    context.startActivity(intent);
                } else {
                    holder.webView.setVisibility(View.GONE);
                    new FullImageViewDialogBox(context,homeNewsFeedPOJO_obj.getNewsImage()) {

                    };
                }
            }
        });

        // The poster's avatar loads only when a URL is present. A missing URL, a failure or a
        // cancellation all show the same placeholder drawable.
        if (!homeNewsFeedPOJO_obj.getUserImage().equalsIgnoreCase("N/A")) {
            imageLoader_uil.displayImage(homeNewsFeedPOJO_obj.getUserImage(), holder.userImage, new ImageLoadingListener() {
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
            /*Displays News Feed UserImage in holder's respective view object i.e. user_image*/
        } else {
            holder.userImage.setImageResource(R.drawable.test_1);
        }

        //Setting Up TapCount Emoticon Image

        if(homeNewsFeedPOJO_obj.getTapsmiley()==-1){
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,context.getResources().getDisplayMetrics());

            // A reaction value of -1 means the current user has no reaction on this feed, so the
            // grey hand shows. Each emoticon constant maps to its own drawable, and unknown values
            // also fall back to the grey hand.
            holder.greyHandImageView.setImageResource(R.drawable.tap_grey);
        } else if(homeNewsFeedPOJO_obj.getTapsmiley()==AppConfig.Emoticon.NEUTRAL){
            holder.greyHandImageView.setImageResource(R.drawable.no_comment_icon);
        } else if(homeNewsFeedPOJO_obj.getTapsmiley()==AppConfig.Emoticon.DISGUSTED){
            holder.greyHandImageView.setImageResource(R.drawable.disgusted_icon);
        } else if(homeNewsFeedPOJO_obj.getTapsmiley()==AppConfig.Emoticon.SURPRISING){
            holder.greyHandImageView.setImageResource(R.drawable.surpricing_icon);
        } else if(homeNewsFeedPOJO_obj.getTapsmiley()==AppConfig.Emoticon.ANGRY){
            holder.greyHandImageView.setImageResource(R.drawable.angry_icon);
        } else if(homeNewsFeedPOJO_obj.getTapsmiley()==AppConfig.Emoticon.SAD){
            holder.greyHandImageView.setImageResource(R.drawable.sad_icon);
        } else if(homeNewsFeedPOJO_obj.getTapsmiley()==AppConfig.Emoticon.FUNNY){
            holder.greyHandImageView.setImageResource(R.drawable.funny_icon);
        } else if(homeNewsFeedPOJO_obj.getTapsmiley()==AppConfig.Emoticon.LOVE){
            holder.greyHandImageView.setImageResource(R.drawable.love_icon);
        } else if(homeNewsFeedPOJO_obj.getTapsmiley()==AppConfig.Emoticon.HAPPY_NICE){
            holder.greyHandImageView.setImageResource(R.drawable.smile_icon);
        } else {
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,context.getResources().getDisplayMetrics());
            holder.greyHandImageView.setImageResource(R.drawable.tap_grey);
        }


        // Opens the comment dialog for this feed. Its callbacks update this row's icon and count
        // text as comments are added or removed.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    new CommentDialogBox(context, homeNewsFeedPOJO_obj) {
                        /*Updates the comment icon and count of this feed when comments change.*/
                        @Override
                        public void result() {

                        }

                        // Sets the blue commented icon and the new count with the same plural rule
                        // used during bind. The count and commented flag are also written to the
                        // feed object, so a rebind shows them.
                        @Override
                        public void increaseCommentCount(int commentCount) {
                            holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
                            if (commentCount > 1) {
                                holder.commentsCount.setText(commentCount + " Comments");
                            } else {
                                holder.commentsCount.setText(commentCount + " Comment");
                            }
                            // The assignment makes the new name refer to the bound feed object, so
                            // the setters change the list entry in place. The remove and add that
                            // follow then put that same object back at position.
                            HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                            homeNewsFeedPOJONew = homeNewsFeedPOJO_obj;
                            homeNewsFeedPOJONew.setCommented(true);
                            homeNewsFeedPOJONew.setCommentCount("" + commentCount);

                            data.remove(position);
                            data.add(position, homeNewsFeedPOJONew);
                        }

                        // Only the on-screen count changes here. The feed object keeps its earlier
                        // count and commented flag, so a rebind shows those values.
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
                    // CallWebService and the dialog constructors declare
                    // MethodNotDefinedException. Every such catch in this class only prints the
                    // stack trace, so the action then just does not happen.
                    e.printStackTrace();
                }
            }
        });

        // The animations are loaded on every bind, and both tabs and every listener in this
        // adapter use these two shared fields.
        slide_in_right = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        slide_out_right = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);

        // The smiley tab's open state is stored on the feed object as "open" or anything else, so
        // scrolling away and back keeps a tab open.
        if(homeNewsFeedPOJO_obj.getIsOpenTab().equals("open")){
            holder.smileyTab.setVisibility(View.VISIBLE);
        } else {
            holder.smileyTab.setVisibility(View.GONE);
        }

        holder.tapsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //Clicking on Blue Hand Icon to close smileyTab
        holder.blueHand.setOnClickListener(new View.OnClickListener() {
            // Closes the smiley tab and removes the user's reaction. The local count and icon
            // update right away, and the server is told with a like_feed request whose tap is
            // "unlike".
            @Override
            public void onClick(View view) {
                holder.smileyTab.setAnimation(slide_out_right);
                holder.smileyTab.startAnimation(slide_out_right);
                holder.smileyTab.setVisibility(View.GONE);

                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO_obj;
                homeNewsFeedPOJONew.setIsOpenTab("close");

                // The count drops only if a reaction existed, which keeps it matching setSmiley,
                // where adding a first reaction raises it by one. For example, 3 becomes "2 Taps"
                // and 2 becomes "1 Tap".
                if (homeNewsFeedPOJO_obj.getTapsmiley()!=-1) {
                    homeNewsFeedPOJONew.setTapsCount("" + (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) - 1));

                    if (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) <= 1) {
                        holder.tapsCount.setText(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Tap");
                    } else {
                        holder.tapsCount.setText(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Taps");
                    }
                }

                // -1 is the no-reaction value that bind and setSmiley check for. It is stored
                // before the object is written back to data at position.
                homeNewsFeedPOJONew.setTapsmiley(-1);

                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);

                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,context.getResources().getDisplayMetrics());
                holder.greyHandImageView.setImageResource(R.drawable.tap_grey);

                // The request carries the current user, the feed id and the feed owner's id, plus
                // "unlike" as the tap value. It is sent with no callbacks.
                HashMap<String,String> apiParams = new HashMap<>();
                apiParams.put("action","like_feed");
                apiParams.put("userid",userId);
                apiParams.put("fk_feed",homeNewsFeedPOJONew.getNewFeedId());
                apiParams.put("tap","unlike");
                apiParams.put("feed_user",homeNewsFeedPOJONew.getUserId());

                try {
                    new CallWebService("POST", AppConfig.webService, apiParams) {};
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });

        // The breakdown dialog opens only when at least one tap exists. Each emoticon row in it
        // opens a list of the users who reacted with that emoticon.
        holder.tapsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tapCountInt = Integer.parseInt(homeNewsFeedPOJO_obj.getTapsCount());
                if(tapCountInt > 0){
                    try {
                        new TapsCountListingDialogBox(context,homeNewsFeedPOJO_obj) {
                            @Override
                            public void onClick(View view) {
                                // Routing is by clicked view id: each id opens the user list for
                                // one emoticon constant. Ids not listed here do nothing.
                                if(view.getId() == R.id.happy_linear){
                                    new UsersTapsListingDialogBox(context, AppConfig.Emoticon.HAPPY_NICE,homeNewsFeedPOJO_obj) {
                                    };
                                } else if(view.getId() == R.id.love_linear){
                                    new UsersTapsListingDialogBox(context,AppConfig.Emoticon.LOVE,homeNewsFeedPOJO_obj) {
                                    };
                                } else if(view.getId() == R.id.funny_linear){
                                    new UsersTapsListingDialogBox(context,AppConfig.Emoticon.FUNNY,homeNewsFeedPOJO_obj) {
                                    };
                                } else if(view.getId() == R.id.sad_linear){
                                    new UsersTapsListingDialogBox(context,AppConfig.Emoticon.SAD,homeNewsFeedPOJO_obj) {
                                    };
                                } else if(view.getId() == R.id.angry_linear){
                                    new UsersTapsListingDialogBox(context,AppConfig.Emoticon.ANGRY,homeNewsFeedPOJO_obj) {
                                    };
                                } else if(view.getId() == R.id.surprising_linear){
                                    new UsersTapsListingDialogBox(context,AppConfig.Emoticon.SURPRISING,homeNewsFeedPOJO_obj) {
                                    };
                                } else if(view.getId() == R.id.disgusted_linear){
                                    new UsersTapsListingDialogBox(context,AppConfig.Emoticon.DISGUSTED,homeNewsFeedPOJO_obj) {
                                    };
                                } else if(view.getId() == R.id.no_comment_linear){
                                    new UsersTapsListingDialogBox(context,AppConfig.Emoticon.NEUTRAL,homeNewsFeedPOJO_obj) {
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

        // All eight smiley buttons call setSmiley with their own emoticon constant. The grey hand
        // view is passed as the image to update, so the chosen reaction replaces it in the row.
        holder.smileyNeutral.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO_obj, AppConfig.Emoticon.NEUTRAL, holder.greyHandImageView, holder.tapsCount);
            }

        });

        holder.smileyDisgusted.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO_obj, AppConfig.Emoticon.DISGUSTED, holder.greyHandImageView,holder.tapsCount);
            }

        });

        holder.smileySurprising.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO_obj, AppConfig.Emoticon.SURPRISING, holder.greyHandImageView, holder.tapsCount);
            }

        });

        holder.smileyAngry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO_obj, AppConfig.Emoticon.ANGRY, holder.greyHandImageView, holder.tapsCount);

            }

        });

        holder.smileySad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO_obj, AppConfig.Emoticon.SAD, holder.greyHandImageView, holder.tapsCount);
            }

        });

        holder.smileyFunny.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO_obj, AppConfig.Emoticon.FUNNY, holder.greyHandImageView, holder.tapsCount);
            }

        });

        holder.smileyLove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO_obj, AppConfig.Emoticon.LOVE, holder.greyHandImageView, holder.tapsCount);
            }

        });

        holder.smileyHappy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO_obj, AppConfig.Emoticon.HAPPY_NICE,holder.greyHandImageView, holder.tapsCount);
            }

        });

        // The upper tab's open state is stored on the feed object, just like the smiley tab's, so
        // it survives recycling.
        if(homeNewsFeedPOJO_obj.getIsOpenUpperTab().equalsIgnoreCase("open")){
            holder.newsFeedUpperTab.setVisibility(View.VISIBLE);
        } else {
            holder.newsFeedUpperTab.setVisibility(View.GONE);
        }

        // The icon turns 270 degrees on the current user's own posts, which marks that tapping it
        // opens the owner menu instead of the report and bookmark tab.
        if (userId.equalsIgnoreCase(homeNewsFeedPOJO_obj.getUserId())) {
            holder.reportPostImageView.setRotation(270);
        } else {
            holder.reportPostImageView.setRotation(0);
        }

        holder.reportPostImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owners get a popup menu. Other users get the upper tab with report and bookmark
                // actions, which slides in.
                if (userId.equalsIgnoreCase(homeNewsFeedPOJO_obj.getUserId())) {

                    if (homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("T")){

                        // Text posts use the thought menu, with copy, share and delete. The popup
                        // is anchored to the row's test layout and aligned to its end.
                        PopupMenu popup = new PopupMenu(context, holder.testLayout,Gravity.END);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater().inflate(R.menu.popup_menu_thought, popup.getMenu());

                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            public boolean onMenuItemClick(MenuItem item) {
                                // Copies the raw title, not the possibly cut display text, to the
                                // clipboard as plain text, then shows a confirmation toast.
                                if(item.getItemId() == R.id.copy_popup){
                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("wetap-thought",homeNewsFeedPOJO_obj.getNewsTitle());
                                    clipboard.setPrimaryClip(clip);
                                    new MakeToast("Thought copied to clipboard.");
                                }
                                // Shares whatever the title view currently shows. When the text is
                                // collapsed, that is only its first 299 characters.
                                if(item.getItemId() == R.id.share_popup){
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, holder.newsTitle.getText().toString());
                                    sendIntent.setType("text/plain");
                                    context.startActivity(sendIntent);
                                }
                                // The post is removed from the list and the RecyclerView is told
                                // first, then the delete request is sent. The row therefore
                                // disappears whatever the server replies.
                                if(item.getItemId() == R.id.delete_popup){
                                    if (userId.equalsIgnoreCase(homeNewsFeedPOJO_obj.getUserId())) {
                                        data.remove(position);
                                        notifyItemRemoved(position);
                                        // Rebinding everything from position onward is what
                                        // refreshes the positions captured by later rows'
                                        // listeners after the removal.
                                        notifyItemRangeChanged(position, data.size());

                                        HashMap<String, String> apiParams = new HashMap<>();
                                        apiParams.put("action", "delete_post");
                                        apiParams.put("fk_feed", homeNewsFeedPOJO_obj.getNewFeedId());
                                        apiParams.put("userid", userId);

                                        try {
                                            new CallWebService("POST", AppConfig.webService, apiParams) {};
                                        } catch (MethodNotDefinedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                return true;
                            }
                        });

                        popup.show();//showing popup menu

                    } else {
                        // Picture and video posts use the media menu: download, share, and any
                        // other item, which deletes.
                        PopupMenu popup = new PopupMenu(context, holder.testLayout,Gravity.END);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater().inflate(R.menu.popup_menu_video_pic, popup.getMenu());

                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            public boolean onMenuItemClick(MenuItem item) {
                                if(item.getItemId() == R.id.download_popup){

                                    // Builds the date part of the file name from year, month and
                                    // day of month, joined with no separators or padding. The
                                    // month has 1 added because Calendar months start at 0, so
                                    // month index 2 with day 7 adds "37" after the year.
                                    Calendar caldownloadTimeSuffix = Calendar.getInstance();
                                    String downloadTimeSuffix = "" + caldownloadTimeSuffix.get(Calendar.YEAR)
                                            + (caldownloadTimeSuffix.get(Calendar.MONTH) + 1)
                                            + caldownloadTimeSuffix.get(Calendar.DATE);

                                    // Download alone sets no pending share, so the receiver will
                                    // not open a chooser because of it. The download is skipped
                                    // when the picture URL is "N/A".
                                    if (homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("P")) {
                                        if (!homeNewsFeedPOJO_obj.getNewsImage().equalsIgnoreCase(
                                                "N/A")) {


                                            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                                            DownloadManager.Request request = new DownloadManager.Request(
                                                    Uri.parse(homeNewsFeedPOJO_obj.getNewsImage()));

                                            // set title and description
                                            request.setTitle("jallerex-pic");
                                            request.setDescription("pic from jallerex");

                                            // The picture's file name is the URL part between the
                                            // last "/" and the last ".", always saved with ".jpg".
                                            // For example, ".../photo.png" saves as
                                            // "<prefix>IMG_<date>_photo.jpg" in the public
                                            // Downloads directory.
                                            request.setDestinationInExternalPublicDir(
                                                    Environment.DIRECTORY_DOWNLOADS,
                                                    "jallerex_"
                                                            + "IMG_"
                                                            + downloadTimeSuffix
                                                            + "_"
                                                            + homeNewsFeedPOJO_obj.getNewsImage().substring(
                                                            homeNewsFeedPOJO_obj.getNewsImage().lastIndexOf("/") + 1,
                                                            homeNewsFeedPOJO_obj.getNewsImage().lastIndexOf(".")
                                                    ) + ".jpg");

                                            // The media scanner is allowed to index the file, and
                                            // the notification stays visible after completion so
                                            // the user can open the download.
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);
                                            mgr.enqueue(request);
                                        }
                                    }
                                    else if (homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("V")) {

                                        if (!homeNewsFeedPOJO_obj.getNewsVideo().equalsIgnoreCase(
                                                "N/A")) {

                                            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                                            DownloadManager.Request request = new DownloadManager.Request(
                                                    Uri.parse(homeNewsFeedPOJO_obj.getNewsVideo()));

                                            request.setTitle("jallerex-video");
                                            request.setDescription("video from jallerex");

                                            // A video keeps its whole last URL segment, extension
                                            // included. For example, ".../clip.mp4" saves as
                                            // "<prefix>video_<date>_clip.mp4".
                                            request.setDestinationInExternalPublicDir(
                                                    Environment.DIRECTORY_DOWNLOADS,
                                                    "jallerex_"
                                                            + "video"
                                                            + "_"
                                                            + downloadTimeSuffix
                                                            + "_"
                                                            + homeNewsFeedPOJO_obj.getNewsVideo().substring(
                                                            homeNewsFeedPOJO_obj.getNewsVideo().lastIndexOf("/") + 1,
                                                            homeNewsFeedPOJO_obj.getNewsVideo().length()
                                                    ));

                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);
                                            mgr.enqueue(request);
                                        }
                                    }
                                } else if(item.getItemId() == R.id.share_popup){

                                    // Share uses the same names as download, so the path kept in
                                    // downloadedFilePath points to the file that the queued
                                    // download creates.
                                    Calendar caldownloadTimeSuffix = Calendar.getInstance();
                                    String downloadTimeSuffix = "" + caldownloadTimeSuffix.get(Calendar.YEAR)
                                            + (caldownloadTimeSuffix.get(Calendar.MONTH) + 1)
                                            + caldownloadTimeSuffix.get(Calendar.DATE);

                                    if (homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("P")) {
                                        if (!homeNewsFeedPOJO_obj.getNewsImage().equalsIgnoreCase(
                                                "N/A")) {

                                            // The pending kind is set before the download is
                                            // queued, so it is already in place when the
                                            // completion broadcast arrives.
                                            whatIsBeingShared = "P";
                                            Long tsLong = System.currentTimeMillis()/1000;

                                            String imageName = "jallerex_"
                                                    + "IMG_"
                                                    + downloadTimeSuffix
                                                    + "_"
                                                    + homeNewsFeedPOJO_obj.getNewsImage().substring(
                                                    homeNewsFeedPOJO_obj.getNewsImage().lastIndexOf("/") + 1,
                                                    homeNewsFeedPOJO_obj.getNewsImage().lastIndexOf(".")
                                            ) + ".jpg";

                                            // This path must match the public Downloads directory
                                            // plus the destination name given to the request.
                                            // Otherwise the receiver's exists check fails and no
                                            // chooser opens.
                                            downloadedFilePath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                                            + "/"
                                                            + "jallerex_"
                                                            + "IMG_"
                                                            + downloadTimeSuffix
                                                            + "_"
                                                            + homeNewsFeedPOJO_obj.getNewsImage().substring(
                                                            homeNewsFeedPOJO_obj.getNewsImage().lastIndexOf("/") + 1,
                                                            homeNewsFeedPOJO_obj.getNewsImage().lastIndexOf(".")
                                                    ) + ".jpg";

                                            // Queuing the download completes the click's work. The
                                            // share itself happens later, in the receiver.
                                            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                                            DownloadManager.Request request = new DownloadManager.Request(
                                                    Uri.parse(homeNewsFeedPOJO_obj.getNewsImage()));

                                            // set title and description
                                            request.setTitle("jallerex-pic");
                                            request.setDescription("pic from jallerex");

                                            request.setDestinationInExternalPublicDir(
                                                    Environment.DIRECTORY_DOWNLOADS,
                                                    imageName);

                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);
                                            mgr.enqueue(request);


                                        }
                                    }
                                    else {
                                        // Any feed type other than "P" takes the video path, and
                                        // it sets the pending kind to "V" without checking the
                                        // video URL for "N/A".
                                        whatIsBeingShared = "V";
                                        Long tsLong = System.currentTimeMillis()/1000;

                                        String videoName = "jallerex_"
                                                + "video"
                                                + "_"
                                                + downloadTimeSuffix
                                                + "_"
                                                + homeNewsFeedPOJO_obj.getNewsVideo().substring(
                                                homeNewsFeedPOJO_obj.getNewsVideo().lastIndexOf("/") + 1,
                                                homeNewsFeedPOJO_obj.getNewsVideo().length()
                                        );
                                        downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                                                + "jallerex_"
                                                + "video"
                                                + "_"
                                                + downloadTimeSuffix
                                                + "_"
                                                + homeNewsFeedPOJO_obj.getNewsVideo().substring(
                                                homeNewsFeedPOJO_obj.getNewsVideo().lastIndexOf("/") + 1,
                                                homeNewsFeedPOJO_obj.getNewsVideo().length()
                                        );

                                        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                                        DownloadManager.Request request = new DownloadManager.Request(
                                                Uri.parse(homeNewsFeedPOJO_obj.getNewsVideo()));

                                        // set title and description
                                        request.setTitle("jallerex-video");
                                        request.setDescription("video from jallerex");

                                        request.setDestinationInExternalPublicDir(
                                                Environment.DIRECTORY_DOWNLOADS,
                                                videoName);

                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setShowRunningNotification(true);
                                        mgr.enqueue(request);




                                    }
                                } else if (userId.equalsIgnoreCase(homeNewsFeedPOJO_obj.getUserId())) {
                                    // Menu items other than download and share delete the post. It
                                    // is removed locally first, then the request is sent, just as
                                    // in the thought menu.
                                    data.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, data.size());

                                    HashMap<String, String> apiParams = new HashMap<>();
                                    apiParams.put("action", "delete_post");
                                    apiParams.put("fk_feed", homeNewsFeedPOJO_obj.getNewFeedId());
                                    apiParams.put("userid", userId);

                                    try {
                                        new CallWebService("POST", AppConfig.webService, apiParams) {};
                                    } catch (MethodNotDefinedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Returning true marks every menu click as handled.
                                return true;
                            }
                        });

                        popup.show();//showing popup menu
                    }
                } else {
                    // Non-owners open the upper tab with a slide-in. Its open state is saved on
                    // the feed object so a rebind keeps it visible.
                    holder.newsFeedUpperTab.setVisibility(View.VISIBLE);
                    holder.newsFeedUpperTab.setAnimation(slide_in_right);
                    holder.newsFeedUpperTab.startAnimation(slide_in_right);


                    HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                    homeNewsFeedPOJONew = homeNewsFeedPOJO_obj;

                    homeNewsFeedPOJONew.setIsOpenUpperTab("open");

                    data.remove(position);
                    data.add(position, homeNewsFeedPOJONew);
                }
            }
        });


        // Closes the upper tab, saves that state, then opens the report dialog for this feed.
        holder.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.newsFeedUpperTab.setAnimation(slide_out_right);
                holder.newsFeedUpperTab.startAnimation(slide_out_right);
                holder.newsFeedUpperTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO_obj;

                homeNewsFeedPOJONew.setIsOpenUpperTab("close");

                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);
                new ReportFeedDialogBox(context, homeNewsFeedPOJO_obj) {

                };
            }
        });

        // Closes the upper tab and asks the server to remove this bookmark. The row leaves the
        // list only through the callback below.
        holder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.newsFeedUpperTab.setAnimation(slide_out_right);
                holder.newsFeedUpperTab.startAnimation(slide_out_right);
                holder.newsFeedUpperTab.setVisibility(View.GONE);

                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO_obj;

                homeNewsFeedPOJONew.setIsOpenUpperTab("close");
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);

                // "remove_bookmark" with type "F" names the feed bookmark kind. The same user and
                // feed id keys as the other requests are used.
                HashMap<String, String> apiParams = new HashMap<>();
                apiParams.put("action", "remove_bookmark");
                apiParams.put("userid", userId);
                apiParams.put("fk_feed", homeNewsFeedPOJO_obj.getNewFeedId());
                apiParams.put("type", "F");


                try {
                    // The two overrides call their super methods first and then add a toast. The
                    // no-connection path leaves the row in place.
                    new CallWebService("POST", AppConfig.webService, apiParams) {
                        @Override
                        public void InternetConnectionNotAvailable() {
                            super.InternetConnectionNotAvailable();

                            Toast.makeText(context,"Internet connection not available.",Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void InternetConnectionAvailable() {
                            super.InternetConnectionAvailable();
                            Toast.makeText(context,"Successfully removed bookmarked.",Toast.LENGTH_LONG).show();
                            // The row is removed here, inside the connection-available callback,
                            // and the RecyclerView is told, using the position captured at bind.
                            data.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, data.size());
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });

        // The yellow tab acts by feed type. Text is copied to the clipboard, a picture is
        // downloaded and then shared, and anything else is downloaded as a video and then shared.
        holder.shareToDeviceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar caldownloadTimeSuffix = Calendar.getInstance();
                String downloadTimeSuffix = "" + caldownloadTimeSuffix.get(Calendar.YEAR)
                        + (caldownloadTimeSuffix.get(Calendar.MONTH) + 1)
                        + caldownloadTimeSuffix.get(Calendar.DATE);

                if(homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("T")){
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("wetap-thought",homeNewsFeedPOJO_obj.getNewsTitle());
                    clipboard.setPrimaryClip(clip);
                    new MakeToast("Thought copied to clipboard.");
                }  else if (homeNewsFeedPOJO_obj.getFeedType().equalsIgnoreCase("P")){
                        // The picture share runs only for a real image URL. It stores the pending
                        // kind and path, then queues the download that the receiver waits for.
                        if (!homeNewsFeedPOJO_obj.getNewsImage().equalsIgnoreCase(
                                "N/A")) {

                            whatIsBeingShared = "P";
                            Long tsLong = System.currentTimeMillis()/1000;

                            String imageName = "jallerex_"
                                    + "IMG_"
                                    + downloadTimeSuffix
                                    + "_"
                                    + homeNewsFeedPOJO_obj.getNewsImage().substring(
                                    homeNewsFeedPOJO_obj.getNewsImage().lastIndexOf("/") + 1,
                                    homeNewsFeedPOJO_obj.getNewsImage().lastIndexOf(".")
                            ) + ".jpg";

                            downloadedFilePath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                            + "/"
                                            + "jallerex_"
                                            + "IMG_"
                                            + downloadTimeSuffix
                                            + "_"
                                            + homeNewsFeedPOJO_obj.getNewsImage().substring(
                                            homeNewsFeedPOJO_obj.getNewsImage().lastIndexOf("/") + 1,
                                            homeNewsFeedPOJO_obj.getNewsImage().lastIndexOf(".")
                                    ) + ".jpg";

                            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                            DownloadManager.Request request = new DownloadManager.Request(
                                    Uri.parse(homeNewsFeedPOJO_obj.getNewsImage()));

                            // set title and description
                            request.setTitle("jallerex-pic");
                            request.setDescription("pic from jallerex");

                            request.setDestinationInExternalPublicDir(
                                    Environment.DIRECTORY_DOWNLOADS,
                                    imageName);

                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setShowRunningNotification(true);
                            mgr.enqueue(request);


                        }
                } else {
                    // Any other type is treated as a video: the pending kind becomes "V", and the
                    // name and path come from the whole last URL segment.
                    whatIsBeingShared = "V";
                    Long tsLong = System.currentTimeMillis()/1000;

                    String videoName = "jallerex_"
                            + "video"
                            + "_"
                            + downloadTimeSuffix
                            + "_"
                            + homeNewsFeedPOJO_obj.getNewsVideo().substring(
                            homeNewsFeedPOJO_obj.getNewsVideo().lastIndexOf("/") + 1,
                            homeNewsFeedPOJO_obj.getNewsVideo().length()
                    );
                    downloadedFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                            + "jallerex_"
                            + "video"
                            + "_"
                            + downloadTimeSuffix
                            + "_"
                            + homeNewsFeedPOJO_obj.getNewsVideo().substring(
                            homeNewsFeedPOJO_obj.getNewsVideo().lastIndexOf("/") + 1,
                            homeNewsFeedPOJO_obj.getNewsVideo().length()
                    );

                    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(homeNewsFeedPOJO_obj.getNewsVideo()));

                    // set title and description
                    request.setTitle("jallerex-video");
                    request.setDescription("video from jallerex");

                    request.setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS,
                            videoName);

                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setShowRunningNotification(true);
                    mgr.enqueue(request);




                }

            }
        });


        // Opens the smiley tab with a slide-in and saves "open" on the feed object, so the tab is
        // still shown after the row is rebound.
        holder.tapsSelectedLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.smileyTab.setVisibility(View.VISIBLE);
                holder.smileyTab.setAnimation(slide_in_right);
                holder.smileyTab.startAnimation(slide_in_right);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO_obj;
                homeNewsFeedPOJONew.setIsOpenTab("open");

                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);
            }
        });

        // Hides the upper tab and saves "close", so a rebind does not show it again.
        holder.closeUpperLayoutLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.newsFeedUpperTab.setAnimation(slide_out_right);
                holder.newsFeedUpperTab.startAnimation(slide_out_right);
                holder.newsFeedUpperTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO_obj;

                homeNewsFeedPOJONew.setIsOpenUpperTab("close");

                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);

            }
        });
        // Bind always ends by hiding the progress bar, whatever content was loaded.
        holder.progressBar.setVisibility(View.GONE);
    }


    /**
     * The count comes from the shared static list, so it changes as soon as any listener removes
     * an entry.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Records a reaction on a feed. It closes the smiley tab, updates the count and icon in the
     * row, stores the reaction on the feed object, and sends a like_feed request naming the
     * emoticon.
     */
    private void setSmiley(LinearLayout smileyTab,int position,HomeNewsFeedPOJO homeNewsFeedPOJO_obj,int Emotions,ImageView userSelectedEmoticon, TextViewExtended tapsCount){
        smileyTab.setAnimation(slide_out_right);
        smileyTab.startAnimation(slide_out_right);
        smileyTab.setVisibility(View.GONE);

        // Only a first reaction adds a tap. The label uses the old count, so an old 0 shows "1
        // Tap" and an old 2 shows "3 Taps". Switching from one emoticon to another leaves the
        // count unchanged.
        if(homeNewsFeedPOJO_obj.getTapsmiley()==-1) {
            if (Integer.parseInt(homeNewsFeedPOJO_obj.getTapsCount()) < 1) {
                tapsCount.setText(Integer.parseInt(homeNewsFeedPOJO_obj.getTapsCount()) + 1 + " Tap");
            } else {
                tapsCount.setText(Integer.parseInt(homeNewsFeedPOJO_obj.getTapsCount()) + 1 + " Taps");
            }

        }

        // As elsewhere, this aliases the bound feed object, so the changes below happen in place
        // on the list entry.
        HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
        homeNewsFeedPOJONew = homeNewsFeedPOJO_obj;

        homeNewsFeedPOJONew.setIsOpenTab("close");

        // The stored count goes up under the same condition as the displayed one. This check must
        // come before setTapsmiley, which clears the -1 marker.
        if(homeNewsFeedPOJO_obj.getTapsmiley()==-1) {
            homeNewsFeedPOJONew.setTapsCount("" + (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + 1));
        }

        homeNewsFeedPOJONew.setTapsmiley(Emotions);

        data.remove(position);
        data.add(position, homeNewsFeedPOJONew);

        // Padding is reset first so that only the UNLIKE branch adds padding. Without this, a view
        // used by a previous row could keep its grey-hand padding.
        userSelectedEmoticon.setPadding(0,0,0,0);

        // The tap value is added by the branch that matches the emoticon. A value matching none of
        // the constants sends the request without a tap entry.
        HashMap<String,String> apiParams = new HashMap<>();
        apiParams.put("action","like_feed");
        apiParams.put("userid",userId);
        apiParams.put("fk_feed",homeNewsFeedPOJONew.getNewFeedId());
        apiParams.put("feed_user",homeNewsFeedPOJONew.getUserId());

        if(Emotions == AppConfig.Emoticon.NEUTRAL){
            userSelectedEmoticon.setImageResource(R.drawable.no_comment_icon);
            apiParams.put("tap","no");
        } else if(Emotions == AppConfig.Emoticon.DISGUSTED){
            userSelectedEmoticon.setImageResource(R.drawable.disgusted_icon);
            apiParams.put("tap","disgusted");
        } else if(Emotions == AppConfig.Emoticon.SURPRISING){
            userSelectedEmoticon.setImageResource(R.drawable.surpricing_icon);
            apiParams.put("tap","surprising");
        } else if(Emotions == AppConfig.Emoticon.ANGRY){
            userSelectedEmoticon.setImageResource(R.drawable.angry_icon);
            apiParams.put("tap","angry");
        } else if(Emotions == AppConfig.Emoticon.SAD){
            userSelectedEmoticon.setImageResource(R.drawable.sad_icon);
            apiParams.put("tap","sad");
        } else if(Emotions == AppConfig.Emoticon.FUNNY){
            userSelectedEmoticon.setImageResource(R.drawable.funny_icon);
            apiParams.put("tap","funny");
        } else if(Emotions == AppConfig.Emoticon.LOVE){
            userSelectedEmoticon.setImageResource(R.drawable.love_icon);
            apiParams.put("tap","love");
        } else if(Emotions == AppConfig.Emoticon.HAPPY_NICE){
            userSelectedEmoticon.setImageResource(R.drawable.smile_icon);
            apiParams.put("tap","happy");
        } else if(Emotions == AppConfig.Emoticon.UNLIKE){
            // UNLIKE shows the grey hand with 5 dp padding on every side, for example 10 px at a
            // density of 2.0.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,context.getResources().getDisplayMetrics());
            userSelectedEmoticon.setPadding(pixels,pixels,pixels,pixels);
            userSelectedEmoticon.setImageResource(R.drawable.tap_grey);
            apiParams.put("tap","unlike");
        }

        // Sent with no callbacks: the local state has already changed, whatever the server does.
        try {
            new CallWebService("POST", AppConfig.webService, apiParams) {};
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the child views of one news feed row, found by id when the holder is created. Each
     * cast must match the view type declared in the layout, or construction throws
     * ClassCastException.
     */
    public final static class ViewHolder extends RecyclerView.ViewHolder{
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
        TextViewExtended readMoreLessTextView;

        /**
         * Looks up every child view once per inflated row. Bind then sets content and listeners on
         * these references without searching the view tree again.
         */
        public ViewHolder(View v){
            super(v);
            mainLayout = (LinearLayout) v.findViewById(R.id.mainNewsLayout);
            userImage = (ImageView)v.findViewById(R.id.user_image);
            newsImage = (ImageView)v.findViewById(R.id.news_image);
            userName = (TextViewExtended)v.findViewById(R.id.username);
            newsTitle = (TextViewExtended)v.findViewById(R.id.news_title);
            progressBar = (ProgressBar)v.findViewById(R.id.progress_bar);
            commentLayout = (LinearLayout) v.findViewById(R.id.comment_layout);
            commentsCount = (TextViewExtended) v.findViewById(R.id.comments_count);
            newsFeedTime = (TextViewExtended)v.findViewById(R.id.news_feed_time);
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
            testLayout = (LinearLayout) v.findViewById(R.id.testLayout);
            readMoreLessTextView = (TextViewExtended) v.findViewById(R.id.read_more_less_text);
        }
    }
}
