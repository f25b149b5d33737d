/*
 * Fetches friends matching a keyword from the get_at_friends service and, when the server reports
 * success, lists them in a dialog. Picking one dismisses the dialog and passes the name and id to
 * selectedUserName. The dialog is built up front but shown only from the result callback, so
 * nothing appears when the call fails. Both hooks are empty and do nothing unless a subclass
 * overrides them.
 */
package com.jallerex.android.dialog_boxes;

import android.app.Dialog;
import com.jallerex.android.app_config.AppConfig;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jallerex.android.R;
import com.jallerex.android.adapters.PostAtFriendRecyclerAdapter;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.pojo_classes.PostAtFriendPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostAtFriendDialogBox {

    public PostAtFriendDialogBox(final Context context, String friendKeyword, final EditText mEditText) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_news_feed_friend_list_popup);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Starts empty for each dialog. It is filled only inside the result callback and handed to
        // the adapter after the loop.
        final ArrayList<PostAtFriendPOJO> friendListData = new ArrayList<>();
        final RecyclerView friendListRecyclerView = (RecyclerView) dialog.findViewById(R.id.friend_list_recyclerview);
        friendListRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Falls back to "N/A" when no userid is saved, and that value is sent to the server as it
        // is.
        String userid = SharedPrefs.getSharedPref().getString("userid", "N/A");

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("action", "get_at_friends");
        apiParams.put("friend_keyword", friendKeyword);
        apiParams.put("userid", userid);

        try {
            new CallWebService("POST", AppConfig.webService, apiParams) {

                ProgressDialog progressDialog;

                @Override
                public void OnStartingService() {
                    super.OnStartingService();

                    // This is the only assignment of progressDialog, so OnGettingResult relies on
                    // this callback having run first. Being non-cancelable, it blocks input until
                    // the response arrives.
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);

                    // A null result skips everything below, including closing the progress dialog
                    // and showing the list.
                    if (jsonObject != null) {

                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }

                        // Success means "1", compared ignoring case. getString and getJSONArray
                        // throw JSONException if "success" or "friendsdata" is absent, and each
                        // entry must carry id, name and image strings. For example, a friendsdata
                        // array of three objects gives three rows in the same order; an empty
                        // array still shows the dialog, with no rows.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {

                            JSONArray friendData = jsonObject.getJSONArray("friendsdata");
                            for (int i = 0; i < friendData.length(); i++) {

                                PostAtFriendPOJO postAtFriendPOJO = new PostAtFriendPOJO();

                                JSONObject singleFriendData = friendData.getJSONObject(i);

                                postAtFriendPOJO.setUserId(singleFriendData.getString("id"));
                                postAtFriendPOJO.setUserName(singleFriendData.getString("name"));
                                postAtFriendPOJO.setUserImage(singleFriendData.getString("image"));

                                friendListData.add(postAtFriendPOJO);
                            }

                            // Built after the loop so it receives the complete list. A selection
                            // runs the adapter's own handling first, then the dismissal, then the
                            // hook.
                            PostAtFriendRecyclerAdapter mAdapter = new PostAtFriendRecyclerAdapter(friendListData) {
                                @Override
                                public void onUserSelected(String username, String userId) {
                                    super.onUserSelected(username, userId);
                                    // Dismissing here also fires the dismiss listener below, so a
                                    // selection reaches setOnCancelDialogListener as well as
                                    // selectedUserName.
                                    dialog.dismiss();

                                    selectedUserName(username, userId);
                                }
                            };

                            friendListRecyclerView.setAdapter(mAdapter);

                            // The only place the dialog is shown, after the adapter is attached.
                            dialog.show();

                        }
                    }

                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                }
            };
        } catch (MethodNotDefinedException e) {
            // The exception is only printed and the dialog is never shown.
            e.printStackTrace();
        }

        // Cancelling a Dialog also dismisses it, so a back press or outside tap reaches
        // setOnCancelDialogListener through both listeners.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setOnCancelDialogListener();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setOnCancelDialogListener();
            }
        });

    }

    /**
     * Receives the chosen friend's name and id; empty here.
     */
    public void selectedUserName(String username, String userId) {
    }

    public void setOnCancelDialogListener() {
    }


}
