/*
 * Shows user search results with name, picture and an action button whose text comes from each
 * result's status. Tapping a name always opens that user's profile. The button's text decides what
 * a tap does: "Add Tapper" sends a friend request or explains the user is private. Any other text
 * opens the friend list. Requests are posted to AppConfig.webService, using the id and name stored
 * in shared preferences, and the button text is updated from the reply's "success" field.
 */
package com.jallerex.android.adapters;

import android.content.Context;
import com.jallerex.android.app_config.AppConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.activities.FriendListActivity;
import com.jallerex.android.activities.OtherProfileActivity;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.SearchFriendDataPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SeachFriendRecyclerAdapter extends RecyclerView.Adapter<SeachFriendRecyclerAdapter.ViewHolder> {
    /**
     * The caller's list of results, stored as is; every click handler rereads it at the captured
     * position.
     */
    private ArrayList<SearchFriendDataPOJO> data;
    /**
     * Set from the parent in onCreateViewHolder; the handlers use it for intents and the dialog,
     * so binding must come after creation.
     */
    private Context context;
    public SeachFriendRecyclerAdapter(ArrayList<SearchFriendDataPOJO> data) {
        this.data=data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
        return new SeachFriendRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_search_single_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(final SeachFriendRecyclerAdapter.ViewHolder holder, final int position) {
        holder.userName.setText(data.get(position).getUserName());
        ImageLoader imageLoader=ImageLoader.getInstance();
        imageLoader.displayImage(data.get(position).getUserImage(),holder.userImage);
        // The status text becomes the button label, and the click handler later branches on this
        // label, so the status string controls the button's behaviour.
        holder.addFriend.setText(data.get(position).getUserStatus());
        // Whether isAllowedAdd is null, "y" or anything else, the name opens OtherProfileActivity
        // with the user's id as "profileid"; the flag only matters for the button.
        if (data.get(position).getIsAllowedAdd()!=null){
            if (data.get(position).getIsAllowedAdd().equalsIgnoreCase("y")) {
                holder.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("profileid",data.get(position).getUserId());
                        context.startActivity(intent);
                    }
                });
            }else{
                holder.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,OtherProfileActivity.class);
                        intent.putExtra("profileid",data.get(position).getUserId());
                        context.startActivity(intent);
                    }
                });
            }
        }else{
            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, OtherProfileActivity.class);
                    intent.putExtra("profileid",data.get(position).getUserId());
                    context.startActivity(intent);
                }
            });
        }
        holder.addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signed-in id and name are read on each tap, "N/A" if missing, and sent as
                // userid and username.
                String userId=SharedPrefs.getSharedPref().getString("userid","N/A");
                String userName= SharedPrefs.getSharedPref().getString("username","N/A");
                // Only the exact label "Add Tapper" (any case) sends a request; after a successful
                // send the label differs, so a second tap opens the friend list instead.
                if (holder.addFriend.getText().toString().equalsIgnoreCase("Add Tapper")) {
                    if (data.get(position).getIsAllowedAdd()!=null) {
                        if (data.get(position).getIsAllowedAdd().equalsIgnoreCase("y")) {
                            // Optimistic update: the label changes before the reply, and the
                            // failure branch below restores it.
                            holder.addFriend.setText("Request sent");
                            HashMap<String, String> apiParams = new HashMap<>();
                            apiParams.put("action", "send_friend_request");
                            apiParams.put("userid", userId);
                            apiParams.put("friendid", data.get(position).getUserId());
                            apiParams.put("username", userName);
                            try {
                                CallWebService callWebService = new CallWebService("POST", AppConfig.webService, apiParams) {
                                    @Override
                                    public void OnStartingService() {
                                        super.OnStartingService();
                                    }

                                    @Override
                                    public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                        super.OnGettingResult(result);
                                        String success = result.getString("success");
                                        // Any "success" other than "1" shows a retry toast and
                                        // restores "Add Tapper" so the user can tap again.
                                        if (!success.equalsIgnoreCase("1")) {
                                            new MakeToast("Please try again.");
                                            holder.addFriend.setText("Add Tapper");
                                        }
                                    }
                                };
                            } catch (MethodNotDefinedException e) {
                                // If the call cannot be created the label stays at "Request sent".
                                e.printStackTrace();
                            }
                        }else{
                            // Users whose flag is not "y" get a cancellable dialog instead of a
                            // request, and the label is left unchanged.
                            AlertDialog.Builder alert=new AlertDialog.Builder(context);
                            alert.setMessage("User is private, cannot add as tapper");
                            alert.setCancelable(true);
                            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alert.show();
                        }
                    }else{
                        // With no flag the request is sent without first changing the label; the
                        // reply alone decides the new text.
                        HashMap<String, String> apiParams = new HashMap<>();
                        apiParams.put("action", "send_friend_request");
                        apiParams.put("userid", userId);
                        apiParams.put("friendid", data.get(position).getUserId());
                        apiParams.put("username", userName);
                        try {
                            CallWebService callWebService = new CallWebService("POST", AppConfig.webService, apiParams) {
                                @Override
                                public void OnStartingService() {
                                    super.OnStartingService();
                                }

                                @Override
                                public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                    super.OnGettingResult(result);
                                    String success = result.getString("success");
                                    // Success sets "Friend request sent". Failure sets "Send
                                    // friend request", which is not "Add Tapper", so further taps
                                    // on that button open the friend list.
                                    if (success.equalsIgnoreCase("1")) {
                                        holder.addFriend.setText("Friend request sent");
                                    } else {
                                        holder.addFriend.setText("Send friend request");
                                    }
                                }
                            };
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // Any label other than "Add Tapper" sends the user to the friend list.
                    context.startActivity(new Intent(context, FriendListActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Caches the name, button and picture views once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextViewExtended userName,addFriend;
        ImageView userImage;
        public ViewHolder(View itemView) {
            super(itemView);
            userName=(TextViewExtended)itemView.findViewById(R.id.username);
            addFriend=(TextViewExtended)itemView.findViewById(R.id.send_request_btn);
            userImage=(ImageView)itemView.findViewById(R.id.user_image);
        }
    }
}
