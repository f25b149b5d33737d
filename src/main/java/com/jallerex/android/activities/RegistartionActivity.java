/*
 * Collects a new user's sign-up details, checks them in a fixed order, and posts them to the app's
 * web service. initialize wires the views. The country spinner's adapter is handed the country
 * code view, the gender spinner recolours its hint row, and a click or focus on the birthdate
 * field opens a date picker that writes YYYY-MM-DD. The sign-up button checks for empty fields,
 * then the email, country, birthdate form and age, and stops with a toast at the first failure.
 * Only when every check passes does it fill apiParams and call signUpUser. On a "success" of "1",
 * signUpUser stores the returned user data in shared preferences and moves on to
 * PandaNamingActivity.
 */
package com.jallerex.android.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerex.android.R;
import com.jallerex.android.adapters.CountriesNameListAdapter;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.ChangeFont;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.Validations;

import io.vov.vitamio.utils.Log;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistartionActivity extends AppCompatActivity {

    private EditText mUserName, mPassword, mEmail, mPhone, mCountry, mBirthdate;
    private Spinner genderSelect, countrySpinner;
    private TextView sign_up;
    private TextView countryTextView;
    private Button signUpButton;
    /**
     * Holds the CountryCodes string array, which is used only to build the country spinner's
     * adapter.
     */
    String[] recourseList;
    /**
     * Built fresh by each sign-up attempt that passes every check; signUpUser reads it, so it must
     * be filled before that call.
     */
    HashMap<String,String> apiParams;

    // Year picked in the birthdate dialog
    private int mYear = 0;

    // Variable for store current date.
    Calendar calendar = Calendar.getInstance();
    /**
     * Together with month and day, this is the date both pickers open on: the date when the
     * activity was created, not the last date picked.
     */
    int year = calendar.get(Calendar.YEAR);
    /**
     * Read once when the activity is created. The date dialog opens at this date, and the age
     * check compares the birthdate with this date 18 years back.
     */
    int currentYear = calendar.get(Calendar.YEAR);
    /**
     * Zero-based as Calendar.MONTH (January is 0), so the age check adds 1 before formatting it.
     */
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        initialize();
    }

    private void initialize() {
        mUserName = (EditText) findViewById(R.id.username);
        mPassword = (EditText) findViewById(R.id.password);
        mEmail = (EditText) findViewById(R.id.email);
        mPhone = (EditText) findViewById(R.id.phone_number);
        mBirthdate = (EditText) findViewById(R.id.birthdate);
        genderSelect = (Spinner) findViewById(R.id.gender_spinner);
        countrySpinner = (Spinner) findViewById(R.id.country_spinner);
        countrySpinner.setPrompt("Country");
        countryTextView = (TextView) findViewById(R.id.country_code);

        signUpButton = (Button) findViewById(R.id.sign_up_btn);
        sign_up = (TextView) findViewById(R.id.sign_up_text);

        new ChangeFont<>(sign_up, getApplicationContext(), "roboto_light.ttf");

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Asks the outer layout to take focus at start; if it can, no field begins focused,
        // including the birthdate field, whose focus listener opens a picker.
        mainLayout.requestFocus();
        recourseList = getResources().getStringArray( R.array.CountryCodes );
        // The adapter receives countryTextView; whatever text that view holds at sign-up is put in
        // front of the phone number.
        countrySpinner.setAdapter(new CountriesNameListAdapter(this,recourseList,countryTextView));

        // Position 0 is a hint row rather than a choice; the item listener below colours it
        // differently.
        String[] gender = new String[]{"Gender", "Male", "Female"};

        genderSelect.setAdapter(new ArrayAdapter<String>(this
                , R.layout.gender_spinner_text, gender));
        genderSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on each row view being a TextView built from
                // gender_spinner_text.
                TextView text = (TextView) view;
                // The hint row shows in light blue and a real choice in white; the font is applied
                // again on each selection.
                if(position==0) {
                    text.setTextColor(Color.parseColor("#75a9ef"));
                    new ChangeFont<>(text, getApplicationContext(), "roboto_light.ttf");
                } else{
                    text.setTextColor(Color.parseColor("#ffffff"));
                    new ChangeFont<>(text, getApplicationContext(), "roboto_light.ttf");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        mBirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and listener are built on every click, so no picker state carries
                // over between opens.
                DatePickerDialog dateDialog = new DatePickerDialog(RegistartionActivity.this, new DatePickerDialog.OnDateSetListener() {
                    // Set a new Listener on Date Set from DatePickerDialog
                    public void onDateSet(DatePicker view, int myear, int monthOfYear,
                                          int dayOfMonth) {
                        mYear = myear;
                        String date = "";
                        // Days below 10 get a leading zero so the day is always two digits.
                        if (dayOfMonth < 10) {
                            date = "0" + dayOfMonth;
                        } else {
                            date = "" + dayOfMonth;
                        }
                        // monthOfYear is zero-based, so 0 to 8 are months 1 to 9 and need a
                        // leading zero. Example: monthOfYear 2 with dayOfMonth 5 gives "-03-05".
                        if ((monthOfYear) < 9) {
                            mBirthdate
                                    .setText(myear + "-" + "0" + (monthOfYear + 1) + "-"
                                            + date);
                        } else {
                            mBirthdate
                                    .setText(myear + "-" + (monthOfYear + 1) + "-" + date);
                        }
                    }
                }, year, month, day);
                dateDialog.show();
            }
        });
        // On Android the first tap on an unfocused EditText only gives it focus and fires no
        // click. This listener covers that tap, and the click listener covers taps once the field
        // already has focus.
        mBirthdate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean bln) {
                // Acts only when the field gains focus; losing focus does nothing.
                if (bln) {
                    DatePickerDialog dateDialog = new DatePickerDialog(RegistartionActivity.this, new DatePickerDialog.OnDateSetListener() {
                        // Set a new Listener on Date Set from DatePickerDialog
                        public void onDateSet(DatePicker view, int myear, int monthOfYear,
                                              int dayOfMonth) {
                            mYear = myear;
                            String date = "";
                            if (dayOfMonth < 10) {
                                date = "0" + dayOfMonth;
                            } else {
                                date = "" + dayOfMonth;
                            }
                            if ((monthOfYear) < 9) {
                                mBirthdate
                                        .setText(myear + "-" + "0" + (monthOfYear + 1) + "-"
                                                + date);
                            } else {
                                mBirthdate
                                        .setText(myear + "-" + (monthOfYear + 1) + "-" + date);
                            }
                        }
                    }, year, month, day);
                    dateDialog.show();
                }
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validations validation = new Validations();
                Log.e("regdev","Signup calleddd.....");
                // The checks run in this order and each one returns after its toast, so the user
                // sees only the first failing message.
                if (validation.isEmpty(mUserName) || validation.isEmpty(mPassword) || validation.isEmpty(mEmail) ||
                        validation.isEmpty(mPhone) || validation.isEmpty(mBirthdate)) {
                    new MakeToast("Please fill up all fields.");
                    return;
                }
                Log.e("regdev","validation.....");
                if (!validation.isEmail(mEmail)) {
                    new MakeToast("Please enter valid email address.");
                    return;
                }
                Log.e("regdev","email validation.....");

                // Position 0 counts as no country chosen.
                if (countrySpinner.getSelectedItemPosition() == 0) {
                    new MakeToast("Please select country first.");
                    return;
                }
                Log.e("regdev","country validation.....");

                // A typed birthdate must be a real date as YYYY-MM-DD, the form the dialog writes
                // and dt_dob carries; another form is refused here.
                SimpleDateFormat birthdateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // Parsing with a ParsePosition returns null on failure instead of throwing a
                // ParseException.
                Date birthdate = birthdateFormat.parse(mBirthdate.getText().toString(), new ParsePosition(0));
                // SimpleDateFormat is lenient by default. It rolls day 30 of month 02 into the
                // next month, accepts single-digit parts such as "-2-3", and ignores trailing
                // text. Formatting the result back and requiring the same string rejects all of
                // these.
                if (birthdate == null || !birthdateFormat.format(birthdate).equals(mBirthdate.getText().toString())) {
                    new MakeToast("Please enter birthdate as YYYY-MM-DD.");
                    return;
                }

                // The field now holds the date as YYYY-MM-DD, so it compares as text with the
                // date 18 years before today: a birthdate on or before it passes.
                if(mBirthdate.getText().toString().compareTo(String.format(Locale.US, "%d-%02d-%02d", currentYear - 18, month + 1, day)) <= 0) {
                    // The second comma-separated part of the selected item's text is used as the
                    // region code; an item without a comma makes index 1 throw.
                    String[] countryAndCode=countrySpinner.getSelectedItem().toString().split(",");
                    apiParams = new HashMap<>();
                    apiParams.put("action", "register_process");
                    apiParams.put("var_username", mUserName.getText().toString());
                    apiParams.put("var_password", mPassword.getText().toString());
                    // The code text and the typed number are joined with no separator.
                    apiParams.put("var_phone", countryTextView.getText().toString() + mPhone.getText().toString());
                    apiParams.put("var_country", (getCountryName(countryAndCode[1])).trim());
                    apiParams.put("var_email", mEmail.getText().toString());
                    // Sends whatever device id AppConfig holds at the moment of the click.
                    apiParams.put("var_gcmid", AppConfig.GCMDeviceId);
                    // Spinner items: 0 = "Gender" hint, 1 = "Male", 2 = "Female"
                    if (genderSelect.getSelectedItemPosition() != 2) {
                        // Any position other than 2 sends "M".
                        apiParams.put("chr_gender", "M");
                    } else {
                        apiParams.put("chr_gender", "F");
                    }
                    // Sends the field text, which the round-trip check above has already matched
                    // to YYYY-MM-DD.
                    apiParams.put("dt_dob", mBirthdate.getText().toString());
                    signUpUser();
                } else {
                    // Reached when the birthdate is later than the cutoff, meaning the user turns
                    // 18 after today.
                    new MakeToast("Age must be greater than 18.");
                    return;
                }
            }
        });
    }

    /**
     * Returns the country's name in the device's default language for a
     * region code. For example, "DE" gives "Germany" on an English device, so the value sent
     * varies with device language.
     */
    private String getCountryName(String code){
        // An empty language with a region code builds a Locale that carries only the region, so
        // getDisplayCountry gives just the country name.
        return new Locale("", code).getDisplayCountry().trim();
    }

    /**
     * Sends apiParams by POST to AppConfig.webService through an anonymous CallWebService whose
     * callbacks show and close a progress dialog. Call it only after apiParams is filled. The
     * dialog cannot be cancelled by the user, so it stays until OnGettingResult cancels it.
     */
    private void signUpUser() {

        try {
            // Final so the anonymous CallWebService subclass can use it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Registering user...");
            progressDialog.setCancelable(false);
            new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                    progressDialog.show();
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    progressDialog.cancel();
                    // On a null result the dialog is closed and no message is shown.
                    if (jsonObject != null) {
                        // "success" is compared as the text "1", ignoring case. getString throws
                        // JSONException when a key is missing, and this method lets it propagate.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            // Clears the user image held in AppConfig before the new user's data
                            // is stored.
                            AppConfig.userImage = null;
                            Toast.makeText(getApplicationContext(), "Your registration done successfully.", Toast.LENGTH_LONG).show();
                            JSONObject userdata = jsonObject.getJSONObject("userdata");
                            // Each value is committed on its own. A missing key in userdata throws
                            // at its getString, so keys after it are not written.
                            SharedPrefs.getSharedPref().edit().putString("userid", userdata.getString("int_glcode")).commit();
                            SharedPrefs.getSharedPref().edit().putString("username", userdata.getString("var_username")).commit();
                            SharedPrefs.getSharedPref().edit().putString("userphone", userdata.getString("var_phone")).commit();
                            SharedPrefs.getSharedPref().edit().putString("useremail", userdata.getString("var_email")).commit();
                            SharedPrefs.getSharedPref().edit().putString("userImage", userdata.getString("var_image")).commit();
                            //Save thought wall related info.
                            SharedPrefs.getSharedPref().edit().putString("userThoughtMainProfileId", userdata.getString("thought_main_id")).commit();
                            // The thought, photo and video "profile selected" flags all start out
                            // false for the new user.
                            SharedPrefs.getSharedPref().edit().putBoolean("thoughtProfileSelected", false).commit();
                            //Save photo wall related info.
                            SharedPrefs.getSharedPref().edit().putString("userPhotoMainProfileId", userdata.getString("photo_main_id")).commit();
                            SharedPrefs.getSharedPref().edit().putBoolean("photoProfileSelected", false).commit();
                            //Save video wall related info.
                            SharedPrefs.getSharedPref().edit().putString("userVideoMainProfileId", userdata.getString("video_main_id")).commit();
                            SharedPrefs.getSharedPref().edit().putBoolean("videoProfileSelected", false).commit();

                            // Calling startActivity after finish still starts the next screen, and
                            // this registration screen leaves the back stack.
                            finish();
                            startActivity(new Intent(RegistartionActivity.this, PandaNamingActivity.class));
                        } else {
                            // Any "success" value other than "1" gets only this toast; the screen
                            // stays open for another try.
                            Toast.makeText(getApplicationContext(), "Please retry again.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
        } catch (Exception e) {
            // Exceptions thrown while building the dialog or the service call are only printed.
            e.printStackTrace();
        }
    }
}
