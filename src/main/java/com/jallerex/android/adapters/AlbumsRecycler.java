/*
 * Lists albums in a RecyclerView and opens a media listing when one is tapped. Each row shows a
 * name, a count and an image loaded through the shared ImageLoader. The screen a tap opens depends
 * on the row's position, not on the album data. The caller must therefore supply albums in the
 * order the constants expect.
 */
package com.jallerex.android.adapters;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.activities.MediaPhotoListingActivity;
import com.jallerex.android.activities.MediaVideoListingActivity;
import com.jallerex.android.app_config.TextViewExtended;

import java.util.ArrayList;

public class AlbumsRecycler extends RecyclerView.Adapter<AlbumsRecycler.ViewHolder> {
    /**
     * Row positions with a fixed meaning: 0 opens photos marked as profile pictures and 2 opens
     * videos. Every other position opens photos without that mark.
     */
    private static final int PROFILE_PICTURES = 0;
    private static final int VIDEO_UPLOADS = 2;

    private FragmentActivity activity;
    private ArrayList<AlbumListAdapter> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public AlbumsRecycler(FragmentActivity activity, ArrayList<AlbumListAdapter> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.albums_single_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AlbumListAdapter album = data.get(position);
        holder.albumName.setText(album.getAlbumName());
        holder.albumCount.setText(album.getAlbumCount());
        // Resetting to the placeholder first keeps a recycled row from showing the previous
        // album's image while the new one loads.
        holder.albumImage.setImageResource(R.drawable.no_image_available);
        imageLoader.displayImage(album.getAlbumImage(), holder.albumImage);

        holder.albumRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Traced: position 2 starts the video list, position 0 the photo list with
                // isProfilePics true, and position 1 the photo list with it false.
                if (position == VIDEO_UPLOADS) {
                    intent = new Intent(activity, MediaVideoListingActivity.class);
                } else {
                    intent = new Intent(activity, MediaPhotoListingActivity.class);
                    intent.putExtra("isProfilePics", position == PROFILE_PICTURES);
                }
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout albumRoot;
        ImageView albumImage;
        TextViewExtended albumName, albumCount;

        public ViewHolder(View itemView) {
            super(itemView);
            albumRoot = (LinearLayout) itemView.findViewById(R.id.album_root);
            albumImage = (ImageView) itemView.findViewById(R.id.album_image);
            albumName = (TextViewExtended) itemView.findViewById(R.id.album_name);
            albumCount = (TextViewExtended) itemView.findViewById(R.id.album_count);
        }
    }
}
