/*
 * Lists the users who tapped a post, with name and picture. Outside broadcast mode, a tap opens
 * the signed-in user's own profile, or for anyone else the other-profile screen with their id as
 * profileid. In broadcast mode rows get no click handler.
 */
package com.jallerex.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.activities.OtherProfileActivity;
import com.jallerex.android.activities.UserProfileActivity;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.HomeTapsByUserPOJO;

import java.util.ArrayList;

public class HomeTapByUsersRecyclerAdapter extends RecyclerView.Adapter<HomeTapByUsersRecyclerAdapter.ViewHolder> {
    private ArrayList<HomeTapsByUserPOJO> data;
    /**
     * False with the one-argument constructor. Every row of an instance follows the same mode, so
     * recycled rows never need their listener cleared.
     */
    private boolean isBroadcast;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public HomeTapByUsersRecyclerAdapter(ArrayList<HomeTapsByUserPOJO> data) {
        this.data = data;
    }

    public HomeTapByUsersRecyclerAdapter(ArrayList<HomeTapsByUserPOJO> data, boolean isBroadcast) {
        this.data = data;
        this.isBroadcast = isBroadcast;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent when a row is created and used later to start
        // activities; any row a user can tap has already set it.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tap_user_single_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener reads the item bound at this time.
        final HomeTapsByUserPOJO homeTapsByUserPOJO = data.get(position);
        holder.userName.setText(homeTapsByUserPOJO.getUserName());
        // The placeholder shows until the user's picture loads, and it also replaces a recycled
        // row's old picture.
        holder.userImage.setImageResource(R.drawable.test_1);
        imageLoader.displayImage(homeTapsByUserPOJO.getUserImage(), holder.userImage);

        if (!isBroadcast) {
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
                    // A case-insensitive match with the stored id, or the default "N/A" when none
                    // is stored, decides between the own and the other profile.
                    if (homeTapsByUserPOJO.getUserId().equalsIgnoreCase(userId)) {
                        context.startActivity(new Intent(context, UserProfileActivity.class));
                    } else {
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("profileid", homeTapsByUserPOJO.getUserId());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView userImage;
        TextViewExtended userName;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.tap_user_root);
            userImage = (ImageView) itemView.findViewById(R.id.tap_user_image);
            userName = (TextViewExtended) itemView.findViewById(R.id.tap_username);
        }
    }
}
