/*
 * Shows an editable form of the signed-in user's city, address, school and job, filled from the
 * launching Intent's extras, with the user name read from shared preferences. Tapping the
 * toolbar's right icon posts the four field values with the update_profile action to the web
 * service. On a reply whose success field is "1" it shows a toast, returns the edited values in a
 * result Intent under the same keys it read, sets RESULT_OK and finishes. The back button finishes
 * without setting a result, so the caller gets Android's default canceled result.
 */
package com.jallerex.android.activities;

import android.app.Activity;
import com.jallerex.android.app_config.AppConfig;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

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

/**
 * This Activity Class is used to Show About User Data Panel.
 */

public class AboutUserProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_user_profile);
        // Must run after setContentView, because every findViewById call inside it needs the
        // inflated layout.
        initialize();
        ((TextViewExtended)findViewById(R.id.toolbar_title)).setText("About");
    }

    private ImageView doneEditingIcon;
    /**
     * Kept as fields so the Done click handler and the web service callback can read each field's
     * text at the moment they run.
     */
    private EditTextExtended userCity,userAddress,userSchool,userJob;
    private ProgressBar loadingProgress;

    private void initialize()
    {
        //InitializeListener
        ((ImageView)findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        userCity = (EditTextExtended) findViewById(R.id.user_city);
        userAddress = (EditTextExtended)findViewById(R.id.user_address);
        userSchool = (EditTextExtended)findViewById(R.id.user_school);
        userJob = (EditTextExtended)findViewById(R.id.user_job);
        doneEditingIcon = (ImageView)findViewById(R.id.toolbar_right_icon);
        // Made visible here because this screen uses the toolbar's right icon as its save control.
        doneEditingIcon.setVisibility(View.VISIBLE);
        loadingProgress = (ProgressBar)findViewById(R.id.loading_progress);

        // "N/A" is what the header shows when no username has been stored.
        String name = SharedPrefs.getSharedPref().getString("username","N/A");

        ((TextViewExtended)findViewById(R.id.username)).setText(name);

        Intent userAboutData = getIntent();
        // The launcher must supply all four string extras, because each value is dereferenced
        // below with no null check.
        String sUserCity = userAboutData.getStringExtra("city");
        String sUserAddress = userAboutData.getStringExtra("address");
        String sUserSchool = userAboutData.getStringExtra("school");
        String sUserJob = userAboutData.getStringExtra("job");

        // Either branch leaves the field showing the extra's own text, so an empty extra simply
        // gives an empty field.
        if (!sUserCity.equalsIgnoreCase(""))
        {
            userCity.setText(sUserCity);
        }else{
            userCity.setText("");
        }

        if (!sUserAddress.equalsIgnoreCase(""))
        {
            userAddress.setText(sUserAddress);
        }else{
            userAddress.setText("");
        }

        if (!sUserSchool.equalsIgnoreCase(""))
        {
            userSchool.setText(sUserSchool);
        }else{
            userSchool.setText("");
        }

        if (!sUserJob.equalsIgnoreCase(""))
        {
            userJob.setText(sUserJob);
        }else{
            userJob.setText("");
        }

        doneEditingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Call Update About WebService
                String userId = SharedPrefs.getSharedPref().getString("userid","N/A");
                // The school field is sent as var_education and the job field as var_work.
                HashMap<String,String> apiParams = new HashMap<String, String>();
                apiParams.put("action","update_profile");
                apiParams.put("userid",userId);
                apiParams.put("var_address",userAddress.getText().toString());
                apiParams.put("var_city",userCity.getText().toString());
                apiParams.put("var_education",userSchool.getText().toString());
                apiParams.put("var_work",userJob.getText().toString());

                try {
                    // The instance is never stored or called again; the overridden hooks below are
                    // how this screen shows progress and handles the reply.
                    new CallWebService("POST" , AppConfig.webService , apiParams){
                        @Override
                        public void OnStartingService() {
                            super.OnStartingService();
                            // The spinner shown here is hidden again in OnGettingResult.
                            loadingProgress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                            super.OnGettingResult(jsonObject);
                            // Hidden before any check, so the spinner also disappears on a null or
                            // unsuccessful reply.
                            loadingProgress.setVisibility(View.GONE);
                            if (jsonObject!=null){
                                // getString throws JSONException when "success" is absent, and
                                // that exception leaves through this method's throws clause. Any
                                // value other than "1" keeps the screen open with no message.
                                if (jsonObject.getString("success").equalsIgnoreCase("1")){
                                    new MakeToast("Profile about me updated successfully.");
                                    //Returning the updated about data to the caller
                                    Bundle bundle = new Bundle();
                                    // The result keys match the extra keys read in initialize, so
                                    // the caller can read them back the same way. The values are
                                    // read from the fields again here, so they hold whatever text
                                    // the fields contain when the reply arrives.
                                    bundle.putString("address",userAddress.getText().toString());
                                    bundle.putString("city",userCity.getText().toString());
                                    bundle.putString("school",userSchool.getText().toString());
                                    bundle.putString("job",userJob.getText().toString());
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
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
                } catch (MethodNotDefinedException e) {
                    // Thrown while the request object is being built; it is only logged, so the
                    // tap then does nothing visible.
                    e.printStackTrace();
                }
            }
        });
    }
}
