/*
 * Binds a static, shared list of feed items to RecyclerView rows that show a post with its
 * reactions, comments, bookmark, follow and share controls. Each bind fills the row's text,
 * counts, images and an ad slot on every fifth row, then attaches click handlers that change the
 * bound item in place and post the change to the web service. Open or closed state of the reaction
 * picker and the more-options strip is stored on the items, so a recycled holder shows it again on
 * rebind. The profile id picked in the constructor from shared preferences goes with reactions,
 * shares and deletes, while the user id is read again on each bind. The share menu stores the kind
 * of share and the expected file path in fields, and the download-complete receiver, registered
 * while attached to a RecyclerView, reads them to open a share chooser.
 */
package com.jallerex.android.adapters;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.CommentDialogBox;
import com.jallerex.android.dialog_boxes.FullImageViewDialogBox;
import com.jallerex.android.dialog_boxes.TapsCountListingDialogBox;
import com.jallerex.android.dialog_boxes.UsersTapsListingDialogBox;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from the static data list, not from a per-instance copy, so every instance of this
 * adapter reads and changes the same items. Callers fill data and then notify the adapter.
 */
public class BroadcastExplorePhotosRecyclerAdapter extends RecyclerView.Adapter<BroadcastExplorePhotosRecyclerAdapter.ViewHolder>{
    /**
     * The profile this adapter acts as, chosen by the constructor. Each branch falls back to "N/A"
     * when the preference is absent.
     */
    public String mProfileId;
    /**
     * Static and shared by all instances. getItemCount and onBindViewHolder read it, and click
     * handlers replace or remove entries by the position captured at bind time, so code that
     * reorders it must notify the adapter before any of those handlers run.
     */
    public static ArrayList<HomeNewsFeedPOJO> data=new ArrayList<>();
    /**
     * Both animations are loaded again on every bind, using the context at that time. Handlers
     * read these fields when clicked, so they always use the last loaded instance. They stay null
     * until the first bind.
     */
    Animation slide_in_right;
    Animation slide_out_right;
    /**
     * Taken from the parent in onCreateViewHolder and overwritten each time a holder is created.
     * Binds, dialogs, the download manager and the receiver's startActivity all use it, so it is
     * null until the first holder exists.
     */
    Context context;
    /**
     * Read again from preferences on every bind. It is sent as "userid" for reactions, bookmarks
     * and shares; the follow handler sends a profile id in that slot instead.
     */
    private String userId;
    /**
     * Fixed by the constructor. It selects the preference keys for the profile id, the media
     * area's final visibility, and whether the square layout is applied again after an image
     * loads.
     */
    private AppConfig.BroadCastType typeOfBroadcast;
    /**
     * "nn" marks a plain download, and "P" or "V" marks a download started for sharing. The
     * receiver acts only on a non-null value other than "nn" and sets it back to null once it has
     * opened the chooser.
     */
    private String whatIsBeingShared;
    /**
     * Full path under the public Downloads folder where the share download is told to write. It
     * must name the same file as the destination passed to DownloadManager, because the receiver
     * opens exactly this path.
     */
    private String downloadedFilePath;


    /**
     * Stores the broadcast type and resolves the acting profile once. For each type, a boolean
     * preference picks either the selected sub-profile key or the main profile key. For example, a
     * Photo adapter with photoProfileSelected true reads userPhotoProfileId. Later preference
     * changes do not reach mProfileId, because it is never read again.
     */
    public BroadcastExplorePhotosRecyclerAdapter(AppConfig.BroadCastType broadCastType) {
        typeOfBroadcast =broadCastType;

        if(typeOfBroadcast == AppConfig.BroadCastType.Thought){
            if(SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected",false)) {
                mProfileId = SharedPrefs.getSharedPref().getString("userThoughtProfileId", "N/A");
            }else {
                mProfileId = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId","N/A");
            }
        }else if(typeOfBroadcast == AppConfig.BroadCastType.Photo){
            if(SharedPrefs.getSharedPref().getBoolean("photoProfileSelected",false)) {
                mProfileId = SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A");
            }else {
                mProfileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
            }
        }else {
            if(SharedPrefs.getSharedPref().getBoolean("videoProfileSelected",false)) {
                mProfileId = SharedPrefs.getSharedPref().getString("userVideoProfileId", "N/A");
            }else {
                mProfileId = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
            }
        }

    }

    /**
     * Holds each row's child views, found once when the row is inflated, so binding does not
     * search the view tree again. Being a static nested class, it keeps no reference to the
     * adapter. An id missing from the layout leaves its field null.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout smileyNeutral,smileyDisgusted,smileySurprising,smileyAngry,smileySad,smileyFunny,smileyLove,smileyHappy,blueHand;
        LinearLayout smileyTab;
        LinearLayout tapsSelectedLinearLayout;
        ImageView userSelectedEmoticon;
        ImageView greyHandImageView;
        LinearLayout mainLayout;
        LinearLayout newsFeedUpperTab;
        LinearLayout commentLayout;
        ProgressBar progressBar;
        ImageView userImage;
        ImageView newsImage;
        ImageView playVideoIcon;
        TextViewExtended userName;
        TextViewExtended newsTitle;
        TextViewExtended commentsCount;
        TextViewExtended newsFeedTime;
        TextViewExtended tapsCount;
        NativeExpressAdView adViewLarge;
        RelativeLayout imageVideoRelativeLayout;
        LinearLayout tapsLayout;
        LinearLayout moreOptionsTab;
        ImageView moreOptionsBookmark;
        ImageView moreOptionsTick;
        ImageView moreOptionsShare;
        ImageView moreOptionsCloseImg;
        ImageView openBookmarkTab;
        ImageView newsCommentIcon;
        ImageView reportPostImageView;
        LinearLayout testLayout;
        TextViewExtended readMoreLessTextView;
        View adViewLine;


        /**
         * Finds every child by id in the inflated listing_broadcast_single_layout. The casts must
         * match the view types in that layout, or they throw ClassCastException here.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mainLayout=(LinearLayout)itemView.findViewById(R.id.mainNewsLayout);
            userImage=(ImageView)itemView.findViewById(R.id.user_image);
            newsImage=(ImageView)itemView.findViewById(R.id.news_image);
            userName=(TextViewExtended) itemView.findViewById(R.id.username);
            newsTitle=(TextViewExtended) itemView.findViewById(R.id.news_title);
            progressBar=(ProgressBar)itemView.findViewById(R.id.progress_bar);
            commentLayout=(LinearLayout)itemView.findViewById(R.id.comment_layout);
            commentsCount=(TextViewExtended)itemView.findViewById(R.id.comments_count);
            newsFeedTime=(TextViewExtended)itemView.findViewById(R.id.news_feed_time);
            tapsCount=(TextViewExtended)itemView.findViewById(R.id.taps_count);
            tapsLayout =(LinearLayout)itemView.findViewById(R.id.taps_layout);
            smileyTab=(LinearLayout)itemView.findViewById(R.id.smiley_tab);
            userSelectedEmoticon=(ImageView)itemView.findViewById(R.id.user_selected_emoticon);
            greyHandImageView=(ImageView)itemView.findViewById(R.id.grey_hand);
            newsCommentIcon=(ImageView)itemView.findViewById(R.id.news_comment_icon);
            newsFeedUpperTab=(LinearLayout)itemView.findViewById(R.id.news_upper_tab);
            smileyNeutral=(LinearLayout)itemView.findViewById(R.id.neutral_linear);
            smileyDisgusted=(LinearLayout)itemView.findViewById(R.id.disgust_linear);
            smileySurprising=(LinearLayout)itemView.findViewById(R.id.surprise_linear);
            smileyAngry=(LinearLayout)itemView.findViewById(R.id.angry_linear);
            smileySad=(LinearLayout)itemView.findViewById(R.id.sad);
            smileyFunny=(LinearLayout)itemView.findViewById(R.id.funny_linear);
            smileyLove=(LinearLayout)itemView.findViewById(R.id.love_linear);
            smileyHappy=(LinearLayout)itemView.findViewById(R.id.happy_linear);
            blueHand=(LinearLayout)itemView.findViewById(R.id.bluehand_linear);
            imageVideoRelativeLayout=(RelativeLayout)itemView.findViewById(R.id.image_video_relative_layout);
            tapsSelectedLinearLayout=(LinearLayout)itemView.findViewById(R.id.taps_linear);
            moreOptionsBookmark=(ImageView)itemView.findViewById(R.id.more_options_bookmark);
            moreOptionsTick=(ImageView)itemView.findViewById(R.id.more_options_tick);
            moreOptionsShare=(ImageView)itemView.findViewById(R.id.more_options_share);
            moreOptionsCloseImg =(ImageView)itemView.findViewById(R.id.more_options_close);
            playVideoIcon =(ImageView)itemView.findViewById(R.id.play_icon);
            openBookmarkTab = (ImageView)itemView.findViewById(R.id.bookmark_tab_open_image);
            moreOptionsTab =(LinearLayout)itemView.findViewById(R.id.more_options_tab);
            adViewLarge=(NativeExpressAdView)itemView.findViewById(R.id.adViewLarge);
            testLayout = (LinearLayout)itemView.findViewById(R.id.testLayout);
            readMoreLessTextView =(TextViewExtended) itemView.findViewById(R.id.read_more_less_text);
            adViewLine = (View)itemView.findViewById(R.id.adview_line);

        }
    }
    /**
     * Inflates with attachToRoot false, since RecyclerView attaches the row itself; attaching here
     * would add the view twice. It also records the parent's context into the shared context field
     * that binds and handlers rely on.
     */
    @Override
    public BroadcastExplorePhotosRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_broadcast_single_layout,parent,false);
        context=parent.getContext();
        return new BroadcastExplorePhotosRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registers onComplete for download-completion broadcasts while this adapter shows a
        // list. The receiver relies on whatIsBeingShared and downloadedFilePath, which the share
        // menu sets before enqueueing.
        recyclerView.getContext().registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Unregisters with the same RecyclerView context used in onAttachedToRecyclerView. Android
     * throws IllegalArgumentException when a receiver that was never registered on that context is
     * unregistered, so the two callbacks must stay paired.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.getContext().unregisterReceiver(onComplete);
    }

    /**
     * Sets every visible part of the row from the item, both the shown and the hidden state,
     * because holders are reused for other positions. Each listener captures the final holder,
     * item and position of this bind. Because they index data by that position, a list that shifts
     * without a notify makes them act on the wrong entry.
     */
    @Override
    public void onBindViewHolder(final BroadcastExplorePhotosRecyclerAdapter.ViewHolder holder, final int position) {


        // Throws IndexOutOfBoundsException if data shrank without notifying the adapter.
        final HomeNewsFeedPOJO homeNewsFeedPOJO = data.get(position);
        holder.userName.setText(homeNewsFeedPOJO.getUserName());
        final String newsText=homeNewsFeedPOJO.getNewsTitle();
        holder.newsFeedTime.setText(homeNewsFeedPOJO.getFeedTime());

        // An empty title hides the title view. The toggle listener is only attached when there is
        // text.
        if(newsText.equalsIgnoreCase("")){
            holder.newsTitle.setVisibility(View.GONE);
        }else {
            holder.newsTitle.setVisibility(View.VISIBLE);


            // Titles of 300 or more characters are cut to 299 characters, because subSequence
            // excludes its end index and so keeps indices 0 to 298, and the Read more toggle is
            // shown. A 450-character title shows 299 characters with the toggle. A 299-character
            // title shows in full with the toggle hidden.
            if (newsText.length()>=300){
                holder.newsTitle.setText(newsText.subSequence(0,299));
                // The tag holds the toggle's state: "more" means the title is currently cut short
                // and the next click expands it.
                holder.readMoreLessTextView.setTag("more");
                holder.readMoreLessTextView.setVisibility(View.VISIBLE);

            }else {
                holder.newsTitle.setText(newsText);
                holder.readMoreLessTextView.setVisibility(View.GONE);
            }
            // Attached for any non-empty title, even when the toggle is hidden. The click reads
            // the tag set just above, so the tag has to be written before a click can happen.
            holder.readMoreLessTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding restores the full newsText captured at bind time and flips the tag
                    // and label to the collapse state.
                    if(holder.readMoreLessTextView.getTag().equals("more")){
                        holder.newsTitle.setText(newsText);
                        holder.readMoreLessTextView.setTag("less");
                        holder.readMoreLessTextView.setText("Less");
                    }else {
                        // Collapses to the same 299-character cut used when binding, so the cut
                        // length must change in both places together.
                        holder.newsTitle.setText(newsText.subSequence(0,299));
                        holder.readMoreLessTextView.setTag("more");
                        holder.readMoreLessTextView.setText("Read more");
                    }
                }
            });
        }

        try{
            // Positions 0, 5, 10 and so on load a fresh ad request and show the ad and its divider
            // line. Every other row hides both. Any exception from building or loading the ad is
            // caught and ignored, so the rest of the bind still runs.
            if(position%5 == 0){
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                holder.adViewLarge.loadAd(adRequest);
                holder.adViewLarge.setVisibility(View.VISIBLE);
                holder.adViewLine.setVisibility(View.VISIBLE);
            }else {
                holder.adViewLarge.setVisibility(View.GONE);
                holder.adViewLine.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }





        // The shared Universal Image Loader instance. displayImage needs it to have been set up
        // with a configuration beforehand.
        ImageLoader imageLoader_uil = ImageLoader.getInstance();

        /****  user image *****/
        if(!homeNewsFeedPOJO.getUserImage().equalsIgnoreCase("N/A")){
            // "N/A" marks a missing avatar. On failure or cancellation the placeholder drawable is
            // set, and the else branch sets it too, so a reused holder never keeps the previous
            // row's avatar.
            imageLoader_uil.displayImage(homeNewsFeedPOJO.getUserImage(),holder.userImage, new ImageLoadingListener() {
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
        }else {
            holder.userImage.setImageResource(R.drawable.test_1);
        }
        if(homeNewsFeedPOJO.getNewsTitle().equalsIgnoreCase("N/A")){

        }

        // Counts arrive as strings and are parsed as decimal integers. "0" and "1" get the
        // singular "Comment" and 2 or more get "Comments". A non-numeric value throws
        // NumberFormatException and stops the bind.
        if(Integer.parseInt(homeNewsFeedPOJO.getCommentCount())>1) {
            holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comments");
        }else {
            holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comment");
        }

        // "T" hides the media area, and "P" or "V" shows it. Other letters leave it as it was. The
        // image check and the broadcast-type check further down run later and can change this
        // again.
        if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")){
            holder.imageVideoRelativeLayout.setVisibility(View.GONE);
        }else if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
        }else if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
        }

        // The same singular rule as for comments: "1 Tap", "3 Taps". It uses the same parsing, so
        // it has the same NumberFormatException risk.
        if(Integer.parseInt(homeNewsFeedPOJO.getTapsCount())>1) {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Taps");
        }else {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Tap");

        }
        // Read again on each bind so that reactions and bookmarks sent from this row carry the
        // current user id.
        userId = SharedPrefs.getSharedPref().getString("userid", "N/A");

//        image and thumbnail
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Makes the media area square: full parent width and a height equal to the screen width in
        // pixels, so a 1080-pixel-wide screen gives a 1080-pixel-tall box.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels);
        holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
        // "N/A" means no image. Clearing to transparent first removes any bitmap left from the
        // holder's previous row while the new one loads.
        if(!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
            holder.newsImage.setImageResource(android.R.color.transparent);
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);

            // A failed or cancelled load shows the no_image_available drawable in place of the
            // post image.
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
                    // Photo adapters apply the same square layout again after the image arrives.
                    // The values match those set before loading.
                    if(typeOfBroadcast == AppConfig.BroadCastType.Photo){
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels);
                        holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.newsImage.setImageResource(R.drawable.no_image_available);
                }
            });
            // Tapping the image opens the full-size viewer for this item's image URL. Creating the
            // dialog is the whole action, and no reference to it is kept.
            holder.newsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new FullImageViewDialogBox(context,homeNewsFeedPOJO.getNewsImage()){

                    };
                }
            });



        } else {
            // With no image the view is still cleared, so a reused holder does not show the
            // previous row's picture.
            holder.newsImage.setImageResource(android.R.color.transparent);
        }
        // A blue icon marks posts this user has commented on, and gray marks all others.
        if (homeNewsFeedPOJO.isCommented()) {
            holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
        } else {
            holder.newsCommentIcon.setImageResource(R.drawable.gray_comment_icon);
        }
        // A video URL shows the play overlay. When the video has no thumbnail, the placeholder
        // drawable is set on the image view.
        if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
            holder.playVideoIcon.setVisibility(View.VISIBLE);
            if (homeNewsFeedPOJO.getNewsVideoImage().equalsIgnoreCase("N/A")) {
                holder.newsImage.setImageResource(R.drawable.no_image_available);
            }
        } else {
            holder.playVideoIcon.setVisibility(View.GONE);
        }
        // -1 means the current user has not reacted, which shows the grey hand. Otherwise the
        // stored AppConfig.Emoticon constant picks the matching icon.
        if (homeNewsFeedPOJO.getTapsmiley()==-1) {
            holder.greyHandImageView.setImageResource(R.drawable.tap_grey);
        }
        else if(homeNewsFeedPOJO.getTapsmiley()==AppConfig.Emoticon.NEUTRAL){
            holder.greyHandImageView.setImageResource(R.drawable.no_comment_icon);
        }
        else if(homeNewsFeedPOJO.getTapsmiley()==AppConfig.Emoticon.DISGUSTED){
            holder.greyHandImageView.setImageResource(R.drawable.disgusted_icon);
        }else if(homeNewsFeedPOJO.getTapsmiley()==AppConfig.Emoticon.SURPRISING){
            holder.greyHandImageView.setImageResource(R.drawable.surpricing_icon);
        }else if(homeNewsFeedPOJO.getTapsmiley()==AppConfig.Emoticon.ANGRY){
            holder.greyHandImageView.setImageResource(R.drawable.angry_icon);
        }else if(homeNewsFeedPOJO.getTapsmiley()==AppConfig.Emoticon.SAD){
            holder.greyHandImageView.setImageResource(R.drawable.sad_icon);
        }else if(homeNewsFeedPOJO.getTapsmiley()==AppConfig.Emoticon.FUNNY){
            holder.greyHandImageView.setImageResource(R.drawable.funny_icon);
        }else if(homeNewsFeedPOJO.getTapsmiley()==AppConfig.Emoticon.LOVE){
            holder.greyHandImageView.setImageResource(R.drawable.love_icon);
        }else if(homeNewsFeedPOJO.getTapsmiley()==AppConfig.Emoticon.HAPPY_NICE){
            holder.greyHandImageView.setImageResource(R.drawable.smile_icon);
        }
        // Hides the more-options strip with the slide-out animation and records "close" on the
        // item, so the strip stays shut after the row is recycled.
        holder.moreOptionsCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.moreOptionsTab.setAnimation(slide_out_right);
                holder.moreOptionsTab.startAnimation(slide_out_right);
                // The new object is at once replaced by the bound item, so the change is made on
                // that same instance and the remove/add pair puts it back at the same position.
                HomeNewsFeedPOJO homeNewsFeedPOJONew=new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew=homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenUpperTab("close");
                holder.moreOptionsTab.setVisibility(View.GONE);
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);

            }
        });
        // Opens the comment dialog for this item with the adapter's type and profile id. Its
        // callbacks update this row directly: an increase turns the icon blue, rewrites the label,
        // and stores the new count and commented flag on the item. A decrease only rewrites the
        // label.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    new CommentDialogBox(context,homeNewsFeedPOJO,typeOfBroadcast, mProfileId) {
                        @Override
                        public void result() {

                        }
                        @Override
                        public void increaseCommentCount(int commentCount) {
                            holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
                            holder.commentsCount.setText(commentCount + " Comments");
                            HomeNewsFeedPOJO homeNewsFeedPOJONew=new HomeNewsFeedPOJO();
                            homeNewsFeedPOJONew=homeNewsFeedPOJO;
                            homeNewsFeedPOJONew.setCommented(true);
                            homeNewsFeedPOJONew.setCommentCount("" + commentCount);
                            data.remove(position);
                            data.add(position, homeNewsFeedPOJONew);
                        }

                        @Override
                        public void decreaseCommentCount(int commentCount) {
                            holder.commentsCount.setText(commentCount + " Comments");
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    // The dialog's constructor declares MethodNotDefinedException. It is printed,
                    // and the click does nothing further.
                    e.printStackTrace();
                }
            }
        });

        // Reloaded on every bind into the shared fields. All handlers in this adapter read them
        // when clicked.
        slide_in_right= AnimationUtils.loadAnimation(context,R.anim.slide_in_right);
        slide_out_right= AnimationUtils.loadAnimation(context,R.anim.slide_out_right);

        // Shows the reaction picker again if it was left open on this item. The comparison with
        // "open" is case-sensitive here, unlike the more-options check.
        if(homeNewsFeedPOJO.getIsOpenTab().equals("open")){ holder.smileyTab.setVisibility(View.VISIBLE);}
        else{
            holder.smileyTab.setVisibility(View.GONE);
        }
        // Setting any click listener, even an empty one, makes the view clickable, so the taps
        // area takes touches.
        holder.tapsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Withdraws the user's reaction. It closes the picker and, if a reaction existed, lowers
        // the stored count by one and relabels it. It then stores -1, shows the grey hand and
        // posts like_broadcast with tap "unlike". For example, "3" with a reaction becomes "2
        // Taps". With no reaction, the count is left alone but the request is still sent.
        holder.blueHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                holder.smileyTab.setAnimation(slide_out_right);
                holder.smileyTab.startAnimation(slide_out_right);
                holder.smileyTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew=new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew=homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenTab("close");
                if(homeNewsFeedPOJO.getTapsmiley()!=-1) {
                    homeNewsFeedPOJONew.setTapsCount("" + (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) - 1));
                    // A count of 0 or 1 gets the singular label, so "1" becomes "0 Tap" and "2"
                    // becomes "1 Tap".
                    if (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) <= 1) {
                        holder.tapsCount.setText( Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Tap");
                    } else {
                        holder.tapsCount.setText( Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Taps");
                    }
                }
                homeNewsFeedPOJONew.setTapsmiley(-1);
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);
                holder.greyHandImageView.setImageResource(R.drawable.tap_grey);

                //api
                HashMap<String,String> apiParams=new HashMap<String,String>();
                apiParams.put("action","like_broadcast");
                apiParams.put("userid",userId);
                apiParams.put("fk_feed",homeNewsFeedPOJONew.getNewFeedId());
                apiParams.put("tap","unlike");
                apiParams.put("profileid",mProfileId);
                apiParams.put("type",homeNewsFeedPOJO.getFeedType());

                // CallWebService declares MethodNotDefinedException. Creating it is the whole
                // call, and no result callback is overridden here.
                try {
                    new CallWebService("POST", AppConfig.webService,apiParams){
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }

            }
        });
        // Opens the reaction breakdown only when the count is above zero. In the dialog, the id of
        // the tapped row picks the emotion whose users are then listed. The broadcast type passed
        // is always Photo, whatever type this adapter was built with.
        holder.tapsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tapCountInt = Integer.parseInt(homeNewsFeedPOJO.getTapsCount());
                if(tapCountInt>0){
                    try {
                        new TapsCountListingDialogBox(context, homeNewsFeedPOJO, true, AppConfig.BroadCastType.Photo) {
                            @Override
                            public void onClick(View view) {
                                // These ids are compared against the view the dialog passes in.
                                // Several of them differ from the ids the row layout uses for the
                                // same emotions.
                                if (view.getId() == R.id.happy_linear) {
                                    new UsersTapsListingDialogBox(context, AppConfig.Emoticon.HAPPY_NICE, homeNewsFeedPOJO, true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.love_linear) {
                                    new UsersTapsListingDialogBox(context, AppConfig.Emoticon.LOVE, homeNewsFeedPOJO, true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.funny_linear) {
                                    new UsersTapsListingDialogBox(context, AppConfig.Emoticon.FUNNY, homeNewsFeedPOJO, true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.sad_linear) {
                                    new UsersTapsListingDialogBox(context, AppConfig.Emoticon.SAD, homeNewsFeedPOJO, true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.angry_linear) {
                                    new UsersTapsListingDialogBox(context, AppConfig.Emoticon.ANGRY, homeNewsFeedPOJO, true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.surprising_linear) {
                                    new UsersTapsListingDialogBox(context, AppConfig.Emoticon.SURPRISING, homeNewsFeedPOJO, true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.disgusted_linear) {
                                    new UsersTapsListingDialogBox(context, AppConfig.Emoticon.DISGUSTED, homeNewsFeedPOJO, true, AppConfig.BroadCastType.Photo) {
                                    };
                                } else if (view.getId() == R.id.no_comment_linear) {
                                    new UsersTapsListingDialogBox(context, AppConfig.Emoticon.NEUTRAL, homeNewsFeedPOJO, true, AppConfig.BroadCastType.Photo) {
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

        // An empty listener. It only makes the icon clickable.
        holder.userSelectedEmoticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Each of the eight picker buttons passes its AppConfig.Emoticon constant, together with
        // the grey-hand image as the icon to update, so the picked reaction shows where
        // onBindViewHolder draws the stored one.
        holder.smileyNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab,position,homeNewsFeedPOJO,AppConfig.Emoticon.NEUTRAL,holder.greyHandImageView, holder.tapsCount);
            }
        });
        holder.smileyDisgusted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab,position,homeNewsFeedPOJO,AppConfig.Emoticon.DISGUSTED,holder.greyHandImageView, holder.tapsCount);
            }
        });
        holder.smileySurprising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab,position,homeNewsFeedPOJO,AppConfig.Emoticon.SURPRISING,holder.greyHandImageView, holder.tapsCount);
            }
        });
        holder.smileyAngry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab,position,homeNewsFeedPOJO,AppConfig.Emoticon.ANGRY,holder.greyHandImageView, holder.tapsCount);
            }
        });

        holder.smileySad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab,position,homeNewsFeedPOJO,AppConfig.Emoticon.SAD,holder.greyHandImageView, holder.tapsCount);
            }
        });
        holder.smileyFunny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab,position,homeNewsFeedPOJO,AppConfig.Emoticon.FUNNY,holder.greyHandImageView, holder.tapsCount);
            }
        });

        holder.smileyLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab,position,homeNewsFeedPOJO,AppConfig.Emoticon.LOVE,holder.greyHandImageView, holder.tapsCount);
            }
        });

        holder.smileyHappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmiley(holder.smileyTab,position,homeNewsFeedPOJO,AppConfig.Emoticon.HAPPY_NICE,holder.greyHandImageView, holder.tapsCount);
            }
        });
        // Restores the more-options strip's open state from the item, compared without regard to
        // case.
        if(homeNewsFeedPOJO.getIsOpenUpperTab().equalsIgnoreCase("open")){
            holder.moreOptionsTab.setVisibility(View.VISIBLE);
        }
        else{
            holder.moreOptionsTab.setVisibility(View.GONE);
        }
        // "Y" shows the filled bookmark icon, and any other value shows the grey one.
        if (homeNewsFeedPOJO.getIsBookmarked().equalsIgnoreCase("Y")) {
            holder.moreOptionsBookmark.setImageResource(R.drawable.bookmark_black);
        } else {
            holder.moreOptionsBookmark.setImageResource(R.drawable.bookmark_grey);
        }
        // Toggles the bookmark. The icon, the item's flag and the toast change before the request
        // is sent, and no result callback is overridden. Both branches send "type" as "P",
        // whatever the adapter's type.
        holder.moreOptionsBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (homeNewsFeedPOJO.getIsBookmarked().equalsIgnoreCase("Y")) {
                    holder.moreOptionsBookmark.setImageResource(R.drawable.bookmark_grey);
                    homeNewsFeedPOJO.setIsBookmarked("N");
                    new MakeToast("Bookmark removed.");
                    //api
                    HashMap<String, String> apiParams = new HashMap<String, String>();
                    apiParams.put("action", "remove_bookmark_broadcast");
                    apiParams.put("userid", userId);
                    apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                    apiParams.put("type", "P");

                    try {
                        new CallWebService("POST", AppConfig.webService, apiParams) {
                        };
                    } catch (MethodNotDefinedException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.moreOptionsBookmark.setImageResource(R.drawable.bookmark_black);
                    homeNewsFeedPOJO.setIsBookmarked("Y");
                    new MakeToast("Bookmark added.");
                    //api
                    HashMap<String, String> apiParams = new HashMap<String, String>();
                    apiParams.put("action", "broadcast_bookmark_feed");
                    apiParams.put("userid", userId);
                    apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                    apiParams.put("type", "P");
                    try {
                        new CallWebService("POST", AppConfig.webService, apiParams) {
                        };
                    } catch (MethodNotDefinedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The toast is shown before the request is sent. The caption is built from the current
        // user's stored name and the poster's name, for example "A Shared B's Post". The feed id
        // goes under "feedid" here rather than "fk_feed".
        holder.moreOptionsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //api

                new MakeToast("Post shared.");

                HashMap<String, String> apiParams = new HashMap<String, String>();
                apiParams.put("action", "share_broadcast");
                apiParams.put("userid", userId);
                apiParams.put("feedid", homeNewsFeedPOJO.getNewFeedId());
                String mUserName = SharedPrefs.getSharedPref().getString("username", "N/A");
                apiParams.put("new_caption", mUserName + " Shared " +homeNewsFeedPOJO.getUserName() + "'s Post" );
                apiParams.put("profileid", mProfileId);
                apiParams.put("type", "P");
                try {
                    new CallWebService("POST", AppConfig.webService, apiParams) {
                        @Override
                        public void OnGettingResult(JSONObject jsonstring) throws JSONException, MethodNotDefinedException {
                            super.OnGettingResult(jsonstring);
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });
        // "Y" shows the black tick for a followed poster, and any other value shows the grey tick.
        if (homeNewsFeedPOJO.getIsFollowing().equalsIgnoreCase("Y")) {
            holder.moreOptionsTick.setImageResource(R.drawable.tick_black);
        } else {
            holder.moreOptionsTick.setImageResource(R.drawable.tick_grey);
        }
        // Toggles following the poster. The profile id is resolved again at click time with the
        // same preference rules as the constructor, so a profile switch made after the adapter was
        // built counts here but not in mProfileId. The profile id is sent as "userid" and the
        // poster's id as "friend".
        holder.moreOptionsTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String profileId;

                if (typeOfBroadcast == AppConfig.BroadCastType.Thought)
                {
                    if(SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected",false)) {
                        profileId = SharedPrefs.getSharedPref().getString("userThoughtProfileId", "N/A");
                    }
                    else {
                        profileId = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId","N/A");
                    }

                } else if(typeOfBroadcast == AppConfig.BroadCastType.Photo){
                    if(SharedPrefs.getSharedPref().getBoolean("photoProfileSelected",false)) {
                        profileId = SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A");
                    }
                    else {
                        profileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
                    }
                }else {
                    if(SharedPrefs.getSharedPref().getBoolean("videoProfileSelected",false)) {
                        profileId = SharedPrefs.getSharedPref().getString("userVideoProfileId", "N/A");
                    }else {
                        profileId = SharedPrefs.getSharedPref().getString("userVideoMainProfileId","N/A");
                    }
                }


                // Unfollowing updates the icon and the item first. Only a non-null result sends
                // the local TAG_REFRESH broadcast, which receivers elsewhere in the app can use to
                // reload.
                if (homeNewsFeedPOJO.getIsFollowing().equalsIgnoreCase("Y")) {
                    holder.moreOptionsTick.setImageResource(R.drawable.tick_grey);
                    homeNewsFeedPOJO.setIsFollowing("N");
                    //api
                    HashMap<String,String> apiParams =new HashMap<String ,String>();
                    apiParams.put("action","unfollow_friend");
                    apiParams.put("userid",profileId);
                    apiParams.put("friend",homeNewsFeedPOJO.getUserId());
                    try {
                        new CallWebService("POST",AppConfig.webService,apiParams) {
                            @Override
                            public void OnStartingService() {
                                super.OnStartingService();
                            }

                            @Override
                            public void OnGettingResult(JSONObject jsonstring) throws JSONException, MethodNotDefinedException {
                                super.OnGettingResult(jsonstring);
                                if(jsonstring != null){
                                    LocalBroadcastManager lbm=LocalBroadcastManager.getInstance(context);
                                    Intent i=new Intent("TAG_REFRESH");
                                    lbm.sendBroadcast(i);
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
                    } catch (MethodNotDefinedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Following shows two toasts and sets the tick at once. Its result callback
                    // only calls the superclass and sends no refresh broadcast.
                    new MakeToast("Started Following");
                    new MakeToast("Future post will be seen in your following tab");
                    holder.moreOptionsTick.setImageResource(R.drawable.tick_black);
                    homeNewsFeedPOJO.setIsFollowing("Y");
                    //api
                    HashMap<String,String> apiParams =new HashMap<String ,String>();
                    apiParams.put("action","follow_friend");
                    apiParams.put("userid",profileId);
                    apiParams.put("friend",homeNewsFeedPOJO.getUserId());
                    try {
                        new CallWebService("POST",AppConfig.webService,apiParams) {
                            @Override
                            public void OnStartingService() {
                                super.OnStartingService();
                            }

                            @Override
                            public void OnGettingResult(JSONObject jsonstring) throws JSONException, MethodNotDefinedException {
                                super.OnGettingResult(jsonstring);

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
                    } catch (MethodNotDefinedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // The comparison ignores case. A post by the acting profile shows a white arrow turned 270
        // degrees, and other posts show the menu drawable. Only the second branch sets visibility,
        // so the first keeps whatever visibility the view already has.
        if (mProfileId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())){
            holder.openBookmarkTab.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.openBookmarkTab.setImageResource(R.drawable.left_side_arrow);
            holder.openBookmarkTab.setRotation(270);
        }else {
            holder.openBookmarkTab.setVisibility(View.VISIBLE);
            holder.openBookmarkTab.setImageResource(android.R.color.transparent);
            holder.openBookmarkTab.setRotation(0);
            holder.openBookmarkTab.setBackground(context.getResources().getDrawable(R.drawable.broadcast_listing_menu_option));
        }


        // On other people's posts, the tap slides in the more-options strip and records "open" on
        // the item. On the acting profile's own posts, it shows a popup menu with download, share
        // and one more action.
        holder.openBookmarkTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!mProfileId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                    holder.moreOptionsTab.setVisibility(View.VISIBLE);
                    holder.moreOptionsTab.setAnimation(slide_in_right);
                    holder.moreOptionsTab.startAnimation(slide_in_right);

                    HomeNewsFeedPOJO homeNewsFeedPOJONew=new HomeNewsFeedPOJO();
                    homeNewsFeedPOJONew=homeNewsFeedPOJO;
                    homeNewsFeedPOJONew.setIsOpenUpperTab("open");
                    data.remove(position);
                    data.add(position, homeNewsFeedPOJONew);

                }
                else {

                    // Anchored to testLayout and aligned to its end edge.
                    PopupMenu popup = new PopupMenu(context, holder.testLayout, Gravity.END);

                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_menu_video_pic, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Plain download. Setting "nn" keeps the receiver from opening a share
                            // chooser when this download finishes. Only photo items with an image
                            // or video items with a video enqueue anything, each to a fixed file
                            // name in the public Downloads folder.
                            if (item.getItemId() == R.id.download_popup) {
                                    whatIsBeingShared = "nn";
                                    if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                        if(!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
                                            DownloadManager mgr =
                                                    (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                            DownloadManager.Request
                                                    request = new DownloadManager.Request(Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                                            request.setTitle("jallerex-pic");
                                            request.setDescription("pic from jallerex");
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "wetap.jpg");
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);
                                            mgr.enqueue(request);
                                        }
                                    }else if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
                                        //if check video available or not
                                        if(!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                                            DownloadManager mgr =
                                                    (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                            DownloadManager.Request
                                                    request = new DownloadManager.Request(Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                                            request.setTitle("jallerex-video");
                                            request.setDescription("video from jallerex");
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "video-wetap.mp4");
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);
                                            mgr.enqueue(request);
                                        }
                                    }
                            }
                            else if (item.getItemId()==R.id.share_popup) {
                                    // Builds a stamp from year, month and day with no zero
                                    // padding. Calendar months start at 0, hence the +1, so month
                                    // 3 day 5 gives the year followed by "35" and month 12 day 15
                                    // gives the year followed by "1215".
                                    Calendar myCal = Calendar.getInstance();
                                    String time = "" + myCal.get(Calendar.YEAR) + (myCal.get(Calendar.MONTH)+1) + myCal.get(Calendar.DAY_OF_MONTH);

                                    // Photo items share only when an image exists. The video
                                    // branch below is reached for any feed type other than "P",
                                    // "T" included, whenever a video URL is present.
                                    if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                        if(!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
                                            whatIsBeingShared = "P";
                                             Long tsLong = System.currentTimeMillis() / 1000;
                                             // Takes the image URL's base name between the last
                                             // "/" and the last "." and forces a .jpg extension,
                                             // so ".../abc.png" becomes
                                             // "jallerex_IMG_<stamp>_abc.jpg". The URL must have
                                             // a "." after its last "/", or substring throws.
                                             String ts = "jallerex_IMG_"+time+"_"+homeNewsFeedPOJO.getNewsImage().substring(homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";
                                            // Logs the computed file name at error level so it
                                            // shows in logcat during a share.
                                            Log.e("morwen", "==> ts " +ts);
                                             // This must name the same file as the destination
                                             // passed to DownloadManager below (the public
                                             // Downloads folder plus ts), because onComplete opens
                                             // this exact path and shares nothing if it does not
                                             // exist.
                                             downloadedFilePath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/jallerex_IMG_"+time+"_"+homeNewsFeedPOJO.getNewsImage().substring(homeNewsFeedPOJO.getNewsImage().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsImage().lastIndexOf(".")) + ".jpg";

                                            // Written to Downloads under ts, the same name that
                                            // downloadedFilePath ends with, so the receiver finds
                                            // this file when the download completes.
                                            DownloadManager mgr =
                                                    (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                            DownloadManager.Request
                                                    request = new DownloadManager.Request(Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                                            request.setTitle("jallerex-pic");
                                            request.setDescription("pic from jallerex");
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ts);
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setShowRunningNotification(true);
                                            mgr.enqueue(request);

                                        }
                                    }else if(!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                                        // The share flag must be set before enqueueing, because
                                        // the receiver reads it on the completion broadcast.
                                        whatIsBeingShared = "V";
                                        Long tsLong = System.currentTimeMillis() / 1000;
                                         // Keeps everything after the last "/" of the video URL,
                                         // extension included, so ".../clip.mp4" becomes
                                         // "jallerex_video_<stamp>_clip.mp4".
                                         String ts = "jallerex_video_"+time+"_"+homeNewsFeedPOJO.getNewsVideo().substring(homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsVideo().length()) ;
                                         // Kept identical to the ts name above, prefixed with the
                                         // public Downloads directory.
                                         downloadedFilePath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/jallerex_video_"+time+"_"+homeNewsFeedPOJO.getNewsVideo().substring(homeNewsFeedPOJO.getNewsVideo().lastIndexOf("/") + 1, homeNewsFeedPOJO.getNewsVideo().length()) ;


                                        DownloadManager mgr =
                                                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                        DownloadManager.Request
                                                request = new DownloadManager.Request(Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                                        request.setTitle("jallerex-video");
                                        request.setDescription("video from jallerex");
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ts);
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setShowRunningNotification(true);
                                        mgr.enqueue(request);

                                    }

                            }else if(mProfileId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                                // Any other menu item deletes the post. The row is removed locally
                                // first, and the range change makes the later rows bind again so
                                // their handlers capture their new, shifted positions. The count
                                // passed is the full list size, which covers every row from here
                                // to the end.
                                data.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, data.size());

                                //api
                                HashMap<String,String> apiParams =new HashMap<String ,String>();
                                // The request carries the feed id and acting profile id, and its
                                // result is only passed to the superclass.
                                apiParams.put("action","delete_broadcast_photo");
                                apiParams.put("fk_feed",homeNewsFeedPOJO.getNewFeedId());
                                apiParams.put("profileid",mProfileId);
                                try {
                                    new CallWebService("POST",AppConfig.webService,apiParams) {
                                        @Override
                                        public void OnGettingResult(JSONObject jsonstring) throws JSONException, MethodNotDefinedException {
                                            super.OnGettingResult(jsonstring);

                                        }
                                    };
                                } catch (MethodNotDefinedException e) {
                                    e.printStackTrace();
                                }

                            }
                            // Returning true tells the popup that the click was handled.
                            return true;
                        }
                    });

                    popup.show();

                }
            }
        });


        // Opens the reaction picker with the slide-in animation and records "open" on the item, so
        // the picker is still shown after rebinding.
        holder.tapsSelectedLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.smileyTab.setVisibility(View.VISIBLE);
                holder.smileyTab.setAnimation(slide_in_right);
                holder.smileyTab.startAnimation(slide_in_right);
                HomeNewsFeedPOJO homeNewsFeedPOJONew=new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew=homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenTab("open");
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);

            }
        });

        // The final say on the media area, set by the adapter's type: Thought adapters hide it
        // even for items that have an image, and Video and Photo adapters show it.
        if(typeOfBroadcast == AppConfig.BroadCastType.Thought){
            holder.imageVideoRelativeLayout.setVisibility(View.GONE);
        }else if(typeOfBroadcast == AppConfig.BroadCastType.Video) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
        }else if(typeOfBroadcast == AppConfig.BroadCastType.Photo) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
        }
        // The progress bar is hidden once all the row's content has been set.
        holder.progressBar.setVisibility(View.GONE);

    }

    /**
     * Reads the static list, so any instance reports the shared size.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Records a reaction. It closes the picker, raises the count only when the user had no
     * reaction before, stores the emotion, updates the icon and posts like_broadcast with the
     * matching tap name. For example, count "0" with no reaction and LOVE gives the label "1 Tap",
     * stores "1" and sends "love". Count "4" with SAD stored and then FUNNY keeps "4" and sends
     * "funny".
     */
    private void setSmiley(LinearLayout smileyTab,int position,HomeNewsFeedPOJO homeNewsFeedPOJO,int Emotions,ImageView userSelectedEmoticon, TextViewExtended tapsCount){

        smileyTab.setAnimation(slide_out_right);
        smileyTab.startAnimation(slide_out_right);
        smileyTab.setVisibility(View.GONE);
        if(homeNewsFeedPOJO.getTapsmiley()==-1) {
            // The label is worked out from the old count before the new count is stored. Zero
            // becomes "1 Tap", and one becomes "2 Taps".
            if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) < 1) {
                tapsCount.setText( Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1 + " Tap");
            } else {
                tapsCount.setText( Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1 + " Taps");
            }
        }

        HomeNewsFeedPOJO homeNewsFeedPOJONew=new HomeNewsFeedPOJO();
        // As in the handlers, this points at the bound item, so all changes below go to the
        // instance already in data.
        homeNewsFeedPOJONew=homeNewsFeedPOJO;

        homeNewsFeedPOJONew.setIsOpenTab("close");
        if(homeNewsFeedPOJO.getTapsmiley()==-1) {
            homeNewsFeedPOJONew.setTapsCount("" + (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + 1));
        }
        homeNewsFeedPOJONew.setTapsmiley(Emotions);
        data.remove(position);
        data.add(position, homeNewsFeedPOJONew);


        //api
        HashMap<String,String> apiParams =new HashMap<String ,String>();
        apiParams.put("action","like_broadcast");
        apiParams.put("userid",userId);
        apiParams.put("fk_feed",homeNewsFeedPOJONew.getNewFeedId());
        apiParams.put("profileid",mProfileId);
        apiParams.put("type",homeNewsFeedPOJO.getFeedType());
        // Logs the profile id and feed type of each reaction at error level.
        Log.e("morwen","=======>>> like profile id  "+mProfileId+"   "+homeNewsFeedPOJO.getFeedType());

        if(Emotions==AppConfig.Emoticon.NEUTRAL) {
            userSelectedEmoticon.setImageResource(R.drawable.no_comment_icon);
            apiParams.put("tap","no");
        }
        else if(Emotions==AppConfig.Emoticon.DISGUSTED) {
            userSelectedEmoticon.setImageResource(R.drawable.disgusted_icon);
            apiParams.put("tap","disgusted");
        }else if(Emotions == AppConfig.Emoticon.SURPRISING) {
            userSelectedEmoticon.setImageResource(R.drawable.surpricing_icon);
            apiParams.put("tap","surprising");
        }else if(Emotions==AppConfig.Emoticon.ANGRY) {
            userSelectedEmoticon.setImageResource(R.drawable.angry_icon);
            apiParams.put("tap","angry");
        }else if(Emotions==AppConfig.Emoticon.SAD) {
            userSelectedEmoticon.setImageResource(R.drawable.sad_icon);
            apiParams.put("tap","sad");
        }else if(Emotions==AppConfig.Emoticon.FUNNY) {
            userSelectedEmoticon.setImageResource(R.drawable.funny_icon);
            apiParams.put("tap","funny");
        }else if(Emotions==AppConfig.Emoticon.LOVE) {
            userSelectedEmoticon.setImageResource(R.drawable.love_icon);
            apiParams.put("tap","love");
        }else if(Emotions==AppConfig.Emoticon.HAPPY_NICE) {
            userSelectedEmoticon.setImageResource(R.drawable.smile_icon);
            apiParams.put("tap","happy");
        }else if(Emotions==AppConfig.Emoticon.UNLIKE){
            userSelectedEmoticon.setImageResource(R.drawable.tap_grey);
            apiParams.put("tap","unlike");
        }

        // Creating the request is the whole call. Its checked exception is printed, and the local
        // changes above stay in place.
        try {
            new CallWebService("POST", AppConfig.webService,apiParams){
            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }


    }

    // Offers the downloaded file for sharing once a share download has finished.
    public BroadcastReceiver onComplete=new BroadcastReceiver() {
        // Runs for each download-complete broadcast while registered. It opens a chooser only when
        // a share flag ("P" or "V") is set and the file exists at downloadedFilePath. It starts
        // the activity from the adapter's stored context, not from ctxt.
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            Log.e("morwen", "====== abc");
            // A null flag means no share is pending, and "nn" marks a plain download. In both
            // cases the broadcast is ignored.
            if (whatIsBeingShared != null) {
                Log.e("morwen", "====== abc  "+ whatIsBeingShared);
                if (!whatIsBeingShared.equalsIgnoreCase("nn")) {

                    // The file is checked on disk rather than matched against the download id, so
                    // any completion that happens while the file already exists starts the share.
                    File mFile = new File(downloadedFilePath);
                    if (mFile.exists()) {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));
                        share.setType("image/*");
                        context.startActivity(Intent.createChooser(share, "Share Image"));
                        // Clearing the flag stops a later completion from opening the same share
                        // again. When the file is missing, the flag is kept, so the next
                        // completion checks again.
                        whatIsBeingShared = null;
                    }
                    else {
                        Log.e("morwen", "====== abc file not found "+ downloadedFilePath);
                    }
                }
            }

        }
    };

}
