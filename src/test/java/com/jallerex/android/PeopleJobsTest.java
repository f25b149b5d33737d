/*
 * Drives the notification, people search, tapper list, profile, chat and push flows through the
 * real activities and fragments. Users, friendships, posts and notifications are written straight
 * into the inherited service before login, and results are read back from its lists. Because the
 * service answers off the main thread, the UI is polled with waitFor instead of asserted at once.
 * send posts forms to the service URL to act as a second client. push and deliver hand intents to
 * GCMIntentService to play incoming push messages. The tall screen qualifier lets list rows be
 * laid out without scrolling.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallerex.android.activities.ChatActivity;
import com.jallerex.android.activities.CompanionOptionsActivity;
import com.jallerex.android.activities.FriendListActivity;
import com.jallerex.android.activities.HomeActivity;
import com.jallerex.android.activities.MessageChatActivity;
import com.jallerex.android.activities.NewsFeedDetailActivity;
import com.jallerex.android.activities.OtherProfileActivity;
import com.jallerex.android.activities.UserProfileActivity;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.GCMIntentService;
import com.jallerex.android.fragments.AddedTappersFragment;
import com.jallerex.android.fragments.BlockedTappersFragment;
import com.jallerex.android.fragments.ChatMessagesFragment;
import com.jallerex.android.fragments.PendingTappersFragment;
import com.jallerex.android.fragments.SentTappersFragment;
import com.jallerex.android.fragments.TapperListMessageFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webservice.WebServiceStandIn.Friendship;
import webservice.WebServiceStandIn.Post;
import webservice.WebServiceStandIn.User;

/** J11 and J24 to J28: notifications, people, tappers, profiles, chat and push messages, each from the app's start. */
@Config(qualifiers = "w400dp-h1400dp")
public class PeopleJobsTest extends AppTest {

    private User user(String name) {
        // Each user's email is derived from the name and the password is always "pw", so tests log
        // in with user.email and user.password.
        User user = service.addUser(name, name + "@example.org", "pw");
        // panda is set to a non-empty value for every user.
        user.panda = "Bamboo";
        return user;
    }

    /**
     * from is the requester. Only for "blocked" is blockedBy set, to from; otherwise it stays
     * null. A null state throws NullPointerException at equals.
     */
    private void friends(User from, User to, String state) {
        Friendship friendship = new Friendship();
        friendship.from = from.id;
        friendship.to = to.id;
        friendship.state = state;
        friendship.blockedBy = state.equals("blocked") ? from.id : null;
        service.friendships.add(friendship);
    }

    private void note(User to, User from, String type, String feedId, String value) {
        service.notify(to.id, from.id, type, feedId);
        // value is set on the last list entry, so this relies on notify having just appended the
        // new notification at the end.
        service.notifications.get(service.notifications.size() - 1).value = value;
    }

    /**
     * Each post takes a fresh id from service.nextId, and all posts share one type and one date
     * string.
     */
    private Post post(User author, String title) {
        Post post = new Post();
        post.id = service.nextId();
        post.userId = author.id;
        post.type = "T";
        post.title = title;
        post.date = "May 01-2024,10:00";
        service.posts.add(post);
        return post;
    }

    /** The service's notifications, read under its lock. */
    private List<webservice.WebServiceStandIn.Notification> notes() {
        synchronized (service) {
            // The list is copied inside the lock so the tests' streams iterate a snapshot and
            // never the list the service may be changing.
            return new ArrayList<>(service.notifications);
        }
    }

    private String state(User a, User b) {
        Friendship friendship = service.friendship(a.id, b.id);
        // A null result means no friendship row exists, which the tests read as a request
        // rejected, cancelled or removed.
        return friendship == null ? null : friendship.state;
    }

    /** Posts a form to the web service as another user's app would. */
    private static JSONObject send(String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException.
        // Values are URL-encoded and names are not. For example, send("action", "chat", "to", "7")
        // builds action=chat&to=7.
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.webService).openConnection();
        // Enabling output turns the request into a POST. getInputStream throws IOException on an
        // HTTP error status, and the body must parse as one JSON object.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if no such view exists.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Only attached children are read, that is rows currently laid out, not every adapter item.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.username));
        }
        return names;
    }

    /** Waits until the list shows these names, in this order. */
    private static void shows(final RecyclerView list, String... names) throws Exception {
        // The comparison is ordered, so the same names in another order keep waiting. A call with
        // no names waits for a list with no visible rows.
        final List<String> expected = Arrays.asList(names);
        waitFor(() -> names(list).equals(expected));
    }

    /**
     * Only attached rows are searched and the username must match exactly, so an off-screen row
     * fails with AssertionError.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.username).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void clickIn(RecyclerView list, String name, int id) {
        row(list, name).findViewById(id).performClick();
    }

    /**
     * which is a DialogInterface button constant. Idling the main looper afterwards runs the work
     * the click posted before the next assertion.
     */
    private static void pressDialogButton(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the activity that from (or a context under it) starts next, without running it. */
    private static Intent started(Activity from, Class<? extends Activity> expected) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(() -> {
            // Each getNextStartedActivity call removes the intent it returns, so a start is
            // consumed once it has been checked.
            intent[0] = shadowOf(from).getNextStartedActivity();
            if (intent[0] == null) {
                // A start made through a non-activity context is recorded on the application, so
                // that is checked second.
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return intent[0] != null;
        });
        // Only the first intent found is compared; an unrelated start recorded earlier fails this
        // assertion.
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    private static <T extends Activity> T run(Intent intent, Class<T> type) {
        // The activity runs through resume on the test thread; the intent's extras reach it
        // exactly as given.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        // Fragments are polled until one of the type has a view, since getView is null before its
        // view is created. If several match, the last one in the manager's list is kept.
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    private static void tab(Activity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(index).select();
        // Idling lets the tab selection's posted work run, so the page switch happens before the
        // next fragment lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CompanionOptionsActivity companionOptions(User me) throws Exception {
        // Each of these helpers goes through login and the home screen, so every flow starts from
        // the app's start.
        HomeActivity home = login(me.email, me.password, HomeActivity.class);
        click(home, R.id.floating_panda_button);
        return next(home, CompanionOptionsActivity.class);
    }

    private MessageChatActivity messages(User me) throws Exception {
        HomeActivity home = login(me.email, me.password, HomeActivity.class);
        click(home, R.id.message_icon);
        return next(home, MessageChatActivity.class);
    }

    // J11
    @Test
    public void notificationsAcceptRejectAndOpenPostOrProfile() throws Exception {
        // Notifications are seeded as bob, eve, cara, dan, and the list shows them newest first as
        // dan, cara, eve, bob.
        User ann = user("ann"), bob = user("bob"), eve = user("eve"), cara = user("cara"), dan = user("dan");
        friends(bob, ann, "pending");
        note(ann, bob, "friend", "0", "request");
        friends(eve, ann, "pending");
        note(ann, eve, "friend", "0", "request");
        Post post = post(cara, "Lunch with ann");
        // ann is put in the post's tagged list so the tag notification points at a post she is
        // tagged in.
        post.tagged.add(ann.id);
        note(ann, cara, "tag", post.id, "");
        friends(ann, dan, "accepted");
        note(ann, dan, "friend", "0", "accepted");

        HomeActivity home = login(ann.email, ann.password, HomeActivity.class);
        click(home, R.id.notification_toobar_icon);
        RecyclerView list = home.findViewById(R.id.notification_recycler);
        shows(list, "dan", "cara", "eve", "bob");
        assertEquals("sent you friend request.", text(row(list, "bob"), R.id.notification_msg));
        assertEquals("tagged you in thought.", text(row(list, "cara"), R.id.notification_msg));
        assertEquals("accepted your friend request.", text(row(list, "dan"), R.id.notification_msg));
        // Merely opening the list marks every one of ann's notifications read in the service.
        waitFor(() -> notes().stream().allMatch(n -> n.read));

        // Accepting removes bob's request notification and adds an "accepted" notification
        // addressed to bob.
        clickIn(list, "bob", R.id.accept_friend);
        waitFor(() -> notes().stream().noneMatch(n -> n.fromUserId.equals(bob.id)));
        assertEquals("accepted", state(ann, bob));
        assertTrue(notes().stream().anyMatch(n -> n.toUserId.equals(bob.id) && n.value.equals("accepted")));
        // Rejecting deletes the friendship. The row stays in the list, but its message switches to
        // the rejection text.
        clickIn(list, "eve", R.id.reject_friend);
        waitFor(() -> state(ann, eve) == null);
        assertEquals("you rejected friend request.", text(row(list, "eve"), R.id.notification_msg));

        // A tag row opens the post by id in newsfeedid. An accepted-friend row opens the sender's
        // profile by id in profileid.
        clickIn(list, "cara", R.id.mainLayout);
        assertEquals(post.id, started(home, NewsFeedDetailActivity.class).getStringExtra("newsfeedid"));
        clickIn(list, "dan", R.id.mainLayout);
        assertEquals(dan.id, started(home, OtherProfileActivity.class).getStringExtra("profileid"));
    }

    @Test
    public void aRecycledRequestRowLosesItsButtons() throws Exception {
        // Forty accepted notifications from dan plus one newer request from bob put bob's row on
        // top, the only row with request buttons.
        User ann = user("ann"), bob = user("bob"), dan = user("dan");
        friends(ann, dan, "accepted");
        for (int i = 0; i < 40; i++) {
            note(ann, dan, "friend", "0", "accepted");
        }
        friends(bob, ann, "pending");
        note(ann, bob, "friend", "0", "request");
        HomeActivity home = login(ann.email, ann.password, HomeActivity.class);
        click(home, R.id.notification_toobar_icon);
        RecyclerView list = home.findViewById(R.id.notification_recycler);
        waitFor(() -> list.getChildCount() > 0 && text(list.getChildAt(0), R.id.username).equals("bob"));
        // Forty scrolls of 100 px reuse the views. Every attached row bound to an accepted
        // notification must keep friend_request_layout GONE, even when it reuses bob's row view.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), R.id.notification_msg).equals("accepted your friend request.")) {
                    assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.friend_request_layout).getVisibility());
                }
            }
        }
    }

    // J24
    @Test
    public void findPeopleAndSendATapRequest() throws Exception {
        // bob and bobby both match "bob" and cara does not. bobby is already accepted, so his
        // button reads Tapped.
        User ann = user("ann"), bob = user("bob"), bobby = user("bobby");
        user("cara");
        friends(ann, bobby, "accepted");
        CompanionOptionsActivity options = companionOptions(ann);
        type(options, R.id.search_options, "bob");
        RecyclerView list = options.findViewById(R.id.friend_search_recycler);
        shows(list, "bob", "bobby");
        assertEquals("Tapped", text(row(list, "bobby"), R.id.send_request_btn));

        clickIn(list, "bob", R.id.send_request_btn);
        // The label changes on the click itself, before the service has stored anything, so the
        // stored state is waited for separately.
        assertEquals("Request sent", text(row(list, "bob"), R.id.send_request_btn));
        waitFor(() -> "pending".equals(state(ann, bob)));
        assertEquals(ann.id, service.friendship(ann.id, bob.id).from);
        // get(0) is ann's request because no other notification exists in this test.
        assertEquals("request", notes().get(0).value);

        // Searching again reloads the rows from the service, so the stored pending state must
        // still show as Request sent.
        type(options, R.id.search_options, "bob");
        waitFor(() -> list.getChildCount() == 2 && text(row(list, "bob"), R.id.send_request_btn).equals("Request sent"));
    }

    // J25
    @Test
    public void friendListTabs() throws Exception {
        // ann has accepted friends on both sides (bob, cara), incoming requests (dan, eve), sent
        // requests (fay, gus) and blocked users (hal, ivy), two per tab.
        User ann = user("ann"), bob = user("bob"), cara = user("cara"), dan = user("dan"), eve = user("eve");
        User fay = user("fay"), gus = user("gus"), hal = user("hal"), ivy = user("ivy");
        friends(ann, bob, "accepted");
        friends(cara, ann, "accepted");
        friends(dan, ann, "pending");
        friends(eve, ann, "pending");
        friends(ann, fay, "pending");
        friends(ann, gus, "pending");
        friends(ann, hal, "blocked");
        friends(ann, ivy, "blocked");
        CompanionOptionsActivity options = companionOptions(ann);
        click(options, R.id.profile_linear);
        UserProfileActivity profile = next(options, UserProfileActivity.class);
        click(profile, R.id.tappers_button);
        FriendListActivity friendList = next(profile, FriendListActivity.class);

        AddedTappersFragment added = fragment(friendList, AddedTappersFragment.class);
        RecyclerView tappers = list(added, R.id.friend_list_recyclerview);
        shows(tappers, "bob", "cara");
        ((TextView) added.getView().findViewById(R.id.filter_friend_edit)).setText("CA");
        shows(tappers, "cara");
        ((TextView) added.getView().findViewById(R.id.filter_friend_edit)).setText("");
        shows(tappers, "bob", "cara");
        // The second button on an added row blocks. bob leaves this tab and later shows last on
        // the blocked tab, after hal and ivy.
        assertEquals("You blocked user", toastAfter(() -> clickIn(tappers, "bob", R.id.tapper_second_btn)));
        assertEquals("blocked", state(ann, bob));
        shows(tappers, "cara");

        tab(friendList, 1);
        PendingTappersFragment pendingTab = fragment(friendList, PendingTappersFragment.class);
        RecyclerView pending = list(pendingTab, R.id.friend_list_recyclerview);
        shows(pending, "dan", "eve");
        ((TextView) pendingTab.getView().findViewById(R.id.filter_friend_edit)).setText("ev");
        shows(pending, "eve");
        ((TextView) pendingTab.getView().findViewById(R.id.filter_friend_edit)).setText("");
        shows(pending, "dan", "eve");
        // On a pending row the second button accepts. The first rejects and deletes the
        // friendship.
        clickIn(pending, "dan", R.id.tapper_second_btn);
        shows(pending, "eve");
        assertEquals("accepted", state(ann, dan));
        clickIn(pending, "eve", R.id.tapper_first_btn);
        shows(pending);
        assertNull(state(ann, eve));

        tab(friendList, 2);
        RecyclerView sent = list(fragment(friendList, SentTappersFragment.class), R.id.friend_list_recyclerview);
        shows(sent, "fay", "gus");
        // Cancelling a sent request asks for confirmation; only the positive button deletes it.
        clickIn(sent, "fay", R.id.tapper_first_btn);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        shows(sent, "gus");
        assertNull(state(ann, fay));

        tab(friendList, 3);
        RecyclerView blocked = list(fragment(friendList, BlockedTappersFragment.class), R.id.friend_list_recyclerview);
        shows(blocked, "hal", "ivy", "bob");
        // Unblocking hal restores an accepted friendship instead of deleting it.
        clickIn(blocked, "hal", R.id.tapper_first_btn);
        shows(blocked, "ivy", "bob");
        assertEquals("accepted", state(ann, hal));
    }

    private int requests() {
        // Reads the request list under the same monitor as notes().
        synchronized (service) {
            return service.requests.size();
        }
    }

    /**
     * Taps (the service answers only once the tap is done), and waits until the service has answered;
     * the answer then waits on the main looper, as a slow one would.
     */
    private void unanswered(Runnable tap) throws Exception {
        int before = requests();
        // The tap runs while the test holds the service's monitor, so the service cannot answer
        // until the tap returns.
        synchronized (service) {
            tap.run();
        }
        // The service is polled every 10 ms for up to 1500 rounds, about 15 seconds, before
        // failing. The final 300 ms sleep lets the answer be posted to the main looper, where it
        // waits unprocessed until something idles the looper.
        for (int i = 0; requests() == before; i++) {
            if (i == 1500) {
                throw new AssertionError("no request");
            }
            Thread.sleep(10);
        }
        Thread.sleep(300);
    }

    @Test
    public void friendListRowsFollowQuickTapsAndFilters() throws Exception {
        User ann = user("ann"), bob = user("bob"), cara = user("cara"), dan = user("dan"), eve = user("eve"), fay = user("fay");
        User gus = user("gus"), hal = user("hal"), ivy = user("ivy"), jo = user("jo"), kim = user("kim");
        friends(ann, bob, "accepted");
        friends(ann, cara, "accepted");
        for (User user : Arrays.asList(dan, eve, fay, gus)) {
            friends(user, ann, "pending");
        }
        friends(ann, hal, "pending");
        friends(ann, ivy, "pending");
        friends(ann, jo, "blocked");
        friends(ann, kim, "blocked");
        login(ann.email, ann.password, HomeActivity.class);
        // The friend list is started directly after login instead of through the profile screens.
        FriendListActivity friendList = run(new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class), FriendListActivity.class);

        AddedTappersFragment added = fragment(friendList, AddedTappersFragment.class);
        RecyclerView tappers = list(added, R.id.friend_list_recyclerview);
        TextView addedFilter = added.getView().findViewById(R.id.filter_friend_edit);
        shows(tappers, "bob", "cara");
        // Blocking cara while filtered, then clearing the filter, must leave only bob. Both the
        // filtered rows and the full list must drop her.
        addedFilter.setText("ca");
        shows(tappers, "cara");
        assertEquals("You blocked user", toastAfter(() -> clickIn(tappers, "cara", R.id.tapper_second_btn)));
        addedFilter.setText("");
        shows(tappers, "bob");

        tab(friendList, 1);
        PendingTappersFragment pendingTab = fragment(friendList, PendingTappersFragment.class);
        RecyclerView pending = list(pendingTab, R.id.friend_list_recyclerview);
        TextView pendingFilter = pendingTab.getView().findViewById(R.id.filter_friend_edit);
        shows(pending, "dan", "eve", "fay", "gus");
        // Each unanswered step leaves a reply queued while the next action runs. A late reply for
        // an earlier filter or tap must not bring back stale rows.
        unanswered(() -> pendingFilter.setText("ev"));
        pendingFilter.setText("");
        shows(pending, "dan", "eve", "fay", "gus");
        // dan is rejected with the first button. Before that reply is handled, eve is accepted
        // with the second button.
        unanswered(() -> clickIn(pending, "dan", R.id.tapper_first_btn));
        clickIn(pending, "eve", R.id.tapper_second_btn);
        shows(pending, "fay", "gus");
        unanswered(() -> clickIn(pending, "fay", R.id.tapper_second_btn));
        clickIn(pending, "gus", R.id.tapper_first_btn);
        shows(pending);
        assertEquals("accepted", state(ann, eve));
        assertNull(state(ann, gus));

        tab(friendList, 2);
        SentTappersFragment sentTab = fragment(friendList, SentTappersFragment.class);
        RecyclerView sent = list(sentTab, R.id.friend_list_recyclerview);
        TextView sentFilter = sentTab.getView().findViewById(R.id.filter_friend_edit);
        shows(sent, "hal", "ivy");
        unanswered(() -> sentFilter.setText("ha"));
        sentFilter.setText("");
        shows(sent, "hal", "ivy");
        // The dialog is confirmed inside the locked tap, so the cancel is sent before any reply
        // arrives.
        unanswered(() -> {
            clickIn(sent, "hal", R.id.tapper_first_btn);
            pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        });
        clickIn(sent, "ivy", R.id.tapper_first_btn);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        shows(sent);

        tab(friendList, 3);
        RecyclerView blocked = list(fragment(friendList, BlockedTappersFragment.class), R.id.friend_list_recyclerview);
        shows(blocked, "jo", "kim", "cara");
        // jo's unblock stays unanswered while kim is unblocked. Only cara, blocked earlier in this
        // test, must remain.
        unanswered(() -> clickIn(blocked, "jo", R.id.tapper_first_btn));
        clickIn(blocked, "kim", R.id.tapper_first_btn);
        shows(blocked, "cara");
        assertEquals("accepted", state(ann, kim));
    }

    @Test
    public void theFriendListIsLetGoOnceLeft() throws Exception {
        User ann = user("ann");
        login(ann.email, ann.password, HomeActivity.class);
        // The activity is built, set up and destroyed with no intent extras.
        Robolectric.buildActivity(FriendListActivity.class).setup().destroy();
        // After destroy the static activity field must be null, so the destroyed activity is not
        // left reachable.
        assertNull(FriendListActivity.activity);
    }

    // J26
    @Test
    public void anotherUsersProfile() throws Exception {
        User ann = user("ann"), bob = user("bob");
        user("bobby");
        post(bob, "First walk");
        post(bob, "Second walk");
        CompanionOptionsActivity options = companionOptions(ann);
        type(options, R.id.search_options, "bob");
        RecyclerView found = options.findViewById(R.id.friend_search_recycler);
        shows(found, "bob", "bobby");
        // The profile is opened by tapping the username text of bob's row, not bobby's.
        clickIn(found, "bob", R.id.username);
        OtherProfileActivity profile = next(options, OtherProfileActivity.class);
        waitFor(() -> text(profile, R.id.toolbar_username).equals("bob"));
        // The post count is text. The uploads list shows newest first, so Second walk is row 0.
        assertEquals("2", text(profile, R.id.user_posts));
        RecyclerView uploads = profile.findViewById(R.id.user_feed_uploads);
        waitFor(() -> uploads.getChildCount() == 2);
        assertEquals("Second walk", text(uploads.getChildAt(0), R.id.news_title));
        assertEquals("First walk", text(uploads.getChildAt(1), R.id.news_title));

        // The first tap sends a request. The second cancels it after confirmation and resets the
        // label. The third sends a request again.
        click(profile, R.id.tapper_act_layout);
        assertEquals("Request Sent", text(profile, R.id.tapper_text));
        waitFor(() -> "pending".equals(state(ann, bob)));
        click(profile, R.id.tapper_act_layout);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> state(ann, bob) == null);
        assertEquals("Add Tapper", text(profile, R.id.tapper_text));
        click(profile, R.id.tapper_act_layout);
        waitFor(() -> "pending".equals(state(ann, bob)));

        // The message button opens ChatActivity with bob's id and name as the userid and username
        // extras.
        click(profile, R.id.message_linear_layout);
        Intent chat = started(profile, ChatActivity.class);
        assertEquals(bob.id, chat.getStringExtra("userid"));
        assertEquals("bob", chat.getStringExtra("username"));
    }

    private int feedRequests() {
        synchronized (service) {
            // Counts only the recorded requests whose action parameter is get_my_feed.
            return (int) service.requests.stream().filter(r -> "get_my_feed".equals(r.get("action"))).count();
        }
    }

    @Test
    public void profileUploadsLoadEachPageOnce() throws Exception {
        // Fifteen posts load as 10 and then the remaining 5. The third feed request follows later
        // scrolls. After answered(), exactly 15 items and 3 feed requests must remain, so no page
        // is fetched twice and further scrolls fetch nothing.
        User ann = user("ann"), bob = user("bob");
        for (int i = 0; i < 15; i++) {
            post(bob, "Walk " + i);
        }
        login(ann.email, ann.password, HomeActivity.class);
        OtherProfileActivity profile = profile(bob, "Add Tapper");
        RecyclerView uploads = profile.findViewById(R.id.user_feed_uploads);
        ScrollView scroll = profile.findViewById(R.id.profile_scroll_view);
        waitFor(() -> uploads.getAdapter() != null && uploads.getAdapter().getItemCount() == 10);
        scrollToBottomTwice(scroll);
        waitFor(() -> uploads.getAdapter().getItemCount() >= 15);
        scrollToBottomTwice(scroll);
        waitFor(() -> feedRequests() >= 3);
        scrollToBottomTwice(scroll);
        answered();
        assertEquals(15, uploads.getAdapter().getItemCount());
        assertEquals(3, feedRequests());
    }

    @Test
    public void chatTapButtonFollowsTheFriendship() throws Exception {
        User ann = user("ann"), bob = user("bob");
        post(bob, "First walk");
        HomeActivity home = login(ann.email, ann.password, HomeActivity.class);
        ChatActivity chat = run(new Intent(home, ChatActivity.class).putExtra("userid", bob.id).putExtra("username", "bob"), ChatActivity.class);
        // The dropdown shows bob's profile panel. Waiting for the post count means it has loaded
        // before its tap button is used.
        click(chat, R.id.dropdown_chat_icon);
        waitFor(() -> text(chat, R.id.user_posts).contains("1"));
        // The tap button in the chat panel must follow the friendship: send a request, then cancel
        // it after confirmation.
        click(chat, R.id.tapper_act_layout);
        waitFor(() -> "pending".equals(state(ann, bob)));
        click(chat, R.id.tapper_act_layout);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> state(ann, bob) == null);
    }

    @Test
    public void chatTapButtonSendsAgainAfterACancel() throws Exception {
        User ann = user("ann"), bob = user("bob");
        // The chat starts from an existing pending request. After a cancel the label must be Add
        // Tapper, and the next tap must send a new request instead of offering to cancel again.
        friends(ann, bob, "pending");
        HomeActivity home = login(ann.email, ann.password, HomeActivity.class);
        ChatActivity chat = run(new Intent(home, ChatActivity.class).putExtra("userid", bob.id).putExtra("username", "bob"), ChatActivity.class);
        click(chat, R.id.dropdown_chat_icon);
        waitFor(() -> text(chat, R.id.tapper_text).equals("Request Sent"));
        click(chat, R.id.tapper_act_layout);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> state(ann, bob) == null);
        assertEquals("Add Tapper", text(chat, R.id.tapper_text));
        click(chat, R.id.tapper_act_layout);
        waitFor(() -> "pending".equals(state(ann, bob)));
    }

    // J27
    @Test
    public void chatBetweenTwoUsers() throws Exception {
        User ann = user("ann"), bob = user("bob"), cara = user("cara");
        // All three users are mutual friends, so ann's tappers tab lists bob and cara.
        friends(ann, bob, "accepted");
        friends(ann, cara, "accepted");
        friends(bob, cara, "accepted");

        MessageChatActivity annMessages = messages(ann);
        tab(annMessages, 1);
        RecyclerView tappers = list(fragment(annMessages, TapperListMessageFragment.class), R.id.chat_message_recyclerview);
        shows(tappers, "bob", "cara");
        clickIn(tappers, "bob", R.id.root_linear);
        ChatActivity annChat = run(started(annMessages, ChatActivity.class), ChatActivity.class);
        View sendButton = annChat.findViewById(R.id.chat_send_text);
        assertEquals("bob", text(annChat, R.id.chat_title_friend_name));
        LinearLayout annLines = annChat.findViewById(R.id.chat_list_linearlayout);
        type(annChat, R.id.chat_text, "Hello bob");
        // The first send with typed text adds one sent line holding that text.
        sendButton.performClick();
        waitFor(() -> annLines.getChildCount() == 1);
        assertEquals("Hello bob", text(annLines.getChildAt(0), R.id.chat_send_text));
        assertTrue(service.plainActions.isEmpty());
        // Pressing send again adds a second line whose root view has id root_linear. bob later
        // sees the same kind of line.
        sendButton.performClick();
        waitFor(() -> annLines.getChildCount() == 2);
        assertEquals(R.id.root_linear, annLines.getChildAt(1).getId());
        // cara's message goes straight to the service as another client, so bob ends up with two
        // conversations.
        assertEquals("1", send("action", "chat", "from", cara.id, "to", bob.id, "from_name", "cara", "message", "Hi bob")
                .getString("success"));

        MessageChatActivity bobMessages = messages(bob);
        RecyclerView chats = list(fragment(bobMessages, ChatMessagesFragment.class), R.id.chat_message_recyclerview);
        // Conversations are listed newest first, so cara's is on top. ann's two sends give her row
        // an unread count of 2.
        shows(chats, "cara", "ann");
        assertEquals("Hi bob", text(row(chats, "cara"), R.id.latest_message));
        assertEquals("1", text(row(chats, "cara"), R.id.unread_message_counter));
        assertEquals(View.VISIBLE, row(chats, "ann").findViewById(R.id.fish_bump_message).getVisibility());
        assertEquals("2", text(row(chats, "ann"), R.id.unread_message_counter));
        clickIn(chats, "ann", R.id.root_linear);
        // bob's chat with ann loads both earlier lines from the service, the text as a received
        // line.
        ChatActivity bobChat = run(started(bobMessages, ChatActivity.class), ChatActivity.class);
        LinearLayout bobLines = bobChat.findViewById(R.id.chat_list_linearlayout);
        waitFor(() -> bobLines.getChildCount() == 2);
        assertEquals("Hello bob", text(bobLines.getChildAt(0), R.id.chat_receive_text));
        assertEquals(R.id.root_linear, bobLines.getChildAt(1).getId());
    }

    @Test
    public void chatFiltersThatStopMatchingShowNoRows() throws Exception {
        User ann = user("ann"), bob = user("bob"), cara = user("cara");
        friends(ann, bob, "accepted");
        friends(ann, cara, "accepted");
        // bob's message to ann gives her one recent conversation, while both friends appear on the
        // tappers tab.
        send("action", "chat", "from", bob.id, "to", ann.id, "from_name", "bob", "message", "Hi ann");
        MessageChatActivity messages = messages(ann);
        ChatMessagesFragment recent = fragment(messages, ChatMessagesFragment.class);
        RecyclerView chats = list(recent, R.id.chat_message_recyclerview);
        TextView chatsFilter = recent.getView().findViewById(R.id.filter_friend_edit);
        shows(chats, "bob");
        chatsFilter.setText("b");
        shows(chats, "bob");
        // A filter that no name matches must empty the list, not leave the last match showing.
        chatsFilter.setText("bx");
        shows(chats);

        tab(messages, 1);
        TapperListMessageFragment tappersTab = fragment(messages, TapperListMessageFragment.class);
        RecyclerView tappers = list(tappersTab, R.id.chat_message_recyclerview);
        TextView tappersFilter = tappersTab.getView().findViewById(R.id.filter_friend_edit);
        shows(tappers, "bob", "cara");
        tappersFilter.setText("c");
        shows(tappers, "cara");
        tappersFilter.setText("cx");
        shows(tappers);
    }

    private static Intent push(String type, String... extras) {
        // extras alternate key and value like send's params. not_type selects the kind of push.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GCMIntentService.class).putExtra("not_type", type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private static void deliver(Intent message) {
        // handleIntent runs the service's handler on the test thread. Idling the main looper then
        // applies the UI work it posted.
        Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers the message and checks the notification it posts (ids are random, so one may replace another). */
    private static void delivers(Intent message, String title) {
        deliver(message);
        assertTrue(notificationTitles().contains(title));
    }

    private static List<String> notificationTitles() {
        List<String> titles = new ArrayList<>();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null" instead of throwing.
            titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    // J28
    @Test
    public void pushMessagesNotifyAndRefresh() throws Exception {
        User ann = user("ann"), bob = user("bob"), cara = user("cara");
        HomeActivity home = login(ann.email, ann.password, HomeActivity.class);
        // The count is read only after home_progress is gone, so the five pushes add to the loaded
        // value.
        waitFor(() -> home.findViewById(R.id.home_progress).getVisibility() == View.GONE);
        String count = text(home, R.id.notification_count);
        delivers(push("friend_request", "from_name", "bob", "from_user", bob.id), "bob sent you friend request.");
        delivers(push("like", "username", "bob", "userid", bob.id, "value", "love"), "bob reacted love on yout post.");
        delivers(push("accept_request", "from_name", "bob", "from_user", bob.id), "bob accepted your friend request.");
        delivers(push("tagged", "from_name", "bob", "from_user", bob.id), "bob Tagged you in thought.");
        delivers(push("comment", "username", "bob", "userid", bob.id, "value", "P"), "bob commented on your photo.");
        // Each of the five pushes must add one to the home screen's notification count.
        assertEquals(String.valueOf(Integer.parseInt(count) + 5), text(home, R.id.notification_count));

        ChatActivity chat = run(new Intent(home, ChatActivity.class).putExtra("userid", bob.id).putExtra("username", "bob"), ChatActivity.class);
        LinearLayout lines = chat.findViewById(R.id.chat_list_linearlayout);
        // With bob's chat open, his message is appended to that conversation and its time shown as
        // hour and minute. No "bob sent you message." notification is posted, while cara's message
        // for another chat posts one.
        deliver(push("message", "from_user", bob.id, "from_name", "bob", "message", "Are you there?", "time", "2024-05-01 10:15:00"));
        assertEquals("Are you there?", text(lines.getChildAt(lines.getChildCount() - 1), R.id.chat_receive_text));
        assertEquals("10:15", text(lines.getChildAt(lines.getChildCount() - 1), R.id.chat_time));
        delivers(push("message", "from_user", cara.id, "from_name", "cara", "message", "Hi", "time", "2024-05-01 10:16:00"),
                "cara sent you message.");
        assertFalse(notificationTitles().contains("bob sent you message."));
    }

    @Test
    public void chatPushesStayInTheAppAndOpenTheirSender() throws Exception {
        User ann = user("ann"), bob = user("bob"), cara = user("cara"), dan = user("dan");
        HomeActivity home = login(ann.email, ann.password, HomeActivity.class);
        ChatActivity chat = run(new Intent(home, ChatActivity.class).putExtra("userid", bob.id).putExtra("username", "bob"), ChatActivity.class);
        LinearLayout lines = chat.findViewById(R.id.chat_list_linearlayout);
        deliver(push("message", "from_user", bob.id, "from_name", "bob", "message", "Are you there?", "time", "2024-05-01 10:15:00"));
        assertEquals("Are you there?", text(lines.getChildAt(lines.getChildCount() - 1), R.id.chat_receive_text));
        // No broadcast carries the message text, and no receiver is registered for the two chat
        // actions.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNull(broadcast.getStringExtra("message"));
        }
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("broadcast_chat_message")));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("notification_received")));

        deliver(push("message", "from_user", cara.id, "from_name", "cara", "message", "Hi", "time", "2024-05-01 10:16:00"));
        deliver(push("message", "from_user", dan.id, "from_name", "dan", "message", "Hey", "time", "2024-05-01 10:17:00"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (User sender : Arrays.asList(cara, dan)) {
            // Notifications for other senders use the sender's id, parsed as an int, as
            // notification id. Each one's content intent carries that sender's userid.
            Notification notification = shadowOf(manager).getNotification(Integer.parseInt(sender.id));
            assertEquals(sender.id, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("userid"));
        }
    }

    // Rules and branches

    @Test
    public void onlyTheReceiverAnswersARequest() throws Exception {
        User ann = user("ann"), bob = user("bob");
        friends(ann, bob, "pending");
        // ann sent the request to bob, so her accept returns success "0" and leaves it pending.
        // bob's accept as receiver returns "1".
        JSONObject answer = send("action", "accept_friend", "userid", ann.id, "friendid", bob.id);
        assertEquals("0", answer.getString("success"));
        assertEquals("pending", state(ann, bob));
        assertEquals("1", send("action", "accept_friend", "userid", bob.id, "friendid", ann.id).getString("success"));
        assertEquals("accepted", state(ann, bob));
    }

    @Test
    public void profileButtonFollowsTheFriendship() throws Exception {
        User ann = user("ann"), cara = user("cara"), dan = user("dan"), eve = user("eve"), fay = user("fay");
        // cara and dan asked ann, eve is already a friend, and fay has dontAllow set to "Y". This
        // gives one profile label per case.
        friends(cara, ann, "pending");
        friends(dan, ann, "pending");
        friends(eve, ann, "accepted");
        fay.dontAllow = "Y";
        login(ann.email, ann.password, HomeActivity.class);

        OtherProfileActivity profile = profile(cara, "Respond to request");
        click(profile, R.id.tapper_act_layout);
        // On a request, the positive button accepts and the label becomes Tapped.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "accepted".equals(state(ann, cara)));
        assertEquals("Tapped", text(profile, R.id.tapper_text));

        click(profile(dan, "Respond to request"), R.id.tapper_act_layout);
        // On a request, the negative button rejects and deletes the friendship.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> state(ann, dan) == null);

        click(profile(eve, "Tapped"), R.id.tapper_act_layout);
        // On a friend, confirming removes the friendship.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> state(ann, eve) == null);

        click(profile(fay, "Add Tapper"), R.id.tapper_act_layout);
        // For a user with dontAllow, the tap shows a message dialog and creates no friendship.
        assertEquals("User is private, cannot add as tapper", text(latestDialog().getWindow().getDecorView(), android.R.id.message));
        assertNull(state(ann, fay));
    }

    private OtherProfileActivity profile(User user, String label) throws Exception {
        // Opens a profile by id alone, waits until the username has loaded, then checks the tap
        // label for the friendship state.
        OtherProfileActivity profile = run(new Intent(RuntimeEnvironment.getApplication(), OtherProfileActivity.class)
                .putExtra("profileid", user.id), OtherProfileActivity.class);
        waitFor(() -> text(profile, R.id.toolbar_username).equals(user.username));
        assertEquals(label, text(profile, R.id.tapper_text));
        return profile;
    }

    @Test
    public void aBlockedUserLeavesTheFriendList() throws Exception {
        User ann = user("ann"), bob = user("bob"), cara = user("cara"), dan = user("dan");
        // ann blocked bob. His tappers tab lists cara and dan whichever side started those
        // friendships, and leaves ann out.
        friends(ann, bob, "blocked");
        friends(bob, cara, "accepted");
        friends(dan, bob, "accepted");
        MessageChatActivity messages = messages(bob);
        tab(messages, 1);
        shows(list(fragment(messages, TapperListMessageFragment.class), R.id.chat_message_recyclerview), "cara", "dan");
        // The service also refuses bob's chat to ann and his search for her with success "0".
        assertEquals("0", send("action", "chat", "from", bob.id, "to", ann.id, "from_name", "bob", "message", "Hi").getString("success"));
        assertEquals("0", send("action", "search_friends", "userid", bob.id, "search_keyword", "ann").getString("success"));
    }

    @Test
    public void unreadCountsDropOnceAChatIsOpened() throws Exception {
        User ann = user("ann"), bob = user("bob"), cara = user("cara");
        // Two messages from bob and one from cara give bob's row 2 unread, and a total of 3.
        send("action", "chat", "from", bob.id, "to", ann.id, "from_name", "bob", "message", "One");
        send("action", "chat", "from", bob.id, "to", ann.id, "from_name", "bob", "message", "Two");
        send("action", "chat", "from", cara.id, "to", ann.id, "from_name", "cara", "message", "Three");
        MessageChatActivity messages = messages(ann);
        RecyclerView chats = list(fragment(messages, ChatMessagesFragment.class), R.id.chat_message_recyclerview);
        shows(chats, "cara", "bob");
        assertEquals("2", text(row(chats, "bob"), R.id.unread_message_counter));
        clickIn(chats, "bob", R.id.root_linear);
        // The chat activity is only consumed and never run, so tapping the row must itself mark
        // bob's messages read, leaving cara's 1 unread.
        started(messages, ChatActivity.class);
        waitFor(() -> send("action", "get_recent_contacts", "userid", ann.id).getString("total_unread").equals("1"));

        // A fresh messages screen hides bob's counter and still shows cara's 1.
        MessageChatActivity again = run(new Intent(messages, MessageChatActivity.class), MessageChatActivity.class);
        RecyclerView chatsAgain = list(fragment(again, ChatMessagesFragment.class), R.id.chat_message_recyclerview);
        shows(chatsAgain, "cara", "bob");
        assertEquals(View.GONE, row(chatsAgain, "bob").findViewById(R.id.unread_message_counter).getVisibility());
        assertEquals("1", text(row(chatsAgain, "cara"), R.id.unread_message_counter));
    }

    @Test
    public void pushOfAnUnknownTypeIsIgnored() throws Exception {
        User ann = user("ann");
        HomeActivity home = login(ann.email, ann.password, HomeActivity.class);
        waitFor(() -> home.findViewById(R.id.home_progress).getVisibility() == View.GONE);
        String count = text(home, R.id.notification_count);
        // A not_type the handler does not know ("feed") posts no notification and leaves the count
        // unchanged.
        deliver(push("feed", "from_name", "bob"));
        assertTrue(notificationTitles().isEmpty());
        assertEquals(count, text(home, R.id.notification_count));
    }
}
