/*
 * Turns one tap on a relationship button into a friend-related call to AppConfig.webService. The
 * constructor does all the work. It reads the stored user id and name, matches the action label
 * regardless of case, and then either sends a request at once or opens a confirmation dialog whose
 * buttons send one. performedAction reports a short outcome name before each request is created,
 * so the subclass can update its view without waiting for the server. A label that matches none of
 * the four cases only reads the preferences.
 */
package com.jallerex.android.app_config;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TappingActions {
    private Context context;
    private String friendUserId;
    private String action;
    private String mUserId;
    private String mUserName;

    /**
     * Receives one of requestSent, untap, accept, reject or requestCancel. It runs during this
     * class's constructor, so an override must not rely on the subclass's own field initializers
     * having run yet.
     */
    public abstract void performedAction(String actionName);

    /**
     * context must be able to host an AlertDialog for the three dialog cases. friendUserId is
     * final because the click listeners capture this parameter.
     */
    public TappingActions(Context context, String action, final String friendUserId) {
        this.context = context;
        this.action = action;
        this.friendUserId = friendUserId;

        // Both lookups default to "N/A" when the key is missing. The dialog handlers compare
        // mUserId with that marker to decide whether to send anything.
        mUserId = SharedPrefs.getSharedPref().getString(SharedPrefs.userSharedPrefData.userId, "N/A");
        mUserName = SharedPrefs.getSharedPref().getString(SharedPrefs.userSharedPrefData.userName, "N/A");

        // Adding needs no confirmation. The view is told requestSent, and the send_friend_request
        // call is made immediately with the user's id and name and the friend's id.
        if (action.equalsIgnoreCase("Add Tappers")) {
            performedAction("requestSent");

            HashMap<String, String> apiParams = new HashMap<>();
            apiParams.put("action", "send_friend_request");
            apiParams.put("userid", mUserId);
            apiParams.put("friendid", friendUserId);
            apiParams.put("username", mUserName);

            try {
                // The anonymous subclass is built with POST, the service URL and the parameter
                // map. Its constructor is declared to throw MethodNotDefinedException, which is
                // only printed here, so the code that created this object never sees the failure.
                new CallWebService("POST", AppConfig.webService, apiParams) {
                    @Override
                    public void OnStartingService() {
                        super.OnStartingService();
                    }

                    @Override
                    public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                        super.OnGettingResult(result);

                        // org.json's getString throws JSONException when the response has no
                        // success field, and this override declares it rather than catching it.
                        if (result.getString("success").equalsIgnoreCase("1")) {
                        }
                    }
                };

            } catch (MethodNotDefinedException e) {
                e.printStackTrace();
            }

        } else if (action.equalsIgnoreCase("Tappers")) {
            // The other user is already a friend; a dialog asks for confirmation before the
            // friendship is removed.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            // Setting Dialog Title
            alertDialog.setTitle("Tappers");

            // Setting Dialog Message
            alertDialog.setMessage("Are you sure you want to untap ?");

            alertDialog.setPositiveButton("untap", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The untap request is sent only when a real user id was stored. Otherwise the
                    // view is told nothing and a toast asks for a restart.
                    if (!mUserId.equalsIgnoreCase("N/A")) {
                        performedAction("untap");
                        HashMap<String, String> apiParams = new HashMap<String, String>();
                        apiParams.put("action", "update_friend");
                        apiParams.put("friendid", friendUserId);
                        apiParams.put("userid", mUserId);
                        // An untap is sent as update_friend with status set to delete.
                        apiParams.put("status", "delete");

                        try {
                            new CallWebService("POST", AppConfig.webService, apiParams) {
                                @Override
                                public void OnStartingService() {
                                    super.OnStartingService();
                                }

                                @Override
                                public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                    super.OnGettingResult(result);
                                    if (result.getString("success").equalsIgnoreCase("1")) {
                                    }
                                }
                            };
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        new MakeToast("Please restart application.");
                    }
                }
            });

            // The handler is empty because AlertDialog buttons close the dialog on their own.
            alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            alertDialog.show();

        } else if (action.equalsIgnoreCase("Respond to request")) {
            // An incoming request: the positive button accepts it and the negative button rejects
            // it, each through its own service action.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            // Setting Dialog Title
            alertDialog.setTitle("Respond");

            // Setting Dialog Message
            alertDialog.setMessage("Do you want to accept ?");

            alertDialog.setPositiveButton("accept", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!mUserId.equalsIgnoreCase("N/A")) {
                        // accept is reported only after the id check passes, so a missing id
                        // leaves the view unchanged.
                        performedAction("accept");

                        HashMap<String, String> apiParams = new HashMap<String, String>();
                        apiParams.put("action", "accept_friend");
                        apiParams.put("friendid", friendUserId);
                        apiParams.put("userid", mUserId);

                        try {
                            new CallWebService("POST", AppConfig.webService, apiParams) {
                                @Override
                                public void OnStartingService() {
                                    super.OnStartingService();
                                }

                                @Override
                                public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                    super.OnGettingResult(result);
                                    if (result.getString("success").equalsIgnoreCase("1")) {
                                    }
                                }
                            };
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        new MakeToast("Please restart application.");
                    }
                }
            });

            alertDialog.setNegativeButton("reject", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unlike accept, reject is reported before the id check. The view therefore
                    // updates even when mUserId is "N/A" and no request is sent.
                    performedAction("reject");

                    if (!mUserId.equalsIgnoreCase("N/A")) {
                        HashMap<String, String> apiParams = new HashMap<String, String>();
                        apiParams.put("action", "reject_friend");
                        apiParams.put("friendid", friendUserId);
                        apiParams.put("userid", mUserId);

                        try {
                            new CallWebService("POST", AppConfig.webService, apiParams) {
                                @Override
                                public void OnStartingService() {
                                    super.OnStartingService();
                                }

                                @Override
                                public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                    super.OnGettingResult(result);
                                    if (result.getString("success").equalsIgnoreCase("1")) {
                                    }
                                }
                            };
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        new MakeToast("Please restart application.");
                    }

                }
            });

            alertDialog.show();

        } else if (action.equalsIgnoreCase("Request Sent")) {
            // A request this user sent that is still pending: Yes withdraws it through
            // cancel_friend.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            // Setting Dialog Title
            alertDialog.setTitle("Request");

            // Setting Dialog Message
            alertDialog.setMessage("Do you want to cancel request?");

            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // requestCancel is likewise reported before the id check, so it fires even
                    // when nothing is sent.
                    performedAction("requestCancel");

                    if (!mUserId.equalsIgnoreCase("N/A")) {
                        HashMap<String, String> apiParams = new HashMap<String, String>();
                        apiParams.put("action", "cancel_friend");
                        apiParams.put("friendid", friendUserId);
                        apiParams.put("userid", mUserId);

                        try {
                            new CallWebService("POST", AppConfig.webService, apiParams) {
                                @Override
                                public void OnStartingService() {
                                    super.OnStartingService();
                                }

                                @Override
                                public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                    super.OnGettingResult(result);
                                    if (result.getString("success").equalsIgnoreCase("1")) {
                                    }
                                }
                            };
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        new MakeToast("Please restart application.");
                    }
                }
            });

            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // show() returns at once, so the constructor finishes before the user chooses. Every
            // request from a dialog is sent later, from its click handler.
            alertDialog.show();
        }
    }
}
