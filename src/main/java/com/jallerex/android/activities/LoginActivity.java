/*
 * Runs the sign-in screen: it checks the email and password fields, posts them with the stored GCM
 * device id to the web service, and on success saves the returned user profile into shared
 * preferences. It then loads the user's avatar into the rounded image view. Only when that load
 * completes or fails does it close itself and open the panda-naming screen or the home screen,
 * chosen by whether var_panda is "N/A". All listeners are wired in initialize(), which onCreate
 * calls only after the layout is inflated so every view lookup can succeed.
 */
package com.jallerex.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.app_config.Validations;
import com.jallerex.android.dialog_boxes.ForgotPasswordDialogBox;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the view references below; all of them are filled in by initialize().
 */
public class LoginActivity  extends AppCompatActivity {
    // UI references.
    private EditText mEmailView;
    /**
     * Read only when the sign-in button is clicked. Its keyboard action also triggers that same
     * click.
     */
    private EditText mPasswordView;
    private View mLoginFormView;
    /**
     * Assigned in initialize() and given its click listener in onCreate, so onCreate must call
     * initialize() first or the listener call would hit a null reference.
     */
    private LinearLayout signUpLinearLayout;
    /**
     * Target of the avatar load after a successful login; navigation away from this screen waits
     * on that load's outcome.
     */
    private ImageView userImage;
    private TextViewExtended forgotPassword;

    private static final int REQUEST_READ_CONTACTS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must follow setContentView, because initialize() looks up views in the inflated layout.
        initialize();

        signUpLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts registration without finishing, so pressing back returns to this login
                // screen.
                Intent i = new Intent(LoginActivity.this,RegistartionActivity.class);
                startActivity(i);
            }
        });
    }

    private void initialize() {
        // Set up the login form.
        mEmailView = (EditText) findViewById(R.id.email);
        signUpLinearLayout = (LinearLayout) findViewById(R.id.sign_up_linear);
        mPasswordView = (EditText) findViewById(R.id.password);
        userImage = (ImageView) findViewById(R.id.user_image);
        forgotPassword = (TextViewExtended) findViewById(R.id.forgot_password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the R.id.login action id or IME_NULL, which a hardware Enter key sends,
                // reuses the sign-in button's click path so validation runs exactly as for a tap.
                // Returning true consumes the event; any other action falls through to default
                // handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    findViewById(R.id.email_sign_in_button).performClick();
                    return true;
                }
                return false;
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built as an anonymous subclass with no further call on it, so everything the
                // dialog does is driven by its constructor.
                new ForgotPasswordDialogBox(LoginActivity.this){};
            }
        });
        // Created once and shared by every login attempt. It is not cancelable, so it stays up
        // until OnGettingResult cancels it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Authenticating user...");
        progressDialog.setCancelable(false);
        // Makes sure a JalleRex folder exists at the external storage root; once it exists, later
        // runs skip the mkdir.
        File pictures = new File(Environment.getExternalStorageDirectory()+File.separator+"JalleRex");
        if(!pictures.exists()){
            pictures.mkdir();
        }
        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        AppConfig.changeFont(getApplicationContext(), mEmailSignInButton, "roboto_regular.ttf");
        if(mEmailSignInButton!=null) {

            mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: both fields non-empty, then email format. Each failure
                    // shows its own toast, and no request is sent.
                    Validations validations = new Validations();
                    if (!validations.isEmpty(mEmailView) && !validations.isEmpty(mPasswordView)) {
                        if (validations.isEmail(mEmailView)) {

                            // Request body for the login call: the action name, the entered
                            // credentials, and the device's GCM id from AppConfig.
                            final HashMap<String, String> apiParams = new HashMap<String, String>();
                            apiParams.put("action", "login_process");
                            apiParams.put("var_email", mEmailView.getText().toString());
                            apiParams.put("var_password", mPasswordView.getText().toString());
                            apiParams.put("var_gcmid", AppConfig.GCMDeviceId);

                            try {
                                // The request is made just by constructing this anonymous
                                // CallWebService; its overridden callbacks carry the rest of the
                                // flow. The constructor may throw MethodNotDefinedException, which
                                // is caught below.
                                new CallWebService("POST", AppConfig.webService, apiParams) {

                                    @Override
                                    public void OnStartingService() {
                                        super.OnStartingService();
                                        progressDialog.show();
                                    }

                                    @Override
                                    public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                                        super.OnGettingResult(result);
                                        // The dialog is cancelled before the result is inspected,
                                        // so a null result leaves the screen idle with no message.
                                        progressDialog.cancel();
                                        if(result!=null) {
                                            // "success" is compared as a string; any value other
                                            // than "1", including "0", is treated as bad
                                            // credentials.
                                            if (result.getString("success").equalsIgnoreCase("1")) {
                                                final JSONObject userData = result.getJSONObject("userdata");
                                                // Each field is committed in its own edit. If a key
                                                // is missing from userdata, getString throws
                                                // JSONException, and the keys already written stay
                                                // saved.
                                                SharedPrefs.getSharedPref().edit().putString("userid", userData.getString("int_glcode")).commit();
                                                SharedPrefs.getSharedPref().edit().putString("username", userData.getString("var_username")).commit();
                                                SharedPrefs.getSharedPref().edit().putString("userphone", userData.getString("var_phone")).commit();
                                                SharedPrefs.getSharedPref().edit().putString("useremail", userData.getString("var_email")).commit();
                                                SharedPrefs.getSharedPref().edit().putString("userImage", userData.getString("var_image")).commit();
                                                SharedPrefs.getSharedPref().edit().putString("userPanda", userData.getString("var_panda")).commit();
                                                SharedPrefs.getSharedPref().edit().putString("userMainImage", userData.getString("origional_image")).commit();

                                                //for getting thought profile-main-id
                                                SharedPrefs.getSharedPref().edit().putString("userThoughtMainProfileId", userData.getString("thought_main_id")).commit();
                                                // Every login stores the three main profile ids and
                                                // resets each matching "selected" flag to false.
                                                SharedPrefs.getSharedPref().edit().putBoolean("thoughtProfileSelected", false).commit();

                                                SharedPrefs.getSharedPref().edit().putString("userPhotoMainProfileId", userData.getString("photo_main_id")).commit();
                                                SharedPrefs.getSharedPref().edit().putBoolean("photoProfileSelected", false).commit();

                                                SharedPrefs.getSharedPref().edit().putString("userVideoMainProfileId", userData.getString("video_main_id")).commit();
                                                SharedPrefs.getSharedPref().edit().putBoolean("videoProfileSelected", false).commit();

                                                ImageLoader imageLoader = ImageLoader.getInstance();
                                                // Avatar options: cached in memory and on disk,
                                                // cleared before loading, and drawn with rounded
                                                // corners of radius 500.
                                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                        .cacheInMemory(true)
                                                        .cacheOnDisk(true)
                                                        .displayer(new RoundedBitmapDisplayer(500))
                                                        .resetViewBeforeLoading(true)
                                                        .build();


                                                // The URL is read back from the preference just
                                                // written; "N/A" is returned only if that key were
                                                // absent.
                                                imageLoader.displayImage(SharedPrefs.getSharedPref().getString("userImage", "N/A"), userImage, options, new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {

                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                        try {
                                                            if (userData.getString("var_panda").equalsIgnoreCase("N/A")) {

                                                                // finish() only schedules this activity to close, so
                                                                // startActivity can still be called from it on the
                                                                // next line.
                                                                LoginActivity.this.finish();
                                                                startActivity(new Intent(LoginActivity.this, PandaNamingActivity.class));
                                                            } else {
                                                                LoginActivity.this.finish();
                                                                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                        // Stores the loaded bitmap in the static
                                                        // AppConfig.userImage so it can be read after this
                                                        // activity has finished.
                                                        AppConfig.userImage = loadedImage;

                                                        try {
                                                            if (userData.getString("var_panda").equalsIgnoreCase("N/A")) {

                                                                LoginActivity.this.finish();
                                                                startActivity(new Intent(LoginActivity.this, PandaNamingActivity.class));
                                                            } else {
                                                                LoginActivity.this.finish();
                                                                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(String imageUri, View view) {
                                                    }
                                                });
                                            }else{
                                                new MakeToast("Please enter valid username and password.");
                                            }
                                        }
                                    }
                                };
                            } catch (MethodNotDefinedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            new MakeToast("Please enter valid email address.");
                        }
                    } else {
                        // Reached when either field is empty. Email format is checked only after
                        // both fields are filled.
                        new MakeToast("Fill up both fields.");
                    }
                }
            });
        }

        mLoginFormView = findViewById(R.id.login_form);
        signUpLinearLayout = (LinearLayout) findViewById(R.id.sign_up_linear);
    }
}
