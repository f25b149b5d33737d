/*
 * Shows a list of users with name and picture; tapping a name passes that user's name and id to
 * onUserSelected, which does nothing here and is meant to be overridden. imageLoader is fetched in
 * onCreateViewHolder, which RecyclerView always calls before binding a holder.
 */
package com.jallerex.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.PostAtFriendPOJO;

import java.util.ArrayList;

public class PostAtFriendRecyclerAdapter extends RecyclerView.Adapter<PostAtFriendRecyclerAdapter.ViewHolder>{
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextViewExtended username;
        ImageView userImage;
        public ViewHolder(View itemView) {
            super(itemView);
            username=(TextViewExtended)itemView.findViewById(R.id.username);
            userImage=(ImageView)itemView.findViewById(R.id.user_image);
        }
    }
    /**
     * The caller's list, stored as is; must not be null, since getItemCount calls size on it.
     */
    ArrayList<PostAtFriendPOJO> data;
    public PostAtFriendRecyclerAdapter(ArrayList<PostAtFriendPOJO> data) {
        this.data=data;
    }
    ImageLoader imageLoader;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        imageLoader= ImageLoader.getInstance();
        return new PostAtFriendRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.post_at_friend_single_view,parent,false));
    }

    @Override
    public void onBindViewHolder(PostAtFriendRecyclerAdapter.ViewHolder holder, final int position) {
        holder.username.setText(data.get(position).getUserName());
        // The listener reads the list at the captured position when tapped, not the values shown
        // at bind time.
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserSelected(data.get(position).getUserName(),data.get(position).getUserId());
            }
        });
        // The picture URL goes straight to the loader with no placeholder handling.
        imageLoader.displayImage(data.get(position).getUserImage(),holder.userImage);
    }
    /**
     * Empty hook; a subclass overrides it to act on the chosen user.
     */
    public void onUserSelected(String userName,String userId){

    }
    @Override
    public int getItemCount() {
        return data.size();
    }
}
