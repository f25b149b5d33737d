/*
 * Shows a dialog that asks the server to email a one-time code to the given address and lets the
 * user type that code back. The constructor wires the buttons and then starts the request. The
 * result hook stores the returned code in generatedOTP, and the verify button compares the entered
 * text against it. A subclass decides what happens after a match by overriding otpConfirmed.
 */
package com.jallerex.android.dialog_boxes;

import android.app.Dialog;
import com.jallerex.android.app_config.AppConfig;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VerifyEmailDialogBox {

    /**
     * A field rather than a local so the cancel listener can dismiss it.
     */
    Dialog dialog ;
    String mEmailAddress,mUserId,generatedOTP;
    TextViewExtended emailAddress;
    EditTextExtended otpEditText;
    TextView verifyButton, cancelButton;

    public VerifyEmailDialogBox(final Context context, String emailAddressStr) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_verify_email);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back presses and outside touches do not close the dialog, so the cancel button is the
        // shown way out.
        dialog.setCancelable(false);

        this.mEmailAddress =emailAddressStr;

        emailAddress = (TextViewExtended) dialog.findViewById(R.id.email_address);
        emailAddress.setText(mEmailAddress);

        otpEditText = (EditTextExtended) dialog.findViewById(R.id.otp_edit);

        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");

        verifyButton = (TextView) dialog.findViewById(R.id.verify_button);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case-insensitive match against the code from the server; until a successful
                // response sets generatedOTP it is null, and equalsIgnoreCase(null) returns false,
                // so every attempt shows the retry toast.
                if (VerifyEmailDialogBox.this.otpEditText.getText().toString().equalsIgnoreCase(generatedOTP))
                {
                    // The dialog stays open here; any closing is left to the override.
                    otpConfirmed();
                }
                else
                {
                    new MakeToast("Please re-enter otp.");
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

        // A failure here is only printed; the dialog still opens, and with no code ever stored the
        // verify button can only show the retry toast.
        try {
            callVerifyEmailWebService(context);
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    private void callVerifyEmailWebService(final Context context) throws MethodNotDefinedException{
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "verify_email");
        apiParams.put("emailid", mEmailAddress);

        new CallWebService("POST", AppConfig.webService, apiParams) {
            // Held in the anonymous subclass so the start hook that creates it and the result hook
            // that closes it share one instance.
            ProgressDialog progressDialog;

            @Override
            public void OnStartingService() {
                super.OnStartingService();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void OnGettingResult(JSONObject response) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(response);
                // Dismissed before the response is inspected, so a null response also clears it;
                // the check avoids dismissing one that is already gone.
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                if (response!=null) {
                    if (response.getString("success").equalsIgnoreCase("1")) {
                        // Stores the code that the verify button compares against the user's
                        // input.
                        generatedOTP=response.getString("code");
                        new MakeToast("OTP sent to your email.");
                    }
                    else
                    {
                        // The server's message is shown unchanged, and generatedOTP keeps its
                        // earlier value, which for this dialog is still null.
                        new MakeToast(response.getString("message"));
                    }
                }
            }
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

    /**
     * Empty by default; subclasses override it to act once the entered code matches.
     */
    public void otpConfirmed() {
    }
}
