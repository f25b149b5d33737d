/*
 * Shows a cancelable, title-less dialog with an email field and a send button, and on tap checks
 * the field before posting a forgot_password request to AppConfig.webService. The constructor
 * builds and shows the dialog at once. The click listener runs the checks and then calls
 * callForgotPasswordWebService. That method's anonymous CallWebService shows a blocking progress
 * dialog while the request runs, and a toast when the server reports success. The email field is
 * the state shared between the listener and the request builder.
 */
package com.jallerex.android.dialog_boxes;

import android.app.Dialog;
import com.jallerex.android.app_config.AppConfig;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallerex.android.R;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.Validations;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ForgotPasswordDialogBox {

    EditTextExtended emailAddress;
    Button sendPassword;

    public ForgotPasswordDialogBox(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forgot_password);
        // Width matches the screen while height wraps the inflated layout.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        emailAddress = (EditTextExtended) dialog.findViewById(R.id.email_forgot);

        sendPassword = (Button) dialog.findViewById(R.id.send_password);

        sendPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Validations validations = new Validations();

                // The empty check runs before the format check, so a blank field gets "Please
                // enter email address" rather than the invalid-address message. A non-blank value
                // that isEmail rejects gets the second toast.
                if (!validations.isEmpty(emailAddress)) {
                    if (validations.isEmail(emailAddress)) {
                        try {
                            callForgotPasswordWebService(context);
                        } catch (MethodNotDefinedException e) {
                            // The exception is only printed; the dialog stays open and the user
                            // sees no message.
                            e.printStackTrace();
                        }
                    } else {
                        new MakeToast("Please enter valid mail address");
                    }
                } else {
                    new MakeToast("Please enter email address");
                }

            }
        });

        dialog.show();

    }

    /*
    * Asks the server to mail the password to the entered address
    * */
    private void callForgotPasswordWebService(final Context context) throws MethodNotDefinedException {

        HashMap<String, String> apiParams = new HashMap<String, String>();

        apiParams.put("action", "forgot_password");
        // The text is sent exactly as typed; the two checks above are the only filtering applied.
        apiParams.put("var_email", emailAddress.getText().toString());

        new CallWebService("POST", AppConfig.webService, apiParams) {

            ProgressDialog progressDialog;

            @Override
            public void OnStartingService() {
                super.OnStartingService();

                // This is the only place progressDialog is assigned, so OnGettingResult relies on
                // this callback having run first. Because it is not cancelable, the user cannot
                // close it before the result arrives.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();

            }

            @Override
            public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {

                super.OnGettingResult(jsonObject);

                // Closed before the JSON is inspected, so it also goes away when jsonObject is
                // null.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (jsonObject != null) {

                    // Only a "success" of "1", in any case, produces a toast; other values give no
                    // feedback. getString throws JSONException if the key is absent.
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {

                        new MakeToast("Mail sent to your email address.");

                    }

                }

            }

            // These two overrides only delegate to CallWebService and add no behaviour for this
            // dialog.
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
