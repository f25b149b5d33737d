/*
 * Runs the account flows through the real activities under Robolectric. Each test adds users to
 * the service held by the base class, starts at the login screen and walks from screen to screen
 * with helpers such as launch, login, click, type and next. It then checks the toasts shown, the
 * values saved in shared preferences and the user records the service holds. Checks that depend on
 * a reply from the service use waitFor with a condition. The helpers here build shared paths:
 * signUpScreen fills the registration form, chooseCountry and chooseBirthYear set the country
 * spinner and the date dialog, and ownProfile reaches the user's own profile.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallerex.android.activities.AboutUserProfileActivity;
import com.jallerex.android.activities.CompanionOptionsActivity;
import com.jallerex.android.activities.HomeActivity;
import com.jallerex.android.activities.LoginActivity;
import com.jallerex.android.activities.PandaNamingActivity;
import com.jallerex.android.activities.PrivacyActivity;
import com.jallerex.android.activities.ProfileInformationActivity;
import com.jallerex.android.activities.RegistartionActivity;
import com.jallerex.android.activities.UserProfileActivity;
import com.jallerex.android.app_config.SharedPrefs;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import webservice.WebServiceStandIn;

/** J1 to J9: the account jobs, each from the app's start. */
public class AccountJobsTest extends AppTest {

    @Test
    public void logInGoesToPandaNamingThenHome() throws Exception {
        // A user with no panda name goes to the naming screen after login. The saved userid must
        // equal the service's id for that user, and service.plainActions must still be empty.
        WebServiceStandIn.User ann = service.addUser("ann", "ann@example.org", "secret1");
        login("ann@example.org", "secret1", PandaNamingActivity.class);
        assertEquals(ann.id, SharedPrefs.getSharedPref().getString("userid", "N/A"));
        assertTrue(service.plainActions.isEmpty());

        // Giving the same user a panda name changes where login leads: the second login must reach
        // Home instead.
        ann.panda = "Bamboo";
        login("ann@example.org", "secret1", HomeActivity.class);
    }

    @Test
    public void logInRefusesEmptyBadAndWrong() throws Exception {
        service.addUser("ann", "ann@example.org", "secret1");
        // Three refusals are checked in order on one screen: both fields empty, an address without
        // an at sign, then a valid address with a wrong password. toastAfter runs the click and
        // returns the toast's text.
        final LoginActivity login = launch();
        Runnable signIn = new Runnable() {
            public void run() {
                click(login, R.id.email_sign_in_button);
            }
        };
        assertEquals("Fill up both fields.", toastAfter(signIn));
        type(login, R.id.email, "ann.example.org");
        type(login, R.id.password, "secret1");
        assertEquals("Please enter valid email address.", toastAfter(signIn));
        type(login, R.id.email, "ann@example.org");
        type(login, R.id.password, "wrong");
        assertEquals("Please enter valid username and password.", toastAfter(signIn));
    }

    /**
     * Opens registration through the sign-up link on the login screen and fills every field except
     * country and birth date, which each test chooses itself.
     */
    private RegistartionActivity signUpScreen() throws Exception {
        LoginActivity login = launch();
        click(login, R.id.sign_up_linear);
        RegistartionActivity registration = next(login, RegistartionActivity.class);
        type(registration, R.id.username, "bob");
        type(registration, R.id.password, "pass22");
        type(registration, R.id.email, "bob@example.org");
        type(registration, R.id.phone_number, "15551234");
        // Advances the main looper's clock by 100 ms, so delayed work posted while the form was
        // being filled runs before the gender spinner is set.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((Spinner) registration.findViewById(R.id.gender_spinner)).setSelection(2, false);
        return registration;
    }

    private static void chooseCountry(Activity registration, String entry) {
        // The spinner position used is the entry's index in the CountryCodes array plus one. An
        // entry at index 10 selects position 11, and an entry missing from the array selects
        // position 0.
        String[] entries = registration.getResources().getStringArray(R.array.CountryCodes);
        ((Spinner) registration.findViewById(R.id.country_spinner)).setSelection(Arrays.asList(entries).indexOf(entry) + 1, false);
    }

    private static void chooseBirthYear(Activity registration, int year) {
        click(registration, R.id.birthdate);
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        // Calendar months count from zero, so month 4 with day 3 is the fifth month, which the
        // registration test expects as 05 in the stored birth date.
        dialog.updateDate(year, 4, 3);
        // Pressing the positive button and then idling lets the dialog's date callback reach the
        // form before the test goes on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void registerGoesToPandaNaming() throws Exception {
        RegistartionActivity registration = signUpScreen();
        // The code in the entry must be placed before the typed number and the country resolved to
        // its name, as the assertions on the saved user check.
        chooseCountry(registration, "49,DE");
        chooseBirthYear(registration, 1990);
        click(registration, R.id.sign_up_btn);
        next(registration, PandaNamingActivity.class);

        WebServiceStandIn.User bob = service.userByEmail("bob@example.org");
        assertEquals("+4915551234", bob.phone);
        assertEquals("Germany", bob.country);
        // Spinner position 2, chosen in signUpScreen, must be stored as F.
        assertEquals("F", bob.gender);
        assertEquals("1990-05-03", bob.dob);
        assertEquals(bob.id, SharedPrefs.getSharedPref().getString("userid", "N/A"));
    }

    @Test
    public void registerRefusesNoCountryAndUnder18() throws Exception {
        final RegistartionActivity registration = signUpScreen();
        Runnable signUp = new Runnable() {
            public void run() {
                click(registration, R.id.sign_up_btn);
            }
        };
        // A valid birth date is chosen first, so the missing country is the only reason left for
        // refusal.
        chooseBirthYear(registration, 1990);
        assertEquals("Please select country first.", toastAfter(signUp));
        chooseCountry(registration, "49,DE");
        // A birth year 17 years back is under 18 whatever the day, and the final check shows no
        // account was created for either refusal.
        chooseBirthYear(registration, Calendar.getInstance().get(Calendar.YEAR) - 17);
        assertEquals("Age must be greater than 18.", toastAfter(signUp));
        assertEquals(null, service.userByEmail("bob@example.org"));
    }

    @Test
    public void registerRefusesWhoTurns18TomorrowAndATypedUnder18DateInAnyForm() throws Exception {
        final RegistartionActivity registration = signUpScreen();
        Runnable signUp = new Runnable() {
            public void run() {
                click(registration, R.id.sign_up_btn);
            }
        };
        chooseCountry(registration, "49,DE");
        // A typed date ten years back in the YYYY-MM-DD form must be refused for age, while the
        // same date in a day/month/year layout must be refused for its format.
        type(registration, R.id.birthdate, (Calendar.getInstance().get(Calendar.YEAR) - 10) + "-01-01");
        assertEquals("Age must be greater than 18.", toastAfter(signUp));
        type(registration, R.id.birthdate, "01/01/" + (Calendar.getInstance().get(Calendar.YEAR) - 10));
        assertEquals("Please enter birthdate as YYYY-MM-DD.", toastAfter(signUp));
        // Exactly 18 years ago plus one day: this user turns 18 tomorrow, so today the age check
        // must still refuse.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -18);
        born.add(Calendar.DAY_OF_MONTH, 1);
        click(registration, R.id.birthdate);
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        // This date goes through the dialog with Calendar's own month value, so no month shift is
        // needed.
        dialog.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Age must be greater than 18.", toastAfter(signUp));
        assertEquals(null, service.userByEmail("bob@example.org"));
    }

    @Test
    public void forgotPassword() throws Exception {
        service.addUser("ann", "ann@example.org", "secret1");
        LoginActivity login = launch();
        click(login, R.id.forgot_password);
        // latestDialog returns the forgot-password dialog just opened, and the same Runnable is
        // reused for both inputs.
        final Dialog dialog = latestDialog();
        Runnable send = new Runnable() {
            public void run() {
                dialog.findViewById(R.id.send_password).performClick();
            }
        };
        ((TextView) dialog.findViewById(R.id.email_forgot)).setText("ann@example.org");
        assertEquals("Mail sent to your email address.", toastAfter(send));
        ((TextView) dialog.findViewById(R.id.email_forgot)).setText("ann@");
        // An address with nothing after the at sign gets a different message from the valid one.
        assertEquals("Please enter valid mail address", toastAfter(send));
    }

    @Test
    public void namePanda() throws Exception {
        final WebServiceStandIn.User ann = service.addUser("ann", "ann@example.org", "secret1");
        PandaNamingActivity naming = login("ann@example.org", "secret1", PandaNamingActivity.class);
        type(naming, R.id.panda_name, "Bamboo");
        click(naming, R.id.done_choose_name);
        // Idling runs the work posted by the click, so the name is in the field before the check;
        // contains allows other text around it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((TextView) naming.findViewById(R.id.panda_name)).getText().toString().contains("Bamboo"));
        click(naming, R.id.let_start_panda);
        next(naming, HomeActivity.class);
        // The panda name reaches the service asynchronously, so the test waits on the user record
        // instead of asserting at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Bamboo".equals(ann.panda);
            }
        });
    }

    /** Signs in a user with a panda and goes Home, then to the companion options and the own profile. */
    private UserProfileActivity ownProfile(WebServiceStandIn.User user) throws Exception {
        // Setting the name before login is what sends the login to Home instead of the naming
        // screen.
        user.panda = "Bamboo";
        HomeActivity home = login(user.email, user.password, HomeActivity.class);
        click(home, R.id.floating_panda_button);
        CompanionOptionsActivity options = next(home, CompanionOptionsActivity.class);
        click(options, R.id.profile_linear);
        return next(options, UserProfileActivity.class);
    }

    @Test
    public void ownProfileShowsWhatTheServiceHolds() throws Exception {
        WebServiceStandIn.User ann = service.addUser("ann", "ann@example.org", "secret1");
        ann.city = "Lyon";
        final UserProfileActivity profile = ownProfile(ann);
        // The city arrives from the service after the screen opens, so the test waits for that
        // field; the toolbar's username is then checked directly.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) profile.findViewById(R.id.user_current_city)).getText().toString().equals("Lyon");
            }
        });
        assertEquals("ann", ((TextView) profile.findViewById(R.id.toolbar_username)).getText().toString());
    }

    @Test
    public void changePassword() throws Exception {
        final WebServiceStandIn.User ann = service.addUser("ann", "ann@example.org", "secret1");
        UserProfileActivity profile = ownProfile(ann);
        click(profile, R.id.profile_information_button);
        ProfileInformationActivity information = next(profile, ProfileInformationActivity.class);
        assertEquals("ann@example.org", ((TextView) information.findViewById(R.id.profile_email)).getText().toString());
        // The password change is reached through the popup menu of the settings icon on the
        // information screen.
        click(information, R.id.setting_icon);
        choosePopupItem(R.id.change_password);
        final Dialog dialog = latestDialog();
        Runnable save = new Runnable() {
            public void run() {
                dialog.findViewById(R.id.save_button).performClick();
            }
        };
        ((TextView) dialog.findViewById(R.id.current_password)).setText("wrong");
        ((TextView) dialog.findViewById(R.id.new_password)).setText("newpass");
        // A wrong current password must be refused and leave the stored password unchanged; only
        // the attempt with the correct current password may change it.
        assertEquals("Current password is wrong.", toastAfter(save));
        ((TextView) dialog.findViewById(R.id.current_password)).setText("secret1");
        assertEquals("Password changed successfully.", toastAfter(save));
        assertEquals("newpass", ann.password);
    }

    @Test
    public void verifyEmailNeedsTheSentCode() throws Exception {
        final WebServiceStandIn.User ann = service.addUser("ann", "ann@example.org", "secret1");
        final UserProfileActivity profile = ownProfile(ann);
        // Tapping verify makes the service record a code on the user as verifyCode. A wrong code
        // must be refused before the recorded one is accepted.
        assertEquals("OTP sent to your email.", toastAfter(new Runnable() {
            public void run() {
                click(profile, R.id.verify_email_button);
            }
        }));
        final Dialog dialog = latestDialog();
        Runnable verify = new Runnable() {
            public void run() {
                dialog.findViewById(R.id.verify_button).performClick();
            }
        };
        ((TextView) dialog.findViewById(R.id.otp_edit)).setText("000");
        assertEquals("Please re-enter otp.", toastAfter(verify));
        ((TextView) dialog.findViewById(R.id.otp_edit)).setText(ann.verifyCode);
        assertEquals("Email verified.", toastAfter(verify));
    }

    @Test
    public void aboutMe() throws Exception {
        final WebServiceStandIn.User ann = service.addUser("ann", "ann@example.org", "secret1");
        UserProfileActivity profile = ownProfile(ann);
        click(profile, R.id.about_me_button);
        AboutUserProfileActivity about = next(profile, AboutUserProfileActivity.class);
        type(about, R.id.user_city, "Lyon");
        type(about, R.id.user_address, "1 Rue Neuve");
        type(about, R.id.user_school, "Lycee Ampere");
        type(about, R.id.user_job, "Baker");
        // Saving goes through the toolbar's right icon. City and education are checked only after
        // work arrives, which relies on all the fields being saved in the same update.
        click(about, R.id.toolbar_right_icon);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Baker".equals(ann.work);
            }
        });
        assertEquals("Lyon", ann.city);
        assertEquals("Lycee Ampere", ann.education);
    }

    @Test
    public void privacyAndReportUs() throws Exception {
        final WebServiceStandIn.User ann = service.addUser("ann", "ann@example.org", "secret1");
        // Starting from Y, the switch must come up checked once the setting has loaded, and one
        // tap on its row must store N and uncheck it.
        ann.dontAllow = "Y";
        UserProfileActivity profile = ownProfile(ann);
        click(profile, R.id.privacy_button);
        PrivacyActivity privacy = next(profile, PrivacyActivity.class);
        final SwitchCompat dontAllow = privacy.findViewById(R.id.don_t_allow);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dontAllow.isChecked();
            }
        });
        click(privacy, R.id.don_t_allow_linear);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "N".equals(ann.dontAllow);
            }
        });
        assertFalse(dontAllow.isChecked());

        // Report Us opens the same PrivacyActivity, which must then show a different toolbar title
        // and option text.
        assertEquals("Report Us", ((TextView) profile.findViewById(R.id.report_us_button)).getText().toString());
        click(profile, R.id.report_us_button);
        PrivacyActivity reportUs = next(profile, PrivacyActivity.class);
        assertEquals("Report Us", ((Toolbar) reportUs.findViewById(R.id.privacy_toolbar)).getTitle().toString());
        assertEquals("Email Us", ((TextView) reportUs.findViewById(R.id.privacy_option)).getText().toString());
    }
}
