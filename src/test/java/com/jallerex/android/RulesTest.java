/*
 * Runs under Robolectric so that real EditText views can be built, then checks the email and
 * blank-field tests of Validations and that CallWebService refuses PUT.
 */
package com.jallerex.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.Validations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The rules the account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private EditText field(String text) {
        // Robolectric's application context lets an EditText exist outside any activity, so
        // Validations is given real views, as on a screen.
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        return editText;
    }

    @Test
    public void emailAndEmptyRules() {
        Validations validations = new Validations();
        // Spaces around the address must not make it fail, while a missing domain or a space
        // inside the address must.
        assertTrue(validations.isEmail(field(" ann@example.org ")));
        assertFalse(validations.isEmail(field("ann@")));
        assertFalse(validations.isEmail(field("ann example.org")));
        // Whitespace alone counts as empty.
        assertTrue(validations.isEmpty(field("   ")));
        assertFalse(validations.isEmpty(field("x")));
    }

    @Test(expected = MethodNotDefinedException.class)
    public void webServiceKnowsOnlyPost() throws Exception {
        // The constructor alone must throw for PUT; the test makes no further call.
        new CallWebService("PUT", "http://example.org/", new HashMap<String, String>());
    }
}
