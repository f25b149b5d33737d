/*
 * Shows the tappers of the user stored under "userid" in SharedPrefs as a scrolling list, lets the
 * user narrow it by typing the start of a name, and opens ChatActivity for the tapped row.
 * onCreateView sets up the list and the filter box, attaches the filter watcher, then calls
 * getFriendList, which posts a get_friend_list request and, on a reply whose success is "1", fills
 * tappersList and installs a ContactRecyclerAdapter over it. The watcher reads that same
 * tappersList and swaps in a new adapter over either filteredData or the full list. The fetch
 * callback and the watcher therefore share tappersList, filteredData and contactRecyclerAdapter,
 * and typing changes nothing on screen until a fetch has filled tappersList.
 */
package com.jallerex.android.fragments;

import android.content.Intent;
import com.jallerex.android.app_config.AppConfig;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jallerex.android.R;
import com.jallerex.android.activities.ChatActivity;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.NoInternetConnectionDialog;
import com.jallerex.android.pojo_classes.SearchFriendDataPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapperListMessageFragment extends Fragment {
    private RecyclerView contactRecyclerView;

    /**
     * Replaced by a new instance each time a list is shown, so any outside holder of an earlier
     * value sees a stale adapter.
     */
    public ContactRecyclerAdapter contactRecyclerAdapter;
    private EditTextExtended filterEdittext;
    /**
     * Null until the first successful reply, and replaced by a fresh list on every later one.
     */
    private ArrayList<SearchFriendDataPOJO> tappersList;
    /**
     * Created once and then cleared and refilled on each edit, so an adapter built on it sees
     * those changes after a notify.
     */
    private ArrayList<SearchFriendDataPOJO> filteredData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_message, container, false);
        contactRecyclerView = (RecyclerView) view.findViewById(R.id.chat_message_recyclerview);
        // A RecyclerView lays out no rows without a layout manager, and this one gives a single
        // vertical column.
        contactRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        filterEdittext = (EditTextExtended) view.findViewById(R.id.filter_friend_edit);

        // Must run after filterEdittext is looked up, because the watcher is attached to that
        // view.
        initializeSearch();

        // The exception is only printed, and the view is still returned, so the screen then shows
        // an empty list.
        try {
            getFriendList();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }

        return view;
    }

    private void initializeSearch() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing first means no match from the previous edit carries over, even when the
                // method stops early below.
                filteredData.clear();
                // Before a fetch has filled tappersList, an edit ends here and the list on screen
                // stays as it was.
                if (tappersList != null && tappersList.size() > 0) {
                    if (filterEdittext.getText().toString().length() > 0) {
                        SearchFriendDataPOJO searchFriendDataPOJO;
                        int numberofTypedText;
                        // Keep tappers whose name starts with the typed text, ignoring case
                        for (int i = 0; i < tappersList.size(); i++) {
                            searchFriendDataPOJO = tappersList.get(i);
                            numberofTypedText = filterEdittext.getText().toString().length();
                            // This length check keeps substring from throwing
                            // StringIndexOutOfBoundsException. With "an" typed, "Anna" gives "An",
                            // which equals "an" ignoring case and is kept; "Al" is dropped; "A" is
                            // shorter than 2 and is skipped.
                            if (searchFriendDataPOJO.getUserName().length() >= numberofTypedText) {
                                if (searchFriendDataPOJO.getUserName().substring(0, numberofTypedText)
                                        .equalsIgnoreCase(filterEdittext.getText().toString())) {
                                    filteredData.add(searchFriendDataPOJO);
                                }
                            }
                        }
                        // Each edit with matches builds a new adapter over the shared filteredData
                        // list.
                        if (filteredData.size() > 0) {
                            contactRecyclerAdapter = new ContactRecyclerAdapter(filteredData);
                            contactRecyclerView.setAdapter(contactRecyclerAdapter);
                        } else {
                            // With no matches the current adapter is kept and refreshed. If it
                            // wraps filteredData, which was just cleared, the list empties. If it
                            // wraps tappersList, the full list stays.
                            contactRecyclerAdapter.notifyDataSetChanged();
                            new MakeToast("Nothing found");
                        }


                    } else {
                        // Empty filter text, for example after deleting everything, puts the full
                        // list back.
                        contactRecyclerAdapter = new ContactRecyclerAdapter(tappersList);
                        contactRecyclerView.setAdapter(contactRecyclerAdapter);
                    }
                }
            }
        };
        // The watcher runs after every edit, including deletions, so the list always matches the
        // current text.
        filterEdittext.addTextChangedListener(textWatcher);
    }

    private void getFriendList() throws MethodNotDefinedException {
        // "N/A" is the default when no user id is stored, and the check below sends a request only
        // when an id is present.
        String mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        final HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "get_friend_list");
        apiParams.put("fk_user", mUserId);
        if (!mUserId.equalsIgnoreCase("N/A")) {
            // Posts the parameters to AppConfig.webService. The overrides supply the reply and
            // connection callbacks, and the ones that only call super add nothing of their own.
            new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    // A null reply, or a success value other than "1", leaves tappersList and the
                    // adapter unchanged. The org.json getString throws JSONException if "success"
                    // is missing.
                    if (jsonObject != null) {
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            // A fresh list per reply means a repeated fetch replaces the earlier
                            // entries instead of appending to them.
                            tappersList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("tappers");

                            JSONObject singleData;
                            SearchFriendDataPOJO searchFriendDataPOJO;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element must be an object with "id", "name" and
                                // "imagepath". If one of these is missing, getString throws, and
                                // tappersList keeps the entries read so far while no adapter is
                                // set.
                                singleData = jsonArray.getJSONObject(i);
                                searchFriendDataPOJO = new SearchFriendDataPOJO();
                                searchFriendDataPOJO.setUserId(singleData.getString("id"));
                                searchFriendDataPOJO.setUserName(singleData.getString("name"));
                                searchFriendDataPOJO.setUserImage(singleData.getString("imagepath"));
                                tappersList.add(searchFriendDataPOJO);
                            }

                            // An empty "tappers" array leaves whatever adapter was already
                            // showing.
                            if (tappersList.size() > 0) {
                                contactRecyclerAdapter = new ContactRecyclerAdapter(tappersList);
                                contactRecyclerView.setAdapter(contactRecyclerAdapter);
                            }
                        }
                    }

                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                    new NoInternetConnectionDialog(getContext()) {
                        @Override
                        public void retry() {
                            super.retry();
                            try {
                                // A retry rereads the user id and sends a new request with the
                                // same action.
                                getFriendList();
                            } catch (MethodNotDefinedException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void cancel() {
                            super.cancel();
                            // Cancelling ends the whole process, not just this screen.
                            System.exit(0);
                        }
                    };

                }

                @Override
                public void InternetConnectionAvailable() {
                    super.InternetConnectionAvailable();
                }
            };
        } else {
            new MakeToast("Please restart app.");
        }
    }

    /**
     * Keeps the list reference it is given rather than a copy, so later changes to that list
     * appear after a notify.
     */
    private class ContactRecyclerAdapter extends RecyclerView.Adapter<ContactRecyclerAdapter.ViewHolder> {
        ArrayList<SearchFriendDataPOJO> data;

        public ContactRecyclerAdapter(ArrayList<SearchFriendDataPOJO> data) {
            this.data = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fragment_tappers_single_layout,
                    parent,
                    false
            ));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Final so that the click listener below captures this row's own entry.
            final SearchFriendDataPOJO searchFriendDataPOJO = data.get(position);
            holder.userName.setText(searchFriendDataPOJO.getUserName());
            // The placeholder is set before loading so that a recycled row does not keep showing
            // the image it had for its earlier position.
            holder.userImage.setImageResource(R.drawable.test_1);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Universal Image Loader loads the URL in the background into holder.userImage. A
            // failure or cancel puts the placeholder back, and a success lets the library set the
            // bitmap.
            imageLoader.displayImage(searchFriendDataPOJO.getUserImage(), holder.userImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.userImage.setImageResource(R.drawable.test_1);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.userImage.setImageResource(R.drawable.test_1);
                }
            });

            // Each bind sets a new listener, which replaces the one a recycled row held for its
            // earlier entry.
            holder.rootLienarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startChatting = new Intent(getContext(), ChatActivity.class);
                    // The chat screen gets this entry's id and name under the keys "userid" and
                    // "username".
                    startChatting.putExtra("userid", searchFriendDataPOJO.getUserId());
                    startChatting.putExtra("username", searchFriendDataPOJO.getUserName());
                    startActivity(startChatting);

                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count follows the current size of the wrapped list, which may be the shared
            // filteredData.
            return data.size();
        }

        /**
         * Looks up the row's three views once when the row is created, so binding does no
         * findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView userImage;
            TextViewExtended userName;
            LinearLayout rootLienarLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                userImage = (ImageView) itemView.findViewById(R.id.user_image);
                rootLienarLayout = (LinearLayout) itemView.findViewById(R.id.root_linear);
                userName = (TextViewExtended) itemView.findViewById(R.id.username);
            }
        }
    }
}
