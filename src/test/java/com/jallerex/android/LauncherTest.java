/*
 * Finds the one launcher activity through the package manager, starts it through its whole
 * lifecycle and checks that the email, password and sign-in views are on screen. It then draws the
 * window into a bitmap and writes that to a PNG file. The service is started before anything else
 * and stopped as the last step.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import webservice.WebServiceStandIn;

/**
 * Starts the launcher activity the manifest declares, as a device would, with the web-service stand-in, and
 * writes target/screen-login.png. The README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        WebServiceStandIn service = WebServiceStandIn.start();
        // Restricting the query to this app's package means only activities from this manifest are
        // counted.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher must exist; with none or several the test fails here instead of
        // picking one.
        assertEquals(1, launchers.size());
        // The class is loaded by the name the manifest gives; asSubclass throws ClassCastException
        // if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        // setup() runs create, start, post-create, resume and makes the activity visible, so its
        // views are attached to a window.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        EditText email = activity.findViewById(R.id.email);
        EditText password = activity.findViewById(R.id.password);
        Button signIn = activity.findViewById(R.id.email_sign_in_button);
        // isShown is true only when the view and all its ancestors are visible and attached.
        assertTrue(email.isShown() && password.isShown() && signIn.isShown());
        // An empty button would still count as shown, so its label is checked separately.
        assertTrue(signIn.getText().length() > 0);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target", "screen-login.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        service.stop();
    }
}
