/*
 * Shows the requests the user has sent as a filterable list, each row with a button to cancel the
 * request. onCreateView binds the static data list when one has been set and attaches a text
 * watcher to the filter field. A non-empty filter posts search_friends_tapper with type "sent"
 * through callService, and a matching reply replaces the adapter; clearing the filter restores the
 * static list. Cancelling asks for confirmation first, then posts cancel_friend with mUserId. On
 * success the row is removed from the adapter's list, and the static list and the id are passed to
 * AddedTappersFragment.removeUser.
 */
package com.jallerex.android.fragments;

import android.content.DialogInterface;
import com.jallerex.android.app_config.AppConfig;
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

public class SentTappersFragment extends Fragment {

    private EditTextExtended filterFriend;

    /**
     * Shared by every instance and set outside this class; while it is null no adapter is set. An
     * adapter built from it holds the same list object, so cancelled rows also leave this list.
     */
    public static ArrayList<SearchFriendDataPOJO> data;

    private RecyclerView friendListRecycler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewToReturn = inflater.inflate(R.layout.fragment_added_tappers, container, false);
        friendListRecycler = (RecyclerView) viewToReturn.findViewById(R.id.friend_list_recyclerview);
        friendListRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Read before the adapter is set so the row handlers have an id; "N/A" means none is
        // stored, and cancelling is then refused.
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        if (data != null) {
            friendListRecycler.setAdapter(new FriendListRecyclerAdapter(data));
        }
        filterFriend = (EditTextExtended) viewToReturn.findViewById(R.id.filter_friend_edit);
        // An empty filter shows the full list, otherwise the server is searched
        TextWatcher filterTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only an exactly empty field restores the full list, while any other text,
                // including spaces, is sent as a search.
                if (filterFriend.getText().toString().equalsIgnoreCase("")) {
                    if (data != null)
                        friendListRecycler.setAdapter(new FriendListRecyclerAdapter(data));
                } else
                    callService();

            }
        };
        filterFriend.addTextChangedListener(filterTextWatcher);

        return viewToReturn;
    }

    private String mUserId;

    /**
     * Sends one request per text change, so typing "ab" sends "a" and then "ab". Each reply is
     * checked against the current field, so only the reply for the text still shown replaces the
     * list.
     */
    private void callService() {

        String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "search_friends_tapper");
        params.put("userid", userId);
        // This value is what the stale-reply check compares with the field when the reply arrives.
        params.put("keyword", filterFriend.getText().toString());
        params.put("type", "sent");
        try {
            new CallWebService("POST", AppConfig.webService, params) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                }

                @Override
                public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(result);
                    // A reply for a filter since changed or cleared is stale
                    if (!params.get("keyword").equals(filterFriend.getText().toString())) return;
                    // A success of "1" in any case means the matches are in friendsdata. Other
                    // values show an empty list, and a missing key throws JSONException out of
                    // this callback.
                    if (result.getString("success").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = result.getJSONArray("friendsdata");
                        ArrayList<SearchFriendDataPOJO> filterData = new ArrayList<SearchFriendDataPOJO>();
                        JSONObject singleUserData;
                        SearchFriendDataPOJO pojo;
                        // Builds one POJO per array entry in order, taking id, name and image; a
                        // missing field throws before any adapter is set.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            singleUserData = jsonArray.getJSONObject(i);
                            pojo = new SearchFriendDataPOJO();
                            pojo.setUserId(singleUserData.getString("id"));
                            pojo.setUserName(singleUserData.getString("name"));
                            pojo.setUserImage(singleUserData.getString("image"));
                            filterData.add(pojo);
                        }
                        // A new adapter over the results, leaving the static list as it was for
                        // when the filter is cleared.
                        friendListRecycler.setAdapter(new FriendListRecyclerAdapter(filterData));
                    } else {
                        ArrayList<SearchFriendDataPOJO> filterData = new ArrayList<SearchFriendDataPOJO>();
                        friendListRecycler.setAdapter(new FriendListRecyclerAdapter(filterData));
                    }
                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                    new MakeToast("Sorry you do not have internet connection.");
                    // Clearing the field fires the text watcher, which restores the static list
                    // when one is set.
                    filterFriend.setText("");
                }
            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over either the static list or a search result list. Cancelling removes the entry
     * from that list in place.
     */
    class FriendListRecyclerAdapter extends RecyclerView.Adapter<FriendListRecyclerAdapter.ViewHolder> {

        /**
         * Hides the fragment's static data within the adapter, so an unqualified data below means
         * this list.
         */
        private ArrayList<SearchFriendDataPOJO> data;

        public FriendListRecyclerAdapter(ArrayList<SearchFriendDataPOJO> data) {
            this.data = data;
        }

        @Override
        public FriendListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_tappers_single_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The cancel handler captures this object rather than the position, since positions
            // shift as rows are removed.
            final SearchFriendDataPOJO searchFriendDataPOJO = data.get(position);
            holder.userName.setText(searchFriendDataPOJO.getUserName());
            ImageLoader loader = ImageLoader.getInstance();
            loader.displayImage(searchFriendDataPOJO.getUserImage(), holder.userImage);
            // Set again on every bind so a recycled holder acts on its current row. Tapping opens
            // a Yes/No dialog: only Yes sends cancel_friend, and No just dismisses the dialog.
            holder.deleteRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Request");
                    builder.setMessage("Do you want to cancel request?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // With no stored user id nothing is sent, and a toast asks for a
                            // restart.
                            if (!mUserId.equalsIgnoreCase("N/A")) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("action", "cancel_friend");
                                params.put("friendid", searchFriendDataPOJO.getUserId());
                                params.put("userid", mUserId);
                                try {
                                    new CallWebService("POST", AppConfig.webService, params) {
                                        @Override
                                        public void OnStartingService() {
                                            super.OnStartingService();
                                        }

                                        @Override
                                        public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                            super.OnGettingResult(result);
                                            // Any success value other than "1" keeps the row and
                                            // shows a toast asking to try again.
                                            if (result.getString("success").equalsIgnoreCase("1")) {
                                                // Looked up again at reply time; if an earlier row
                                                // was removed, an entry bound at position 2 is now
                                                // found at 1.
                                                int position = data.indexOf(searchFriendDataPOJO);
                                                data.remove(position);
                                                notifyItemRemoved(position);
                                                // Redraws the whole list after the single-row
                                                // removal has been signalled.
                                                notifyDataSetChanged();
                                                // Called with the static list and the cancelled id,
                                                // in addition to the adapter's own removal.
                                                AddedTappersFragment.removeUser(SentTappersFragment.data, searchFriendDataPOJO.getUserId());
                                            } else
                                                new MakeToast("Please try again.");
                                        }
                                    };
                                } catch (MethodNotDefinedException e) {
                                    e.printStackTrace();
                                }
                            } else
                                new MakeToast("Please restart application.");
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Only tapper_first_btn is used here; it is made visible and labelled Cancel Request, and
         * tapper_second_btn keeps the visibility set in the layout.
         */
        public final class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView userImage;
            private TextViewExtended userName;
            private TextViewExtended deleteRequest;

            public ViewHolder(View itemView) {
                super(itemView);
                userImage = (ImageView) itemView.findViewById(R.id.user_image);
                userName = (TextViewExtended) itemView.findViewById(R.id.username);
                deleteRequest = (TextViewExtended) itemView.findViewById(R.id.tapper_first_btn);
                deleteRequest.setVisibility(View.VISIBLE);
                deleteRequest.setText("Cancel Request");

            }
        }
    }
}
