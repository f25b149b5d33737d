/*
 * Binds video rows with title, user name, upload time, a comment-and-tap summary and a thumbnail.
 * Both counting and binding go through items(), so a subclass that overrides it changes the whole
 * list at once. The context is captured when rows are created, and subclasses use it to start
 * activities.
 */
package com.jallerex.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of videos from its static list; a tap publishes the item in AppConfig and calls onClicked, which
 * callers override. ExploreVideoAdapter shows its own list the same way.
 */
public class MediaVideoRecyclerAdapter extends RecyclerView.Adapter<MediaVideoRecyclerAdapter.ViewHolder> {

    public static ArrayList<HomeNewsFeedPOJO> data = new ArrayList<>();
    /**
     * Package-private so subclasses in this package can start activities with it; it stays null
     * until the first row is created.
     */
    Context context;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.explore_video_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HomeNewsFeedPOJO homeNewsFeedPOJO = items().get(position);
        holder.videoTitle.setText(homeNewsFeedPOJO.getNewsTitle());
        holder.videoUsername.setText(homeNewsFeedPOJO.getUserName());

        // Input is parsed with English month names, but the output pattern uses the default
        // locale, so month names follow the device language. A time in "MMM dd-yyyy,HH:mm" form
        // becomes "uploaded on " plus day, full month, year and time.
        SimpleDateFormat formatter_new = new SimpleDateFormat("dd MMMM yyyy,HH:mm");
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd-yyyy,HH:mm", Locale.ENGLISH);
            Date date = formatter.parse(homeNewsFeedPOJO.getFeedTime());
            holder.videoUploaded.setText("uploaded on " + formatter_new.format(date));
        } catch (ParseException e) {
            // When the text does not match the input pattern, it is shown as received, without the
            // prefix.
            holder.videoUploaded.setText(homeNewsFeedPOJO.getFeedTime());
        }

        // Counts must be decimal integer strings for parseInt, and both parts are optional. 3
        // comments and 1 tap give "3 Comments 1 Tap"; 0 comments and 2 taps give " 2 Taps" with a
        // leading space; zero of both gives an empty line.
        StringBuilder stringBuilder = new StringBuilder();
        if (Integer.parseInt(homeNewsFeedPOJO.getCommentCount()) > 1) {
            stringBuilder.append(homeNewsFeedPOJO.getCommentCount()).append(" Comments");
        } else if (Integer.parseInt(homeNewsFeedPOJO.getCommentCount()) > 0) {
            stringBuilder.append(homeNewsFeedPOJO.getCommentCount()).append(" Comment");
        }

        if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 1) {
            stringBuilder.append(" ").append(homeNewsFeedPOJO.getTapsCount()).append(" Taps");
        } else if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 0) {
            stringBuilder.append(" ").append(homeNewsFeedPOJO.getTapsCount()).append(" Tap");
        }
        holder.videoTapsComments.setText(stringBuilder.toString());

        imageLoader.displayImage(homeNewsFeedPOJO.getNewsVideoImage(), holder.videoImage);

        holder.linearMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.homeNewsFeedPOJO = homeNewsFeedPOJO;
                onClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items().size();
    }

    /**
     * Base rows come from the static data here; ExploreVideoAdapter returns its own list instead.
     */
    protected ArrayList<HomeNewsFeedPOJO> items() {
        return data;
    }

    /**
     * Empty by default, so a plain instance does nothing on a tap apart from setting AppConfig.
     */
    public void onClicked(int position) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoImage;
        TextViewExtended videoTitle, videoUploaded, videoTapsComments, videoUsername;
        LinearLayout linearMain;

        public ViewHolder(View itemView) {
            super(itemView);
            videoImage = (ImageView) itemView.findViewById(R.id.video_image);
            videoTitle = (TextViewExtended) itemView.findViewById(R.id.video_title);
            videoUploaded = (TextViewExtended) itemView.findViewById(R.id.video_uploaded_on);
            videoTapsComments = (TextViewExtended) itemView.findViewById(R.id.video_commets_taps);
            videoUsername = (TextViewExtended) itemView.findViewById(R.id.video_username);
            linearMain = (LinearLayout) itemView.findViewById(R.id.linear_main);
        }
    }
}
