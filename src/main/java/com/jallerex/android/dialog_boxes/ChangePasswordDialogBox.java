/*
 * Shows a change-password dialog that sends the current and new password, together with the user
 * id and email read from shared preferences, to the app web service as a POST. The constructor
 * builds and shows the dialog and wires its buttons. Save goes through
 * callChangePasswordWebService, whose anonymous CallWebService subclass shows a blocking progress
 * dialog and then reads the JSON reply. The password dialog closes only on a success reply or on
 * Cancel, so a failed change leaves it open for another try.
 */
package com.jallerex.android.dialog_boxes;

import android.app.Dialog;
import com.jallerex.android.app_config.AppConfig;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChangePasswordDialogBox {

    /**
     * Kept as a field because the web-service callback must dismiss this same dialog after a
     * successful change.
     */
    Dialog dialog;
    EditTextExtended currentPassword, newPassword;
    String mUserId;
    String mEmailAddress;
    TextView saveButton;
    TextView cancelButton;

    public ChangePasswordDialogBox(Context context) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_change_password);
        // The layout is set after setContentView, otherwise the window would keep the default
        // size.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        currentPassword = (EditTextExtended) dialog.findViewById(R.id.current_password);
        newPassword = (EditTextExtended) dialog.findViewById(R.id.new_password);

        // Missing preference keys fall back to the literal "N/A", and that text is sent to the
        // server unchanged.
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        mEmailAddress = SharedPrefs.getSharedPref().getString("useremail", "N/A");

        saveButton = (TextView) dialog.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Need to call a webservice here to update change password.
                //onSuccess of webservice, dismiss the dialog...

                try {
                    // A MethodNotDefinedException is only printed, so the dialog simply stays
                    // open.
                    callChangePasswordWebService(context);
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });

        cancelButton = (TextView) dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The password fields are read at click time, so each Save sends whatever is typed then; empty
     * fields are sent as empty strings.
     */
    private void callChangePasswordWebService(final Context context) throws MethodNotDefinedException {

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("action", "change_password");
        apiParams.put("var_email", mEmailAddress);
        apiParams.put("userid", mUserId);
        apiParams.put("old_password", currentPassword.getText().toString());
        apiParams.put("new_password", newPassword.getText().toString());

        /**
         * constructor for CallWebService
         * @type: GET/POST
         * @apiURL: Web service URL
         * @apiParams: Web Service's API Parameters
         */
        new CallWebService("POST", AppConfig.webService, apiParams) {

            // Created in OnStartingService and used later in OnGettingResult, so the reply
            // handling relies on the start callback having run first.
            ProgressDialog progressDialog;

            @Override
            public void OnStartingService() {
                super.OnStartingService();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
                // Non-cancelable so the user cannot tap Save again while a request is pending.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObject);

                // Checked before dismissing so an already closed progress dialog is not dismissed
                // again.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // A null reply only clears the progress dialog; no toast appears and the password
                // dialog stays open.
                if (jsonObject != null) {
                    // Success is the string "1" compared ignoring case, so a reply of "0" falls
                    // through to the server message; a reply without "success" makes getString
                    // throw JSONException.
                    if(jsonObject.getString("success").equalsIgnoreCase("1")){
                        new MakeToast("Password changed successfully.");
                        dialog.dismiss();
                    }else{
                        // Shows the server's own "message" text as the failure reason, leaving the
                        // dialog open.
                        new MakeToast(jsonObject.getString("message"));
                    }
                }
            }

            // These overrides add nothing beyond the parent behaviour.
            @Override
            public void InternetConnectionNotAvailable() {
                super.InternetConnectionNotAvailable();
            }

            @Override
            public void InternetConnectionAvailable() {
                super.InternetConnectionAvailable();
            }
        };
    }
}
