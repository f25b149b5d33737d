/*
 * Binds a shared list of feed items to video rows. Each row shows the title, the user name, an
 * upload date converted from one text pattern to another, a single line of comment and tap counts,
 * and a thumbnail that the image loader fetches. Clicking a row first stores the tapped item in
 * AppConfig.homeNewsFeedPOJO and then calls onClicked, so a subclass that overrides onClicked can
 * read the item from there.
 */
package com.jallerex.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.NativeExpressAdView;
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

public class VideoActivityRecyclerAdapter extends RecyclerView.Adapter<VideoActivityRecyclerAdapter.ViewHolder> {

    /**
     * The list is static, so every adapter instance shares it. getItemCount and binding both read
     * it directly, so the adapter must be notified after the list changes.
     */
    public static ArrayList<HomeNewsFeedPOJO> data = new ArrayList<>();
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
        final HomeNewsFeedPOJO homeNewsFeedPOJO = data.get(position);
        holder.videoTitle.setText(homeNewsFeedPOJO.getNewsTitle());
        holder.videoUsername.setText(homeNewsFeedPOJO.getUserName());

        // This output pattern has no locale, so the month name follows the device locale. For
        // example, "Mar 05-2017,14:30" becomes "uploaded on 05 March 2017,14:30" on an English
        // device.
        SimpleDateFormat formatter_new = new SimpleDateFormat("dd MMMM yyyy,HH:mm");
        try {
            // Parsing in English lets English month abbreviations parse whatever the device locale
            // is.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd-yyyy,HH:mm", Locale.ENGLISH);
            Date date = formatter.parse(homeNewsFeedPOJO.getFeedTime());
            holder.videoUploaded.setText("uploaded on " + formatter_new.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // Clearing the text matters because a recycled holder would otherwise keep the
            // previous row's date.
            holder.videoUploaded.setText("");
        }

        // A count of zero adds nothing. Comments "3" and taps "1" give "3 Comments 1 Tap", while
        // comments "0" and taps "2" give " 2 Taps" with a leading space. Integer.parseInt throws
        // NumberFormatException on a null or non-numeric count.
        StringBuilder stringBuilder = new StringBuilder();
        if (Integer.parseInt(homeNewsFeedPOJO.getCommentCount()) > 1) {
            stringBuilder.append(homeNewsFeedPOJO.getCommentCount())
                    .append(" Comments");
        } else if (Integer.parseInt(homeNewsFeedPOJO.getCommentCount()) > 0) {
            stringBuilder.append(homeNewsFeedPOJO.getCommentCount())
                    .append(" Comment");
        }

        if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 1) {
            stringBuilder.append(" ")
                    .append(homeNewsFeedPOJO.getTapsCount())
                    .append(" Taps");
        } else if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 0) {
            stringBuilder.append(" ")
                    .append(homeNewsFeedPOJO.getTapsCount())
                    .append(" Tap");
        }

        imageLoader.displayImage(homeNewsFeedPOJO.getNewsVideoImage(), holder.videoImage);
        holder.videoTapsComments.setText(stringBuilder.toString());

        holder.linearMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so the item is looked up again when the
                // click happens.
                AppConfig.homeNewsFeedPOJO = data.get(position);
                onClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * This empty hook runs after the tapped item has been stored in AppConfig.
     */
    public void onClicked(int position) {
    }

    /**
     * The holder looks its views up once, so binding a recycled row does not search the layout
     * again.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoImage;
        TextViewExtended videoTitle, videoUploaded, videoTapsComments, videoUsername;
        LinearLayout linearMain;
        NativeExpressAdView adView;

        public ViewHolder(View itemView) {
            super(itemView);
            videoImage = (ImageView) itemView.findViewById(R.id.video_image);
            videoTitle = (TextViewExtended) itemView.findViewById(R.id.video_title);
            videoUploaded = (TextViewExtended) itemView.findViewById(R.id.video_uploaded_on);
            videoTapsComments = (TextViewExtended) itemView.findViewById(R.id.video_commets_taps);
            videoUsername = (TextViewExtended) itemView.findViewById(R.id.video_username);
            linearMain = (LinearLayout) itemView.findViewById(R.id.linear_main);
            adView = (NativeExpressAdView) itemView
                    .findViewById(R.id.adViewLarge);
        }
    }
}
