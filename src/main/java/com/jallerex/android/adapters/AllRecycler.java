/*
 * Shows a grid of mixed photo and video items from a static list, with a play icon over videos. A
 * tap on a video publishes the item in AppConfig, copies only the video items into
 * VideoActivityRecyclerAdapter.data and opens VideoActivity in media mode. A tap on a photo opens
 * a full-size image dialog instead.
 */
package com.jallerex.android.adapters;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.activities.VideoActivity;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.dialog_boxes.FullImageViewDialogBox;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;

public class AllRecycler extends RecyclerView.Adapter<AllRecycler.ViewHolder> {
    /**
     * Static, so whatever screen fills it shares it with every instance. Each item must have a
     * feed type, because it is read on every bind and click.
     */
    public static ArrayList<HomeNewsFeedPOJO> arrayList = new ArrayList<>();
    private FragmentActivity activity;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public AllRecycler(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_media_single_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HomeNewsFeedPOJO homeNewsFeedPOJO = arrayList.get(position);
        // Feed type "V", in any letter case, marks a video; anything else is treated as a photo.
        final boolean isVideo = homeNewsFeedPOJO.getFeedType().equalsIgnoreCase("V");

        // The placeholder goes first so a recycled cell does not keep the previous image until
        // loading ends.
        holder.mediaImage.setImageResource(R.drawable.no_image_available);
        if (isVideo) {
            holder.playIcon.setVisibility(View.VISIBLE);
            // Videos show their thumbnail image, while photos show the image itself.
            imageLoader.displayImage(homeNewsFeedPOJO.getNewsVideoImage(), holder.mediaImage);
        } else {
            holder.playIcon.setVisibility(View.GONE);
            imageLoader.displayImage(homeNewsFeedPOJO.getNewsImage(), holder.mediaImage);
        }

        holder.mediaRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideo) {
                    Intent intent = new Intent(activity, VideoActivity.class);
                    intent.putExtra("video_url", homeNewsFeedPOJO.getNewsVideo());
                    intent.putExtra("isMediaActivity", true);
                    AppConfig.homeNewsFeedPOJO = homeNewsFeedPOJO;

                    // Cleared first so no list from an earlier screen is reused. The filter keeps
                    // list order: with items photo, video A, photo, video B, the player lists A
                    // then B.
                    VideoActivityRecyclerAdapter.data.clear();
                    for (HomeNewsFeedPOJO item : arrayList) {
                        if (item.getFeedType().equalsIgnoreCase("V")) {
                            VideoActivityRecyclerAdapter.data.add(item);
                        }
                    }

                    activity.startActivity(intent);
                } else {
                    new FullImageViewDialogBox(activity, homeNewsFeedPOJO.getNewsImage()) {
                    };
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mediaRoot;
        ImageView mediaImage, playIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mediaRoot = (FrameLayout) itemView.findViewById(R.id.media_root);
            mediaImage = (ImageView) itemView.findViewById(R.id.media_image);
            playIcon = (ImageView) itemView.findViewById(R.id.media_play);
        }
    }
}
