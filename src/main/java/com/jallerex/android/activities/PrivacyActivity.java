/*
 * One screen is reused for three modes chosen by the isPrivacy extra: a privacy setting, a report
 * contact and a general contact. In privacy mode, getIsAllowed fetches the user's dont_allow value
 * from the web service when the screen is created and mirrors it into a switch. Tapping the row
 * then flips the switch at once and posts the new value through setIsAllowed. In the other two
 * modes the switch is hidden, and the row opens an email chooser addressed to a fixed mailbox for
 * that mode.
 */
package com.jallerex.android.activities;

import android.app.ProgressDialog;
import com.jallerex.android.app_config.AppConfig;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyActivity extends AppCompatActivity {

    /**
     * The tappable row; its click listener is the only path that changes the switch or the server
     * value.
     */
    LinearLayout dont_allow_linear;
    SwitchCompat dont_allow_switch;
    String mUserId;
    TextView privacyOption;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Toolbar toolbar =(Toolbar)findViewById(R.id.privacy_toolbar);
         dont_allow_linear = (LinearLayout) findViewById(R.id.don_t_allow_linear);
        dont_allow_switch =(SwitchCompat) findViewById(R.id.don_t_allow);
        privacyOption =(TextView)findViewById(R.id.privacy_option);

        // Falls back to "N/A" when no user id is stored, and that literal is then sent as the
        // userid parameter.
        mUserId= SharedPrefs.getSharedPref().getString("userid", "N/A");
        // Not clickable, so the switch only changes through the row listener or the server
        // response and cannot drift from what was posted.
        dont_allow_switch.setClickable(false);
        // "P" shows the privacy switch, "R" is report, anything else is contact
        final Intent intent=getIntent();
        if(intent.getStringExtra("isPrivacy").equalsIgnoreCase("P")){

            toolbar.setTitle("Privacy");

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });

            // A MethodNotDefinedException is only logged, and the switch then keeps its layout
            // default.
            try {
                getIsAllowed();
            } catch (MethodNotDefinedException e) {
                e.printStackTrace();
            }
        }
        else if(intent.getStringExtra("isPrivacy").equalsIgnoreCase("R")){
            toolbar.setTitle("Report Us");

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });

            // Report mode hides the switch and relabels the row, turning it into an email action.
            dont_allow_switch.setVisibility(View.GONE);
            privacyOption.setText("Email Us");
        }
        else{
            toolbar.setTitle("Contact Us");

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });

            dont_allow_switch.setVisibility(View.GONE);
            privacyOption.setText("Email Us");
        }
        dont_allow_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mode is read again from the same intent on every tap, so it always matches
                // the branch taken in onCreate.
                if(intent.getStringExtra("isPrivacy").equalsIgnoreCase("P")) {

                    // The switch flips before the request goes out, and the posted value is its
                    // new state: checked sends "Y" and unchecked sends "N", the same mapping
                    // getIsAllowed reads back.
                    if (dont_allow_switch.isChecked()) {
                        dont_allow_switch.setChecked(false);
                        try {
                            setIsAllowed("N");

                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        dont_allow_switch.setChecked(true);
                        try {
                            setIsAllowed("Y");
                        } catch (MethodNotDefinedException e) {
                            e.printStackTrace();
                        }
                    }
                }else if(intent.getStringExtra("isPrivacy").equalsIgnoreCase("R")){

                    // ACTION_SENDTO with a mailto URI narrows the chooser to apps that handle
                    // email addresses.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto","support@mail.example", null));
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));

                }else{
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto","info@mail.example", null));
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }

            }
        });

    }

    /**
     * Posts action dont_allow with the given "Y" or "N" value and the stored user id to
     * AppConfig.webService. The anonymous CallWebService subclass wraps the call in a progress
     * dialog.
     */
    private void setIsAllowed(String allowValue) throws MethodNotDefinedException {
        HashMap<String, String> apiParam = new HashMap<>();
        apiParam.put("action", "dont_allow");
        apiParam.put("value", allowValue);
        apiParam.put("userid", mUserId);


        new CallWebService("POST", AppConfig.webService, apiParam) {
            ProgressDialog progressDialog;

            @Override
            public void OnStartingService() {
                super.OnStartingService();

                progressDialog = new ProgressDialog(PrivacyActivity.this);
                progressDialog.setMessage("Loading...");
                // Non-cancelable, so the user cannot tap the row again while the request is in
                // flight.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void OnGettingResult(JSONObject jsonObj) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObj);
                // The dialog is dismissed before any parsing, so it closes even if reading
                // "success" throws a JSONException.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (jsonObj != null) {
                    String status = jsonObj.getString("success");
                    if (status.equalsIgnoreCase("1")) {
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
     * Fetches the stored setting with action get_dont_allow for the current user id; only the
     * result handler writes to the switch.
     */
    private void getIsAllowed() throws MethodNotDefinedException {
        HashMap<String, String> apiParam = new HashMap<>();
        apiParam.put("action", "get_dont_allow");
        apiParam.put("userid", mUserId);

        new CallWebService("POST", AppConfig.webService, apiParam) {
            ProgressDialog progressDialog;

            @Override
            public void OnStartingService() {
                super.OnStartingService();
                progressDialog = new ProgressDialog(PrivacyActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void OnGettingResult(JSONObject jsonObj) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObj);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (jsonObj != null) {
                    String status = jsonObj.getString("success");
                    if (status.equalsIgnoreCase("1")) {
                        String res = jsonObj.getString("allow_value");
                        // For example, allow_value "Y" (any case) checks the switch, while "N" or
                        // any other value unchecks it. A success value other than "1" leaves the
                        // switch untouched.
                        if (res.equalsIgnoreCase("Y")) {
                            dont_allow_switch.setChecked(true);

                        } else {
                            dont_allow_switch.setChecked(false);
                        }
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
}
