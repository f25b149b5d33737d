/*
 * Drives the app through Robolectric from the login screen onward, against the inherited
 * in-process service that each test seeds with users, friendships, posts, comments, taps,
 * notifications and uploads. Seeding helpers write straight into the service's collections. signIn
 * then starts Home from the intent the login screen launches and keeps its controller in home,
 * which backHome, feed and the started(home.get()) checks rely on, so signIn must come first.
 * Tests that pick media fill DeviceMedia's static lists and register it at the media-store
 * authority before signing in. Each test then checks both the screens and what the service
 * recorded, such as posts, notifications and page requests.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerex.android.activities.CompanionOptionsActivity;
import com.jallerex.android.activities.HashtagSearchResultActivity;
import com.jallerex.android.activities.HomeActivity;
import com.jallerex.android.activities.LoginActivity;
import com.jallerex.android.activities.MultiPhotoSelectActivity;
import com.jallerex.android.activities.MultiVideoSelectActivity;
import com.jallerex.android.activities.OtherProfileActivity;
import com.jallerex.android.activities.ThoughtFullUploadActivity;
import com.jallerex.android.adapters.HomeCommentRecyclerAdapter;
import com.jallerex.android.app_config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import webservice.WebServiceStandIn;
import webservice.WebServiceStandIn.Post;
import webservice.WebServiceStandIn.User;

/** J10, J12 to J15: the home feed, posting, taps and comments, each from the app's start. */
public class FeedJobsTest extends AppTest {

    /**
     * Replaced by every signIn, so a test that signs in twice acts on the newest Home from then
     * on.
     */
    private ActivityController<HomeActivity> home;
    private User ann, bob;

    @Before
    public void people() {
        // Runs before every test: an accepted friendship from ann to bob puts bob's posts in ann's
        // feed. The first test relies on it, where carl, only pending towards ann, stays out of
        // the six rows.
        ann = user("ann");
        bob = user("bob");
        friends(ann, bob, "accepted");
    }

    private User user(String name) {
        // Each user's email is the name at example.org and the password is "pw"; signIn types
        // these same fields.
        User user = service.addUser(name, name + "@example.org", "pw");
        user.panda = "Bamboo";
        return user;
    }

    private void friends(User a, User b, String state) {
        // Appended without a duplicate check. The direction is as given, so friends(ann, bob, …)
        // and friends(bob, ann, …) are different entries.
        WebServiceStandIn.Friendship friendship = new WebServiceStandIn.Friendship();
        friendship.from = a.id;
        friendship.to = b.id;
        friendship.state = state;
        service.friendships.add(friendship);
    }

    private Post post(User author, String type, String title, int minute) {
        Post post = new Post();
        // nextId hands out a fresh id, so posts and comments never share one.
        post.id = service.nextId();
        post.userId = author.id;
        post.type = type;
        post.title = title;
        // The minute is zero-padded to two digits, so minute 5 gives "10:05". Tests give newer
        // posts higher minutes, and the feed lists them first: bob 3 at minute 13 sits above bob 0
        // at minute 10.
        post.date = String.format("May 01-2024,10:%02d", minute);
        service.posts.add(post);
        return post;
    }

    /** Signs in from the launcher and runs Home, keeping its controller to come back to it. */
    private HomeActivity signIn(User user) throws Exception {
        // launch comes from AppTest and yields the login screen.
        final LoginActivity login = launch();
        type(login, R.id.email, user.email);
        type(login, R.id.password, user.password);
        // If the sign-in fails, the login screen starts nothing, and started below keeps waiting.
        click(login, R.id.email_sign_in_button);
        // Built from the very intent the login screen started, so its extras reach Home. setup
        // runs Home from create through resume.
        home = Robolectric.buildActivity(HomeActivity.class, started(login)).setup();
        return home.get();
    }

    private static Intent started(final Activity from) throws Exception {
        // A one-element array because the anonymous Callable cannot assign a captured local.
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes the intent it returns. A second call therefore
                // waits for a new start and never sees the same intent twice.
                intent[0] = shadowOf(from).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        return intent[0];
    }

    /** Goes back to Home from the screens started over it. */
    private void backHome() {
        // The screens started over Home are never finished. Only Home's pause and resume callbacks
        // run, so whatever Home does on resume happens here.
        home.pause().resume();
    }

    private static void idle() {
        // Advances the paused main looper by 200 ms, running every task posted or due within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The feed once it shows count rows. */
    private RecyclerView feed(final int count) throws Exception {
        final RecyclerView feed = home.get().findViewById(R.id.item_recycler);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for an exact count, not a minimum, and for at least one laid-out child, so
                // a count the feed never reaches keeps the wait going.
                return feed.getAdapter() != null && feed.getAdapter().getItemCount() == count && feed.getChildCount() > 0;
            }
        });
        return feed;
    }

    private static View row(RecyclerView feed, int position) {
        // Scrolls and idles first, because findViewHolderForAdapterPosition returns null for a
        // position that is not laid out. The returned view belongs to a recycled holder, so after
        // more scrolling it may show another position.
        feed.scrollToPosition(position);
        idle();
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int shownIcon(View view, int id) {
        // The id comes from Robolectric's record of the resource the drawable was created from, so
        // tests can compare it with R.drawable values.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits until the image view shows a bitmap of the width given, as loaded from the stand-in. */
    private static void showsImage(final View view, final int id, final int width) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Object drawable = ((ImageView) view.findViewById(id)).getDrawable();
                // Widths identify the image: 7 for the seeded photo, 9 for the first picked photo
                // and 8 for the video frame, so each check tells which file was loaded.
                return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == width;
            }
        });
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image. Only its size tells one such image from another, which is why the
        // tests give every image a distinct width.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static File deviceFile(String name, byte[] bytes) throws Exception {
        // Written to the app's files directory under the given name; the same name overwrites. Its
        // path is what DeviceMedia hands to the pickers.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    /** Taps the photo button on Home and chooses Gallery, which opens the photo picker. */
    private static MultiPhotoSelectActivity openPhotoPicker(HomeActivity start) throws Exception {
        // The Gallery choice is the dialog's negative button. The idle lets the click start the
        // picker before next looks for it.
        click(start, R.id.photo_upload_imageview);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        MultiPhotoSelectActivity photoPicker = next(start, MultiPhotoSelectActivity.class);
        idle();
        return photoPicker;
    }

    private int requests(String action, String page) {
        int count = 0;
        // Iterates over a copy, so requests the service records meanwhile do not disturb the loop.
        // A null page counts every request with the action, as the post_comment check does.
        // Otherwise only that page is counted, so requests("finalnewsfeed", "3") ignores pages 1,
        // 2 and 4.
        for (Map<String, String> request : new ArrayList<>(service.requests)) {
            count += action.equals(request.get("action")) && (page == null || page.equals(request.get("page"))) ? 1 : 0;
        }
        return count;
    }


    @Test
    public void homeFeedPagesRefreshesAndShowsCountsAndAds() throws Exception {
        User carl = user("carl");
        // Only pending, so carl's post at minute 30 never reaches ann's feed: six rows, ann's 2
        // plus bob's 4.
        friends(carl, ann, "pending");
        Post photo = post(ann, "P", "my photo", 1);
        photo.images.add("http://api-server.example/uploads/photo.png");
        // Keyed by the path from /uploads/ on, the same form served() strips a URL down to.
        service.uploads.put("/uploads/photo.png", png(7, 5));
        post(ann, "V", "my video", 2).video = "http://api-server.example/uploads/clip.mp4";
        for (int i = 0; i < 4; i++) {
            post(bob, "T", "bob " + i, 10 + i);
        }
        post(carl, "T", "carl's", 30);
        for (int i = 0; i < 3; i++) {
            service.notify(ann.id, bob.id, "comment", photo.id);
        }
        // Three notifications to ann with one marked read leave 2 unread, which is the count
        // asserted below.
        service.notifications.get(0).read = true;

        signIn(ann);
        RecyclerView feed = feed(6);
        // Newest first: bob 3 (minute 13) at row 0, bob 0 (minute 10) at row 3, my video (minute
        // 2) at row 4 and my photo (minute 1) at row 5.
        assertEquals("bob 3", text(row(feed, 0), R.id.news_title));
        assertEquals("bob 0", text(row(feed, 3), R.id.news_title));
        assertEquals("my photo", text(row(feed, 5), R.id.news_title));
        showsImage(row(feed, 5), R.id.news_image, 7);
        // Rows 0 and 5 show an ad view and row 1 hides it; only these three positions are checked.
        assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, row(feed, 1).findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, row(feed, 5).findViewById(R.id.adView).getVisibility());
        assertEquals("2", text(home.get().getWindow().getDecorView(), R.id.notification_count));
        ListView menu = home.get().findViewById(R.id.menuListView);
        assertEquals("Photos", text(menu.getAdapter().getView(0, null, menu), R.id.menu_title));
        // Row 0 is titled Photos and counts 1, matching ann's single P post; row 1 also counts 1.
        assertEquals("1", text(menu.getAdapter().getView(0, null, menu), R.id.menu_count));
        assertEquals("1", text(menu.getAdapter().getView(1, null, menu), R.id.menu_count));

        post(bob, "T", "bob fresh", 40);
        // Scrolls back to the top first, so the refresh gesture applies at the head of the list.
        row(feed, 0);
        pullToRefresh((SwipeRefreshLayout) home.get().findViewById(R.id.swipe_refresh_layout));
        feed = feed(7);
        // The refresh brings the minute-40 post in at the head: seven rows, newest first.
        assertEquals("bob fresh", text(row(feed, 0), R.id.news_title));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagingStopsAtTheLastPage() throws Exception {
        // Twenty-five posts. Two pages give the first 20 rows, so each page holds 10: page 3
        // brings the last 5 and page 4 answers empty.
        for (int i = 0; i < 25; i++) {
            post(bob, "T", "bob " + i, i);
        }
        signIn(ann);
        // The first rows leave fewer than the listener's 8 below the screen: page 2 follows at once
        RecyclerView feed = feed(20);
        // Page 3 must not have been asked for before any scrolling.
        assertEquals(0, requests("finalnewsfeed", "3"));
        for (int i = 0; i < 3; i++) {
            // Three large scrolls reach the bottom, so the listener asks for page 3.
            feed.scrollBy(0, 5000);
            idle();
        }
        feed = feed(25);
        assertEquals("bob 0", text(row(feed, 24), R.id.news_title));
        // each scroll's page is answered before the next: the last page's empty answer stops the paging
        for (int i = 0; i < 3; i++) {
            // Scrolling up a little and then down again fires the scroll listener once more at the
            // bottom.
            feed.scrollBy(0, -500);
            feed.scrollBy(0, 5000);
            idle();
            // answered comes from AppTest. It is called after each scroll so that a page's answer
            // lands before the next scroll.
            answered();
        }
        assertEquals(1, requests("finalnewsfeed", "3"));
        assertEquals(1, requests("finalnewsfeed", "4"));
        assertEquals(0, requests("finalnewsfeed", "5"));
        // The empty page 4 adds nothing, and no request for page 5 follows.
        assertEquals(25, feed.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scrollingAfterTheStatusFieldWasTappedKeepsHome() throws Exception {
        for (int i = 0; i < 25; i++) {
            post(bob, "T", "bob " + i, i);
        }
        // Touch mode is set before Home starts, so the status field's focus is requested in touch
        // mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        signIn(ann);
        RecyclerView feed = feed(20);
        // the status field takes the focus and opens the upload screen; back Home, the feed hides it and shows it again
        home.get().findViewById(R.id.post_edittext).requestFocus();
        assertEquals(ThoughtFullUploadActivity.class.getName(), started(home.get()).getComponent().getClassName());
        backHome();
        // Down 600 pixels in two steps and back up 600 in two, with an idle after each, so the
        // feed hides the status layout and then shows it again.
        for (int dy : new int[]{300, 300, -300, -300}) {
            feed.scrollBy(0, dy);
            idle();
        }
        // The status layout ends visible after the round trip.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.status_update_layout).getVisibility());
    }

    /** A view of the dialog last shown, once it shows. */
    private static <T extends View> T inDialog(final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Looks only at the latest dialog, and only once it is showing and has the view,
                // so an earlier dialog still open is ignored.
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
            }
        });
        // The idle lets the dialog's lists bind before the view is returned.
        idle();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static View listRow(RecyclerView list, int position) {
        // Unlike row, this does not scroll, so it only serves rows already laid out, as in the
        // short dialog lists.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Post lastPost() {
        // Relies on the service appending each new post to the end of its list.
        return service.posts.get(service.posts.size() - 1);
    }

    private byte[] served(String url) {
        // Keeps the URL's path from /uploads/ on, the key form used in uploads. A URL without that
        // segment would fail in substring.
        return service.uploads.get(url.substring(url.indexOf("/uploads/")));
    }

    private static void done(final Activity upload) {
        click(upload, R.id.done_action_toolbar);
    }

    @Test
    public void postAThoughtTaggingAFriend() throws Exception {
        User bobby = user("bobby");
        // bobby is an accepted friend towards ann and boris only pending from ann. The "@bo"
        // dialog below therefore lists bob and bobby but not boris.
        friends(bobby, ann, "accepted");
        friends(ann, user("boris"), "pending");
        HomeActivity start = signIn(ann);
        click(start, R.id.floating_panda_button);
        CompanionOptionsActivity options = next(start, CompanionOptionsActivity.class);
        click(options, R.id.thought_linear);
        final ThoughtFullUploadActivity upload = next(options, ThoughtFullUploadActivity.class);
        type(upload, R.id.post_edittext, "Hi @bo");
        RecyclerView friends = inDialog(R.id.friend_list_recyclerview);
        // Two candidates, with bob at row 0 and bobby at row 1.
        assertEquals(2, friends.getAdapter().getItemCount());
        assertEquals("bobby", text(listRow(friends, 1), R.id.username));
        listRow(friends, 0).findViewById(R.id.username).performClick();
        // Choosing bob completes "@bo" to "@bob" and adds a trailing space.
        assertEquals("Hi @bob ", text(upload.getWindow().getDecorView(), R.id.post_edittext));
        type(upload, R.id.post_edittext, "Hi @bob see #sunset");
        assertEquals("Thought posted.", toastAfter(new Runnable() {
            public void run() {
                done(upload);
            }
        }));
        Post posted = lastPost();
        assertEquals(Arrays.asList("T", "Hi @bob see #sunset", ann.id), Arrays.asList(posted.type, posted.title, posted.userId));
        // Only bob is tagged, and the tag notification goes from ann to bob for the new post's id.
        assertEquals(Arrays.asList(bob.id), posted.tagged);
        WebServiceStandIn.Notification tag = service.notifications.get(service.notifications.size() - 1);
        assertEquals(Arrays.asList(bob.id, ann.id, "tag", posted.id), Arrays.asList(tag.toUserId, tag.fromUserId, tag.type, tag.feedId));

        backHome();
        // Home, resumed, shows the new post as the only row, since neither ann nor bob had posted
        // before.
        assertEquals("Hi @bob see #sunset", text(row(feed(1), 0), R.id.news_title));

        // the post's refresh is made once: a later Home asks for the first page once and shows the post once
        int firstPages = requests("finalnewsfeed", "1");
        signIn(ann);
        RecyclerView feed = feed(1);
        row(feed, 0);
        idle();
        assertEquals(firstPages + 1, requests("finalnewsfeed", "1"));
        // A single row means the post was not listed twice.
        assertEquals(1, feed.getAdapter().getItemCount());
    }

    @Test
    public void backspaceBeforeAMentionKeepsTheCursorAndTheTag() throws Exception {
        HomeActivity start = signIn(ann);
        click(start, R.id.floating_panda_button);
        CompanionOptionsActivity options = next(start, CompanionOptionsActivity.class);
        click(options, R.id.thought_linear);
        final ThoughtFullUploadActivity upload = next(options, ThoughtFullUploadActivity.class);
        EditText text = upload.findViewById(R.id.post_edittext);
        type(upload, R.id.post_edittext, "Hi @bo");
        RecyclerView friends = inDialog(R.id.friend_list_recyclerview);
        listRow(friends, 0).findViewById(R.id.username).performClick();
        assertEquals("Hi @bob ", text.getText().toString());
        // The cursor is placed after "Hi", so the delete key removes the "i" in front of the
        // mention.
        text.setSelection(2);
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("H @bob ", text.getText().toString());
        // The cursor moves back by one, to just after "H", instead of jumping elsewhere.
        assertEquals(1, text.getSelectionStart());
        assertEquals("Thought posted.", toastAfter(new Runnable() {
            public void run() {
                done(upload);
            }
        }));
        assertEquals("H @bob ", lastPost().title);
        // The mention survives the edit, so bob is still tagged.
        assertEquals(Arrays.asList(bob.id), lastPost().tagged);
    }

    @Test
    public void postPhotosThenAVideo() throws Exception {
        // Two photos of widths 9 and 6, and two video files whose bytes are just "clip 0" and
        // "clip 1", so uploads can be matched byte for byte.
        byte[][] photos = {png(9, 4), png(6, 3)};
        DeviceMedia.images.clear();
        DeviceMedia.videos.clear();
        for (int i = 0; i < photos.length; i++) {
            DeviceMedia.images.add(deviceFile("photo" + i + ".png", photos[i]).getPath());
            DeviceMedia.videos.add(deviceFile("clip" + i + ".mp4", ("clip " + i).getBytes()).getPath());
        }
        // Registered at the media-store authority, so the pickers' queries reach DeviceMedia and
        // its lists.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        HomeActivity start = signIn(ann);

        MultiPhotoSelectActivity photoPicker = openPhotoPicker(start);
        GridView grid = photoPicker.findViewById(R.id.gridview);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
        // Both photos are picked in grid order. The grid parent's second child is clicked next,
        // which sends the picks to the upload screen.
        grid.getChildAt(1).findViewById(R.id.imageView1).performClick();
        ((ViewGroup) grid.getParent()).getChildAt(1).performClick();
        final ThoughtFullUploadActivity photoUpload = next(photoPicker, ThoughtFullUploadActivity.class);
        type(photoUpload, R.id.post_edittext, "Two views");
        assertEquals("Photo uploaded successfully.", toastAfter(new Runnable() {
            public void run() {
                done(photoUpload);
            }
        }));
        Post photoPost = lastPost();
        assertEquals(Arrays.asList("P", "Two views"), Arrays.asList(photoPost.type, photoPost.title));
        assertEquals(2, photoPost.images.size());
        // The uploaded bytes equal the device files, in the order they were picked.
        assertTrue(Arrays.equals(photos[0], served(photoPost.images.get(0))));
        assertTrue(Arrays.equals(photos[1], served(photoPost.images.get(1))));
        backHome();
        View photoRow = row(feed(1), 0);
        assertEquals("Two views", text(photoRow, R.id.news_title));
        // Width 9 shows the row displays the first picked photo.
        showsImage(photoRow, R.id.news_image, 9);

        click(start, R.id.video_upload_imageview);
        MultiVideoSelectActivity videoPicker = next(start, MultiVideoSelectActivity.class);
        grid = videoPicker.findViewById(R.id.gridview);
        idle();
        assertEquals(2, grid.getChildCount());
        // Registers an 8-by-6 frame for the second clip, so its thumbnail can be recognised later
        // by width 8.
        ShadowMediaMetadataRetriever.addFrame(videoPicker, Uri.parse(DeviceMedia.videos.get(1)), 1000,
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        grid.getChildAt(1).findViewById(R.id.imageView1).performClick();
        final ThoughtFullUploadActivity videoUpload = next(videoPicker, ThoughtFullUploadActivity.class);
        type(videoUpload, R.id.post_edittext, "A clip");
        assertEquals("Video uploaded successfully", toastAfter(new Runnable() {
            public void run() {
                done(videoUpload);
            }
        }));
        Post videoPost = lastPost();
        assertEquals(Arrays.asList("V", "A clip"), Arrays.asList(videoPost.type, videoPost.title));
        // The uploaded video is the picked second file, byte for byte.
        assertEquals("clip 1", new String(served(videoPost.video)));
        backHome();
        // Two rows now, with the video newest at row 0.
        View videoRow = row(feed(2), 0);
        assertEquals("A clip", text(videoRow, R.id.news_title));
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.play_icon).getVisibility());
        showsImage(videoRow, R.id.news_image, 8);
    }

    @Test
    public void photosPickedAgainReplaceTheFirstAndAFailedPostKeepsTheScreen() throws Exception {
        // Three photos of widths 9, 6 and 5; only the 5-wide one should end up posted.
        byte[][] photos = {png(9, 4), png(6, 3), png(5, 2)};
        DeviceMedia.images.clear();
        for (int i = 0; i < photos.length; i++) {
            DeviceMedia.images.add(deviceFile("photo" + i + ".png", photos[i]).getPath());
        }
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        HomeActivity start = signIn(ann);
        MultiPhotoSelectActivity photoPicker = openPhotoPicker(start);
        GridView grid = photoPicker.findViewById(R.id.gridview);
        grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
        grid.getChildAt(1).findViewById(R.id.imageView1).performClick();
        ((ViewGroup) grid.getParent()).getChildAt(1).performClick();
        final ThoughtFullUploadActivity upload = next(photoPicker, ThoughtFullUploadActivity.class);

        // the first photo is taken out and the gallery picked again: its one photo replaces both
        click(upload, R.id.del_img_1);
        click(upload, R.id.attach_relative);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The picker was started for a result and does not run by itself, so it is built here from
        // the intent the upload screen started.
        Intent again = shadowOf(upload).getNextStartedActivityForResult().intent;
        photoPicker = Robolectric.buildActivity(MultiPhotoSelectActivity.class, again).setup().get();
        grid = photoPicker.findViewById(R.id.gridview);
        idle();
        // Child 2 is the third photo, the 5-by-2 one.
        grid.getChildAt(2).findViewById(R.id.imageView1).performClick();
        ((ViewGroup) grid.getParent()).getChildAt(1).performClick();
        // Hands the picker's result back to the upload screen, as a finished picker would.
        shadowOf(upload).receiveResult(again, Activity.RESULT_OK, shadowOf(photoPicker).getResultIntent());
        // The second image slot is hidden, so only one photo remains attached.
        assertEquals(View.GONE, upload.findViewById(R.id.image_rel2).getVisibility());
        type(upload, R.id.post_edittext, "One view");

        // the service refuses the post: the screen stays with the photo, and the post can be sent again
        refusedThenPosted(upload, "Error in posting photo.", "Photo uploaded successfully.");
        Post posted = lastPost();
        assertEquals("One view", posted.title);
        assertEquals(1, posted.images.size());
        // Only the third photo was uploaded; neither earlier pick survived.
        assertTrue(Arrays.equals(photos[2], served(posted.images.get(0))));
    }

    @Test
    public void aVideoWithoutAFrameIsPostedAndAFailedPostKeepsTheScreen() throws Exception {
        DeviceMedia.videos.clear();
        DeviceMedia.videos.add(deviceFile("damaged.mp4", "not a video".getBytes()).getPath());
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        HomeActivity start = signIn(ann);
        click(start, R.id.video_upload_imageview);
        MultiVideoSelectActivity videoPicker = next(start, MultiVideoSelectActivity.class);
        // The retriever throws for this file's data source, so the picker gets no frame for it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(videoPicker, Uri.parse(DeviceMedia.videos.get(0))),
                new IllegalArgumentException("setDataSource failed"));
        GridView grid = videoPicker.findViewById(R.id.gridview);
        idle();
        grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
        final ThoughtFullUploadActivity upload = next(videoPicker, ThoughtFullUploadActivity.class);
        // Without a frame, the upload screen shows the yellow_play icon.
        assertEquals(R.drawable.yellow_play, shownIcon(upload.getWindow().getDecorView(), R.id.video_image));
        type(upload, R.id.post_edittext, "No frame");
        refusedThenPosted(upload, "Error in posting video.", "Video uploaded successfully");
        // The post still goes through, carrying the file's raw bytes as its video.
        assertEquals(Arrays.asList("V", "No frame", "not a video"), Arrays.asList(lastPost().type, lastPost().title, new String(served(lastPost().video))));
    }

    /** Sends the post while the service refuses it (its author is gone), then again once it takes it. */
    private void refusedThenPosted(final Activity upload, String refused, String posted) throws Exception {
        // The author is taken out of the service's users to make it refuse the post.
        service.users.remove(ann.id);
        assertEquals(refused, toastAfter(() -> done(upload)));
        // A refused post leaves the upload screen open, so its content can be sent again.
        assertTrue(!upload.isFinishing());
        // Put back under the same id key, so the second send is accepted.
        service.users.put(ann.id, ann);
        assertEquals(posted, toastAfter(() -> done(upload)));
    }

    /**
     * Indexed by emoticon code. The loop in tapEachEmoticonAndTakeItBack runs the codes from
     * HAPPY_NICE to NEUTRAL and uses each code directly as an index, so both arrays must keep this
     * order. whoTapped also shows code 0 as happy and code 1 as love.
     */
    private static final int[] SMILEYS = {R.id.happy_linear, R.id.love_linear, R.id.funny_linear, R.id.sad,
            R.id.angry_linear, R.id.surprise_linear, R.id.disgust_linear, R.id.neutral_linear};
    private static final int[] ICONS = {R.drawable.smile_icon, R.drawable.love_icon, R.drawable.funny_icon, R.drawable.sad_icon,
            R.drawable.angry_icon, R.drawable.surpricing_icon, R.drawable.disgusted_icon, R.drawable.no_comment_icon};

    private void tap(View row, final Post post, int emoticon) throws Exception {
        // Opening the taps control must show the smiley tab before a smiley can be chosen.
        row.findViewById(R.id.taps_linear).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.smiley_tab).getVisibility());
        row.findViewById(SMILEYS[emoticon]).performClick();
        final String code = String.valueOf(emoticon);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The service stores ann's tap as the code's decimal string, for example "7" for
                // index 7.
                return code.equals(post.taps.get(ann.id));
            }
        });
    }

    /** Waits until the service's last notification holds value, as the service sets it after adding it, and returns it. */
    private WebServiceStandIn.Notification lastNotification(final String value) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The emptiness check comes first, so the wait does not index into an empty list.
                return !service.notifications.isEmpty()
                        && value.equals(service.notifications.get(service.notifications.size() - 1).value);
            }
        });
        return service.notifications.get(service.notifications.size() - 1);
    }

    @Test
    public void tapEachEmoticonAndTakeItBack() throws Exception {
        final Post bobs = post(bob, "T", "bob's", 2);
        // carl's tap is seeded, so the count is 2 once ann has tapped.
        bobs.taps.put(user("carl").id, "1");
        post(ann, "T", "ann's", 1);
        signIn(ann);
        View row = row(feed(2), 0);
        for (int emoticon = AppConfig.Emoticon.HAPPY_NICE; emoticon <= AppConfig.Emoticon.NEUTRAL; emoticon++) {
            tap(row, bobs, emoticon);
            // The count stays "2 Taps" through all eight taps, because each of ann's taps replaces
            // her previous one.
            assertEquals("2 Taps", text(row, R.id.taps_count));
            assertEquals(ICONS[emoticon], shownIcon(row, R.id.grey_hand));
        }
        // Still two entries, carl's and ann's, after eight taps.
        assertEquals(2, bobs.taps.size());
        lastNotification("neutral");
        int likes = 0;
        for (WebServiceStandIn.Notification notification : service.notifications) {
            likes += notification.type.equals("like") && notification.toUserId.equals(bob.id) && notification.feedId.equals(bobs.id) ? 1 : 0;
        }
        // Every tap sends a like notification, so there are 8 for bob's post, one for each
        // emoticon.
        assertEquals(8, likes);
        assertEquals("neutral", service.notifications.get(service.notifications.size() - 1).value);

        row.findViewById(R.id.taps_linear).performClick();
        // The blue hand takes ann's tap back, removing her key from the post's taps.
        row.findViewById(R.id.bluehand_linear).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !bobs.taps.containsKey(ann.id);
            }
        });
        assertEquals("1 Tap", text(row, R.id.taps_count));
        // The singular "1 Tap" is left, and the hand returns to the grey icon.
        assertEquals(R.drawable.tap_grey, shownIcon(row, R.id.grey_hand));
    }

    @Test
    public void aTapReplacesTheUsersEarlierTap() throws Exception {
        Post bobs = post(bob, "T", "bob's", 2);
        // ann's earlier tap is LOVE, so her row opens showing love_icon.
        bobs.taps.put(ann.id, String.valueOf(AppConfig.Emoticon.LOVE));
        bobs.taps.put(user("carl").id, String.valueOf(AppConfig.Emoticon.LOVE));
        post(ann, "T", "ann's", 1);
        signIn(ann);
        RecyclerView feed = feed(2);
        assertEquals(R.drawable.love_icon, shownIcon(row(feed, 0), R.id.grey_hand));
        tap(row(feed, 0), bobs, AppConfig.Emoticon.SAD);
        // Still two entries: the SAD tap replaced ann's LOVE rather than adding a third.
        assertEquals(2, bobs.taps.size());
        pullToRefresh((SwipeRefreshLayout) home.get().findViewById(R.id.swipe_refresh_layout));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first page-1 request came from the sign-in, so a count of 2 means the
                // refresh was sent.
                return requests("finalnewsfeed", "1") == 2;
            }
        });
        answered();
        feed = feed(2);
        assertEquals("2 Taps", text(row(feed, 0), R.id.taps_count));
        // After reloading, the feed still shows ann's SAD tap, read back from the service.
        assertEquals(R.drawable.sad_icon, shownIcon(row(feed, 0), R.id.grey_hand));
    }

    @Test
    public void whoTapped() throws Exception {
        User carl = user("carl");
        Post bobs = post(bob, "T", "bob's", 2);
        bobs.taps.put(ann.id, "1");
        bobs.taps.put(carl.id, "1");
        // Codes "1", "1" and "0" give 3 taps: two love and one happy, matching indices 1 and 0 in
        // SMILEYS.
        bobs.taps.put(user("dave").id, "0");
        signIn(ann);
        View row = row(feed(1), 0);
        assertEquals("3 Taps", text(row, R.id.taps_count));
        row.findViewById(R.id.taps_count).performClick();
        final TextView love = inDialog(R.id.love_taps_count);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return love.getText().toString().equals("2 love taps");
            }
        });
        View counts = love.getRootView();
        assertEquals("1 happy tap", text(counts, R.id.happy_taps_count));
        // Zero of a kind still gets the plural form, "0 sad taps".
        assertEquals("0 sad taps", text(counts, R.id.sad_taps_count));

        counts.findViewById(R.id.love_linear).performClick();
        final RecyclerView users = inDialog(R.id.users_recyclerview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return users.getAdapter() != null;
            }
        });
        assertEquals(2, users.getAdapter().getItemCount());
        assertEquals("2 love taps", text(users.getRootView(), R.id.taps_count));
        // The love list shows ann first and then carl.
        assertEquals("ann", text(listRow(users, 0), R.id.tap_username));
        assertEquals("carl", text(listRow(users, 1), R.id.tap_username));
        listRow(users, 1).performClick();
        Intent profile = started(home.get());
        assertEquals(OtherProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Tapping carl's row opens his profile, with his id as the profileid extra.
        assertEquals(carl.id, profile.getStringExtra("profileid"));
    }

    private WebServiceStandIn.Comment comment(Post post, User author, String text) {
        WebServiceStandIn.Comment comment = new WebServiceStandIn.Comment();
        comment.id = service.nextId();
        comment.userId = author.id;
        comment.text = text;
        // Every comment gets the same fixed timestamp; tests tell comments apart by their text.
        comment.date = "May 01-2024,11:00";
        post.comments.add(comment);
        return comment;
    }

    /** Opens the comments of the row and waits for the count of comments the service holds. */
    private RecyclerView comments(View row, final int count) throws Exception {
        row.findViewById(R.id.comment_layout).performClick();
        final RecyclerView comments = inDialog(R.id.comment_recycler);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // inDialog already made sure the recycler is showing, and getAdapter() is assumed
                // set by then.
                return comments.getAdapter().getItemCount() == count;
            }
        });
        idle();
        return comments;
    }

    @Test
    public void commentThenDeleteTheOwnComment() throws Exception {
        final Post bobs = post(bob, "P", "bob's", 2);
        // A P post, so the comment notification below carries "photo" as its value.
        comment(bobs, user("carl"), "First!");
        post(ann, "T", "ann's", 1);
        signIn(ann);
        View row = row(feed(2), 0);
        assertEquals("1 Comment", text(row, R.id.comments_count));
        RecyclerView comments = comments(row, 1);
        View dialog = comments.getRootView();
        type(dialog, R.id.comment_edittext, "Nice one");
        dialog.findViewById(R.id.send_comment).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bobs.comments.size() == 2;
            }
        });
        assertEquals(Arrays.asList(ann.id, "Nice one"), Arrays.asList(bobs.comments.get(1).userId, bobs.comments.get(1).text));
        assertEquals("2 Comments", text(dialog, R.id.comments_count));
        // Both the dialog's counter and the feed row's counter update without reopening anything.
        assertEquals("2 Comments", text(row, R.id.comments_count));
        WebServiceStandIn.Notification notification = lastNotification("photo");
        assertEquals(Arrays.asList(bob.id, ann.id, "comment", "photo", bobs.id),
                Arrays.asList(notification.toUserId, notification.fromUserId, notification.type, notification.value, notification.feedId));

        // a comment just written is deleted on the service without reopening the dialog
        type(dialog, R.id.comment_edittext, "Second");
        dialog.findViewById(R.id.send_comment).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits on the adapter's static data until both new comments carry ids from the
                // service. Deleting before then would have no id to send for "Nice one".
                return HomeCommentRecyclerAdapter.data.size() == 3 && HomeCommentRecyclerAdapter.data.get(1).getCommentId() != null
                        && HomeCommentRecyclerAdapter.data.get(2).getCommentId() != null;
            }
        });
        assertEquals("Nice one", text(listRow(comments, 1), R.id.comment_text));
        listRow(comments, 1).findViewById(R.id.comment_delete).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bobs.comments.size() == 2;
            }
        });
        // Only "Nice one" was deleted on the service; the comments around it keep their order.
        assertEquals(Arrays.asList("First!", "Second"), Arrays.asList(bobs.comments.get(0).text, bobs.comments.get(1).text));
        assertEquals("2 Comments", text(row, R.id.comments_count));
        dialog.findViewById(R.id.back_button).performClick();

        // Reopening the comments shows two, with "Second" now at row 1.
        comments = comments(row, 2);
        assertEquals("Second", text(listRow(comments, 1), R.id.comment_text));
    }

    @Test
    public void emptyCommentsAreNotPostedAndOnlyTheirAuthorsMayDelete() throws Exception {
        Post bobs = post(bob, "T", "bob's", 2);
        comment(bobs, user("carl"), "First!");
        comment(bobs, ann, "Second");
        signIn(ann);
        RecyclerView comments = comments(row(feed(1), 0), 2);
        // The delete control is hidden on carl's comment and shown only on ann's own.
        assertEquals(View.GONE, listRow(comments, 0).findViewById(R.id.comment_delete).getVisibility());
        assertEquals(View.VISIBLE, listRow(comments, 1).findViewById(R.id.comment_delete).getVisibility());
        final View dialog = comments.getRootView();
        // Only spaces count as empty: the toast appears and no post_comment request is sent.
        type(dialog, R.id.comment_edittext, "   ");
        assertEquals("Please enter comment first.", toastAfter(new Runnable() {
            public void run() {
                dialog.findViewById(R.id.send_comment).performClick();
            }
        }));
        assertEquals(0, requests("post_comment", null));
        // The list still holds the two seeded comments.
        assertEquals(2, comments.getAdapter().getItemCount());
    }

    @Test
    public void hashtagsAndNamesInAPostOpenTheirScreens() throws Exception {
        User bert = user("bert");
        friends(bert, ann, "accepted");
        Post tagging = post(bob, "T", "Hi @ann and @bert look #sunset #sea", 2);
        // Both names are tagged, so each @name gets a link.
        tagging.tagged.addAll(Arrays.asList(ann.id, bert.id));
        post(ann, "T", "plain", 1);
        signIn(ann);
        TextView title = row(feed(2), 0).findViewById(R.id.news_title);
        Spanned text = (Spanned) title.getText();
        String[][] expected = {{"@ann", "profileid", ann.id}, {"@bert", "profileid", bert.id},
                {"#sunset", "hashSearchText", "#sunset"}, {"#sea", "hashSearchText", "#sea"}};
        // Four clickable spans in all: two names and two hashtags.
        assertEquals(expected.length, text.getSpans(0, text.length(), ClickableSpan.class).length);
        for (String[] link : expected) {
            int start = text.toString().indexOf(link[0]);
            ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
            // Each span starts at its token and ends exactly at the token's end.
            assertEquals(start + link[0].length(), text.getSpanEnd(spans[0]));
            spans[0].onClick(title);
            // started consumes the intent, so each pass through the loop reads the screen that
            // this span's click opened.
            Intent intent = started(home.get());
            assertEquals(link[0].startsWith("#") ? HashtagSearchResultActivity.class.getName() : OtherProfileActivity.class.getName(),
                    intent.getComponent().getClassName());
            assertEquals(link[2], intent.getStringExtra(link[1]));
        }
    }

    @Test
    public void anEmailAndAnUntaggedNameInAPostOpenNoWrongProfile() throws Exception {
        User bert = user("bert");
        friends(bert, ann, "accepted");
        // Only bert is tagged. The email address and the untagged @dan get no link.
        post(bob, "T", "Write to ann@example.org or ask @bert and @dan", 2).tagged.add(bert.id);
        signIn(ann);
        TextView title = row(feed(1), 0).findViewById(R.id.news_title);
        Spanned text = (Spanned) title.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // The one span starts at "@bert", not inside the email address.
        assertEquals(text.toString().indexOf("@bert"), text.getSpanStart(spans[0]));
        spans[0].onClick(title);
        assertEquals(bert.id, started(home.get()).getStringExtra("profileid"));
    }

    private Dialog greeting() {
        // Scans every dialog shown so far and returns the first greeting still showing, or null if
        // none is.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.greeting_title) != null && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void greetingByTheHour() throws Exception {
        at(8);
        signIn(ann);
        // At hour 8 the greeting reads "Good Morning".
        assertEquals("Good Morning", text(greeting().getWindow().getDecorView(), R.id.greeting_title));
        greeting().findViewById(R.id.greeting_close_button).performClick();
        // After the greeting is closed, signing in again in the same hour shows none.
        signIn(ann);
        assertEquals(null, greeting());
        at(22);
        signIn(ann);
        // At hour 22 the greeting shows again and reads "Good Night".
        assertEquals("Good Night", text(greeting().getWindow().getDecorView(), R.id.greeting_title));
    }
}
