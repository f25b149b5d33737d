/*
 * Shows a feed of broadcast posts from the static list data, one row per HomeNewsFeedPOJO, and
 * turns taps on a row into view changes, edits to that item in data, and CallWebService POST
 * requests built from parameter maps. The constructor fixes mProfileId from SharedPrefs for the
 * broadcast type, and onCreateViewHolder stores the context every handler later uses, so rows are
 * bound only after one has been created. Sharing media spans two steps: the media menu records
 * downloadedFilePath and whatIsBeingShared and enqueues a DownloadManager request, and the
 * onComplete receiver, registered while attached, opens a share chooser for that file.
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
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
import com.jallerex.android.imageLoader.ImageLoader;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastNewsFeedRecyclerAdapter extends RecyclerView.Adapter<BroadcastNewsFeedRecyclerAdapter.ViewHolder> {
    /**
     * Profile id fixed once in the constructor from SharedPrefs, or "N/A" when the key is missing.
     * Rows compare it with the item's user id to decide whether a post is the viewer's own, and it
     * is sent as profileid in the tap, share and thought-delete requests.
     */
    public String mProfileId;
    /**
     * Static, so every instance of this adapter and any other caller share one list; getItemCount
     * and every bind read it directly. Click handlers write their changes back into it at the
     * bound position, and the delete options remove from it before notifying the adapter.
     */
    public static ArrayList<HomeNewsFeedPOJO> data = new ArrayList<>();
    /**
     * Null until the first onCreateViewHolder runs. Every dialog, popup, toast-free system service
     * lookup and startActivity in this class goes through this field, including onComplete, which
     * ignores the context it is handed.
     */
    android.content.Context context;
    /**
     * Reloaded on every bind and shared by all rows, so each row's slide animations use the
     * objects loaded by the latest bind.
     */
    Animation slide_in_right,slide_out_right,slide_in_right_activity;
    /**
     * Set only by the constructor. It picks the profile keys in the follow handler, is passed to
     * the comment and tap-listing dialogs, and at the end of each bind has the last word on
     * whether the media area is shown.
     */
    private AppConfig.BroadCastType typeOfBroadcast;
    /**
     * Read from SharedPrefs key "userid" at every bind, defaulting to "N/A", and read again by
     * handlers at click time, so they see the value from the most recent bind of any row.
     */
    private String userId;
    /**
     * Inflates one row and keeps the parent's context for dialogs, system services and starting
     * activities.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.listing_broadcast_single_layout, parent, false);
        context = parent.getContext();
        return new ViewHolder(v);
    }

    /**
     * Registers onComplete for download-complete broadcasts while the adapter is attached to a
     * list.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The receiver goes to the list's own context, and onDetachedFromRecyclerView must
        // unregister it from that same context; registering twice without a detach in between
        // would add the same receiver twice.
        recyclerView.getContext().registerReceiver(onComplete, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Removes the download receiver registered on attach. Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so attach and detach have to
     * stay paired.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.getContext().unregisterReceiver(onComplete);
    }

    /**
     * Fills one recycled row from data.get(position) and replaces every listener on it. Because
     * holders are reused, each view whose state differs by item is set on both branches where the
     * code allows it; listeners capture the holder, this position and the item object, which is
     * the same instance held in data, so setters on it change the list entry directly.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        new ImageLoader(context);
        final HomeNewsFeedPOJO homeNewsFeedPOJO = data.get(position);
        holder.userName.setText(homeNewsFeedPOJO.getUserName());
        final String newsText = homeNewsFeedPOJO.getNewsTitle();
        holder.newsFeedTime.setText(homeNewsFeedPOJO.getFeedTime());
        // An empty title hides the title view; "N/A" is not treated as empty here, so such a title
        // is shown as text.
        if(newsText.equalsIgnoreCase(""))
        {
            holder.newsTitle.setVisibility(View.GONE);
        }
        else
        {
            holder.newsTitle.setVisibility(View.VISIBLE);
            // Titles of 300 or more characters are cut; subSequence(0,299) ends before index 299,
            // so a 450-character title shows its first 299 characters and the toggle appears. A
            // title of exactly 299 characters takes the else branch and shows whole.
            if(newsText.length() >= 300)
            {

                holder.newsTitle.setText(newsText.subSequence(0,299));
                // The tag, not the label text, is what the click listener reads to decide which
                // way to toggle, so it must be set whenever the toggle is shown.
                holder.readMoreLessTextView.setTag("more");
                holder.readMoreLessTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.newsTitle.setText(newsText);
                holder.readMoreLessTextView.setVisibility(View.GONE);
            }
            // Toggles between the full title and its first 299 characters, flipping the tag
            // between "more" and "less" and the label between "Less" and "Read more". The listener
            // is also set on short titles, where the toggle is hidden.
            holder.readMoreLessTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.readMoreLessTextView.getTag().equals("more"))
                    {

                        holder.newsTitle.setText(newsText);
                        holder.readMoreLessTextView.setTag("less");
                        holder.readMoreLessTextView.setText("Less");
                    }
                    else
                    {

                        holder.newsTitle.setText(newsText.subSequence(0,299));
                        holder.readMoreLessTextView.setTag("more");
                        holder.readMoreLessTextView.setText("Read more");
                    }
                }
            });
        }
        // Any exception from building or loading the ad is swallowed, and binding continues with
        // the rest of the row.
        try {
            // An ad slot is shown in rows whose position leaves remainder 1 when divided by 5, so
            // positions 1, 6, 11 and so on; position 6 gives 6 % 5 = 1 and loads an ad. All other
            // rows hide the ad and its separator line, which a recycled holder may still show.
            if (position % 5 == 1) {
                AdRequest adRequest = new AdRequest.Builder().build();
                holder.adView.loadAd(adRequest);
                holder.adView.setVisibility(View.VISIBLE);
                holder.adViewLine.setVisibility(View.VISIBLE);
            }
        else {
                holder.adView.setVisibility(View.GONE);
                holder.adViewLine.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {}
        // The Universal Image Loader singleton serves the avatar, the news image and the video
        // thumbnail below.
        com.nostra13.universalimageloader.core.ImageLoader imageLoader_uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // "N/A" marks a missing avatar; in that case, and when loading fails or is cancelled, the
        // row shows the default drawable so a recycled holder does not keep another user's
        // picture.
        if(!homeNewsFeedPOJO.getUserImage().equalsIgnoreCase("N/A"))
        {
            imageLoader_uil.displayImage(homeNewsFeedPOJO.getUserImage(), holder.userImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {

                        holder.userImage.setImageResource(R.drawable.test_1);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                        holder.userImage.setImageResource(R.drawable.test_1);
                }
            });
        }
        else
        {
            holder.userImage.setImageResource(R.drawable.test_1);
        }
        // Long-pressing the title opens a copy, share and delete menu anchored at the title.
        holder.newsTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.newsTitle, Gravity.END);
                popup.getMenuInflater().inflate(R.menu.popup_menu_thought, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.copy_popup) {
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the item's full title, whatever part of it the row currently
                            // shows.
                            ClipData clipData = ClipData.newPlainText("wetap-thought", homeNewsFeedPOJO.getNewsTitle());
                            clipboardManager.setPrimaryClip(clipData);
                            new MakeToast("Thought copied to clipboard.");

                        }
                        if (item.getItemId() == R.id.share_popup) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // Shares the text currently shown in the title view, so a collapsed
                            // long title is shared as its first 299 characters.
                            sendIntent.putExtra(Intent.EXTRA_TEXT, holder.newsTitle.getText().toString());
                            sendIntent.setType("text/plain");
                            context.startActivity(sendIntent);
                        }
                        if (item.getItemId() == R.id.delete_popup) {
                            // Deletion only proceeds when the signed-in userId equals the post's
                            // user id; otherwise the menu click does nothing beyond returning
                            // true.
                            if (userId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                                // The row is removed from data and the adapter notified before the
                                // request is built; notifyItemRangeChanged marks the rows from
                                // this position onward as changed so they are rebound and their
                                // listeners capture their new positions.
                                data.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, data.size());

                                // The delete_post request names the feed by fk_feed and the
                                // requester by userid.
                                final HashMap<String, String> apiParams = new HashMap<String, String>();
                                apiParams.put("action", "delete_post");
                                apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                                apiParams.put("userid", userId);
                                try {
                                    // Constructing CallWebService with the method,
                                    // AppConfig.webService and the parameters is the only step
                                    // taken; no reference is kept, and every override just calls
                                    // super.
                                    CallWebService callWebServiceForSharingData = new CallWebService("POST", AppConfig.webService, apiParams) {
                                        @Override
                                        public void OnStartingService() {
                                            super.OnStartingService();

                                        }

                                        @Override
                                        public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                            super.OnGettingResult(result);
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

                                    // A MethodNotDefinedException is only printed; the row already
                                    // removed from data stays removed.
                                    e.printStackTrace();
                                }
                            }
                        }
                        return true;
                    }

                });
                popup.show();

                return true;
            }
        });
        // Long-pressing the media area opens a download and share menu, anchored at the title view
        // like the text menu.
        holder.imageVideoRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.newsTitle, Gravity.END);
                popup.getMenuInflater().inflate(R.menu.popup_menu_video_pic, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.download_popup) {
                            // Feed type "P" downloads the news image and "V" the video, each only
                            // when its URL is not "N/A"; other feed types download nothing. The
                            // fixed file names mean every download of that kind targets the same
                            // name in Downloads.
                            if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                if(!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A"))
                                {
                                    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                                    Uri downloadUri = Uri.parse(homeNewsFeedPOJO.getNewsImage());
                                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                                    request.setTitle("jallerex-pic");
                                    request.setDescription("pic from jallerex");
                                    // The download option leaves downloadedFilePath and
                                    // whatIsBeingShared as they were, so onComplete does not treat
                                    // this download as a share.
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"wetap.jpg");
                                    request.allowScanningByMediaScanner();
                                    // The system notification stays visible while the file
                                    // downloads and after it completes.
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                    request.setShowRunningNotification(true);
                                    // The id returned by enqueue is not kept; onComplete relies on
                                    // the stored path instead.
                                    mgr.enqueue(request);
                                }
                            } else {
                                if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
                                    if(!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A"))
                                    {
                                        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                        Uri downloadUri = Uri.parse(homeNewsFeedPOJO.getNewsVideo());
                                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                                        request.setTitle("jallerex-video");
                                        request.setDescription("video from jallerex");
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"video-wetap.mp4");
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setShowRunningNotification(true);
                                        mgr.enqueue(request);
                                    }
                                }
                            }
                        } else {
                            // Sharing also downloads first: the file goes to a new name in
                            // Downloads, and onComplete offers it in a chooser once it exists.
                            // Feed type "P" shares the image, any other type shares the video when
                            // one is present.
                            if (item.getItemId() == R.id.share_popup) {
                                if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                    if(!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A"))
                                    {
                                        // Set before the request is enqueued so that onComplete,
                                        // which returns early while either field is null, sees the
                                        // share.
                                        whatIsBeingShared="P";
                                        // Seconds since the epoch make the name unique per second;
                                        // two shares started within the same second get the same
                                        // name.
                                        Long tsLong = System.currentTimeMillis() / 1000;
                                        String ts = "wetap_";
                                        ts = ts+tsLong.toString()+(".jpg");

                                        // Must name the same file as the destination set below,
                                        // because onComplete checks this exact path;
                                        // getExternalStoragePublicDirectory gives the directory
                                        // that setDestinationInExternalPublicDir writes into.
                                        downloadedFilePath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+ts;
                                        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                        Uri downloadUri = Uri.parse(homeNewsFeedPOJO.getNewsImage());
                                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                                        request.setTitle("jallerex-pic");
                                        request.setDescription("pic from jallerex");
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,ts);
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setShowRunningNotification(true);
                                        mgr.enqueue(request);
                                    }
                                } else if(!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                                    // Any feed type other than "P" with a video is shared as a
                                    // video. Its name has no underscore before the seconds; for
                                    // example, 42 gives video_wetap42.mp4.
                                    whatIsBeingShared="V";
                                    Long tsLong = System.currentTimeMillis() / 1000;
                                    String ts = "video_wetap";
                                    ts = ts+tsLong.toString()+(".mp4");

                                    // Same pairing as for images: this path and the destination
                                    // set below must agree for onComplete to find the file.
                                    downloadedFilePath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+ts;
                                    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                    Uri downloadUri = Uri.parse(homeNewsFeedPOJO.getNewsVideo());
                                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                                    request.setTitle("jallerex-video");
                                    request.setDescription("video from jallerex");
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,ts);
                                    request.allowScanningByMediaScanner();
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setShowRunningNotification(true);
                                    mgr.enqueue(request);
                                }
                            }
                        }
                        return true;
                    }
                });
                popup.show();

                return true;
            }
        });
        if(homeNewsFeedPOJO.getNewsTitle().equalsIgnoreCase("N/A"))
        {
        }
        // The count string must parse as an integer, or parseInt throws NumberFormatException.
        // Counts above 1 take the plural, so "3" shows "3 Comments" while "0" and "1" show "0
        // Comment" and "1 Comment".
        if(Integer.parseInt(homeNewsFeedPOJO.getCommentCount())>1)
        {
            holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount()+" Comments");
        }
        else
        {
            holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount()+" Comment");
        }
        // Text posts ("T") hide the media area and "P" or "V" show it; other feed types leave it
        // as the holder had it. The image check below and the broadcast-type check at the end can
        // still change this.
        if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T"))
        {
            holder.imageVideoRelativeLayout.setVisibility(View.GONE);
        }
        else if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P"))
        {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
        }
        else if(homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V"))
        {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
        }
        // Same rule as for comments: "2" shows "2 Taps", "1" and "0" use the singular.
        if(Integer.parseInt(homeNewsFeedPOJO.getTapsCount())>1)
        {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount()+" Taps");
        }
        else
        {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount()+" Tap");
        }

        // Handlers in this row read userId when clicked, not when bound, so they use whichever
        // value the latest bind stored.
        userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        // A news image shows the media area, starts loading the picture and opens a full-screen
        // dialog on tap. The load with a listener further down targets the same view, and its
        // success callback replaces this tap listener.
        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            imageLoader_uil.displayImage(homeNewsFeedPOJO.getNewsImage(),holder.newsImage);
            holder.newsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Constructing the dialog with the context and image URL is all this does; the
                    // anonymous subclass overrides nothing.
                    FullImageViewDialogBox fullImageViewDialogBox = new FullImageViewDialogBox(context, homeNewsFeedPOJO.getNewsImage()) {
                    };
                }
            });

        }
        // The blue icon marks posts the viewer has commented on; the grey one is set otherwise so
        // a recycled holder does not keep the blue.
        if (homeNewsFeedPOJO.isCommented()) {
            holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
        } else {
            holder.newsCommentIcon.setImageResource(R.drawable.gray_comment_icon);
        }
        // With a video, the play icon shows and newsImage holds the thumbnail, or a placeholder
        // when the thumbnail URL is "N/A". Without a video the icon is hidden.
        if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
            holder.playVideoIcon.setVisibility(View.VISIBLE);
            if (homeNewsFeedPOJO.getNewsVideoImage().equalsIgnoreCase("N/A")) {
                holder.newsImage.setImageResource(R.drawable.no_image_available);
            } else {
                imageLoader_uil.displayImage(homeNewsFeedPOJO.getNewsVideoImage(),holder.newsImage);
            }
        } else {
            holder.playVideoIcon.setVisibility(View.GONE);
        }
        // A holder that played a video inline shows the picture again, not the video view.
        holder.newsImage.setVisibility(View.VISIBLE);
        holder.videoView.setVisibility(View.GONE);
        // Tapping the media area plays a video inline when the item has one: icon and picture are
        // hidden, the VideoView gets the URL, a MediaController and its own listeners, and
        // playback starts. Items without a video ignore the tap.
        holder.imageVideoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                    holder.playVideoIcon.setVisibility(View.GONE);
                    holder.newsImage.setVisibility(View.GONE);
                    holder.videoView.setVisibility(View.VISIBLE);
                    // Reads the URL from data at click time through the captured position rather
                    // than from the captured item.
                    holder.videoView.setVideoURI(Uri.parse(data.get(position).getNewsVideo()));
                    MediaController controller = new MediaController(context, true);
                    holder.videoView.setMediaController(controller);
                    // Tapping the playing video pauses it and shows the play icon; tapping while
                    // paused hides the icon and resumes.
                    holder.videoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.videoView.isPlaying()) {
                                holder.playVideoIcon.setVisibility(View.VISIBLE);
                                holder.videoView.pause();
                            } else {
                                holder.playVideoIcon.setVisibility(View.GONE);
                                holder.videoView.start();
                            }
                        }
                    });
                    // When playback ends the play icon comes back, while the VideoView stays
                    // visible until the row is rebound.
                    holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            holder.playVideoIcon.setVisibility(View.VISIBLE);
                        }
                    });
                    holder.videoView.start();
                }
            }
        });

        // Second load of the news image, this time with a listener: on success the media area
        // becomes square and gains the full-screen tap; on failure or cancel the view is cleared
        // to transparent.
        if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            imageLoader_uil.displayImage(homeNewsFeedPOJO.getNewsImage(),holder.newsImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.newsImage.setImageResource(android.R.color.transparent);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    // Height is set to the screen width in pixels, so a 1080-pixel-wide screen
                    // gives a media area filling the width and 1080 pixels tall.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels);
                    holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
                    holder.newsImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FullImageViewDialogBox fullImageViewDialogBox = new FullImageViewDialogBox(context, homeNewsFeedPOJO.getNewsImage()) {
                            };
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.newsImage.setImageResource(android.R.color.transparent);
                }
            });

        } else {
            // Without a news image the picture is cleared so a recycled holder does not show
            // another item's image.
            holder.newsImage.setImageResource(android.R.color.transparent);
        }
        // -1 means the viewer has not tapped this post, shown as the grey hand; each emoticon
        // constant maps to its icon. A value matching none of these leaves whatever icon the
        // holder had.
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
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
        }

        // Opens the comment dialog for this item; its callbacks update this row's count and icon
        // as comments are added or removed.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommentDialogBox commentDialogBox = new CommentDialogBox(context, homeNewsFeedPOJO,typeOfBroadcast,mProfileId){
                        @Override
                        public void result() {
                        }

                        @Override
                        public void increaseCommentCount(int commentCount) {
                            holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
                            // Same plural rule as at bind time: 2 gives "2 Comments", 1 gives "1
                            // Comment".
                            if(commentCount > 1)
                            {
                                holder.commentsCount.setText(commentCount+" Comments");
                            }
                            else
                            {
                                holder.commentsCount.setText(commentCount+" Comment");
                            }

                            // The new HomeNewsFeedPOJO is dropped at once; the setters change the
                            // item already held in data, and the remove and add at position put
                            // that same object back.
                            HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                            homeNewsFeedPOJONew = homeNewsFeedPOJO;
                            homeNewsFeedPOJONew.setCommented(true);
                            homeNewsFeedPOJONew.setCommentCount(commentCount+"");
                            data.remove(position);
                            data.add(position, homeNewsFeedPOJONew);
                        }

                        @Override
                        public void decreaseCommentCount(int commentCount) {
                            // Only the label changes here; the item's stored count and commented
                            // flag are left as they were.
                            if(commentCount > 1)
                            {
                                holder.commentsCount.setText(commentCount+" Comments");
                            }
                            else
                            {
                                holder.commentsCount.setText(commentCount+" Comment");
                            }
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Loaded on each bind into the shared fields, so the handlers below use the most recently
        // loaded animation objects.
        slide_in_right = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_right);
        slide_out_right = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_right);
        slide_in_right_activity = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_right_activity);

        // The item's "open" flag, matched case-sensitively, keeps the emoticon tab open when its
        // row is rebound after scrolling.
        if (homeNewsFeedPOJO.getIsOpenTab().equals("open")) {
            holder.smileyTab.setVisibility(View.VISIBLE);

        } else {
            holder.smileyTab.setVisibility(View.GONE);
        }
        holder.tapsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The blue hand withdraws the viewer's tap: it slides the emoticon tab out, marks it
        // closed, and if a tap existed lowers the count by one before setting the emoticon to -1
        // and building a like_broadcast request with tap "unlike".
        holder.blueHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.smileyTab.setAnimation(slide_out_right);
                holder.smileyTab
                        .startAnimation(slide_out_right);
                holder.smileyTab.setVisibility(View.GONE);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenTab("close");
                // Only an existing tap lowers the count; a count of "5" becomes "4 Taps" and "2"
                // becomes "1 Tap". With no tap the count stays put, but the unlike request is
                // still built.
                if (homeNewsFeedPOJO.getTapsmiley() != -1) {
                    homeNewsFeedPOJONew.setTapsCount(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) - 1 + "");
                    if (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) > 1) {
                        holder.tapsCount.setText(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Taps");
                    } else {
                        holder.tapsCount.setText(Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Tap");
                    }
                }
                homeNewsFeedPOJONew.setTapsmiley(-1);
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);

                // Resets the visible emoticon to the grey hand that stands for no tap.
                holder.greyHandImageView.setImageResource(R.drawable.tap_grey);
                final HashMap<String, String> apiParams = new HashMap<>();
                apiParams.put("action", "like_broadcast");
                apiParams.put("userid", userId);
                apiParams.put("fk_feed", homeNewsFeedPOJONew.getNewFeedId());
                apiParams.put("tap", "unlike");
                apiParams.put("profileid", mProfileId);
                apiParams.put("type", homeNewsFeedPOJO.getFeedType());

                try {
                    CallWebService callWebServiceForSharingData = new CallWebService("POST", AppConfig.webService, apiParams) {
                        @Override
                        public void OnStartingService() {
                            super.OnStartingService();
                        }

                        @Override
                        public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                            super.OnGettingResult(result);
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
        });
        // Tapping the count opens the breakdown dialog only when the count is above 0; "0" does
        // nothing. The dialog's onClick opens the list of users for the emoticon whose view was
        // tapped.
        holder.tapsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tapCountInt = Integer
                        .parseInt(homeNewsFeedPOJO.getTapsCount());
                if (tapCountInt > 0) {
                    try {
                        TapsCountListingDialogBox tapsCountListingDialogBox = new TapsCountListingDialogBox(context, homeNewsFeedPOJO, true,typeOfBroadcast) {
                            @Override
                            public void onClick(View v) {
                                // Each branch matches a view id inside the breakdown dialog to its
                                // emoticon constant and opens the user list for it; ids matching
                                // none of these open nothing.
                                if (v.getId() == R.id.happy_linear) {
                                    UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(context, AppConfig.Emoticon.HAPPY_NICE, homeNewsFeedPOJO, true,typeOfBroadcast) {
                                    };
                                } else if (v.getId() == R.id.love_linear) {
                                    UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(context, AppConfig.Emoticon.LOVE, homeNewsFeedPOJO, true,typeOfBroadcast) {
                                    };
                                } else if (v.getId() == R.id.funny_linear) {
                                    UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(context, AppConfig.Emoticon.FUNNY, homeNewsFeedPOJO, true,typeOfBroadcast) {
                                    };
                                } else if (v.getId() == R.id.sad_linear) {
                                    UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(context, AppConfig.Emoticon.SAD, homeNewsFeedPOJO, true,typeOfBroadcast) {
                                    };
                                } else if (v.getId() == R.id.angry_linear) {
                                    UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(context, AppConfig.Emoticon.ANGRY, homeNewsFeedPOJO, true,typeOfBroadcast) {
                                    };
                                } else if (v.getId() == R.id.surprising_linear) {
                                    UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(context, AppConfig.Emoticon.SURPRISING, homeNewsFeedPOJO, true,typeOfBroadcast) {
                                    };
                                } else if (v.getId() == R.id.disgusted_linear) {
                                    UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(context, AppConfig.Emoticon.DISGUSTED, homeNewsFeedPOJO, true,typeOfBroadcast) {
                                    };
                                } else if (v.getId() == R.id.no_comment_linear) {
                                    UsersTapsListingDialogBox usersTapsListingDialogBox = new UsersTapsListingDialogBox(context, AppConfig.Emoticon.NEUTRAL, homeNewsFeedPOJO, true,typeOfBroadcast) {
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
            public void onClick(View v) {

            }
        });
        // Each emoticon button hands its constant to setSmiley, passing greyHandImageView as the
        // icon to update, so the chosen emoticon appears where the grey hand was.
        holder.smileyNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.NEUTRAL, holder.greyHandImageView, holder.tapsCount);
            }
        });
        holder.smileyDisgusted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.DISGUSTED, holder.greyHandImageView, holder.tapsCount);

            }
        });
        holder.smileySurprising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.SURPRISING, holder.greyHandImageView, holder.tapsCount);
            }
        });
        holder.smileyAngry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.ANGRY, holder.greyHandImageView, holder.tapsCount);
            }
        });
        holder.smileySad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.SAD, holder.greyHandImageView, holder.tapsCount);
            }
        });
        holder.smileyFunny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.FUNNY, holder.greyHandImageView, holder.tapsCount);
            }
        });
        holder.smileyLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.LOVE, holder.greyHandImageView, holder.tapsCount);
            }
        });
        holder.smileyHappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSmiley(holder.smileyTab, position, homeNewsFeedPOJO, AppConfig.Emoticon.HAPPY_NICE, holder.greyHandImageView, holder.tapsCount);
            }
        });
        // Keeps the more-options tab open or closed across rebinding, matching "open" without
        // regard to case.
        if (homeNewsFeedPOJO.getIsOpenUpperTab().equalsIgnoreCase("open")) {
            holder.moreOptionsTab.setVisibility(View.VISIBLE);
        } else {
            holder.moreOptionsTab.setVisibility(View.GONE);
        }
        // Closing slides the tab out, hides it and stores "close" in the item so rebinding keeps
        // it hidden.
        holder.moreOptionsCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.moreOptionsTab.setAnimation(slide_out_right);
                holder.moreOptionsTab.startAnimation(slide_out_right);

                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenUpperTab("close");
                holder.moreOptionsTab.setVisibility(View.GONE);
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);
            }
        });
        // Bookmark state "Y" shows the black icon; any other value shows the grey one.
        if (homeNewsFeedPOJO.getIsBookmarked().equalsIgnoreCase("Y")) {
            holder.moreOptionsBookmark.setImageResource(R.drawable.bookmark_black);
        } else {
            holder.moreOptionsBookmark.setImageResource(R.drawable.bookmark_grey);
        }
        // Toggles the bookmark locally first: icon, item flag and toast change before the request
        // is built. Removal sends remove_bookmark_broadcast keyed by feedid, adding sends
        // broadcast_bookmark_feed keyed by fk_feed, and both send type "T".
        holder.moreOptionsBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeNewsFeedPOJO.getIsBookmarked().equalsIgnoreCase("Y")) {
                    holder.moreOptionsBookmark.setImageResource(R.drawable.bookmark_grey);
                    homeNewsFeedPOJO.setIsBookmarked("N");
                    new MakeToast("Removed bookmark.");
                    final HashMap<String, String> apiParams = new HashMap<>();
                    apiParams.put("action", "remove_bookmark_broadcast");
                    apiParams.put("userid", userId);
                    apiParams.put("feedid", homeNewsFeedPOJO.getNewFeedId());
                    apiParams.put("type","T");
                    try {
                        CallWebService callWebServiceForSharingData = new CallWebService("POST", AppConfig.webService, apiParams) {
                            @Override
                            public void OnStartingService() {
                                super.OnStartingService();
                            }

                            @Override
                            public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                super.OnGettingResult(result);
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
                    holder.moreOptionsBookmark.setImageResource(R.drawable.bookmark_black);
                    homeNewsFeedPOJO.setIsBookmarked("Y");
                    new MakeToast("New bookmark added.");
                    final HashMap<String, String> apiParams = new HashMap<>();
                    apiParams.put("action", "broadcast_bookmark_feed");
                    apiParams.put("userid", userId);
                    apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                    apiParams.put("type","T");
                    try {
                        CallWebService callWebServiceForSharingData = new CallWebService("POST", AppConfig.webService, apiParams) {
                            @Override
                            public void OnStartingService() {
                                super.OnStartingService();
                            }

                            @Override
                            public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                super.OnGettingResult(result);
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
        // Shares the post to the viewer's own profile: the toast appears before the
        // share_broadcast request is built.
        holder.moreOptionsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MakeToast("Post shared.");
                final HashMap<String, String> apiParams = new HashMap<>();
                apiParams.put("action", "share_broadcast");
                apiParams.put("userid", userId);
                apiParams.put("feedid", homeNewsFeedPOJO.getNewFeedId());
                String mUserName = SharedPrefs.getSharedPref().getString("username", "N/A");
                // The caption joins the stored username, the word Shared and the poster's name
                // with an apostrophe-s, so stored name U and poster P give "U Shared P's Post"; a
                // missing stored username gives "N/A" in its place.
                apiParams.put("new_caption", mUserName+" Shared "+homeNewsFeedPOJO.getUserName()+"'s Post");
                apiParams.put("profileid", mProfileId);
                apiParams.put("type","T");
                try {
                    CallWebService callWebServiceForSharingData = new CallWebService("POST", AppConfig.webService, apiParams) {
                        @Override
                        public void OnStartingService() {
                            super.OnStartingService();
                        }

                        @Override
                        public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                            super.OnGettingResult(result);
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
        });
        // Following state "Y" shows the black tick; any other value shows the grey one.
        if (homeNewsFeedPOJO.getIsFollowing().equalsIgnoreCase("Y")) {
            holder.moreOptionsTick.setImageResource(R.drawable.tick_black);
        } else {
            holder.moreOptionsTick.setImageResource(R.drawable.tick_grey);
        }
        // Toggles following the post's author. The acting profile is chosen at click time with the
        // same keys the constructor uses, so a profile switched in SharedPrefs after construction
        // is picked up here but not in mProfileId.
        holder.moreOptionsTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String profileId;
                if (typeOfBroadcast == AppConfig.BroadCastType.Thought) {
                    if (SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected", false)) {
                        profileId = SharedPrefs.getSharedPref().getString("userThoughtProfileId", "N/A");
                    } else {
                        profileId = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");
                    }
                } else if (typeOfBroadcast == AppConfig.BroadCastType.Photo) {
                    if (SharedPrefs.getSharedPref().getBoolean("photoProfileSelected", false)) {
                        profileId = SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A");
                    } else

                    {
                        profileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
                    }
                } else {
                    if (SharedPrefs.getSharedPref().getBoolean("videoProfileSelected", false)) {
                        profileId = SharedPrefs.getSharedPref().getString("userVideoProfileId", "N/A");
                    } else {
                        profileId = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
                    }
                }
                // Unfollow changes the icon and the item's flag before the request is built; the
                // follow branch does the same in reverse.
                if (homeNewsFeedPOJO.getIsFollowing().equalsIgnoreCase("Y")) {
                    holder.moreOptionsTick.setImageResource(R.drawable.tick_grey);
                    homeNewsFeedPOJO.setIsFollowing("N");
                    // Writing the unfollow to the server
                    final HashMap<String, String> apiParams = new HashMap<>();
                    apiParams.put("action", "unfollow_friend");
                    // The profile on whose behalf the unfollow is done
                    apiParams.put("userid", profileId);
                    // The user that is being unfollowed
                    apiParams.put("friend", homeNewsFeedPOJO.getUserId());
                    try {
                        CallWebService callWebServiceForFollowingFriendData = new CallWebService("POST", AppConfig.webService, apiParams) {
                            @Override
                            public void OnStartingService() {
                                super.OnStartingService();
                            }

                            @Override
                            public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                super.OnGettingResult(result);

                                // After an unfollow the refresh broadcast goes out only for a
                                // non-null result.
                                if (result != null) {
                                    // Sends a local "TAG_REFRESH" broadcast that receivers in the
                                    // same app can use to reload their lists.
                                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
                                    Intent i = new Intent("TAG_REFRESH");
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
                    // Two toasts are queued one after the other for a follow.
                    new MakeToast("Started Following");
                    new MakeToast("Future post will be seen in your following tab");
                    holder.moreOptionsTick.setImageResource(R.drawable.tick_black);
                    homeNewsFeedPOJO.setIsFollowing("Y");
                    // Writing the follow to the server
                    final HashMap<String, String> apiParams = new HashMap<>();
                    apiParams.put("action", "follow_friend");
                    // The profile on whose behalf the follow is done
                    apiParams.put("userid", profileId);
                    // The user that is being followed
                    apiParams.put("friend", homeNewsFeedPOJO.getUserId());
                    try {
                        CallWebService callWebServiceForFollowingFriendData = new CallWebService("POST", AppConfig.webService, apiParams) {
                            @Override
                            public void OnStartingService() {
                                super.OnStartingService();
                            }

                            @Override
                            public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                super.OnGettingResult(result);
                                // After a follow the refresh broadcast goes out whatever the
                                // result holds.
                                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
                                Intent i = new Intent("TAG_REFRESH");
                                lbm.sendBroadcast(i);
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
        // The viewer's own posts get a white background and an arrow rotated 270 degrees; other
        // posts get a transparent image on the menu background. Rotation and image are set in both
        // branches because holders are reused.
        if (mProfileId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId()))
        {
            holder.openBookmarkTab.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.openBookmarkTab.setImageResource(R.drawable.left_side_arrow);
            holder.openBookmarkTab.setRotation(270);
        }
        else
        {
            holder.openBookmarkTab.setVisibility(View.VISIBLE);
            holder.openBookmarkTab.setImageResource(android.R.color.transparent);
            holder.openBookmarkTab.setRotation(0);
            holder.openBookmarkTab.setBackground(context.getResources().getDrawable(R.drawable.broadcast_listing_menu_option));
        }
        // For other users' posts the tab button opens the more-options tab and stores "open" in
        // the item. For the viewer's own posts it shows the copy, share and delete menu, anchored
        // at testLayout.
        holder.openBookmarkTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mProfileId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                    holder.moreOptionsTab.setVisibility(View.VISIBLE);
                    holder.moreOptionsTab.setAnimation(slide_in_right);
                    holder.moreOptionsTab.startAnimation(slide_in_right);

                    HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                    homeNewsFeedPOJONew = homeNewsFeedPOJO;
                    homeNewsFeedPOJONew.setIsOpenUpperTab("open");
                    data.remove(position);
                    data.add(position, homeNewsFeedPOJONew);
                }
                else
                {
                    PopupMenu popup = new PopupMenu(context, holder.testLayout, Gravity.END);
                    popup.getMenuInflater().inflate(R.menu.popup_menu_thought, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.copy_popup) {
                                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("wetap-thought", homeNewsFeedPOJO.getNewsTitle());
                                clipboardManager.setPrimaryClip(clipData);
                                new MakeToast("Thought copied to clipboard.");

                            }
                            if (item.getItemId() == R.id.share_popup) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, holder.newsTitle.getText().toString());
                                sendIntent.setType("text/plain");
                                context.startActivity(sendIntent);
                            }
                            if (item.getItemId() == R.id.delete_popup) {
                                // Deletion here checks mProfileId rather than userId, matching the
                                // branch that opened this menu.
                                if (mProfileId.equalsIgnoreCase(homeNewsFeedPOJO.getUserId())) {
                                    // As with the title menu, the row leaves data and the adapter
                                    // is notified before the request is built.
                                    data.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, data.size());

                                    // delete_broadcast_thought identifies the feed by fk_feed and
                                    // the owner by profileid.
                                    final HashMap<String, String> apiParams = new HashMap<String, String>();
                                    apiParams.put("action", "delete_broadcast_thought");
                                    apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                                    apiParams.put("profileid", mProfileId);
                                    try {
                                        CallWebService callWebServiceForSharingData = new CallWebService("POST", AppConfig.webService, apiParams) {
                                            @Override
                                            public void OnStartingService() {
                                                super.OnStartingService();

                                            }

                                            @Override
                                            public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                                super.OnGettingResult(result);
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
                            return true;
                        }

                    });
                    popup.show();
                }
            }
        });
        // Opens the emoticon tab with a slide-in and stores "open" so the tab stays open when the
        // row is rebound.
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
        // Runs last, so the adapter's broadcast type decides the media area over the feed-type and
        // image checks above: a Thought adapter hides it even for an item with an image, and Photo
        // or Video adapters show it even for a "T" item.
        if (typeOfBroadcast == AppConfig.BroadCastType.Thought) {
            holder.imageVideoRelativeLayout.setVisibility(View.GONE);
        } else if (typeOfBroadcast == AppConfig.BroadCastType.Video) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
        } else if (typeOfBroadcast == AppConfig.BroadCastType.Photo) {
            holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
        }
        // Hides the progress bar for every bound row.
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared static list, so any change to data must be
        // followed by a notify call for the list to stay in step.
        return data.size();
    }

    /**
     * Looks up every child view of one row once, at creation; the adapter reads these
     * package-private fields on each bind. A view id missing from the layout leaves its field
     * null.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mainLayout;
        ImageView userImage, newsImage;
        TextViewExtended userName, newsTitle;
        ProgressBar progressBar;
        LinearLayout commentLayout;
        TextViewExtended commentsCount;
        TextViewExtended newsFeedTime;
        TextViewExtended tapsCount;
        LinearLayout tapsLayout;
        LinearLayout smileyTab;
        ImageView userSelectedEmoticon;
        ImageView greyHandImageView;
        ImageView newsCommentIcon;
        LinearLayout newsFeedUpperTab;
        /**
         * The eight emoticon buttons and the blue hand that withdraws a tap, all inside smileyTab.
         */
        LinearLayout smileyNeutral, smileyDisgusted, smileySurprising, smileyAngry, smileySad, smileyFunny, smileyLove, smileyHappy,blueHand;
        RelativeLayout imageVideoRelativeLayout;
        LinearLayout tapsSelectedLinearLayout;
        ImageView moreOptionsBookmark,moreOptionsTick,moreOptionsShare,moreOptionsCloseImg,playVideoIcon;
        VideoView videoView;
        ImageView openBookmarkTab;
        LinearLayout moreOptionsTab;
        NativeExpressAdView adView;
        LinearLayout testLayout;
        TextViewExtended readMoreLessTextView;
        View adViewLine;

        public ViewHolder(View itemView) {
            super(itemView);
            mainLayout = (LinearLayout)itemView.findViewById(R.id.mainNewsLayout);
            userImage = (ImageView) itemView.findViewById(R.id.user_image);
            newsImage = (ImageView) itemView.findViewById(R.id.news_image);
            userName = (TextViewExtended) itemView.findViewById(R.id.username);
            newsTitle = (TextViewExtended) itemView.findViewById(R.id.news_title);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_bar);
            commentLayout = (LinearLayout)itemView.findViewById(R.id.comment_layout);
            commentsCount = (TextViewExtended)itemView.findViewById(R.id.comments_count);
            newsFeedTime = (TextViewExtended)itemView.findViewById(R.id.news_feed_time);
            tapsCount = (TextViewExtended)itemView.findViewById(R.id.taps_count);
            tapsLayout = (LinearLayout) itemView.findViewById(R.id.taps_layout);
            smileyTab = (LinearLayout) itemView.findViewById(R.id.smiley_tab);
            userSelectedEmoticon = (ImageView) itemView.findViewById(R.id.user_selected_emoticon);
            greyHandImageView = (ImageView) itemView.findViewById(R.id.grey_hand);
            newsCommentIcon = (ImageView) itemView.findViewById(R.id.news_comment_icon);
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
            imageVideoRelativeLayout = (RelativeLayout)itemView.findViewById(R.id.image_video_relative_layout);
            tapsSelectedLinearLayout = (LinearLayout)itemView.findViewById(R.id.taps_linear);
            moreOptionsBookmark= (ImageView)itemView.findViewById(R.id.more_options_bookmark);
            moreOptionsTick = (ImageView)itemView.findViewById(R.id.more_options_tick);
            moreOptionsShare= (ImageView)itemView.findViewById(R.id.more_options_share);
            moreOptionsCloseImg= (ImageView)itemView.findViewById(R.id.more_options_close);
            playVideoIcon = (ImageView)itemView.findViewById(R.id.play_icon);
            videoView = (VideoView)itemView.findViewById(R.id.video_view);
            openBookmarkTab = (ImageView)itemView.findViewById(R.id.bookmark_tab_open_image);
            moreOptionsTab = (LinearLayout)itemView.findViewById(R.id.more_options_tab);
            // Ad slot shown in every fifth row by onBindViewHolder; adViewLine is the separator
            // shown with it.
            adView = (NativeExpressAdView)itemView.findViewById(R.id.adView);
            testLayout = (LinearLayout)itemView.findViewById(R.id.testLayout);
            readMoreLessTextView = (TextViewExtended)itemView.findViewById(R.id.read_more_less_text);
            adViewLine = itemView.findViewById(R.id.adview_line);
        }
    }

    /**
     * Records the viewer's emoticon on a post: hides the emoticon tab, raises the tap count only
     * if the viewer had not tapped before, stores the emoticon in the item in data, sets the icon
     * and builds a like_broadcast request whose tap word matches the emoticon.
     */
    private void setSmiley(LinearLayout smileyTab, int position, HomeNewsFeedPOJO homeNewsFeedPOJO, int Emotions, ImageView userSelectedEmoticon,TextViewExtended tapsCount) {
        smileyTab.setAnimation(slide_out_right);
        smileyTab.startAnimation(slide_out_right);
        smileyTab.setVisibility(View.GONE);
        // A first tap adds one to the shown count; counts below 1 take the singular, so "0" shows
        // "1 Tap" and "3" shows "4 Taps". Changing from one emoticon to another leaves the label
        // alone.
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) < 1) {
                tapsCount.setText(Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1 + " Tap");
            } else {
                tapsCount.setText(Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) + 1 + " Taps");
            }
        }
        // As elsewhere, the fresh object is discarded; the setters change the item already in
        // data.
        HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
        homeNewsFeedPOJONew = homeNewsFeedPOJO;
        homeNewsFeedPOJONew.setIsOpenTab("close");
        // The stored count rises only on a first tap, so switching from one emoticon to another
        // keeps the count: "3" with a prior tap stays "3".
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            homeNewsFeedPOJONew.setTapsCount((Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + 1) + "");
        }
        homeNewsFeedPOJONew.setTapsmiley(Emotions);
        data.remove(position);
        data.add(position, homeNewsFeedPOJONew);
        final HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "like_broadcast");
        apiParams.put("userid", userId);
        apiParams.put("fk_feed", homeNewsFeedPOJONew.getNewFeedId());
        apiParams.put("profileid", mProfileId);
        apiParams.put("type", homeNewsFeedPOJO.getFeedType());
        // Each constant sets the matching icon and the tap word sent to the server; a value
        // matching none of them leaves the icon and sends no tap parameter.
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
            userSelectedEmoticon.setImageResource(R.drawable.tap_grey);
            apiParams.put("tap", "unlike");
        }
        try {
            // Built like the other requests: constructing CallWebService is the only step, and
            // each override only calls super.
            CallWebService callWebServiceForSharingData = new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();

                }

                @Override
                public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(result);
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
    /**
     * The share option sets these and onComplete reads them. Both stay null until the first share,
     * and whatIsBeingShared is null again once onComplete has offered the file.
     */
    private String downloadedFilePath;
    /**
     * "P" sends the chooser for an image; any other non-null value takes the video branch.
     */
    private String whatIsBeingShared;
    /**
     * This receiver is registered for DownloadManager completion in onAttachedToRecyclerView. Each
     * completion after a share checks the stored path, and a share chooser opens only if that file
     * exists.
     */
    public BroadcastReceiver onComplete=new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context ctxt, Intent intent) {
            // Only react to downloads started by the share option
            if (downloadedFilePath == null || whatIsBeingShared == null) {
                return;
            }
            // If the file is not there yet, both fields stay set, so the next download completion
            // checks the same path again; downloadedFilePath itself is never cleared.
            File file = new File(downloadedFilePath);
            if(whatIsBeingShared.equalsIgnoreCase("P"))
            {
                if (file.exists()) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    share.setType("image/*");
                    // Starts the chooser through the adapter's context field with a file URI, and
                    // clearing whatIsBeingShared afterwards stops later completions from offering
                    // the same file.
                    context.startActivity(Intent.createChooser(share,"Share Image"));
                    whatIsBeingShared = null;
                }
            }
            else
            {
                if(file.exists())
                {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    // Video files are offered with a video MIME type; otherwise this branch
                    // matches the image one.
                    share.setType("video/*");
                    context.startActivity(Intent.createChooser(share, "Share Video"));
                    whatIsBeingShared = null;
                }
            }
        }
    };

    /**
     * Chooses mProfileId from SharedPrefs by broadcast type: a selected profile for that type when
     * its flag is set, otherwise the main one. Any type other than Thought or Photo uses the video
     * keys, and missing keys give "N/A".
     */
    public BroadcastNewsFeedRecyclerAdapter(AppConfig.BroadCastType typeOfBroadcast){
        this.typeOfBroadcast = typeOfBroadcast;
        if (typeOfBroadcast == AppConfig.BroadCastType.Thought) {
            // If a thought profile was selected it is used
            // Otherwise, the main profile is used
            if (SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected", false)) {
                // Active profile will be used
                mProfileId = SharedPrefs.getSharedPref().getString("userThoughtProfileId", "N/A");
            } else {
                // Main profile will be used
                mProfileId = SharedPrefs.getSharedPref().getString("userThoughtMainProfileId", "N/A");
            }
        } else if (typeOfBroadcast == AppConfig.BroadCastType.Photo) {
            // Photo broadcasts use the selected photo profile when the flag is set, otherwise the
            // main photo profile.
            if (SharedPrefs.getSharedPref().getBoolean("photoProfileSelected", false)) {
                mProfileId = SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A");
            } else {
                mProfileId = SharedPrefs.getSharedPref().getString("userPhotoMainProfileId", "N/A");
            }
        } else {
            // The fallback branch covers Video and any other type with the video keys.
            if (SharedPrefs.getSharedPref().getBoolean("videoProfileSelected", false)) {
                mProfileId = SharedPrefs.getSharedPref().getString("userVideoProfileId", "N/A");
            } else {
                mProfileId = SharedPrefs.getSharedPref().getString("userVideoMainProfileId", "N/A");
            }
        }
    }
}
