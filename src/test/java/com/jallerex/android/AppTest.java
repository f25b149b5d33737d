/*
 * Runs the app's job tests under Robolectric, as a person would use the app. Before each test, the
 * device clock is set, the app's static flags and local broadcasts are reset, and a fresh
 * WebServiceStandIn is started. Tests then drive screens with typed text and clicks. login builds
 * LoginActivity, fills it in and hands over to next, which captures the activity the current
 * screen started and sets it up. waitFor is the shared wait: it idles the main looper in 20 ms
 * steps until a condition holds, and answered and toastAfter build on it. After each test the
 * request queue that CallWebService keeps in a static field is cancelled and cleared, so late
 * answers never reach a later test.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallerex.android.activities.LoginActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import webservice.WebServiceStandIn;

/** Runs the app from its launcher against the web-service stand-in, with the clicks and text a person gives. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Started fresh for each test in startService; subclasses add their users and data to it
     * before launching the app.
     */
    protected WebServiceStandIn service;
    /**
     * Read when the instance is built, before at() replaces the default zone, so stopService can
     * put the real zone back; JUnit builds a new instance for each test.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    /**
     * Starts the stand-in; the device's clock reads mid-afternoon, when Home greets no one. The app's
     * flags and its local broadcast receivers start as at a fresh start (they outlive a test in one sandbox).
     */
    @Before
    public void startService() throws Exception {
        // Set before any screen is built; a test can call at() again before launching the app to
        // choose another hour.
        at(15);
        AppConfig.isRefreshNeeded = false;
        AppConfig.setIsOpenChat(false);
        // Clearing the private singleton makes LocalBroadcastManager.getInstance build a new
        // manager, so receivers registered by screens of an earlier test no longer hear this
        // test's broadcasts.
        Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        localBroadcasts.setAccessible(true);
        localBroadcasts.set(null, null);
        // Started last, once the app's own state is back to a fresh start.
        service = WebServiceStandIn.start();
    }

    /** Cancels the requests still in flight, so that no answer reaches the next test's screens. */
    @After
    public void stopService() throws Exception {
        Field queue = appQueue();
        RequestQueue requests = (RequestQueue) queue.get(null);
        // The field is null when no request went through CallWebService in this test, and then
        // there is nothing to cancel.
        if (requests != null) {
            // A filter that accepts every request cancels all pending ones, so Volley delivers
            // none of their answers.
            requests.cancelAll(new RequestQueue.RequestFilter() {
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            // stop ends the queue's dispatcher threads; nulling the static field lets the next
            // test's first request start a new queue.
            requests.stop();
            queue.set(null, null);
        }
        service.stop();
        // Restored last, so the runner and later tests see the real time zone again.
        TimeZone.setDefault(timeZone);
    }

    /** Puts the device's clock at half past the hour, through its time zone (the app reads Calendar). */
    protected static void at(int hour) {
        // Milliseconds since midnight UTC; for example, at 10:00 UTC this is 36000000.
        long now = System.currentTimeMillis() % 86400000L;
        // Local time is UTC plus the offset, so the offset hour*3600000 + 1800000 - now gives
        // hour:30. For at(15) at 10:00 UTC: 54000000 + 1800000 - 36000000 = 19800000, which is 5.5
        // hours, so local time is 15:30. The offset can be negative and stays within a day either
        // way, so it fits an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600000L + 1800000L - now), "Device"));
    }

    /** Idles the main looper, where Volley and the image loader deliver, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1500 rounds of 20 ms looper time plus a 10 ms sleep: at least 15 seconds of real time
        // and 30 seconds of looper time before the test fails.
        for (int i = 0; i < 1500; i++) {
            // idleFor moves the paused main looper's clock forward and runs every task due by
            // then, including delayed posts and Volley's deliveries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // A real sleep lets Volley's network and cache threads finish work that advancing the
            // looper cannot speed up.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until each request sent through CallWebService has had its answer delivered (Volley then drops it). */
    protected static void answered() throws Exception {
        // Volley keeps each request in this set from the moment it is added until it finishes, so
        // an empty set means every answer has been delivered or cancelled.
        final Field inFlight = RequestQueue.class.getDeclaredField("mCurrentRequests");
        inFlight.setAccessible(true);
        // Precondition: the app has already sent a request; until then the static field is null
        // and the wait cannot read its set.
        final RequestQueue requests = (RequestQueue) appQueue().get(null);
        waitFor(() -> ((Set<?>) inFlight.get(requests)).isEmpty());
    }

    /** CallWebService's private request queue, shared by the app's requests; null until the first one. */
    private static Field appQueue() throws NoSuchFieldException {
        // Read by name through reflection; renaming the field in CallWebService makes every test
        // fail here with NoSuchFieldException.
        Field queue = CallWebService.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return queue;
    }

    /** Waits for the activity that from starts, checks its class and runs it. */
    protected static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        // A one-cell array lets the anonymous Callable hand the intent it finds back to this
        // method.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is seen once and a later call gets the one after it.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // Checked by the class name in the intent's component, so a screen started for the wrong
        // activity fails here rather than later.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // Built from the captured intent with its extras; setup runs create, start, postCreate,
        // resume and visible, giving the screen a person would see.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /**
     * Returns the text of the first toast the action leads to; resetting first keeps a toast from
     * an earlier step from counting.
     */
    protected static String toastAfter(Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latestDialog() {
        // The last dialog shown anywhere in the test; the assertion fails if none has been shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Chooses an item of the popup menu last shown (the support library's PopupMenu shows it as a list). */
    protected static void choosePopupItem(int itemId) {
        // Robolectric records the latest PopupWindow shown; its content view is the ListView that
        // the menu's adapter fills with MenuItems.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks through the list's item click listener, which passes the menu item on to
                // the menu; no view is needed, and only the first match is clicked.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no such item");
    }

    /**
     * Sets the whole text in one setText call, so the field's text watchers fire once rather than
     * once per key.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick runs the view's click listener at once, on this thread; no touch events are
        // sent.
        activity.findViewById(id).performClick();
    }

    protected static LoginActivity launch() {
        // The launcher screen, built directly, is where every job starts.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Signs in from the launcher and runs the screen that follows. */
    protected static <T extends Activity> T login(String email, String password, Class<T> expected) throws Exception {
        LoginActivity login = launch();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        // The sign-in request goes to the service; next then waits until the app starts the screen
        // that follows.
        click(login, R.id.email_sign_in_button);
        return next(login, expected);
    }

    /**
     * Pulls a list down and lets go. Robolectric runs the spinner's animation without the view's end
     * callback, on which the layout calls its refresh listener, so that callback is made here.
     */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // All events share one down time, making them one gesture; each event's time steps forward
        // with y.
        long time = SystemClock.uptimeMillis();
        // Drags down the horizontal middle from y 10 to y 1000 in 40 px steps, well past the
        // distance the layout needs before it starts a refresh.
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // View.onAnimationEnd is protected, so it is reached through reflection and called on each
        // child that still has an animation, the spinner among them.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
    }

    /** Scrolls a scroll view to its bottom, a pixel up and to the bottom again: two scroll events at the bottom, as a fling gives. */
    protected static void scrollToBottomTwice(ViewGroup scroll) {
        // The child's bottom minus the view's height is the largest scroll offset; for example,
        // content 3000 high in a view 1000 high gives 2000.
        int bottom = scroll.getChildAt(0).getBottom() - scroll.getHeight();
        scroll.scrollTo(0, bottom);
        // The one-pixel step up makes the last scrollTo a real change; scrollTo to the position
        // already held would report no scroll at all.
        scroll.scrollTo(0, bottom - 1);
        scroll.scrollTo(0, bottom);
    }
}
