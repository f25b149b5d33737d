/*
 * Lists the user's blocked contacts in a RecyclerView, lets the user filter them through a server
 * search, and unblocks a contact on tap. The full list lives in the static data field, which every
 * instance shares. While the filter box has text, the adapter over that list is replaced by a
 * temporary adapter holding search results. It is put back when the box empties. An unblock posts
 * an update request and, on success, copies the contact into AddedTappersFragment.data and removes
 * it from the list on screen.
 */
package com.jallerex.android.fragments;

import android.os.Bundle;
import com.jallerex.android.app_config.AppConfig;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.JalleRex;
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

public class BlockedTappersFragment extends Fragment{
    /**
     * Static, so it outlives any one fragment instance and its view. Nothing in this class adds to
     * it, and every adapter built over it here wraps this same list object.
     */
    public static ArrayList<SearchFriendDataPOJO> data= new ArrayList<SearchFriendDataPOJO>();
    private EditTextExtended filterFriend;
    public RecyclerView friendListRecycler;
    /**
     * Holds the adapter over the static list. Search replies set their own adapters on the
     * RecyclerView but never overwrite this field, so clearing the filter can restore it.
     */
    public FriendListRecyclerAdapter friendListRecyclerAdapter;
    /**
     * Read once per onCreateView. The value "N/A" means no id is stored, and it stops unblock
     * requests from being sent.
     */
    private String mUserId;


    public BlockedTappersFragment() {
        // Built here as well as in onCreateView, so refreshData has an adapter to notify even
        // before the view exists.
        friendListRecyclerAdapter = new FriendListRecyclerAdapter(data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view  = inflater.inflate(R.layout.fragment_added_tappers,container,false);

        friendListRecycler = (RecyclerView)view.findViewById(R.id.friend_list_recyclerview);
        friendListRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        if(data != null) {
            friendListRecyclerAdapter = new FriendListRecyclerAdapter(data);
            friendListRecycler.setAdapter(friendListRecyclerAdapter);
        }
        else {

            Toast.makeText(JalleRex.getContext(),"data else",Toast.LENGTH_SHORT).show();
        }

        // Falls back to "N/A" when no user id has been saved, which the unblock click checks for.
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");

        filterFriend = (EditTextExtended)view.findViewById(R.id.filter_friend_edit);

        // Empty filter shows the cached list, otherwise search on the server
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box restores the cached adapter. Any other text, even one character,
                // sends a request, so one request goes out per edit.
                if(filterFriend.getText().toString().equalsIgnoreCase("")){
                    if(data != null){
                        friendListRecycler.setAdapter(friendListRecyclerAdapter);
                    }
                }
                else{

                    callService();
                }
            }
        };

        filterFriend.addTextChangedListener(textWatcher);

        return view;
    }

    private void callService() {
        // Reads the stored id again rather than using mUserId. If none is stored, "N/A" is sent as
        // the userid.
        String user_id = SharedPrefs.getSharedPref().getString("userid", "N/A");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "search_friends_tapper");
        params.put("userid", user_id);
        // This keyword is later compared with the live text to spot stale replies. For example,
        // typing "ab" sends "a" and then "ab", and a late reply for "a" is dropped.
        params.put("keyword", filterFriend.getText().toString());
        params.put("type", "blocked");

        try {
            new  CallWebService("POST", AppConfig.webService, params) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                }

                @Override
                public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(result);
                    // A reply for a filter since changed or cleared is stale
                    if(!params.get("keyword").equals(filterFriend.getText().toString())) return;

                    // Any success value other than "1" shows an empty result list rather than the
                    // cached one.
                    if(result.getString("success").equalsIgnoreCase("1")) {
                        JSONArray friendsData = result.getJSONArray("friendsdata");
                        ArrayList<SearchFriendDataPOJO> searchFriendDataPOJOArrayList = new ArrayList<>();
                        // Each entry must carry id, name and image strings. A missing key makes
                        // getString throw JSONException, and then no adapter is set for that
                        // reply.
                        for (int i = 0; i < friendsData.length(); i++) {
                            JSONObject singleUserData = friendsData.getJSONObject(i);
                            SearchFriendDataPOJO searchFriendDataPOJO = new SearchFriendDataPOJO();

                            searchFriendDataPOJO.setUserId(singleUserData.getString("id"));
                            searchFriendDataPOJO.setUserName(singleUserData.getString("name"));
                            searchFriendDataPOJO.setUserImage(singleUserData.getString("image"));

                            searchFriendDataPOJOArrayList.add(searchFriendDataPOJO);
                        }

                        // The new adapter is not stored in friendListRecyclerAdapter, so it is
                        // discarded as soon as the filter is cleared.
                        friendListRecycler.setAdapter(new FriendListRecyclerAdapter(searchFriendDataPOJOArrayList));
                    }
                    else {
                        ArrayList<SearchFriendDataPOJO> searchFriendDataPOJOArrayList = new ArrayList<>();
                        friendListRecycler.setAdapter(new FriendListRecyclerAdapter(searchFriendDataPOJOArrayList));
                    }
                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                    new MakeToast("Sorry you do not have internet connection.");
                    // Clearing the text fires afterTextChanged with an empty string, which puts
                    // the cached list back on screen.
                    filterFriend.setText("");
                }
            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }


    public void refreshData() {
        // Notifies only the field's adapter. While a search-result adapter is on screen, a change
        // to the static list shows only after the filter is cleared.
        friendListRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so its click handlers can read mUserId from the enclosing
     * fragment. Its list is either the static list or a search-result list.
     */
    class FriendListRecyclerAdapter extends RecyclerView.Adapter<FriendListRecyclerAdapter.ViewHolder> {

        private ArrayList<SearchFriendDataPOJO> data;
        public FriendListRecyclerAdapter(ArrayList<SearchFriendDataPOJO> data) {
            this.data = data;
        }
        @Override
        public FriendListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FriendListRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_tappers_single_layout, parent, false));
        }
        @Override
        public void onBindViewHolder(FriendListRecyclerAdapter.ViewHolder holder, final int position) {
            // The click handler does not reuse this bound position. Earlier removals shift rows,
            // so the reply finds the item again with indexOf.
            final SearchFriendDataPOJO searchFriendDataPOJO = data.get(position);
            holder.userName.setText(searchFriendDataPOJO.getUserName());

            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(searchFriendDataPOJO.getUserImage(), holder.userImage);

            holder.unblockUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mUserId.equalsIgnoreCase("N/A")) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("action", "update_friend");
                        params.put("friendid", searchFriendDataPOJO.getUserId());
                        params.put("userid", mUserId);
                        params.put("status", "accept");

                        // A separate copy with the same id, name and image goes to
                        // AddedTappersFragment.data, so the object added there is not the one
                        // removed from this list.
                        final  SearchFriendDataPOJO searchFriendDataPOJOtest = new SearchFriendDataPOJO();
                        searchFriendDataPOJOtest.setUserId(searchFriendDataPOJO.getUserId());
                        searchFriendDataPOJOtest.setUserName(searchFriendDataPOJO.getUserName());
                        searchFriendDataPOJOtest.setUserImage(searchFriendDataPOJO.getUserImage());

                        try {
                            new CallWebService("POST", AppConfig.webService, params) {
                                @Override
                                public void OnStartingService() {
                                    super.OnStartingService();
                                }

                                @Override
                                public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                    super.OnGettingResult(result);
                                    if (result.getString("success").equalsIgnoreCase("1")) {
                                        // Move the unblocked user to the added tappers list
                                        AddedTappersFragment.data.add(searchFriendDataPOJOtest);
                                        new AddedTappersFragment();

                                        int position = FriendListRecyclerAdapter.this.data.indexOf(searchFriendDataPOJO);
                                        // Removes from whichever list this adapter wraps: the
                                        // static list for the main adapter, or only the
                                        // search-result list while filtering.
                                        FriendListRecyclerAdapter.this.data.remove(position);
                                        FriendListRecyclerAdapter.this.notifyItemRemoved(position);
                                        // Rebinds the rows from the removed index onward, so their
                                        // positions refresh.
                                        FriendListRecyclerAdapter.this.notifyItemRangeChanged(position, FriendListRecyclerAdapter.this.data.size());
                                        // The static list and the unblocked id are also passed to
                                        // AddedTappersFragment.removeUser, whichever list this
                                        // adapter wraps.
                                        AddedTappersFragment.removeUser(BlockedTappersFragment.data, searchFriendDataPOJO.getUserId());
                                    }
                                }
                            };
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        new MakeToast("Please restart application.");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public final class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView userImage;
            private TextViewExtended userName, unblockUser;
            public ViewHolder(final View view) {
                super(view);
                userImage = (ImageView) view.findViewById(R.id.user_image);
                userName = (TextViewExtended) view.findViewById(R.id.username);
                // Reuses the row layout's first button as the unblock control, relabelled and made
                // visible for every row.
                unblockUser = (TextViewExtended)view.findViewById(R.id.tapper_first_btn);
                unblockUser.setText("Unblock");
                unblockUser.setVisibility(View.VISIBLE);

            }
        }
    }
}
