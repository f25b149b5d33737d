/*
 * Shows the user's added friends ("tappers") in a list backed by the static data list, filters
 * that list through a server search as the user types, and lets each row open a profile, delete
 * the friend after a confirm dialog, or block them. onCreateView wires the list and a TextWatcher.
 * Non-empty filter text goes to callService, whose reply attaches a throwaway adapter over the
 * results, while empty text puts the full-list adapter back. Row actions post update_friend
 * requests and keep the shown list and the static data in step through removeUser, and block also
 * adds the row to BlockedTappersFragment.data.
 */
package com.jallerex.android.fragments;

import android.content.DialogInterface;
import com.jallerex.android.app_config.AppConfig;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.activities.FriendListActivity;
import com.jallerex.android.activities.OtherProfileActivity;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.SearchFriendDataPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is for To show the list of tappers added by him(friends)
 */

public class AddedTappersFragment extends Fragment
{
    private RecyclerView friendListRecycler;
    private EditTextExtended filterFriend;
    private String mUserId;
    /**
     * Nothing in this class adds to this list; being public and static, any filling happens
     * outside this class, and it outlives a single fragment instance, so rows removed here stay
     * removed for later instances.
     */
    public static ArrayList<SearchFriendDataPOJO> data=new ArrayList<>();
    /**
     * Adapter over the full static list; onCreateView replaces it with a fresh one, which is the
     * instance put back when the filter is cleared and the one refreshData notifies.
     */
    public FriendListRecyclerAdapter friendListRecyclerAdapter=new FriendListRecyclerAdapter(data);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_added_tappers, container, false);
        friendListRecycler=(RecyclerView)view.findViewById(R.id.friend_list_recyclerview);
        friendListRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

      // The full-list adapter is built and attached only when a list is present, and this same
      // instance is reused later whenever the filter becomes empty.
      if(data!=null) {
          friendListRecyclerAdapter=new FriendListRecyclerAdapter(data);
          friendListRecycler.setAdapter(friendListRecyclerAdapter);
      }
        // N/A is the fallback when no user id is stored; delete and block check for it and ask for
        // a restart instead of calling the server.
        mUserId= SharedPrefs.getSharedPref().getString("userid","N/A");
        filterFriend=(EditTextExtended)view.findViewById(R.id.filter_friend_edit);

        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change lands here: empty text restores the full-list adapter without
                // a request, and anything else searches on the server, so each typed character
                // sends one request.
                if(AddedTappersFragment.this.filterFriend.getText().toString().equalsIgnoreCase(""))
                {
                    if(data!=null) {
                        friendListRecycler.setAdapter(friendListRecyclerAdapter);
                    }
                }
                else {

                    callService();
                }
            }
        };

        filterFriend.addTextChangedListener(textWatcher);
        return view;
    }
    //calling search service for filtering the data in recyclerview.
    private void  callService(){
        // Builds the request from a fresh read of the stored user id (not mUserId) and the filter
        // text at call time; the reply handler compares that same keyword against the box.
        String userId= SharedPrefs.getSharedPref().getString("userid","N/A");
        HashMap<String ,String> apiParams=new HashMap<>();
        apiParams.put("action","search_friends_tapper");
        apiParams.put("userid",userId);
        apiParams.put("keyword",filterFriend.getText().toString());
        apiParams.put("type","added");

        try {
            // Only the constructor is called on this CallWebService; the overridden callbacks
            // below handle the reply, and a MethodNotDefinedException from construction is only
            // printed.
            new CallWebService("POST", AppConfig.webService,apiParams){
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    // a reply for a filter since changed or cleared is stale
                    if(!apiParams.get("keyword").equals(filterFriend.getText().toString())) return;

                    // On success each friendsdata entry becomes a SearchFriendDataPOJO with id,
                    // name and image, so two entries give a two-row list; getString throws
                    // JSONException if any of those keys is missing, ending the callback.
                    if(jsonObject.getString("success").equalsIgnoreCase("1"))
                    {

                        JSONArray jsonArray=jsonObject.getJSONArray("friendsdata");
                        ArrayList<SearchFriendDataPOJO> searchFriendDataPOJOArrayList=new ArrayList<SearchFriendDataPOJO>();
                        for(int i=0;i<jsonArray.length();i++){

                            JSONObject singleUserData=jsonArray.getJSONObject(i);
                            SearchFriendDataPOJO searchFriendDataPOJO=new SearchFriendDataPOJO();
                            searchFriendDataPOJO.setUserId(singleUserData.getString("id"));
                            searchFriendDataPOJO.setUserName(singleUserData.getString("name"));
                            searchFriendDataPOJO.setUserImage(singleUserData.getString("image"));
                            searchFriendDataPOJOArrayList.add(searchFriendDataPOJO);
                        }
                        // A new adapter over the result copy is attached on every reply, leaving
                        // friendListRecyclerAdapter and the static data untouched, which is why
                        // deletes from search rows must also go through removeUser.
                        friendListRecycler.setAdapter(new FriendListRecyclerAdapter(searchFriendDataPOJOArrayList));

                    }
                    else{
                        // Any success value other than 1 shows an empty list rather than keeping
                        // the previous rows.
                        ArrayList<SearchFriendDataPOJO> searchFriendDataPOJOArrayList=new ArrayList<SearchFriendDataPOJO>();
                        friendListRecycler.setAdapter(new FriendListRecyclerAdapter(searchFriendDataPOJOArrayList));
                    }
                }
                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                    new MakeToast("Sorry you do not have internet connection.");
                    // Clearing the box fires afterTextChanged with empty text, which puts the
                    // full-list adapter back on screen.
                    filterFriend.setText("");
                }
            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Relaunches the current activity's own intent without animation: the no-animation flag and
     * both zero transitions suppress the closing and opening animations, and the activity held in
     * the static FriendListActivity.activity is finished before the new one starts.
     */
    public void reSrartActivity() {
        Intent intent = getActivity().getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        FriendListActivity.activity.finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }
    /**
     * Redraws only through the full-list adapter after the static data has changed, for example
     * from another tab; a search-result adapter on screen is not notified.
     */
    public void refreshData(){
        friendListRecyclerAdapter.notifyDataSetChanged();
    }
    //a row of a search result is a copy, so a tab's full list drops the same user by id (all four tabs use this).
    static void removeUser(ArrayList<SearchFriendDataPOJO> list, String userId){
        // Matches by getUserId with equals, so every entry needs a non-null id; an id not in the
        // list leaves it unchanged, as happens when the row was already removed from this same
        // list.
        for(int i=0;i<list.size();i++){
            if(list.get(i).getUserId().equals(userId)){
                list.remove(i);
            }
        }
    }

    /**
     * Adapter over whichever list it is given, either the full static list or a search result
     * copy; its row actions change that list first and then the static one.
     */
    class FriendListRecyclerAdapter extends RecyclerView.Adapter<FriendListRecyclerAdapter.ViewHolder>
    {
        private ArrayList<SearchFriendDataPOJO> data;
        public FriendListRecyclerAdapter(ArrayList<SearchFriendDataPOJO> data) {
            this.data=data;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates the tapper row layout, whose two buttons the ViewHolder turns
            // into Delete and Block.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_tappers_single_layout,parent,false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The bound position is captured by the listeners below and the block action uses it
            // directly, so after any removal the later rows must be rebound to hold current
            // indices.
            final SearchFriendDataPOJO searchFriendDataPOJO=data.get(position);

            holder.userName.setText(searchFriendDataPOJO.getUserName());
            ImageLoader imageLoader=ImageLoader.getInstance();
            imageLoader.displayImage(searchFriendDataPOJO.getUserImage(),holder.userImage);

            // Only the name text opens the profile, passing the row's user id as the profileid
            // extra.
            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getContext(), OtherProfileActivity.class);
                    intent.putExtra("profileid",searchFriendDataPOJO.getUserId());
                    startActivity(intent);
                }
            });
            holder.deleteUser.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialog=new AlertDialog.Builder(getContext());
                    alertDialog.setTitle("Tappers");
                    alertDialog.setMessage("Are you sure you want to untap ?");
                    alertDialog.setPositiveButton("untap", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Runs when untap is confirmed; the row is removed only once the
                            // server replies with success 1, so a failure or no reply leaves it in
                            // place.
                            if(!mUserId.equalsIgnoreCase("N/A")){
                                HashMap<String,String> apiParams=new HashMap<>();
                                apiParams.put("action","update_friend");
                                apiParams.put("friendid",searchFriendDataPOJO.getUserId());
                                apiParams.put("userid",mUserId);
                                apiParams.put("status","delete");
                                try {
                                    new CallWebService("POST", AppConfig.webService,apiParams) {
                                        @Override
                                        public void OnStartingService() {
                                            super.OnStartingService();
                                        }

                                        @Override
                                        public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                                            super.OnGettingResult(jsonObject);
                                            if(jsonObject.getString("success").equalsIgnoreCase("1"))
                                            {
                                                // The index is looked up from the object at reply
                                                // time rather than from the bound position, since
                                                // rows may have moved while the request was out; for
                                                // example, an object now at index 2 of 5 is removed
                                                // and rows 2 onward are rebound.
                                                int position=data.indexOf(searchFriendDataPOJO);
                                                data.remove(position);
                                                notifyItemRemoved(position);
                                                // Rebinding from the removed index onward refreshes
                                                // the positions captured by the later rows'
                                                // listeners.
                                                notifyItemRangeChanged(position,data.size());
                                                removeUser(AddedTappersFragment.data, searchFriendDataPOJO.getUserId());
                                            }
                                        }
                                    };
                                } catch (MethodNotDefinedException e) {
                                    e.printStackTrace();
                                }
                            }
                            else{
                                new MakeToast("Please restart application.");
                            }
                        }
                    });
                    alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    });
                    alertDialog.show();
                }
            });
            holder.blockUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Block changes the lists before the request is sent and does not restore the
                    // row if the request fails; a success reply only shows a toast.
                    if(!mUserId.equalsIgnoreCase("N/A")){
                        // The same SearchFriendDataPOJO object, not a copy, is added to
                        // BlockedTappersFragment.data.
                        BlockedTappersFragment.data.add(searchFriendDataPOJO);
                        BlockedTappersFragment blockedTappersFragment=new BlockedTappersFragment();
                        blockedTappersFragment.refreshData();
                        // Uses the position captured at bind time, which the rebinding after
                        // earlier removals keeps current for the remaining rows.
                        data.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position,data.size());
                        removeUser(AddedTappersFragment.data, searchFriendDataPOJO.getUserId());
                        HashMap<String,String>
                                apiParams=new HashMap<>();
                        apiParams.put("action","update_friend");
                        apiParams.put("friendid",searchFriendDataPOJO.getUserId());
                        apiParams.put("userid",mUserId);
                        apiParams.put("status","block");

                        try {
                            new CallWebService("POST", AppConfig.webService,apiParams) {
                                @Override
                                public void OnStartingService() {
                                    super.OnStartingService();
                                }

                                @Override
                                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                                    super.OnGettingResult(jsonObject);
                                    if(jsonObject.getString("success").equalsIgnoreCase("1")){
                                        new MakeToast("You blocked user");

                                    }
                                }
                            };
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        new MakeToast("Please restart application.");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list given to this adapter, so an empty search result shows no rows.
            return data.size();
        }

        /**
         * Holds one row's views; the layout's first and second buttons are made visible and
         * labelled Delete and Block once, when the holder is created, while their click listeners
         * are set again on every bind.
         */
        public  final class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView userImage;
            private TextViewExtended userName;
            private TextViewExtended deleteUser;
            private TextViewExtended blockUser;
            public ViewHolder(View itemView) {
                super(itemView);
                userImage=(ImageView)itemView.findViewById(R.id.user_image);

                userName=(TextViewExtended)itemView.findViewById(R.id.username);

                deleteUser=(TextViewExtended)itemView.findViewById(R.id.tapper_first_btn);

                deleteUser.setVisibility(View.VISIBLE);
                deleteUser.setText("Delete");

                blockUser=(TextViewExtended)itemView.findViewById(R.id.tapper_second_btn);
                blockUser.setVisibility(View.VISIBLE);
                blockUser.setText("Block");
            }
        }
    }


}
