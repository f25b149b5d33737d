/*
 * Shows a shared static list of bookmarked broadcast feed items as RecyclerView rows, each with
 * its text, avatar, image or video thumbnail, ad slot, tap reaction and comment count, and wires
 * each row's controls. Row controls change the item in that shared list in place and post form
 * requests through CallWebService: reactions go through setSmiley, and there are also unlike,
 * remove bookmark, share, and follow or unfollow actions. The profile id picked at construction
 * from shared preferences, based on the broadcast type, goes with reactions, comments and shares.
 * Long-pressing the media area queues a DownloadManager download. For a share, the target path and
 * media kind are kept in fields that the onComplete receiver reads, while attached to a
 * RecyclerView, to open a share chooser once a download finishes.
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
import com.jallerex.android.activities.VideoActivity;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.AppConfig.BroadCastType;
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
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastBookmarkRecyclerAdapter extends RecyclerView.Adapter<BroadcastBookmarkRecyclerAdapter.ViewHolder> {

    /**
     * A static list shared by every instance and read by other classes. The video click handler
     * copies it into VideoActivityRecyclerAdapter.data. getItemCount reports its size, and click
     * handlers replace or remove entries by the position captured at bind time, so whoever fills
     * it must notify the adapter afterwards.
     */
    public static ArrayList<HomeNewsFeedPOJO> data = new ArrayList<>();
    /**
     * Set only in onCreateViewHolder, so it stays null until the first row is inflated. Listeners,
     * setSmiley, the dialogs and the onComplete receiver all use this last-seen context, not the
     * context passed to them.
     */
    Context context;
    /**
     * Both animations are reloaded on every bind and stored here, so all rows share the most
     * recently loaded instances.
     */
    Animation slide_in_right, slide_out_right;
    /**
     * Refreshed from preferences on every bind, not in the constructor. setSmiley and the click
     * handlers read it at click time, which always follows at least one bind.
     */
    private String userId;
    private BroadCastType typeOfBroadcast;
    /**
     * Full path of the file queued by the share menu item. onComplete reads it to find the file
     * and sets it back to null after launching the chooser, so only one pending share is tracked
     * at a time.
     */
    private String downloadedFilePath;
    /**
     * "P" for an image share or "V" for a video share. It is set together with downloadedFilePath,
     * so it is never null when that path is non-null.
     */
    private String whatIsBeingShared;
    /**
     * Picked once in the constructor. The follow toggle recomputes its own profile id at click
     * time, so a profile switch after construction shows up there but not in this field.
     */
    public String mProfileId;

    /**
     * Picks the acting profile id from shared preferences by broadcast type. If the type's
     * ...ProfileSelected flag is true, the selected-profile key is used, otherwise the
     * main-profile key. Any type other than Thought or Photo takes the video keys. A missing key
     * yields "N/A", which is then sent to the server as is.
     */
    public BroadcastBookmarkRecyclerAdapter(BroadCastType typeOfBroadcast) {
        this.typeOfBroadcast = typeOfBroadcast;

        if (typeOfBroadcast == BroadCastType.Thought) {
            if (SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected", false)) {
                mProfileId = SharedPrefs
                        .getSharedPref()
                        .getString("userThoughtProfileId",
                                "N/A");
            } else {
                mProfileId = SharedPrefs
                        .getSharedPref()
                        .getString("userThoughtMainProfileId",
                                "N/A");
            }
        } else
        if (typeOfBroadcast == BroadCastType.Photo) {
            if (SharedPrefs.getSharedPref().getBoolean("photoProfileSelected", false)) {
                mProfileId = SharedPrefs
                        .getSharedPref()
                        .getString("userPhotoProfileId",
                                "N/A");
            } else {
                mProfileId = SharedPrefs
                        .getSharedPref()
                        .getString("userPhotoMainProfileId",
                                "N/A");
            }
        } else {
            if (SharedPrefs.getSharedPref().getBoolean("videoProfileSelected", false)) {
                mProfileId = SharedPrefs
                        .getSharedPref()
                        .getString("userVideoProfileId",
                                "N/A");
            } else {
                mProfileId = SharedPrefs
                        .getSharedPref()
                        .getString("userVideoMainProfileId",
                                "N/A");
            }
        }
    }

    @Override
    public BroadcastBookmarkRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listing_broadcast_single_layout, parent, false);
        context = parent.getContext();


        return new ViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Receives DownloadManager completion broadcasts for as long as the adapter sits in a
        // RecyclerView. The receiver fires on every completion broadcast, not only on downloads
        // started here, so it relies on downloadedFilePath to tell whether a share is pending.
        recyclerView.getContext().registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Paired with the registration in onAttachedToRecyclerView. Unregistering a receiver that
        // was never registered makes Context.unregisterReceiver throw IllegalArgumentException, so
        // the two callbacks must stay balanced.
        recyclerView.getContext().unregisterReceiver(onComplete);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HomeNewsFeedPOJO homeNewsFeedPOJO = data.get(position);
        holder.userName.setText(homeNewsFeedPOJO.getUserName());
        final String newsText = homeNewsFeedPOJO.getNewsTitle();
        holder.newsFeedTime.setText(homeNewsFeedPOJO.getFeedTime());

        // An empty title hides the text view. Any other title, including "N/A", is shown.
        if (newsText.equalsIgnoreCase("")) {
            holder.newsTitle.setVisibility(View.GONE);
        } else {
            holder.newsTitle.setVisibility(View.VISIBLE);
            // Titles of 300 or more characters show only their first 299 characters, plus the
            // read-more toggle. For example, a 450-character title shows characters 0 to 298,
            // while a 299-character title is shown whole with the toggle hidden.
            if (newsText.length() >= 300) {
                holder.newsTitle.setText(newsText.subSequence(0, 299));

                // The tag, not the button text, holds the expand state. The click handler reads it
                // to decide which way to switch.
                holder.readMoreLessTextView.setTag("more");
                holder.readMoreLessTextView.setVisibility(View.VISIBLE);

            } else {
                holder.newsTitle.setText(newsText);
                holder.readMoreLessTextView.setVisibility(View.GONE);

            }

            holder.readMoreLessTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches between the full title and its first 299 characters, flipping the
                    // tag and label together. Since the tag lives on the view, the state belongs
                    // to the row view and is reset to "more" on the next bind of a long title.
                    if (holder.readMoreLessTextView.getTag().equals("more")) {
                        holder.newsTitle.setText(newsText);
                        holder.readMoreLessTextView.setTag("less");
                        holder.readMoreLessTextView.setText("Less");
                    } else {
                        holder.newsTitle.setText(newsText.subSequence(0, 299));
                        holder.readMoreLessTextView.setTag("more");
                        holder.readMoreLessTextView.setText("Read more");
                    }
                }
            });


        }


        // Show an ad on every fifth row
        try {
            // The condition holds for positions 0, 5, 10 and so on. The large ad appears only in
            // Photo lists and the small ad only in Thought lists, so a Video list shows neither.
            // Every other path hides the view, so a recycled row never keeps a stale ad.
            if (position % 5 == 0) {
                if (typeOfBroadcast == BroadCastType.Photo) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    holder.adViewLarge.loadAd(adRequest);
                    holder.adViewLarge.setVisibility(View.VISIBLE);
                } else {
                    holder.adViewLarge.setVisibility(View.GONE);
                }
            } else {
                holder.adViewLarge.setVisibility(View.GONE);
            }

            if (position % 5 == 0) {
                if (typeOfBroadcast == BroadCastType.Thought) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    holder.adView.loadAd(adRequest);
                    holder.adView.setVisibility(View.VISIBLE);
                } else {
                    holder.adView.setVisibility(View.GONE);
                }
            } else {
                holder.adView.setVisibility(View.GONE);
            }


        } catch (Exception e) {

        }


        // The shared Universal Image Loader instance. It serves the avatar, the news image and the
        // video thumbnail below.
        ImageLoader imageLoader_uil = ImageLoader.getInstance();
        // "N/A" marks a missing avatar and gets the placeholder straight away. A failed or
        // cancelled load falls back to the same placeholder, so the row never shows a previous
        // user's picture.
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


        // Acts only in Video lists. It passes the video URL and a broadcast flag, stores the item
        // in AppConfig.homeNewsFeedPOJO and copies the whole bookmark list into
        // VideoActivityRecyclerAdapter.data before starting VideoActivity, so the list is in place
        // before the activity opens.
        holder.imageVideoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (typeOfBroadcast == BroadCastType.Video) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("video_url", homeNewsFeedPOJO.getNewsVideo());
                    intent.putExtra("isBroadcast", true);
                    AppConfig.homeNewsFeedPOJO = homeNewsFeedPOJO;
                    VideoActivityRecyclerAdapter.data.clear();
                    VideoActivityRecyclerAdapter.data.addAll(BroadcastBookmarkRecyclerAdapter.data);
                    context.startActivity(intent);
                }

            }
        });


        // A long press opens a popup with download and share items, anchored at the end of the
        // title. Returning true consumes the press, so the short-click handler does not also fire.
        holder.imageVideoRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                PopupMenu popup = new PopupMenu(context, holder.newsTitle, Gravity.END);
                popup.getMenuInflater().inflate(R.menu.popup_menu_video_pic, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Download saves the media under a fixed name in the public Downloads
                        // folder: the image for feed type "P", the video for "V". It leaves
                        // downloadedFilePath untouched, so onComplete does not offer a share for
                        // these downloads. Other feed types, or an "N/A" URL, queue nothing.
                        if (item.getItemId() == R.id.download_popup) {
                            if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {


                                if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
                                    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                                    DownloadManager.Request request = new DownloadManager.Request(
                                            Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                                    request.setTitle("jallerex-pic");
                                    request.setDescription("pic from jallerex");
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                            "wetap.jpg");
                                    // Lets the media scanner index the finished file and keeps a
                                    // system notification visible while the download runs and
                                    // after it completes.
                                    request.allowScanningByMediaScanner();
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setShowRunningNotification(true);
                                    mgr.enqueue(request);

                                }
                            } else {
                                if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
                                    if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
                                        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                                        DownloadManager.Request request = new DownloadManager.Request(
                                                Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                                        request.setTitle("jallerex-video");
                                        request.setDescription("video from jallerex");
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                                "video-wetap.mp4");
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setShowRunningNotification(true);
                                        mgr.enqueue(request);

                                    }
                                }
                            }
                        } else if (item.getItemId() == R.id.share_popup) {

                            // Share also downloads first, but under a unique name. The seconds
                            // since the epoch are appended, so a timestamp of 1234567 gives
                            // "wetap_1234567.jpg". The path and kind are stored for onComplete,
                            // which launches the chooser once a completion broadcast arrives and
                            // the file exists.
                            if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                                if (!homeNewsFeedPOJO.getNewsImage().equalsIgnoreCase("N/A")) {
                                    whatIsBeingShared = "P";
                                    // Boxed as Long only so toString can be called to build the
                                    // name. Second resolution means two shares within the same
                                    // second get the same name.
                                    Long tsLong = System.currentTimeMillis() / 1000;
                                    String ts = "wetap_";
                                    ts += tsLong.toString() + ".jpg";
                                    // Built from the same Downloads directory and name that the
                                    // request uses as its destination. The two must match, or
                                    // onComplete would look for a file that never appears.
                                    downloadedFilePath = Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOWNLOADS) + "/" + ts;
                                    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                                    DownloadManager.Request request = new DownloadManager.Request(
                                            Uri.parse(homeNewsFeedPOJO.getNewsImage()));
                                    request.setTitle("jallerex-pic");
                                    request.setDescription("pic from jallerex");
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                            ts);
                                    request.allowScanningByMediaScanner();
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setShowRunningNotification(true);
                                    mgr.enqueue(request);

                                }
                            } else if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {

                                // Any feed type other than "P" with a video URL takes this branch,
                                // naming the file "video_wetap" plus the seconds and ".mp4", for
                                // example "video_wetap1234567.mp4".
                                whatIsBeingShared = "V";
                                Long tsLong = System.currentTimeMillis() / 1000;
                                String ts = "video_wetap";
                                ts += tsLong.toString() + ".mp4";
                                downloadedFilePath = Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DOWNLOADS) + "/" + ts;
                                DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                                DownloadManager.Request request = new DownloadManager.Request(
                                        Uri.parse(homeNewsFeedPOJO.getNewsVideo()));
                                request.setTitle("jallerex-video");
                                request.setDescription("video from jallerex");
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                        ts);
                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setShowRunningNotification(true);
                                mgr.enqueue(request);
                            }


                        }


                        // Every menu item, handled or not, is reported as consumed.
                        return true;
                    }
                });
                popup.show();
                return true;
            }
        });


        if (homeNewsFeedPOJO.getNewsTitle().equalsIgnoreCase("N/A")) {
        }
        // The count must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException and the bind fails. Values of 0 and 1 take the singular label, 2
        // and above the plural.
        if (Integer.parseInt(homeNewsFeedPOJO.getCommentCount()) > 1) {
            holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comments");
        } else {
            holder.commentsCount.setText(homeNewsFeedPOJO.getCommentCount() + " Comment");
        }


        // Feed type "T" hides the media area, while "P" and "V" show it. Any other type leaves the
        // recycled visibility. The news image check and the broadcast-type check further down set
        // it again, and the last of these wins.
        if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("T")) {
            holder.imageVideoRelativeLayout.setVisibility(View.GONE);
        } else {
            if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V")) {
                    holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // Same pluralisation as comments: "1 Tap" and "0 Tap", but "2 Taps". Later handlers update
        // this text directly without a rebind.
        if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 1) {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Taps");
        } else {
            holder.tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Tap");
        }


        // Read again on each bind, so handlers created afterwards send the current user id.
        userId = SharedPrefs.getSharedPref().getString("userid", "N/A");

        // A real image URL forces the media area visible and loads the image, with the placeholder
        // on failure or cancellation. For a loaded "P" item the area gets a height equal to the
        // screen width, making it square; on a 1080-pixel-wide display it becomes 1080 pixels
        // tall.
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


                    if (homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("P")) {
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                metrics.widthPixels);
                        holder.imageVideoRelativeLayout.setLayoutParams(layoutParams);
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.newsImage.setImageResource(R.drawable.no_image_available);
                }
            });


            // Tapping the image builds a FullImageViewDialogBox for the image URL. No reference is
            // kept, so the constructor call is the whole action.
            holder.newsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new FullImageViewDialogBox(context, homeNewsFeedPOJO.getNewsImage()) {

                    };
                }
            });

        } else {
            // Without an image the view is cleared to transparent, so a recycled row does not show
            // the previous item's picture.
            holder.newsImage.setImageResource(android.R.color.transparent);

        }


        // A blue icon marks an item the current user has commented on, and grey marks the rest.
        if (homeNewsFeedPOJO.isCommented()) {
            holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
        } else {
            holder.newsCommentIcon.setImageResource(R.drawable.gray_comment_icon);
        }

        // Runs after the news image branch, so for a video item the image view ends up showing
        // either the video thumbnail or the placeholder when the thumbnail is "N/A". The play icon
        // shows only when a video URL is present.
        if (!homeNewsFeedPOJO.getNewsVideo().equalsIgnoreCase("N/A")) {
            holder.playVideoIcon.setVisibility(View.VISIBLE);

            if (homeNewsFeedPOJO.getNewsVideoImage().equalsIgnoreCase("N/A")) {
                holder.newsImage.setImageResource(R.drawable.no_image_available);
            } else {
                imageLoader_uil.displayImage(homeNewsFeedPOJO.getNewsVideoImage(), holder.newsImage);
            }
        } else {
            holder.playVideoIcon.setVisibility(View.GONE);
        }
        // -1 means the user has not reacted yet and gets the grey hand. Each AppConfig.Emoticon
        // value maps to its own icon. A value matching none of them leaves whatever icon the
        // recycled view held.
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            holder.greyHandImageView.setImageResource(R.drawable.tap_grey);
        } else {
            if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.NEUTRAL) {
                holder.greyHandImageView.setImageResource(R.drawable.no_comment_icon);
            } else {
                if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.DISGUSTED) {
                    holder.greyHandImageView.setImageResource(R.drawable.disgusted_icon);
                } else {
                    if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SURPRISING) {
                        holder.greyHandImageView.setImageResource(R.drawable.surpricing_icon);
                    } else {
                        if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.ANGRY) {
                            holder.greyHandImageView.setImageResource(R.drawable.angry_icon);


                        } else {
                            if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SAD) {

                                holder.greyHandImageView.setImageResource(R.drawable.sad_icon);

                            } else {
                                if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.FUNNY) {
                                    holder.greyHandImageView.setImageResource(R.drawable.funny_icon);
                                } else {

                                    if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.LOVE) {
                                        holder.greyHandImageView.setImageResource(R.drawable.love_icon);
                                    } else {
                                        if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.HAPPY_NICE) {
                                            holder.greyHandImageView.setImageResource(R.drawable.smile_icon);
                                        }
                                    }
                                }
                            }
                        }

                    }

                }

            }

        }


        //handle comment
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Builds the comment dialog with the item, broadcast type and profile id. Its
                    // increaseCommentCount callback turns the icon blue, shows the new count and
                    // marks the item as commented in the shared list. decreaseCommentCount only
                    // updates the visible text. A MethodNotDefinedException from the dialog is
                    // only logged.
                    new CommentDialogBox(context, homeNewsFeedPOJO, typeOfBroadcast, mProfileId) {
                        @Override
                        public void result() {


                        }

                        @Override
                        public void increaseCommentCount(int commentCount) {
                            holder.newsCommentIcon.setImageResource(R.drawable.comment_blue);
                            holder.commentsCount.setText(commentCount + " Comments");
                            // The new instance is replaced at once by a reference to the bound
                            // item, so the setters below change that item itself. The remove and
                            // add then put the same object back at the bind-time position.
                            HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                            homeNewsFeedPOJONew = homeNewsFeedPOJO;
                            homeNewsFeedPOJONew.setCommented(true);
                            homeNewsFeedPOJONew.setCommentCount(commentCount + "");

                            // Uses the position captured at bind time. If the list has shifted
                            // since, this replaces whatever item now sits at that index.
                            data.remove(position);
                            data.add(position, homeNewsFeedPOJONew);
                        }

                        @Override
                        public void decreaseCommentCount(int commentCount) {

                            holder.commentsCount.setText(commentCount + " Comments");
                        }
                    };

                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });


        // Loaded here rather than once, so the shared animation fields always hold instances made
        // with the latest context.
        slide_in_right = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        slide_out_right = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);


        // The smiley tab's open or closed state is kept on the item as the string "open", so it
        // survives recycling. Any other value, including "close", hides the tab.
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


        // The blue hand withdraws the user's reaction. It hides the tab and marks it closed. If a
        // reaction existed it lowers the count, so 3 becomes "2 Taps" and 2 becomes "1 Tap". It
        // then resets the reaction to -1, puts the item back, shows the grey hand and posts
        // like_broadcast with tap "unlike". The request is sent even when there was no reaction.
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
                    homeNewsFeedPOJONew.setTapsCount(
                            (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) - 1) + "");


                    // Counts of 0 or 1 take the singular label, matching the rule used at bind
                    // time.
                    if (
                            Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) <= 1) {
                        holder.tapsCount.setText(
                                Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Tap");
                    } else {
                        holder.tapsCount.setText(
                                Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + " Taps");
                    }
                }
                homeNewsFeedPOJONew.setTapsmiley(-1);


                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);

                holder.greyHandImageView.setImageResource(R.drawable.tap_grey);


                // Form fields for the unlike request. fk_feed identifies the post, profileid is
                // the constructor-chosen profile, and type is the item's own feed type, not the
                // list's broadcast type.
                HashMap<String, String> apiParams = new HashMap<>();

                apiParams.put("action", "like_broadcast");
                apiParams.put("userid", userId);
                apiParams.put("fk_feed", homeNewsFeedPOJONew.getNewFeedId());
                apiParams.put("tap", "unlike");
                apiParams.put("profileid", mProfileId);
                apiParams.put("type", homeNewsFeedPOJO.getFeedType());

                try {
                    // Constructing the CallWebService with method, endpoint and fields is the
                    // whole step here. No callback is overridden, so the response is not examined.
                    new CallWebService("POST", AppConfig.webService, apiParams) {

                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }


            }
        });
        // Opens the per-emoticon tap summary only when the count is above zero. Its onClick maps
        // the id of the emoticon row tapped inside that dialog to a UsersTapsListingDialogBox
        // filtered by that emoticon. Ids that match none do nothing.
        holder.tapsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the stored count, which the reaction handlers keep up to date, so the
                // check reflects taps made since the last bind.
                int tapCountInt = Integer.parseInt(homeNewsFeedPOJO.getTapsCount());
                if (tapCountInt > 0) {

                    try {
                        new TapsCountListingDialogBox(context, homeNewsFeedPOJO, true, typeOfBroadcast) {
                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.happy_linear) {
                                    new UsersTapsListingDialogBox(context, AppConfig.Emoticon.HAPPY_NICE, homeNewsFeedPOJO, true, typeOfBroadcast) {

                                    };
                                } else {
                                    if (view.getId() == R.id.love_linear) {
                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.LOVE, homeNewsFeedPOJO, true, typeOfBroadcast) {

                                        };
                                    } else {
                                        if (view.getId() == R.id.funny_linear) {
                                            new UsersTapsListingDialogBox(context, AppConfig.Emoticon.FUNNY, homeNewsFeedPOJO, true, typeOfBroadcast) {

                                            };
                                        } else {
                                            if (view.getId() == R.id.sad_linear) {
                                                new UsersTapsListingDialogBox(context, AppConfig.Emoticon.SAD, homeNewsFeedPOJO, true, typeOfBroadcast) {

                                                };
                                            } else {
                                                if (view.getId() == R.id.angry_linear) {
                                                    new UsersTapsListingDialogBox(context, AppConfig.Emoticon.ANGRY, homeNewsFeedPOJO, true, typeOfBroadcast) {

                                                    };
                                                } else {
                                                    if (view.getId() == R.id.surprising_linear) {
                                                        new UsersTapsListingDialogBox(context, AppConfig.Emoticon.SURPRISING, homeNewsFeedPOJO, true, typeOfBroadcast) {

                                                        };
                                                    } else {
                                                        if (view.getId() == R.id.disgusted_linear) {
                                                            new UsersTapsListingDialogBox(context, AppConfig.Emoticon.DISGUSTED, homeNewsFeedPOJO, true, typeOfBroadcast) {

                                                            };
                                                        } else {
                                                            if (view.getId() == R.id.no_comment_linear) {
                                                                new UsersTapsListingDialogBox(context, AppConfig.Emoticon.NEUTRAL, homeNewsFeedPOJO, true, typeOfBroadcast) {

                                                                };
                                                            }
                                                        }
                                                    }

                                                }
                                            }

                                        }
                                    }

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
        holder.smileyNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each smiley button sends its emoticon constant, together with this row's tab,
                // hand icon and count label, to setSmiley, which updates the row and posts the
                // reaction.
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


        // The more-options tab state is restored from the item's isOpenUpperTab. "open" in any
        // letter case shows it, and everything else hides it.
        if (homeNewsFeedPOJO.getIsOpenUpperTab().equalsIgnoreCase("open")) {
            holder.moreOptionsTab.setVisibility(View.VISIBLE);
        } else {
            holder.moreOptionsTab.setVisibility(View.GONE);
        }

        // Closing animates the tab with slide_in_right, records "close" on the item so the next
        // bind keeps it hidden, hides the tab and puts the item back at its bind-time position.
        holder.moreOptionsCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.moreOptionsTab.setAnimation(slide_in_right);
                holder.moreOptionsTab.startAnimation(slide_in_right);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenUpperTab("close");
                holder.moreOptionsTab.setVisibility(View.GONE);
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);
            }
        });
        // Every row starts with the black bookmark icon, and tapping it turns the icon grey and
        // drops the row from the list.
        holder.moreOptionsBookmark.setImageResource(R.drawable.bookmark_black);

        // Removing a bookmark removes the entry first and notifies the removal.
        // notifyItemRangeChanged then rebinds the following rows, so their listeners pick up the
        // shifted positions. For example, removing index 2 of 6 makes the old index 3 rebind as 2.
        // The request then posts remove_bookmark_broadcast using the captured item's id, which
        // stays readable after removal.
        holder.moreOptionsBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.moreOptionsBookmark.setImageResource(R.drawable.bookmark_grey);
                new MakeToast("Removed bookmark.");


                data.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, data.size());
                HashMap<String, String> apiParams = new HashMap<>();
                apiParams.put("action", "remove_bookmark_broadcast");
                apiParams.put("userid", userId);
                apiParams.put("feedid", homeNewsFeedPOJO.getNewFeedId());

                // The list's broadcast type maps to "T", "P" or "V". A value outside these three
                // sends no type field.
                if (typeOfBroadcast == BroadCastType.Thought) {
                    apiParams.put("type", "T");
                    Log.e("BookmarkAdapter", "bookmark type thoughtss......");
                } else {
                    if (typeOfBroadcast == BroadCastType.Photo) {
                        apiParams.put("type", "P");
                    } else {
                        if (typeOfBroadcast == BroadCastType.Video) {
                            apiParams.put("type", "V");
                        }
                    }
                }


                try {
                    new CallWebService("POST", AppConfig.webService, apiParams) {
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }


            }
        });

        holder.moreOptionsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears before the request is made and whatever its result. The
                // caption sent is the current username, " Shared ", the poster's name and "'s
                // Post", so users A and B give "A Shared B's Post".
                new MakeToast("Post shared.");

                HashMap<String, String> apiParams = new HashMap<>();
                apiParams.put("action", "share_broadcast");
                apiParams.put("userid", userId);
                apiParams.put("feedid", homeNewsFeedPOJO.getNewFeedId());
                String mUserName = SharedPrefs.getSharedPref().getString("username", "N/A");

                apiParams.put("new_caption", (mUserName + " Shared " + homeNewsFeedPOJO.getUserName() + "'s Post"));
                apiParams.put("profileid", mProfileId);
                if (typeOfBroadcast == BroadCastType.Thought) {
                    apiParams.put("type", "T");
                    Log.e("BookmarkAdapter", "bookmark type thoughtss......");
                } else {
                    if (typeOfBroadcast == BroadCastType.Photo) {
                        apiParams.put("type", "P");
                    } else {
                        if (typeOfBroadcast == BroadCastType.Video) {
                            apiParams.put("type", "V");
                        }
                    }
                }

                try {
                    new CallWebService("POST", AppConfig.webService, apiParams) {
                        @Override
                        public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                            // Only delegates to the base handler, so the share response triggers
                            // nothing else here.
                            super.OnGettingResult(jsonObject);


                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });

        // The tick shows whether the user follows the poster, read from the item's "Y" flag in any
        // letter case.
        if (homeNewsFeedPOJO.getIsFollowing().equalsIgnoreCase("Y")) {
            holder.moreOptionsTick.setImageResource(R.drawable.tick_black);
        } else {
            holder.moreOptionsTick.setImageResource(R.drawable.tick_grey);
        }
        // The follow toggle recomputes the profile id at click time, using the same preference
        // rules as the constructor. The icon and the item's flag change before the request is
        // made, and nothing shown here reverts them. Unfollow posts unfollow_friend. On any
        // non-null response it sends a local "TAG_REFRESH" broadcast so other screens can reload.
        // Follow shows two toasts and posts follow_friend without a refresh broadcast.
        holder.moreOptionsTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String profileId = "N/A";
                if (typeOfBroadcast == BroadCastType.Thought) {
                    if (SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected", false)) {
                        profileId = SharedPrefs
                                .getSharedPref()
                                .getString("userThoughtProfileId",
                                        "N/A");
                    } else {
                        profileId = SharedPrefs
                                .getSharedPref()
                                .getString("userThoughtMainProfileId",
                                        "N/A");
                    }
                } else {
                    if (typeOfBroadcast == BroadCastType.Photo) {
                        if (SharedPrefs.getSharedPref().getBoolean("photoProfileSelected", false)) {
                            profileId = SharedPrefs
                                    .getSharedPref()
                                    .getString("userPhotoProfileId",
                                            "N/A");
                        } else {
                            profileId = SharedPrefs
                                    .getSharedPref()
                                    .getString("userPhotoMainProfileId",
                                            "N/A");
                        }
                    } else {
                        if (SharedPrefs.getSharedPref().getBoolean("videoProfileSelected", false)) {
                            profileId = SharedPrefs
                                    .getSharedPref()
                                    .getString("userVideoProfileId",
                                            "N/A");
                        } else {
                            profileId = SharedPrefs
                                    .getSharedPref()
                                    .getString("userVideoMainProfileId",
                                            "N/A");
                        }
                    }
                }
                if (homeNewsFeedPOJO.getIsFollowing().equalsIgnoreCase("Y")) {
                    holder.moreOptionsTick.setImageResource(R.drawable.tick_grey);
                    homeNewsFeedPOJO.setIsFollowing("N");
                    {
                        HashMap<String, String> apiParams = new HashMap<>();
                        apiParams.put("action", "unfollow_friend");
                        // The userid field carries the acting profile id, not the stored userId,
                        // and friend is the poster's user id.
                        apiParams.put("userid", profileId);
                        apiParams.put("friend", homeNewsFeedPOJO.getUserId());

                        try {
                            new CallWebService("POST", AppConfig.webService, apiParams) {
                                @Override
                                public void OnStartingService() {
                                    super.OnStartingService();
                                }

                                @Override
                                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                                    super.OnGettingResult(jsonObject);
                                    // A null response sends no refresh broadcast.
                                    if (jsonObject != null) {
                                        // LocalBroadcastManager delivers the "TAG_REFRESH" intent
                                        // only to receivers registered in this app's process.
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

                    }

                } else {
                    // Both toasts are created one after another, before the request is made.
                    new MakeToast("Started Following");
                    new MakeToast("Future post will be seen in your following tab");
                    holder.moreOptionsTick.setImageResource(R.drawable.tick_black);
                    homeNewsFeedPOJO.setIsFollowing("Y");
                    {
                        HashMap<String, String> apiParams = new HashMap<>();
                        apiParams.put("action", "follow_friend");
                        // Same field layout as the unfollow request: the acting profile id as
                        // userid and the poster as friend.
                        apiParams.put("userid", profileId);
                        apiParams.put("friend", homeNewsFeedPOJO.getUserId());

                        try {
                            new CallWebService("POST", AppConfig.webService, apiParams) {
                                @Override
                                public void OnStartingService() {
                                    super.OnStartingService();
                                }

                                @Override
                                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                                    super.OnGettingResult(jsonObject);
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


            }
        });
        // Opening the more-options tab makes it visible, plays slide_out_right as its entry
        // animation and records "open" on the item, so a later bind of this position keeps it
        // visible.
        holder.openBookmarkTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.moreOptionsTab.setVisibility(View.VISIBLE);
                holder.moreOptionsTab.setAnimation(slide_out_right);
                holder.moreOptionsTab.startAnimation(slide_out_right);
                HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
                homeNewsFeedPOJONew = homeNewsFeedPOJO;
                homeNewsFeedPOJONew.setIsOpenUpperTab("open");
                data.remove(position);
                data.add(position, homeNewsFeedPOJONew);

            }
        });
        // Opening the smiley picker shows the tab with slide_in_right and records "open" on the
        // item. setSmiley and the blue hand later record "close".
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


        // Runs last in the bind, so the list's broadcast type decides the final media visibility.
        // Thought lists always hide the media area, and Photo and Video lists always show it,
        // overriding the per-item checks above.
        if (typeOfBroadcast == BroadCastType.Thought) {
            holder.imageVideoRelativeLayout.setVisibility(View.GONE);
        } else {
            if (typeOfBroadcast == BroadCastType.Video) {
                holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                if (typeOfBroadcast == BroadCastType.Photo) {
                    holder.imageVideoRelativeLayout.setVisibility(View.VISIBLE);
                }
            }

        }


        // The progress bar is hidden at the end of every bind, so no row is left showing a
        // spinner.
        holder.progressBar.setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        // Reads the static list directly. Code that changes data elsewhere must call a notify
        // method before the RecyclerView sees the change.
        return data.size();
    }

    /**
     * Records a reaction chosen from the smiley tab. If the user had none (-1), the count goes up
     * by one, while switching from one reaction to another keeps the count. The item is updated in
     * place and put back at the given position, the chosen icon is shown, and like_broadcast is
     * posted with the matching tap name. An Emotions value matching no branch sends the request
     * without a tap field.
     */
    private void setSmiley(final LinearLayout smileyTab, final int position, HomeNewsFeedPOJO homeNewsFeedPOJO, int Emotions, final ImageView userSelectedEmoticon, final TextViewExtended tapsCount) {
        smileyTab.setAnimation(slide_out_right);
        smileyTab.startAnimation(slide_out_right);
        smileyTab.setVisibility(View.GONE);
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            // Compares the count before it is raised. A stored 0 displays "1 Tap", and a stored 1
            // displays "2 Taps".
            if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount())<1
                    ) {
                tapsCount.setText((Integer.parseInt(homeNewsFeedPOJO.getTapsCount())+1)+" "+"Tap");
            } else {
                tapsCount.setText((Integer.parseInt(homeNewsFeedPOJO.getTapsCount())+1)+" "+"Taps");
            }
        }
        HomeNewsFeedPOJO homeNewsFeedPOJONew = new HomeNewsFeedPOJO();
        // The reference replaces the new instance, so the item passed in is the one changed.
        homeNewsFeedPOJONew = homeNewsFeedPOJO;
        homeNewsFeedPOJONew.setIsOpenTab("close");

        // This check and the display check above both read the old reaction and old count.
        // setTapsmiley must therefore come after them, or a first reaction would not be counted.
        if (homeNewsFeedPOJO.getTapsmiley() == -1) {
            homeNewsFeedPOJONew.setTapsCount(
                    (Integer.parseInt(homeNewsFeedPOJONew.getTapsCount()) + 1) + "");
        }
        homeNewsFeedPOJONew.setTapsmiley(Emotions);


        data.remove(position);
        data.add(position, homeNewsFeedPOJONew);


        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "like_broadcast");
        apiParams.put("userid", userId);
        apiParams.put("fk_feed", homeNewsFeedPOJONew.getNewFeedId());
        // Sends the constructor-chosen profile id and the item's own feed type, which the log line
        // below also prints.
        apiParams.put("profileid", mProfileId);
        apiParams.put("type", homeNewsFeedPOJO.getFeedType());

        Log.e("BookmarkAdapter", "=======>>> like profile id  " + mProfileId + "   " + homeNewsFeedPOJO.getFeedType());
        if (Emotions == AppConfig.Emoticon.NEUTRAL) {
            userSelectedEmoticon.setImageResource(R.drawable.no_comment_icon);
            apiParams.put("tap", "no");
        } else {
            if (Emotions == AppConfig.Emoticon.DISGUSTED) {
                userSelectedEmoticon.setImageResource(R.drawable.disgusted_icon);
                apiParams.put("tap", "disgusted");
            } else {
                if (Emotions == AppConfig.Emoticon.SURPRISING) {
                    userSelectedEmoticon.setImageResource(R.drawable.surpricing_icon);
                    apiParams.put("tap", "surprising");
                } else {
                    if (Emotions == AppConfig.Emoticon.ANGRY) {
                        userSelectedEmoticon.setImageResource(R.drawable.angry_icon);
                        apiParams.put("tap", "angry");


                    } else {
                        if (Emotions == AppConfig.Emoticon.SAD) {
                            userSelectedEmoticon.setImageResource(R.drawable.sad_icon);
                            apiParams.put("tap", "sad");

                        } else {
                            if (Emotions == AppConfig.Emoticon.FUNNY) {
                                userSelectedEmoticon.setImageResource(R.drawable.funny_icon);
                                apiParams.put("tap", "funny");

                            } else {
                                if (Emotions == AppConfig.Emoticon.LOVE) {
                                    userSelectedEmoticon.setImageResource(R.drawable.love_icon);
                                    apiParams.put("tap", "love");

                                } else {
                                    if (Emotions == AppConfig.Emoticon.HAPPY_NICE) {
                                        userSelectedEmoticon.setImageResource(R.drawable.smile_icon);
                                        apiParams.put("tap", "happy");

                                    } else {
                                        // UNLIKE gets the grey hand and "unlike", the same tap
                                        // value the blue hand sends. It still counts as a reaction
                                        // for the -1 checks above, because it is stored through
                                        // setTapsmiley.
                                        if (Emotions == AppConfig.Emoticon.UNLIKE) {
                                            userSelectedEmoticon.setImageResource(R.drawable.tap_grey);
                                            apiParams.put("tap", "unlike");

                                        }
                                    }

                                }
                            }
                        }
                    }

                }

            }

        }

        try {
            new CallWebService("POST", AppConfig.webService, apiParams) {


            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the downloaded file for sharing once it is finished. It returns when no share is
     * pending and chooses image or video by whatIsBeingShared. The path is cleared only when the
     * file exists, so a completion broadcast that comes before the file appears leaves the share
     * pending for the next one. The chooser is started from the adapter's context field, not the
     * context passed to onReceive.
     */
    public BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {

            // Once a download finishes, offer the shared file to other apps
            if (downloadedFilePath == null) {
                return;
            }
            // The path is the one built in the share branch, in the public Downloads folder under
            // the timestamped name.
            File file = new File(downloadedFilePath);
            if (whatIsBeingShared.equalsIgnoreCase("P")) {
                if (file.exists()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    shareIntent.setType("image/*");
                    context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    downloadedFilePath = null;

                }
            } else {

                if (file.exists()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    shareIntent.setType("video/*");
                    context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                    downloadedFilePath = null;

                }
            }
        }
    };

    /**
     * Looks up every child view of a row once, when the row is inflated, so binds can reuse the
     * references without searching again. The fields are package-private and are read and changed
     * directly by the adapter.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;


        ImageView userImage, newsImage;

        TextViewExtended userName, newsTitle;


        ProgressBar progressBar;


        LinearLayout commentLayout;


        TextViewExtended commentsCount, newsFeedTime, tapsCount;


        LinearLayout tapsLayout, smileyTab;
        ImageView userSelectedEmoticon, greyHandImageView, newsCommentIcon, moreOptionsCloseImg;

        /**
         * The smiley buttons each route to setSmiley with their own emoticon, and blueHand
         * withdraws the current reaction.
         */
        LinearLayout newsFeedUpperTab, smileyNeutral, smileyDisgusted, smileySurprising, smileyAngry, smileySad, smileyFunny, smileyLove, smileyHappy, blueHand;

        RelativeLayout imageVideoRelativeLayout;

        LinearLayout tapsSelectedLinearLayout;
        ImageView moreOptionsBookmark, moreOptionsTick, moreOptionsShare, playVideoIcon;

        ImageView openBookmarkTab;

        LinearLayout moreOptionsTab;

        /**
         * adView is used only in Thought lists and adViewLarge only in Photo lists, both on every
         * fifth position.
         */
        NativeExpressAdView adView, adViewLarge;

        /**
         * Carries the "more" or "less" tag that drives the title expand toggle.
         */
        TextViewExtended readMoreLessTextView;


        public ViewHolder(View itemView) {
            // If the layout lacks one of these ids, findViewById returns null and the first bind
            // that touches that field throws NullPointerException. The ids here must therefore
            // match listing_broadcast_single_layout.
            super(itemView);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainNewsLayout);

            userImage = (ImageView) itemView
                    .findViewById(R.id.user_image);
            newsImage = (ImageView) itemView
                    .findViewById(R.id.news_image);
            userName = (TextViewExtended) itemView
                    .findViewById(R.id.username);
            newsTitle = (TextViewExtended) itemView
                    .findViewById(R.id.news_title);

            progressBar = (ProgressBar) itemView
                    .findViewById(R.id.progress_bar);

            commentLayout = (LinearLayout) itemView
                    .findViewById(R.id.comment_layout);

            commentsCount = (TextViewExtended) itemView
                    .findViewById(R.id.comments_count);

            newsFeedTime = (TextViewExtended) itemView
                    .findViewById(R.id.news_feed_time);
            tapsCount = (TextViewExtended) itemView
                    .findViewById(R.id.taps_count);
            tapsLayout = (LinearLayout) itemView
                    .findViewById(R.id.taps_layout);

            smileyTab = (LinearLayout) itemView
                    .findViewById(R.id.smiley_tab);

            userSelectedEmoticon = (ImageView) itemView
                    .findViewById(R.id.user_selected_emoticon);

            greyHandImageView = (ImageView) itemView
                    .findViewById(R.id.grey_hand);

            newsCommentIcon = (ImageView) itemView
                    .findViewById(R.id.news_comment_icon);

            moreOptionsCloseImg = (ImageView) itemView
                    .findViewById(R.id.more_options_close);

            newsFeedUpperTab = (LinearLayout) itemView
                    .findViewById(R.id.news_upper_tab);

            smileyNeutral = (LinearLayout) itemView
                    .findViewById(R.id.neutral_linear);

            smileyDisgusted = (LinearLayout) itemView
                    .findViewById(R.id.disgust_linear);

            smileySurprising = (LinearLayout) itemView
                    .findViewById(R.id.surprise_linear);
            smileyAngry = (LinearLayout) itemView
                    .findViewById(R.id.angry_linear);
            smileySad = (LinearLayout) itemView
                    .findViewById(R.id.sad);
            smileyFunny = (LinearLayout) itemView
                    .findViewById(R.id.funny_linear);
            smileyLove = (LinearLayout) itemView
                    .findViewById(R.id.love_linear);
            smileyHappy = (LinearLayout) itemView
                    .findViewById(R.id.happy_linear);
            blueHand = (LinearLayout) itemView
                    .findViewById(R.id.bluehand_linear);
            imageVideoRelativeLayout = (RelativeLayout) itemView
                    .findViewById(R.id.image_video_relative_layout);
            tapsSelectedLinearLayout = (LinearLayout) itemView
                    .findViewById(R.id.taps_linear);
            moreOptionsBookmark = (ImageView) itemView
                    .findViewById(R.id.more_options_bookmark);
            moreOptionsTick = (ImageView) itemView
                    .findViewById(R.id.more_options_tick);
            moreOptionsShare = (ImageView) itemView
                    .findViewById(R.id.more_options_share);
            playVideoIcon = (ImageView) itemView
                    .findViewById(R.id.play_icon);

            openBookmarkTab = (ImageView) itemView
                    .findViewById(R.id.bookmark_tab_open_image);
            moreOptionsTab = (LinearLayout) itemView
                    .findViewById(R.id.more_options_tab);

            adView = (NativeExpressAdView) itemView.findViewById(R.id.adView);
            adViewLarge = (NativeExpressAdView) itemView.findViewById(R.id.adViewLarge);

            readMoreLessTextView = (TextViewExtended) itemView.findViewById(R.id.read_more_less_text);


        }
    }


}
