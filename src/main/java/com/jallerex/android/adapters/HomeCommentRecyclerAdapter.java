/*
 * Lists comments with author name, time, text and picture, and offers a delete action only on the
 * signed-in user's own comments. The rows come from a static list that the constructor replaces.
 * Every instance, and any other reader of HomeCommentRecyclerAdapter.data, sees the latest list
 * passed in. A delete tap calls removeComment with the row position.
 */
package com.jallerex.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.HomeCommentDialogPOJO;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;

public class HomeCommentRecyclerAdapter extends RecyclerView.Adapter<HomeCommentRecyclerAdapter.ViewHolder> {
    public static ArrayList<HomeCommentDialogPOJO> data = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public HomeCommentRecyclerAdapter(ArrayList<HomeCommentDialogPOJO> data, HomeNewsFeedPOJO homeNewsFeedPOJO) {
        // The caller's list object itself becomes the shared list, so later changes to it show
        // once the adapter is notified.
        HomeCommentRecyclerAdapter.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_single_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        HomeCommentDialogPOJO homeCommentDialogPOJO = data.get(position);
        holder.userName.setText(homeCommentDialogPOJO.getCommentUserName());
        holder.commentTime.setText(homeCommentDialogPOJO.getCommenttime());
        holder.commentText.setText(homeCommentDialogPOJO.getCommentText());

        // A placeholder is set first. The remote picture loads only when the value differs from
        // AppConfig.notAvailable, compared without case, so users without a picture keep the
        // placeholder.
        holder.userImage.setImageResource(R.drawable.test_1);
        if (!AppConfig.notAvailable.equalsIgnoreCase(homeCommentDialogPOJO.getCommentUserImage())) {
            imageLoader.displayImage(homeCommentDialogPOJO.getCommentUserImage(), holder.userImage);
        }

        // Read on every bind; when no user id is stored, the default "N/A" is compared with the
        // comment's user id.
        String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        if (userId.equalsIgnoreCase(homeCommentDialogPOJO.getCommentUserId())) {
            holder.deleteComment.setVisibility(View.VISIBLE);
            holder.deleteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeComment(position);
                }
            });
        } else {
            holder.deleteComment.setVisibility(View.GONE);
            // Clearing the listener matters because rows are recycled: a row that once showed an
            // own comment would otherwise keep its delete handler.
            holder.deleteComment.setOnClickListener(null);
        }
    }

    /**
     * Does nothing unless overridden; it receives the adapter position of the tapped row.
     */
    public void removeComment(int position) {
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView userImage;
        TextViewExtended userName, commentTime, commentText, deleteComment;

        public ViewHolder(View itemView) {
            super(itemView);
            userImage = (ImageView) itemView.findViewById(R.id.comment_user_image);
            userName = (TextViewExtended) itemView.findViewById(R.id.comment_username);
            commentTime = (TextViewExtended) itemView.findViewById(R.id.comment_time);
            commentText = (TextViewExtended) itemView.findViewById(R.id.comment_text);
            deleteComment = (TextViewExtended) itemView.findViewById(R.id.comment_delete);
        }
    }
}
