/*
 * Binds each notification to a row showing the sender's name, picture, time and a message built
 * from the notification type and value. The row's height and colour also come from that type and
 * value. onCreateViewHolder captures the Context and the signed-in user id that onBindViewHolder
 * later needs for colours, dp conversion, web calls and starting activities. Friend-request rows
 * show accept and reject buttons. Their clicks update the row at once, post to
 * AppConfig.webService, and restore the row if the reply's "success" is not "1". Tapping a row
 * opens a profile, the friend list or the related post, depending on the notification type.
 */
package com.jallerex.android.adapters;

import android.content.Context;
import com.jallerex.android.app_config.AppConfig;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jallerex.android.R;
import com.jallerex.android.activities.FriendListActivity;
import com.jallerex.android.activities.NewsFeedDetailActivity;
import com.jallerex.android.activities.OtherProfileActivity;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.HomeNotificationDataPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class NotificationRecyclerViewAdapter to show viewing notification
 * details to all visible items like UserName, Notification Message
 * Notification Time, Notification User Image.
 */
public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.ViewHolder> {
    /**
     * The list handed to the constructor; it is stored as is, and getItemCount and
     * onBindViewHolder read it directly, so it must not be null.
     */
    private ArrayList<HomeNotificationDataPOJO> dataArrayList;
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created;
     * onBindViewHolder relies on that order for colours, dimension conversion and starting
     * activities.
     */
    private Context context;
    /**
     * Signed-in user id from shared preferences, "N/A" when none is stored; sent as "userid" in
     * the accept and reject requests.
     */
    private String mUserId;

    /**
     * Constructor for getting data array list.
     * @param dataArrayList
     */
    public NotificationRecyclerViewAdapter(ArrayList<HomeNotificationDataPOJO> dataArrayList) {
        this.dataArrayList = dataArrayList;
    }


    /**
     * @param parent
     * @param viewType
     * @return ViewHolder
     *
     * This method will return view holder object containing view for row of notification.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
        // Reread every time a holder is created, so every bind after that uses the latest stored
        // id.
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        // Passes false for attachToRoot because RecyclerView adds the row to itself; the parent is
        // passed only so the layout params of the row root are resolved.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_single_row, parent, false));
    }

    /**
     * @param holder
     * @param position
     *
     * This method will show all data to view holder and set proper layout parameters according to
     * data.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Declared final so the click listeners below can capture it and read the row's values
        // when tapped.
        final HomeNotificationDataPOJO notificationData=dataArrayList.get(position);
        holder.userName.setText(notificationData.getNotificationUsername());
        holder.notificationTime.setText(notificationData.getNotificationDateTime());
        ImageLoader imageLoader=ImageLoader.getInstance();
        // "N/A" is the value that means the sender has no picture; only a real value is handed to
        // the image loader.
        if (!notificationData.getNotificationUserImage().equalsIgnoreCase("N/A")) {
            imageLoader.displayImage(notificationData.getNotificationUserImage(), holder.userImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed download falls back to the bundled test_1 drawable so the row still
                    // shows a picture.
                    holder.userImage.setImageResource(R.drawable.test_1);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    // A cancelled load gets the same placeholder as a failed one.
                    holder.userImage.setImageResource(R.drawable.test_1);
                }
            });
        } else {
            // With no picture the placeholder is set directly; the view is always given an image
            // here, so a recycled row does not keep the previous sender's picture.
            holder.userImage.setImageResource(R.drawable.test_1);
        }
        // "U" (any case) marks an unread notification. Both branches set a colour, so a recycled
        // row never keeps the previous row's background.
        if (notificationData.getIsRead().equalsIgnoreCase("U")) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.yellow_unread));
        }else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Accepting works optimistically: the buttons are hidden and the text changed before any
        // reply, and the failure branch of the callback undoes this.
        holder.acceptFriendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.friendRequestLayout.setVisibility(View.GONE);
                holder.notificationMessage.setText("you accepted friend request.");
                HashMap<String,String> apiparams=new HashMap<>();
                apiparams.put("action","accept_friend");
                // Reads the list again at the captured position, so the id sent is whatever sits
                // at that index at tap time.
                apiparams.put("friendid",dataArrayList.get(position).getNotificationUserId());
                apiparams.put("userid",mUserId);
                try {
                    // The request is a POST to AppConfig.webService carrying action
                    // "accept_friend", friendid and userid; the anonymous subclass only overrides
                    // the callbacks.
                    CallWebService callWebService=new CallWebService("POST",AppConfig.webService,apiparams) {
                        @Override
                        public void OnStartingService() {
                            super.OnStartingService();
                        }

                        @Override
                        public void OnGettingResult(JSONObject result)throws JSONException, MethodNotDefinedException {
                            super.OnGettingResult(result);
                            // The reply's "success" field is compared as a string; "1" in any case
                            // counts as success, and any other value is treated as failure.
                            String resultcode=result.getString("success");
                            if (resultcode.equalsIgnoreCase("1")){
                                // On success a second POST with action
                                // "update_notification_friend" sends this notification's id. Its
                                // reply only goes to the base handler and does not change the row.
                                HashMap<String,String> apiparams=new HashMap<>();
                                apiparams.put("action","update_notification_friend");
                                apiparams.put("notificationid",dataArrayList.get(position).getNotificationId());
                                CallWebService callWebService=new CallWebService("POST",AppConfig.webService,apiparams) {
                                    @Override
                                    public void OnGettingResult(JSONObject result)throws JSONException, MethodNotDefinedException {
                                        super.OnGettingResult(result);
                                    }
                                };
                            }else {
                                // Puts the buttons and request text back because the server did
                                // not accept.
                                holder.friendRequestLayout.setVisibility(View.VISIBLE);
                                holder.notificationMessage.setText("send you friend request.");
                            }
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    // If the call cannot be created, only the stack trace is printed; the row
                    // keeps the hidden buttons and the accepted text.
                    e.printStackTrace();
                }
            }
        });
        // Rejecting follows the same steps as accepting, with action "reject_friend" and a
        // rejected message.
        holder.rejectFriendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.friendRequestLayout.setVisibility(View.GONE);
                holder.notificationMessage.setText("you rejected friend request.");
                HashMap<String,String> apiparams=new HashMap<>();
                apiparams.put("action","reject_friend");
                apiparams.put("friendid",dataArrayList.get(position).getNotificationUserId());
                apiparams.put("userid",mUserId);
                try {
                    CallWebService callWebService=new CallWebService("POST",AppConfig.webService,apiparams) {
                        @Override
                        public void OnStartingService() {
                            super.OnStartingService();
                        }

                        @Override
                        public void OnGettingResult(JSONObject result)throws JSONException, MethodNotDefinedException {
                            super.OnGettingResult(result);
                            String resultcode=result.getString("success");
                            // A successful reject triggers the same "update_notification_friend"
                            // call for this notification id.
                            if (resultcode.equalsIgnoreCase("1")){
                                HashMap<String,String> apiparams=new HashMap<>();
                                apiparams.put("action","update_notification_friend");
                                apiparams.put("notificationid",dataArrayList.get(position).getNotificationId());
                                CallWebService callWebService=new CallWebService("POST",AppConfig.webService,apiparams) {
                                    @Override
                                    public void OnGettingResult(JSONObject result)throws JSONException, MethodNotDefinedException {
                                        super.OnGettingResult(result);
                                    }
                                };
                            }else {
                                // Server failure restores the buttons and the request text, as in
                                // the accept path.
                                holder.friendRequestLayout.setVisibility(View.VISIBLE);
                                holder.notificationMessage.setText("send you friend request.");
                            }
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });
        // convertDp is the row height in dp; posibilty is the index the inner switches choose,
        // with -1 meaning no known value.
        int convertDp=0;
        int posibilty=-1;
        String typeCheck=notificationData.getNotificationType();
        // A type not listed below leaves the row's height, button visibility and message as they
        // already were on the view.
        switch (typeCheck){
            case "like":
                convertDp=78;
                // applyDimension multiplies dp by the display density, so 78 dp on a density-2.0
                // screen gives 156 px after the int cast; the width always fills the parent.
                holder.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,convertDp,context.getResources().getDisplayMetrics())));
                holder.friendRequestLayout.setVisibility(View.GONE);
                String userTypeLike=notificationData.getNotificationValue();
                // Maps the reaction name to an index from 0 to 7; a name not listed keeps -1, no
                // case in the next switch matches, and no message is set.
                switch (userTypeLike){
                    case "angry":
                        posibilty=0;
                        break;
                    case "disgusted":
                        posibilty=1;
                        break;
                    case "funny":
                        posibilty=2;
                        break;
                    case "happy":
                        posibilty=3;
                        break;
                    case "love":
                        posibilty=4;
                        break;
                    case "neutral":
                        posibilty=5;
                        break;
                    case "sad":
                        posibilty=6;
                        break;
                    case "surprising":
                        posibilty=7;
                        break;
                }
                // Each index picks the fixed text for its reaction, for example "happy" gives 3
                // and then "reacted happy on your post.".
                switch (posibilty){
                    case 0:
                        holder.notificationMessage.setText("reacted angry on your post.");
                        break;
                    case 1:
                        holder.notificationMessage.setText("reacted disgusted on your post.");
                        break;
                    case 2:
                        holder.notificationMessage.setText("reacted funny on your post.");
                        break;
                    case 3:
                        holder.notificationMessage.setText("reacted happy on your post.");
                        break;
                    case 4:
                        holder.notificationMessage.setText("reacted love on your post.");
                        break;
                    case 5:
                        holder.notificationMessage.setText("reacted neutral on your post.");
                        break;
                    case 6:
                        holder.notificationMessage.setText("reacted sad on your post.");
                        break;
                    case 7:
                        holder.notificationMessage.setText("reacted surprising on your post.");
                        break;
                }
                break;
            // Comment notifications use the same 78 dp height and name the kind of post from the
            // value: thought, photo or video.
            case "comment":
                convertDp=78;
                holder.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,convertDp,context.getResources().getDisplayMetrics())));
                holder.friendRequestLayout.setVisibility(View.GONE);
                String userTypeComment=notificationData.getNotificationValue();
                // An unlisted value leaves posibilty at -1, so none of the comment texts is set.
                switch (userTypeComment){
                    case "thought":
                        posibilty=0;
                        break;
                    case "photo":
                        posibilty=1;
                        break;
                    case "video":
                        posibilty=2;
                        break;
                }
                switch (posibilty){
                    case 0:
                        holder.notificationMessage.setText("commented on your thought.");
                        break;
                    case 1:
                        holder.notificationMessage.setText("commented on your photo.");
                        break;
                    case 2:
                        holder.notificationMessage.setText("commented on your video.");
                        break;
                }
                break;
            // Tag notifications always show the same text, whatever their value.
            case "tag":
                convertDp=78;
                holder.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,convertDp,context.getResources().getDisplayMetrics())));
                holder.friendRequestLayout.setVisibility(View.GONE);
                holder.notificationMessage.setText("tagged you in thought.");
                break;
            // For friend notifications both the height and the buttons depend on the value. Only
            // "request" shows the buttons, and the row is made taller for them.
            case "friend":
                String userType=notificationData.getNotificationValue();
                switch (userType){
                    case "accepted":
                        posibilty=1;
                        break;
                    case "request":
                        posibilty=0;
                        break;
                    case "rejected":
                        posibilty=2;
                        break;
                }
                switch (posibilty){
                    case 0:
                        // 115 dp leaves room for the accept and reject buttons; on a density-3.0
                        // screen this is 345 px.
                        convertDp=115;
                        holder.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,convertDp,context.getResources().getDisplayMetrics())));
                        holder.notificationMessage.setText("sent you friend request.");
                        holder.friendRequestLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        convertDp=78;
                        holder.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,convertDp,context.getResources().getDisplayMetrics())));
                        holder.friendRequestLayout.setVisibility(View.GONE);
                        holder.notificationMessage.setText("accepted your friend request.");
                        break;
                    case 2:
                        convertDp=78;
                        holder.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,convertDp,context.getResources().getDisplayMetrics())));
                        holder.friendRequestLayout.setVisibility(View.GONE);
                        holder.notificationMessage.setText("rejected your friend request.");
                        break;
                }
                break;
            // This type sets the standard height and hides the buttons, but sets no message text.
            case "friend_request":
                convertDp=78;
                holder.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,convertDp,context.getResources().getDisplayMetrics())));
                holder.friendRequestLayout.setVisibility(View.GONE);
                break;
        }
        // The row click target depends on typeCheck, which was captured when the row was bound.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An accepted friend opens that user's profile with "profileid". Any other friend
                // value, including "request", opens the friend list.
                if (typeCheck.equalsIgnoreCase("friend")){
                    if (notificationData.getNotificationValue().equalsIgnoreCase("accepted")){
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                                intent.putExtra("profileid", notificationData.getNotificationUserId());
                                context.startActivity(intent);
                    }else {
                        context.startActivity(new Intent(context,FriendListActivity.class));
                    }
                }else if (typeCheck.equalsIgnoreCase("tagged")){
                    if (!notificationData.getNotificationFeedId().equalsIgnoreCase("0")){
                        Intent intent = new Intent(context, NewsFeedDetailActivity.class);
                        intent.putExtra("newsfeedid", notificationData.getNotificationFeedId());
                        context.startActivity(intent);
                    }
                }else {
                    // Every other type treats feed id "0" as a missing post and shows a short
                    // toast; otherwise it opens the post detail with "newsfeedid".
                    if (notificationData.getNotificationFeedId().equalsIgnoreCase("0")) {
                        Toast.makeText(context, "Couldn't find post.", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(context, NewsFeedDetailActivity.class);
                        intent.putExtra("newsfeedid", notificationData.getNotificationFeedId());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list entry; the list must not be null.
        return dataArrayList.size();
    }
    /**
     * Looks up every child view once per inflated row; the private fields are still reachable from
     * the enclosing adapter because it is nested in the same top-level class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImage;
        private TextViewExtended userName,notificationMessage,notificationTime,acceptFriendRequest,rejectFriendRequest;
        private LinearLayout friendRequestLayout,mainLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            userImage=(ImageView)itemView.findViewById(R.id.user_image);
            userName=(TextViewExtended)itemView.findViewById(R.id.username);
            notificationMessage=(TextViewExtended)itemView.findViewById(R.id.notification_msg);
            notificationTime=(TextViewExtended)itemView.findViewById(R.id.notification_time);
            friendRequestLayout=(LinearLayout)itemView.findViewById(R.id.friend_request_layout);
            acceptFriendRequest=(TextViewExtended)itemView.findViewById(R.id.accept_friend);
            rejectFriendRequest=(TextViewExtended)itemView.findViewById(R.id.reject_friend);
            mainLayout=(LinearLayout)itemView.findViewById(R.id.mainLayout);
        }
    }
}
