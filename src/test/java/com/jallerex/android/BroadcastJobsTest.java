/*
 * Drives the broadcast part of the app through whole jobs. Each test seeds BroadcastActions with
 * users, items, comments and follows, signs ann in and walks from Home to the broadcast home. It
 * then taps, types and scrolls, checking both the screens and the records the service holds
 * afterwards. Screens are reached through next or screen, lists are awaited with list and read
 * with row and titles. quiet waits until the service stops getting requests, which keeps each
 * screen's refreshes from spilling into the next one. Device files come from deviceFile through
 * the DeviceMedia provider, and downloads are finished by hand in sharedOnceDownloaded.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerex.android.activities.BroadcastBookmarkListingActivity;
import com.jallerex.android.activities.BroadcastMainActivity;
import com.jallerex.android.activities.CompanionOptionsActivity;
import com.jallerex.android.activities.HomeActivity;
import com.jallerex.android.activities.MultiPhotoSelectActivity;
import com.jallerex.android.activities.MultiVideoSelectActivity;
import com.jallerex.android.activities.PhotoBroadcastActivity;
import com.jallerex.android.activities.SinglePhotoSelectActivity;
import com.jallerex.android.activities.ThoughtBroadcastActivity;
import com.jallerex.android.activities.ThoughtFullUploadActivity;
import com.jallerex.android.activities.VideoActivity;
import com.jallerex.android.activities.VideoBroadcastActivity;
import com.jallerex.android.adapters.HomeCommentRecyclerAdapter;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.fragments.BroadcastFirstFragment;
import com.jallerex.android.fragments.BroadcastSecondFragment;
import com.jallerex.android.fragments.BroadcastThirdFragment;
import com.jallerex.android.fragments.BroadcastVideoShuffle;
import com.jallerex.android.fragments.ExploreBroadcastPhotos;
import com.jallerex.android.fragments.ExploreThoughtsFragment;
import com.jallerex.android.fragments.ListingBroadcastFragment;
import com.jallerex.android.fragments.UserProfileBroadcastFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import webservice.BroadcastActions;
import webservice.WebServiceStandIn;

/** J29 to J34: broadcast profiles, posts, lists, taps, comments, follows, shares and bookmarks, each from the app's start. */
public class BroadcastJobsTest extends AppTest {

    /** The three broadcast types as the screens show them: home tab, its profile tile, screen and SharedPrefs keys. */
    enum Kind {
        /**
         * Only the thought tab has its own profile tile id; photo and video share
         * manage_profile_linear, which is why a tile is always looked up inside its own tab
         * fragment.
         */
        THOUGHT("T", "Thought", BroadcastFirstFragment.class, R.id.manage_profile, ThoughtBroadcastActivity.class),
        PHOTO("P", "Photo", BroadcastSecondFragment.class, R.id.manage_profile_linear, PhotoBroadcastActivity.class),
        VIDEO("V", "Video", BroadcastThirdFragment.class, R.id.manage_profile_linear, VideoBroadcastActivity.class);

        /**
         * type is the code the service stores on items and profiles; key is the middle part of the
         * SharedPrefs keys the app writes for that type.
         */
        final String type, key;
        final Class<? extends Fragment> tab;
        final int profileTile;
        final Class<? extends FragmentActivity> screen;

        Kind(String type, String key, Class<? extends Fragment> tab, int profileTile, Class<? extends FragmentActivity> screen) {
            this.type = type;
            this.key = key;
            this.tab = tab;
            this.profileTile = profileTile;
            this.screen = screen;
        }

        /**
         * For example, THOUGHT gives userThoughtMainProfileId, the key that login fills with the
         * user's main thought profile id.
         */
        String mainKey() {
            return "user" + key + "MainProfileId";
        }
    }

    /**
     * The service's broadcast records for this test (profiles, items, comments, taps, followers),
     * read and seeded directly by the tests.
     */
    private BroadcastActions broadcast;
    private WebServiceStandIn.User ann, bob, carl;

    @Before
    public void people() {
        // Tied to this test's service; the base class's @Before runs first, so service already
        // exists here.
        broadcast = BroadcastActions.of(service);
        ann = user("ann");
        bob = user("bob");
        carl = user("carl");
        // DeviceMedia's lists are static and outlive a test, so files listed by an earlier test
        // are dropped before this one adds its own.
        DeviceMedia.images.clear();
        DeviceMedia.videos.clear();
        // Registers DeviceMedia under the media store's authority, so the app's queries for device
        // images and videos read these lists.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    private WebServiceStandIn.User user(String name) {
        // Each user signs in with an address built from the name and the password pw, which
        // broadcastHome uses for ann.
        WebServiceStandIn.User user = service.addUser(name, name + "@example.org", "pw");
        user.panda = "Bamboo";
        return user;
    }

    private static String pref(String key) {
        // N/A is the default returned for a missing key, so it marks a value the app has not
        // stored yet.
        return SharedPrefs.getSharedPref().getString(key, "N/A");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A small PNG picture. */
    private static byte[] png(int rgb) throws Exception {
        // The image is 8x8 with a single set pixel, so pictures made from different rgb values
        // differ in their bytes and an upload can be matched to its file.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A file saved on the device, listed in the media store (images or videos). */
    private static String deviceFile(List<String> store, String name, byte[] bytes) throws Exception {
        // Written under the app's external files directory; the media list holds the plain file
        // path, which is also what the app reads back.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        store.add(file.getPath());
        return file.getPath();
    }

    /**
     * Waits until a fragment of the type is attached and has its view, so a pager tab that has not
     * been created yet is waited for rather than missed; the first match is returned.
     */
    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) throws Exception {
        List<Fragment> found = new ArrayList<>();
        waitFor(() -> {
            for (Fragment each : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(each) && each.getView() != null) {
                    // add returns true, which ends the wait and leaves the fragment in found.
                    return found.add(each);
                }
            }
            return false;
        });
        return type.cast(found.get(0));
    }

    /** Signs ann in and goes Home, to the companion options and on to the broadcast home. */
    private BroadcastMainActivity broadcastHome() throws Exception {
        HomeActivity home = login("ann@example.org", "pw", HomeActivity.class);
        // The floating button leads to the companion options; each next call waits for that screen
        // and sets it up.
        click(home, R.id.floating_panda_button);
        CompanionOptionsActivity options = next(home, CompanionOptionsActivity.class);
        click(options, R.id.broadcast_linear);
        return next(options, BroadcastMainActivity.class);
    }

    /**
     * Controllers of the screens opened through screen(), so that leave can drive them through
     * their end; screens opened through next are not kept.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** As next(from, expected), keeping the screen's controller so that leave() can take it through its end. */
    private <T extends Activity> T screen(Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent, and the wait ends once any activity
        // has been started.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(expected, started[0]).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Goes back from a screen: it finishes, pauses, stops and is destroyed. */
    /**
     * Leaves a screen once the answers on their way to it have landed (the stand-in has had no request for a
     * while), so that a refresh they send reaches this screen's lists, not the next one's.
     */
    private void leave(Activity screen) throws Exception {
        // Waits first, so answers still on their way land on this screen and not on the one opened
        // after it.
        quiet();
        screen.finish();
        for (ActivityController<? extends Activity> each : screens) {
            if (each.get() == screen) {
                // finish alone only marks the activity as finishing in Robolectric; the controller
                // also runs pause, stop and destroy, so the screen's own teardown code runs as it
                // would on a device.
                each.pause().stop().destroy();
            }
        }
    }

    /** Opens a tile of a broadcast home tab; login has stored the main profile id the screen posts as. */
    private <T extends Activity> T open(BroadcastMainActivity main, Kind kind, int tile, Class<T> expected) throws Exception {
        // Fails early if login has not stored the main profile id for this type.
        assertNotEquals("N/A", pref(kind.mainKey()));
        // The tile is found inside the tab fragment, since the tabs reuse the same view ids.
        fragment(main, kind.tab).getView().findViewById(tile).performClick();
        return screen(main, expected);
    }

    @Test
    public void broadcastHomeLeadsToEachTypesScreens() throws Exception {
        // Screens here are opened with next rather than screen, so they stay alive; the test only
        // reads them.
        BroadcastMainActivity main = broadcastHome();
        ViewPager tabs = main.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("Thoughts", "Photos", "Videos"), Arrays.asList(tabs.getAdapter().getPageTitle(0).toString(),
                tabs.getAdapter().getPageTitle(1).toString(), tabs.getAdapter().getPageTitle(2).toString()));
        // tiles and titles are indexed by Kind ordinal: THOUGHT 0, PHOTO 1, VIDEO 2.
        int[] tiles = {R.id.explore_layout, R.id.photo_shuffle_linear, R.id.shuffle_video};
        String[] titles = {"Thoughts", "Photos", "Videos"};
        for (Kind kind : Kind.values()) {
            fragment(main, kind.tab).getView().findViewById(tiles[kind.ordinal()]).performClick();
            FragmentActivity screen = next(main, kind.screen);
            assertEquals(titles[kind.ordinal()], text(screen.getWindow().getDecorView(), R.id.toolbar_title));
            // An explore tile opens its screen on pager page 1.
            assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
            final UserProfileBroadcastFragment profile = fragment(screen, UserProfileBroadcastFragment.class);
            // The profile tab stores the main profile id only after its answer comes back, so the
            // test waits for the key before reading the name.
            final String key = kind.mainKey(), id = BroadcastActions.mainProfileId(ann, kind.type);
            waitFor(() -> pref(key).equals(id));
            assertEquals("ann", text(profile.getView(), R.id.username));
            // A fresh user has no other profile yet, so the add button is shown.
            assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.add_new_profile_linear).getVisibility());
        }
    }

    @Test
    public void aFriendsBroadcastInTheHomeFeedLeadsToTheBroadcastHome() throws Exception {
        // ann and bob are friends, so bob's post reaches ann's home feed; carl's broadcast item
        // never appears there, since the feed holds only bob's two entries.
        WebServiceStandIn.Friendship friends = new WebServiceStandIn.Friendship();
        friends.from = ann.id;
        friends.to = bob.id;
        friends.state = "accepted";
        service.friendships.add(friends);
        WebServiceStandIn.Post post = new WebServiceStandIn.Post();
        post.id = service.nextId();
        post.userId = bob.id;
        post.type = "T";
        post.title = "bob post";
        post.date = "May 01-2024,09:00";
        service.posts.add(post);
        final BroadcastActions.Item bobs = item(bob, "T", "bob T");
        item(carl, "T", "carl T");
        HomeActivity home = login("ann@example.org", "pw", HomeActivity.class);
        // Two rows: bob's broadcast item first, then his post.
        RecyclerView feed = list(home.getWindow().getDecorView(), R.id.item_recycler, 2);
        assertEquals(Arrays.asList("bob T", "bob post"), titles(feed, R.id.news_title));
        // Only broadcast rows show the flag; the plain post at row 1 hides it.
        assertEquals(View.GONE, row(feed, 1).findViewById(R.id.broadcast_flag_img).getVisibility());
        View row = row(feed, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.broadcast_flag_img).getVisibility());
        // The taps button opens the row's smiley tab, and the love button in it sends a love tap.
        row.findViewById(R.id.taps_linear).performClick();
        row.findViewById(R.id.love_linear).performClick();
        // The tap is recorded under ann's main thought profile id, not her user id.
        waitFor(() -> Integer.valueOf(1).equals(bobs.taps.get(BroadcastActions.mainProfileId(ann, "T"))));
        // The flag leads from the home feed to the broadcast home.
        row.findViewById(R.id.broadcast_flag_img).performClick();
        next(home, BroadcastMainActivity.class);
    }

    @Test
    public void broadcastProfileForEachType() throws Exception {
        // One device picture, chosen at index 0 in each type's picker.
        deviceFile(DeviceMedia.images, "face.png", png(0x3366cc));
        BroadcastMainActivity main = broadcastHome();
        for (Kind kind : Kind.values()) {
            FragmentActivity screen = open(main, kind, kind.profileTile, kind.screen);
            // The profile tile opens its screen on pager page 2.
            assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
            final View profile = fragment(screen, UserProfileBroadcastFragment.class).getView();
            createProfile(screen, profile, "Ann " + kind.key);

            BroadcastActions.Profile own = broadcast.ownProfile(ann, kind.type);
            assertEquals("Ann " + kind.key, own.name);
            // The image address is cut down to its /uploads/ path, the key under which the service
            // keeps uploaded bytes.
            assertTrue(service.uploads.containsKey(own.image.substring(own.image.indexOf("/uploads/"))));
            // The app stores the new profile under keys such as userThoughtProfileId, one set for
            // each type, beside the main profile keys.
            assertEquals(own.id, pref("user" + kind.key + "ProfileId"));
            assertEquals("Ann " + kind.key, pref("user" + kind.key + "ProfileName"));
            assertEquals(own.image, pref("user" + kind.key + "ProfileImage"));
            assertEquals("Ann " + kind.key, text(profile, R.id.username_new));
            assertEquals(View.GONE, profile.findViewById(R.id.add_new_profile_linear).getVisibility());
            // Left before the next type, so this screen's late answers do not land on the next
            // screen.
            leave(screen);
        }
    }

    @Test
    public void profileIsCreatedOncePerTypeThenUpdated() throws Exception {
        // Two pictures, so the update at index 1 picks a different file from the creation at index
        // 0.
        deviceFile(DeviceMedia.images, "face.png", png(0x3366cc));
        deviceFile(DeviceMedia.images, "smile.png", png(0xcc6633));
        BroadcastMainActivity main = broadcastHome();
        ThoughtBroadcastActivity thoughts = open(main, Kind.THOUGHT, R.id.manage_profile, ThoughtBroadcastActivity.class);
        final View profile = fragment(thoughts, UserProfileBroadcastFragment.class).getView();
        createProfile(thoughts, profile, "Ann Thinks");
        BroadcastActions.Profile own = broadcast.ownProfile(ann, "T");
        // Kept so that the update can be checked against the same id and a different picture.
        String id = own.id, firstImage = own.image;

        // Edit opens the form already filled with the current name.
        profile.findViewById(R.id.edit_layout).performClick();
        assertEquals("Ann Thinks", text(profile, R.id.enter_yout_name));
        profile.findViewById(R.id.upload_image_text).performClick();
        pickPicture(thoughts, 1);
        ((TextView) profile.findViewById(R.id.enter_yout_name)).setText("Ann Ponders");
        profile.findViewById(R.id.submit_textview).performClick();
        waitFor(() -> pref("userThoughtProfileName").equals("Ann Ponders"));
        // Counts ann's thought profiles other than her main one; an update that made a new profile
        // instead would give 2.
        int owned = 0;
        for (BroadcastActions.Profile each : broadcast.profiles) {
            owned += each.userId.equals(ann.id) && each.type.equals("T") && !each.main ? 1 : 0;
        }
        assertEquals(1, owned);
        // own is the record read before the update, and it now shows the new name, so the service
        // changed that record in place and kept its id.
        assertEquals(id, own.id);
        assertEquals("Ann Ponders", own.name);
        assertTrue(!own.image.equals(firstImage));
        assertEquals(own.image, pref("userThoughtProfileImage"));

        leave(thoughts);
        // A newly opened screen shows the updated profile straight away, with no add button.
        thoughts = open(main, Kind.THOUGHT, R.id.manage_profile, ThoughtBroadcastActivity.class);
        final View again = fragment(thoughts, UserProfileBroadcastFragment.class).getView();
        assertEquals("Ann Ponders", text(again, R.id.username_new));
        assertEquals(View.GONE, again.findViewById(R.id.add_new_profile_linear).getVisibility());

        // Selecting the new profile sets the thoughtProfileSelected flag, so the next post uses
        // that profile.
        again.findViewById(R.id.new_profile_selected_btn).performClick();
        assertTrue(SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected", false));
        click(thoughts, R.id.create_layout);
        ThoughtFullUploadActivity thought = next(thoughts, ThoughtFullUploadActivity.class);
        type(thought, R.id.post_edittext, "As my other self");
        assertEquals("Broadcast posted.", toastAfter(() -> click(thought, R.id.done_action_toolbar)));
        // The post goes out under the selected profile, not ann's main thought profile.
        assertEquals(id, broadcast.items.get(0).profileId);
    }

    @Test
    public void broadcastAThoughtPhotosAndAVideo() throws Exception {
        deviceFile(DeviceMedia.images, "one.png", png(0x112233));
        deviceFile(DeviceMedia.images, "two.png", png(0x445566));
        // The bytes need not form a real video; the frame registered below is what the app gets as
        // the clip's picture.
        byte[] clip = "a small video".getBytes("UTF-8");
        String clipPath = deviceFile(DeviceMedia.videos, "clip.mp4", clip);
        // ShadowMediaMetadataRetriever returns this bitmap when asked for the clip's frame at time
        // 1000.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), Uri.parse(clipPath), 1000,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        BroadcastMainActivity main = broadcastHome();

        // The following tile opens the thought screen, whose create button leads to the post form.
        final ThoughtBroadcastActivity thoughts = open(main, Kind.THOUGHT, R.id.following_layout, ThoughtBroadcastActivity.class);
        click(thoughts, R.id.create_layout);
        final ThoughtFullUploadActivity thought = next(thoughts, ThoughtFullUploadActivity.class);
        type(thought, R.id.post_edittext, "Thinking aloud");
        assertEquals("Broadcast posted.", toastAfter(() -> click(thought, R.id.done_action_toolbar)));

        PhotoBroadcastActivity photos = open(main, Kind.PHOTO, R.id.photo_upload_linear, PhotoBroadcastActivity.class);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the dialog's click posted, so the picker's start is recorded before
        // next looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        MultiPhotoSelectActivity photoPicker = next(photos, MultiPhotoSelectActivity.class);
        final GridView grid = photoPicker.findViewById(R.id.gridview);
        // Both device pictures appear in the grid before any is checked.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        grid.getChildAt(1).findViewById(R.id.checkBox1).performClick();
        ((ViewGroup) grid.getParent()).getChildAt(1).performClick();
        final ThoughtFullUploadActivity photoPost = next(photoPicker, ThoughtFullUploadActivity.class);
        type(photoPost, R.id.post_edittext, "Two colours");
        assertEquals("Photo uploaded successfully.", toastAfter(() -> click(photoPost, R.id.done_action_toolbar)));

        VideoBroadcastActivity videos = open(main, Kind.VIDEO, R.id.upload_broadcast_video, VideoBroadcastActivity.class);
        MultiVideoSelectActivity videoPicker = next(videos, MultiVideoSelectActivity.class);
        final GridView videoGrid = videoPicker.findViewById(R.id.gridview);
        // Only one device video exists, and checking it goes straight on to the post form.
        waitFor(() -> videoGrid.getChildCount() == 1);
        videoGrid.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        final ThoughtFullUploadActivity videoPost = next(videoPicker, ThoughtFullUploadActivity.class);
        type(videoPost, R.id.post_edittext, "My clip");
        type(videoPost, R.id.post_vid_about_me, "About my clip");
        assertEquals("Video uploaded successfully", toastAfter(() -> click(videoPost, R.id.done_action_toolbar)));

        // Items are appended in posting order: thought, photos, video.
        assertEquals(3, broadcast.items.size());
        BroadcastActions.Item posted = broadcast.items.get(0);
        assertEquals(Arrays.asList("T", BroadcastActions.mainProfileId(ann, "T"), "Thinking aloud"), Arrays.asList(posted.type, posted.profileId, posted.title));
        posted = broadcast.items.get(1);
        assertEquals(Arrays.asList("P", BroadcastActions.mainProfileId(ann, "P"), "Two colours"), Arrays.asList(posted.type, posted.profileId, posted.title));
        assertEquals(2, posted.images.size());
        // Either upload may hold the first picture, so both are compared with its bytes.
        assertTrue(Arrays.equals(png(0x112233), upload(posted.images.get(0))) || Arrays.equals(png(0x112233), upload(posted.images.get(1))));
        posted = broadcast.items.get(2);
        assertEquals(Arrays.asList("V", BroadcastActions.mainProfileId(ann, "V"), "My clip", "About my clip"),
                Arrays.asList(posted.type, posted.profileId, posted.title, posted.videoText));
        assertTrue(Arrays.equals(clip, upload(posted.video)));
        // The clip's picture was also uploaded as the item's thumbnail.
        assertTrue(upload(posted.videoImage) != null);
    }

    private byte[] upload(String url) {
        // Looks up uploaded bytes by the part of the address from /uploads/ on; returns null when
        // nothing is stored there.
        return service.uploads.get(url.substring(url.indexOf("/uploads/")));
    }

    /** An item a user's main profile of the type posted before the job, with its picture or video. */
    private BroadcastActions.Item item(WebServiceStandIn.User by, String type, String title) throws Exception {
        BroadcastActions.Item item = new BroadcastActions.Item();
        // The id comes from the service's shared counter, so items, posts and comments never share
        // an id.
        item.id = service.nextId();
        // The item belongs to the user's main profile of the type, which the service already holds
        // for every user.
        item.profileId = broadcast.profile(BroadcastActions.mainProfileId(by, type)).id;
        item.type = type;
        item.title = title;
        // The item id is part of the time, so no two seeded items share a date text.
        item.date = "May 01-2024,10:" + item.id;
        // Every item gets a grey picture stored under its own path; photos list it as an image,
        // videos as their thumbnail, and thoughts get no link to it.
        String picture = "http://api-server.example/uploads/p" + item.id + ".png";
        service.uploads.put("/uploads/p" + item.id + ".png", png(0x808080));
        if (type.equals("P")) {
            item.images.add(picture);
        } else if (type.equals("V")) {
            item.videoImage = picture;
            // No bytes are stored for the video's own address; only its thumbnail can be fetched.
            item.video = "http://api-server.example/uploads/v" + item.id + ".mp4";
        }
        broadcast.items.add(item);
        return item;
    }

    private void follows(WebServiceStandIn.User follower, WebServiceStandIn.User followed, String type) {
        // Follows link main profiles of one type: the follower's profile id is added to the
        // followed profile's followers.
        broadcast.profile(BroadcastActions.mainProfileId(followed, type)).followers.add(BroadcastActions.mainProfileId(follower, type));
    }

    /** bob's two and carl's one item of each type; ann follows bob. */
    private void bobAndCarlBroadcast() throws Exception {
        // Per type the order is bob 1, carl, bob 2; lists shown newest first therefore read bob 2,
        // carl, bob 1.
        for (String type : Arrays.asList("T", "P", "V")) {
            item(bob, type, "bob " + type + " 1");
            item(carl, type, "carl " + type);
            item(bob, type, "bob " + type + " 2");
            follows(ann, bob, type);
        }
    }

    private static RecyclerView list(View root, int id, final int count) throws Exception {
        final RecyclerView list = root.findViewById(id);
        // Waits until the adapter holds count items and, unless count is 0, some rows are laid
        // out; an empty list never has children.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && (count == 0 || list.getChildCount() > 0));
        return list;
    }

    /** A row of a list, scrolled to only when it is not laid out (a scroll asks the lists for their next page). */
    private static View row(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            // 50 ms of looper time lets the layout pass run and bind the row scrolled to.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int drawable(View row, int id) {
        // The resource id the drawable was made from, so a tick icon can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> titles(RecyclerView list, int id) {
        List<String> titles = new ArrayList<>();
        // Visits every adapter position, scrolling as needed, which can itself ask for the next
        // page.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), id));
        }
        return titles;
    }

    /** A tap on a RecyclerView's child, as a finger gives it. */
    private static void touch(RecyclerView list, View child) {
        // The centre of the child in the list's own coordinates, where the list's touch handling
        // looks for the item.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at one point make a tap that reaches the list's item touch
        // listeners, which performClick would not.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void listsAndExploreForEachType() throws Exception {
        // Following lists hold only bob's two items, newest first; explore holds all three.
        bobAndCarlBroadcast();
        BroadcastMainActivity main = broadcastHome();

        ThoughtBroadcastActivity thoughts = open(main, Kind.THOUGHT, R.id.following_layout, ThoughtBroadcastActivity.class);
        RecyclerView following = list(fragment(thoughts, ListingBroadcastFragment.class).getView(), R.id.broadcast_list_recyclerview, 2);
        assertEquals(Arrays.asList("bob T 2", "bob T 1"), titles(following, R.id.news_title));
        RecyclerView explore = list(fragment(thoughts, ExploreThoughtsFragment.class).getView(), R.id.broadcast_list_recyclerview, 3);
        assertEquals(Arrays.asList("bob T 2", "carl T", "bob T 1"), titles(explore, R.id.news_title));
        assertEquals("bob", text(row(explore, 0), R.id.username));

        PhotoBroadcastActivity photos = open(main, Kind.PHOTO, R.id.following_layout, PhotoBroadcastActivity.class);
        following = list(fragment(photos, ListingBroadcastFragment.class).getView(), R.id.broadcast_list_recyclerview, 2);
        assertEquals(Arrays.asList("bob P 2", "bob P 1"), titles(following, R.id.news_title));
        View photoExplore = fragment(photos, ExploreBroadcastPhotos.class).getView();
        RecyclerView grid = list(photoExplore, R.id.photo_explorer_gridview, 3);
        assertEquals(View.VISIBLE, photoExplore.findViewById(R.id.photo_explore_linear).getVisibility());
        // Tapping a grid tile shows the photo list under the grid, holding all three items.
        touch(grid, grid.getChildAt(1));
        RecyclerView photoList = list(photoExplore, R.id.broadcast_photo_explore, 3);
        assertEquals(View.VISIBLE, photoList.getVisibility());
        assertEquals(Arrays.asList("bob P 2", "carl P", "bob P 1"), titles(photoList, R.id.news_title));

        VideoBroadcastActivity videos = open(main, Kind.VIDEO, R.id.following_layout, VideoBroadcastActivity.class);
        following = list(fragment(videos, ListingBroadcastFragment.class).getView(), R.id.broadcast_list_recyclerview, 2);
        assertEquals(Arrays.asList("bob V 2", "bob V 1"), titles(following, R.id.news_title));
        RecyclerView shuffle = list(fragment(videos, BroadcastVideoShuffle.class).getView(), R.id.photo_explorer_gridview, 3);
        assertEquals(Arrays.asList("bob V 2", "carl V", "bob V 1"), titles(shuffle, R.id.video_title));
        // The second shuffle row, carl's clip, opens the player, which also lists all three
        // videos.
        row(shuffle, 1).findViewById(R.id.linear_main).performClick();
        VideoActivity player = next(videos, VideoActivity.class);
        assertEquals("carl V", text(player.getWindow().getDecorView(), R.id.video_title_text));
        assertEquals(3, ((RecyclerView) player.findViewById(R.id.more_videos_recycler)).getAdapter().getItemCount());
    }

    /** Waits until the stand-in has had no request for a while: the answers on their way have landed. */
    private void quiet() throws Exception {
        // Volley's queue is empty first, so no answer is still between the service and the app
        // when counting starts.
        answered();
        // quiet[0] is the request count last seen and quiet[1] the number of rounds it has stayed
        // the same; starting at -1 makes the first round count as a change.
        final int[] quiet = {-1, 0};
        waitFor(() -> {
            int handled = service.requests.size();
            quiet[1] = handled == quiet[0] ? quiet[1] + 1 : 0;
            quiet[0] = handled;
            // Ten unchanged rounds take at least 10 x (20 ms of looper time and a 10 ms sleep).
            return quiet[1] >= 10;
        });
    }

    /** Scrolls a list to its end until the pages it asks for have come. */
    private RecyclerView scrolledToEnd(RecyclerView list) throws Exception {
        for (int i = 0; i < 4; i++) {
            // 100000 px always reaches the end; each of the four rounds can ask for one more page
            // and waits for it.
            list.scrollBy(0, 100000);
            quiet();
        }
        return list;
    }

    /** How many of the requests since the first given asked for the page given of an explore list or not. */
    private int pageRequests(int from, String action, boolean explore, String page) {
        // A copy gives one fixed view of the list, which the service keeps adding to while
        // requests arrive.
        List<Map<String, String>> requests = new ArrayList<>(service.requests);
        int count = 0;
        for (Map<String, String> each : requests.subList(from, requests.size())) {
            // Parameters are compared as text: action, viewtype (explore or not) and page.
            count += action.equals(each.get("action")) && explore == "explore".equals(each.get("viewtype")) && page.equals(each.get("page")) ? 1 : 0;
        }
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thoughtListsLoadEachPageOnceAndOnlyTheOpenScreenRefreshes() throws Exception {
        // 25 bob items and one newer carl item; ann follows only bob.
        for (int i = 1; i <= 25; i++) {
            item(bob, "T", "bob T " + i);
        }
        follows(ann, bob, "T");
        item(carl, "T", "carl T");
        BroadcastMainActivity main = broadcastHome();
        // A first thoughts screen is opened and left, so the later counts show whether only the
        // open screen answers a refresh.
        leave(thoughts(main));
        ThoughtBroadcastActivity thoughts = thoughts(main);
        // The first page holds 20 items; scrolling to the end brings the other 5, making 25.
        RecyclerView following = scrolledToEnd(thoughtList(thoughts, ListingBroadcastFragment.class, 20));
        assertEquals(25, following.getAdapter().getItemCount());
        RecyclerView explore = scrolledToEnd(thoughtList(thoughts, ExploreThoughtsFragment.class, 20));
        assertEquals(26, explore.getAdapter().getItemCount());

        int from = service.requests.size();
        // carl's item is the newest, so it is row 0 of explore.
        View carlsRow = row(explore, 0);
        assertEquals("carl T", text(carlsRow, R.id.news_title));
        carlsRow.findViewById(R.id.bookmark_tab_open_image).performClick();
        // The options tab opened by the first click holds the tick, which follows carl.
        carlsRow.findViewById(R.id.more_options_tick).performClick();
        quiet();
        // The follow leads to exactly one request for page 1 of the following list, including none
        // from the screen left before.
        assertEquals(1, pageRequests(from, "load_broadcast_thoughts", false, "1"));
        assertEquals(26, scrolledToEnd(explore).getAdapter().getItemCount());
        // Explore still holds 26; following now holds carl's item as well: 25 + 1.
        assertEquals(26, scrolledToEnd(following).getAdapter().getItemCount());
        // Since the follow, explore pages 1, 2 and 3 were each asked exactly once: no page was
        // asked twice while scrolling after the refresh.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(pageRequests(from, "load_broadcast_thoughts", true, "1"),
                pageRequests(from, "load_broadcast_thoughts", true, "2"), pageRequests(from, "load_broadcast_thoughts", true, "3")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoExploreAsksOncePerBottomAndItsListFollowsARefresh() throws Exception {
        bobAndCarlBroadcast();
        // ann also follows carl's photos, so the following list is not the same as explore.
        follows(ann, carl, "P");
        PhotoBroadcastActivity photos = open(broadcastHome(), Kind.PHOTO, R.id.photo_shuffle_linear, PhotoBroadcastActivity.class);
        View explore = fragment(photos, ExploreBroadcastPhotos.class).getView();
        RecyclerView grid = list(explore, R.id.photo_explorer_gridview, 3);
        // Waits for the first page to land, so the counts below cover only the pull and the
        // scrolls.
        quiet();
        NestedScrollView scroll = explore.findViewById(R.id.photo_explore_scroll);
        int from = service.requests.size();
        pullToRefresh((SwipeRefreshLayout) explore.findViewById(R.id.swipe_refresh_layout));
        // The bottom is reached while the pull's reload is still on its way.
        scrollToBottomTwice(scroll);
        quiet();
        assertEquals(3, grid.getAdapter().getItemCount());
        // The pull asks for page 1 once, and reaching the bottom during the reload asks for no
        // later page.
        assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(pageRequests(from, "load_broadcast_photos", true, "1"),
                pageRequests(from, "load_broadcast_photos", true, "2"), pageRequests(from, "load_broadcast_photos", true, "3")));
        // A bottom reached after the reload asks for page 2 once, and still no page 3.
        scrollToBottomTwice(scroll);
        quiet();
        assertEquals(Arrays.asList(1, 0), Arrays.asList(pageRequests(from, "load_broadcast_photos", true, "2"),
                pageRequests(from, "load_broadcast_photos", true, "3")));

        touch(grid, grid.getChildAt(1));
        RecyclerView photoList = list(explore, R.id.broadcast_photo_explore, 3);
        // Added on the service only; the app sees it only after a refresh.
        item(bob, "P", "bob P 3");
        View carlsRow = row(photoList, R.id.news_title, "carl P");
        carlsRow.findViewById(R.id.bookmark_tab_open_image).performClick();
        // Following carl from this list makes the app refresh it, which brings in bob P 3 at the
        // top.
        carlsRow.findViewById(R.id.more_options_tick).performClick();
        quiet();
        assertEquals(Arrays.asList("bob P 3", "bob P 2", "carl P", "bob P 1"), titles(photoList, R.id.news_title));
    }

    /**
     * Scrolls to each row of a list, down and back up, and checks that only the row given hides its text and,
     * where asked, that only every fifth row shows the ad line.
     */
    private static void eachRowShowsItsText(RecyclerView list, int untitled, boolean adLine) {
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < 2 * count; i++) {
            // Positions run up, then back down; for example, count 7 gives 0 to 6, then 6 to 0, so
            // rows bound a second time on the way up are checked too.
            int position = i < count ? i : 2 * count - 1 - i;
            View row = row(list, position);
            assertEquals("title of row " + position, position == untitled ? View.GONE : View.VISIBLE, row.findViewById(R.id.news_title).getVisibility());
            if (adLine) {
                // Only every fifth position shows the ad line: rows 0 and 5 of 7.
                assertEquals("ad line of row " + position, position % 5 == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.adview_line).getVisibility());
            }
        }
    }

    @Test
    public void rowsReusedInThePhotoListsShowTheirTextAndNoStrayAdLine() throws Exception {
        for (int i = 1; i <= 7; i++) {
            // The third item has an empty title; newest first it sits at position 4 of 7 (items 7,
            // 6, 5, 4, 3, ...).
            item(bob, "P", i == 3 ? "" : "bob P " + i);
        }
        follows(ann, bob, "P");
        PhotoBroadcastActivity photos = open(broadcastHome(), Kind.PHOTO, R.id.following_layout, PhotoBroadcastActivity.class);
        eachRowShowsItsText(list(fragment(photos, ListingBroadcastFragment.class).getView(), R.id.broadcast_list_recyclerview, 7), 4, true);
        View explore = fragment(photos, ExploreBroadcastPhotos.class).getView();
        RecyclerView grid = list(explore, R.id.photo_explorer_gridview, 7);
        // Any tile opens the photo list, which holds all seven items.
        touch(grid, grid.getChildAt(0));
        eachRowShowsItsText(list(explore, R.id.broadcast_photo_explore, 7), 4, true);
    }

    /** The row of a list whose title (or, for shares, whose name) is the text given. */
    private static View row(RecyclerView list, int id, String text) {
        // Searches every position, scrolling as needed; the first match wins, and the test fails
        // when no row has the text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), id).equals(text)) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private ThoughtBroadcastActivity thoughts(BroadcastMainActivity main) throws Exception {
        return open(main, Kind.THOUGHT, R.id.following_layout, ThoughtBroadcastActivity.class);
    }

    private static RecyclerView thoughtList(ThoughtBroadcastActivity thoughts, Class<? extends Fragment> tab, int count) throws Exception {
        return list(fragment(thoughts, tab).getView(), R.id.broadcast_list_recyclerview, count);
    }

    @Test
    public void tapCommentFollowShareAndDeleteOnABroadcastItem() throws Exception {
        // Created in the order carl, bob, ann, so explore lists them newest first: ann, bob, carl.
        final BroadcastActions.Item carls = item(carl, "T", "carl T");
        item(bob, "T", "bob T");
        final BroadcastActions.Item anns = item(ann, "T", "ann T");
        // bob and carl have each already commented on carl's item.
        for (WebServiceStandIn.User by : Arrays.asList(bob, carl)) {
            BroadcastActions.Comment comment = new BroadcastActions.Comment();
            comment.id = service.nextId();
            comment.userId = by.id;
            comment.profileId = BroadcastActions.mainProfileId(by, "T");
            comment.text = "Said by " + by.username;
            comment.date = "May 01-2024,11:00";
            carls.comments.add(comment);
        }
        // bob has already love-tapped, so ann's tap makes two.
        carls.taps.put(BroadcastActions.mainProfileId(bob, "T"), 1);
        final String annT = BroadcastActions.mainProfileId(ann, "T");
        ThoughtBroadcastActivity thoughts = thoughts(broadcastHome());
        RecyclerView explore = thoughtList(thoughts, ExploreThoughtsFragment.class, 3);

        final View carlsRow = row(explore, R.id.news_title, "carl T");
        carlsRow.findViewById(R.id.taps_linear).performClick();
        assertEquals(View.VISIBLE, carlsRow.findViewById(R.id.smiley_tab).getVisibility());
        carlsRow.findViewById(R.id.love_linear).performClick();
        waitFor(() -> Integer.valueOf(1).equals(carls.taps.get(annT)));
        assertEquals("2 Taps", text(carlsRow, R.id.taps_count));
        // The count opens a dialog with the tap counts of each kind; its love line opens the list
        // of tappers.
        carlsRow.findViewById(R.id.taps_count).performClick();
        final View counts = latestDialog().getWindow().getDecorView();
        waitFor(() -> text(counts, R.id.love_taps_count).equals("2 love taps"));
        counts.findViewById(R.id.love_linear).performClick();
        final View tappers = latestDialog().getWindow().getDecorView();
        // Tappers appear in the order they tapped: bob, then ann.
        assertEquals(Arrays.asList("bob", "ann"), titles(list(tappers, R.id.users_recyclerview, 2), R.id.tap_username));
        assertEquals("2 love taps", text(tappers, R.id.taps_count));

        carlsRow.findViewById(R.id.comment_layout).performClick();
        final View comments = latestDialog().getWindow().getDecorView();
        RecyclerView commentList = list(comments, R.id.comment_recycler, 2);
        assertEquals(Arrays.asList("Said by bob", "Said by carl"), titles(commentList, R.id.comment_text));
        // ann cannot delete bob's comment, so its delete button is hidden.
        assertEquals(View.GONE, row(commentList, 0).findViewById(R.id.comment_delete).getVisibility());
        ((TextView) comments.findViewById(R.id.comment_edittext)).setText("Agreed");
        comments.findViewById(R.id.send_comment).performClick();
        waitFor(() -> carls.comments.size() == 3);
        // The new comment is recorded under ann's user id and her main thought profile.
        assertEquals(Arrays.asList("Agreed", ann.id, annT), Arrays.asList(carls.comments.get(2).text, carls.comments.get(2).userId, carls.comments.get(2).profileId));
        assertEquals("3 Comments", text(carlsRow, R.id.comments_count));
        assertEquals(Arrays.asList("Said by bob", "Said by carl", "Agreed"), titles(commentList, R.id.comment_text));
        // HomeCommentRecyclerAdapter.data is static; ann's comment at index 2 can be deleted only
        // once the service's answer has given it an id.
        waitFor(() -> HomeCommentRecyclerAdapter.data.get(2).getCommentId() != null);
        row(commentList, 2).findViewById(R.id.comment_delete).performClick();
        waitFor(() -> carls.comments.size() == 2);
        comments.findViewById(R.id.back_button).performClick();
        // Reopening the comments fetches them again, showing that the delete reached the service.
        carlsRow.findViewById(R.id.comment_layout).performClick();
        commentList = list(latestDialog().getWindow().getDecorView(), R.id.comment_recycler, 2);
        assertEquals(Arrays.asList("Said by bob", "Said by carl"), titles(commentList, R.id.comment_text));
        latestDialog().findViewById(R.id.back_button).performClick();

        carlsRow.findViewById(R.id.bookmark_tab_open_image).performClick();
        assertEquals(View.VISIBLE, carlsRow.findViewById(R.id.more_options_tab).getVisibility());
        // ann's own row opens a popup menu instead of the options tab, and its delete removes her
        // item.
        row(explore, R.id.news_title, "ann T").findViewById(R.id.bookmark_tab_open_image).performClick();
        choosePopupItem(R.id.delete_popup);
        waitFor(() -> broadcast.item(anns.id) == null);
        assertEquals(Arrays.asList("bob T", "carl T"), titles(explore, R.id.news_title));
        // carl's row moved up one position and still shows the options tab opened before, with the
        // smiley tab closed, so that state follows the item and not the position.
        final View rebound = row(explore, R.id.news_title, "carl T");
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(rebound.findViewById(R.id.more_options_tab).getVisibility(),
                rebound.findViewById(R.id.smiley_tab).getVisibility()));

        rebound.findViewById(R.id.more_options_tick).performClick();
        waitFor(() -> broadcast.profile(carls.profileId).followers.contains(annT));
        // Following carl refreshes explore, which again holds two items.
        explore = thoughtList(thoughts, ExploreThoughtsFragment.class, 2);
        View followed = row(explore, R.id.news_title, "carl T");
        followed.findViewById(R.id.bookmark_tab_open_image).performClick();
        followed.findViewById(R.id.more_options_share).performClick();
        waitFor(() -> broadcast.items.size() == 3);
        BroadcastActions.Item share = broadcast.items.get(2);
        // The share is a new item under ann's main thought profile, with a caption naming both
        // users, carl's title and the id it was shared from.
        assertEquals(Arrays.asList(annT, "ann Shared carl's Post", "carl T", carls.id), Arrays.asList(share.profileId, share.caption, share.title, share.sharedFrom));
    }

    /** Opens the options of carl's thought on the explore tab once its tick shows the follow state given. */
    private static View carlsOptions(ThoughtBroadcastActivity thoughts, int tick) throws Exception {
        RecyclerView explore = thoughtList(thoughts, ExploreThoughtsFragment.class, 3);
        // Waits for the tick's drawable, so the options open only once the row shows the follow
        // state the next step expects.
        waitFor(() -> drawable(row(explore, R.id.news_title, "carl T"), R.id.more_options_tick) == tick);
        View carlsRow = row(explore, R.id.news_title, "carl T");
        carlsRow.findViewById(R.id.bookmark_tab_open_image).performClick();
        return carlsRow;
    }

    @Test
    public void followThenUnfollowAndAShareChangeTheFollowingList() throws Exception {
        bobAndCarlBroadcast();
        BroadcastActions.Profile carlT = broadcast.profile(BroadcastActions.mainProfileId(carl, "T"));
        BroadcastMainActivity main = broadcastHome();
        ThoughtBroadcastActivity thoughts = thoughts(main);
        // Before the follow, ann's following list holds only bob's two thoughts.
        assertEquals(Arrays.asList("bob T 2", "bob T 1"), titles(thoughtList(thoughts, ListingBroadcastFragment.class, 2), R.id.news_title));
        // A grey tick means carl is not followed; clicking it follows him, and the tick turns
        // black.
        carlsOptions(thoughts, R.drawable.tick_grey).findViewById(R.id.more_options_tick).performClick();
        waitFor(() -> carlT.followers.size() == 1);
        carlsOptions(thoughts, R.drawable.tick_black);

        leave(thoughts);
        thoughts = thoughts(main);
        // A new screen's following list now includes carl's thought, newest first among bob's.
        assertEquals(Arrays.asList("bob T 2", "carl T", "bob T 1"), titles(thoughtList(thoughts, ListingBroadcastFragment.class, 3), R.id.news_title));
        View carlsRow = carlsOptions(thoughts, R.drawable.tick_black);
        carlsRow.findViewById(R.id.more_options_share).performClick();
        // The nine seeded items plus ann's share make 10.
        waitFor(() -> broadcast.items.size() == 10);
        carlsRow.findViewById(R.id.more_options_tick).performClick();
        waitFor(() -> carlT.followers.isEmpty());
        // The unfollow's answer refreshes the explore list, which then holds ann's share too
        RecyclerView explore = thoughtList(thoughts, ExploreThoughtsFragment.class, 4);
        waitFor(() -> drawable(row(explore, R.id.news_title, "carl T"), R.id.more_options_tick) == R.drawable.tick_grey);

        leave(thoughts);
        thoughts = thoughts(main);
        RecyclerView following = thoughtList(thoughts, ListingBroadcastFragment.class, 3);
        // The share leads the following list, shown with its caption in the name line; carl's own
        // item has gone with the unfollow.
        assertEquals(Arrays.asList("ann Shared carl's Post", "bob", "bob"), titles(following, R.id.username));
        // The share carries carl's title, so the titles read carl T, then bob's two.
        assertEquals(Arrays.asList("carl T", "bob T 2", "bob T 1"), titles(following, R.id.news_title));
    }

    /** How many requests of the actions given the stand-in has answered. */
    private int answered(String... actions) {
        // Walks the list while holding the service's lock.
        synchronized (service) {
            int answered = 0;
            for (Map<String, String> each : service.requests) {
                answered += Arrays.asList(actions).contains(each.get("action")) ? 1 : 0;
            }
            return answered;
        }
    }

    /** Taps a button twice, the second time once the stand-in has answered the first tap, before the answer shows. */
    private void tapTwice(View button, String... actions) throws Exception {
        final int before = answered(actions);
        button.performClick();
        // Waits up to 1500 x 10 ms for the first tap's request to reach the service without idling
        // the looper, so its answer is not yet delivered when the second tap comes.
        for (int i = 0; i < 1500 && answered(actions) == before; i++) {
            Thread.sleep(10);
        }
        button.performClick();
        // Both answers are then awaited through the looper.
        waitFor(() -> answered(actions) == before + 2);
    }

    private void bookmarkTwiceAndFollowTwice(View row) throws Exception {
        // Opens the options once; the bookmark and follow buttons in them are each tapped twice.
        row.findViewById(R.id.bookmark_tab_open_image).performClick();
        tapTwice(row.findViewById(R.id.more_options_bookmark), "broadcast_bookmark_feed", "remove_bookmark_broadcast");
        tapTwice(row.findViewById(R.id.more_options_tick), "follow_friend", "unfollow_friend");
    }

    @Test
    public void aSecondTapOnBookmarkOrFollowUndoesTheFirst() throws Exception {
        bobAndCarlBroadcast();
        BroadcastMainActivity main = broadcastHome();
        ThoughtBroadcastActivity thoughts = thoughts(main);
        bookmarkTwiceAndFollowTwice(row(thoughtList(thoughts, ListingBroadcastFragment.class, 2), R.id.news_title, "bob T 2"));
        // items index 2 is bob T 2 (seeding adds bob T 1, carl T, bob T 2 first); two bookmark
        // taps leave no bookmark.
        assertEquals(Arrays.asList(), broadcast.items.get(2).bookmarkedBy);
        // bob was already followed in seeding, so two follow taps leave him followed.
        assertTrue(broadcast.profile(BroadcastActions.mainProfileId(bob, "T")).followers.contains(BroadcastActions.mainProfileId(ann, "T")));
        leave(thoughts);

        thoughts = thoughts(main);
        bookmarkTwiceAndFollowTwice(row(thoughtList(thoughts, ExploreThoughtsFragment.class, 3), R.id.news_title, "carl T"));
        // items index 1 is carl T, which two follow taps leave unfollowed.
        assertEquals(Arrays.asList(), broadcast.items.get(1).bookmarkedBy);
        assertEquals(Arrays.asList(), broadcast.profile(BroadcastActions.mainProfileId(carl, "T")).followers);

        PhotoBroadcastActivity photos = open(main, Kind.PHOTO, R.id.photo_shuffle_linear, PhotoBroadcastActivity.class);
        View explore = fragment(photos, ExploreBroadcastPhotos.class).getView();
        RecyclerView grid = list(explore, R.id.photo_explorer_gridview, 3);
        touch(grid, grid.getChildAt(1));
        bookmarkTwiceAndFollowTwice(row(list(explore, R.id.broadcast_photo_explore, 3), R.id.news_title, "carl P"));
        // items index 4 is carl P: photos are seeded as bob P 1, carl P, bob P 2 at indexes 3 to
        // 5.
        assertEquals(Arrays.asList(), broadcast.items.get(4).bookmarkedBy);
        assertEquals(Arrays.asList(), broadcast.profile(BroadcastActions.mainProfileId(carl, "P")).followers);
    }

    @Test
    public void onlyTheOwnerDeletes() throws Exception {
        item(bob, "P", "bob P");
        final BroadcastActions.Item anns = item(ann, "P", "ann P");
        PhotoBroadcastActivity photos = open(broadcastHome(), Kind.PHOTO, R.id.photo_shuffle_linear, PhotoBroadcastActivity.class);
        View explore = fragment(photos, ExploreBroadcastPhotos.class).getView();
        RecyclerView grid = list(explore, R.id.photo_explorer_gridview, 2);
        // Created as bob then ann, so ann's photo is the first tile; any tile opens the list.
        touch(grid, grid.getChildAt(0));
        RecyclerView photoList = list(explore, R.id.broadcast_photo_explore, 2);

        View bobsRow = row(photoList, R.id.news_title, "bob P");
        bobsRow.findViewById(R.id.bookmark_tab_open_image).performClick();
        assertEquals(View.VISIBLE, bobsRow.findViewById(R.id.more_options_tab).getVisibility());
        // Someone else's row opens the options tab, and no popup menu is shown.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        View annsRow = row(photoList, R.id.news_title, "ann P");
        annsRow.findViewById(R.id.bookmark_tab_open_image).performClick();
        // Her own row keeps the options tab hidden and shows the popup menu instead.
        assertEquals(View.GONE, annsRow.findViewById(R.id.more_options_tab).getVisibility());
        choosePopupItem(R.id.delete_popup);
        waitFor(() -> broadcast.item(anns.id) == null);
        assertEquals(Arrays.asList("bob P"), titles(photoList, R.id.news_title));
        assertEquals(1, broadcast.items.size());
        // The remaining row still shows the options tab opened before, with the smiley tab closed.
        bobsRow = row(photoList, 0);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(bobsRow.findViewById(R.id.more_options_tab).getVisibility(),
                bobsRow.findViewById(R.id.smiley_tab).getVisibility()));
    }

    /**
     * Does the download service's part for the last download asked (writes the picture at its destination and
     * tells the app), and returns the files of the share choosers the app then opens.
     */
    private List<String> sharedOnceDownloaded(Activity screen, String picture) throws Exception {
        File file = new File(destination(screen));
        // Writes the picture's uploaded bytes at the destination of the last download the app
        // asked for.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), upload(picture));
        // The completion broadcast is sent once the file is in place, and idling runs the app's
        // receiver.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shared = new ArrayList<>();
        // Drains every activity the app started; each must be a chooser, and the path of its
        // stream is collected.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_CHOOSER, started.getAction());
            shared.add(((Uri) ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        }
        return shared;
    }

    /** Where the last download asked of the download service goes. */
    private static String destination(Activity screen) {
        ShadowDownloadManager manager = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // Reads the last request the app made, at index count - 1.
        return shadowOf(manager.getRequest(manager.getRequestCount() - 1)).getDestination().getPath();
    }

    @Test
    public void aShareOffersThePhotoOnceAndALaterDownloadOffersNothing() throws Exception {
        bobAndCarlBroadcast();
        // ann's own photo, added after the nine seeded items, sits at index 9.
        BroadcastActions.Item anns = item(ann, "P", "ann P");
        PhotoBroadcastActivity photos = open(broadcastHome(), Kind.PHOTO, R.id.following_layout, PhotoBroadcastActivity.class);
        // Three items: ann's own photo and bob's two.
        RecyclerView following = list(fragment(photos, ListingBroadcastFragment.class).getView(), R.id.broadcast_list_recyclerview, 3);
        View bobsMedia = row(following, R.id.news_title, "bob P 2").findViewById(R.id.image_video_relative_layout);
        bobsMedia.performLongClick();
        choosePopupItem(R.id.share_popup);
        // items index 5 is bob P 2, whose first picture the share downloads.
        String bobsPicture = broadcast.items.get(5).images.get(0);
        // One chooser, offering the one downloaded file.
        assertEquals(Arrays.asList(destination(photos)), sharedOnceDownloaded(photos, bobsPicture));

        View explore = fragment(photos, ExploreBroadcastPhotos.class).getView();
        // Explore holds four photos; ann's is the newest and the first tile.
        RecyclerView grid = list(explore, R.id.photo_explorer_gridview, 4);
        touch(grid, grid.getChildAt(0));
        row(list(explore, R.id.broadcast_photo_explore, 4), R.id.news_title, "ann P").findViewById(R.id.bookmark_tab_open_image).performClick();
        choosePopupItem(R.id.share_popup);
        assertEquals(Arrays.asList(destination(photos)), sharedOnceDownloaded(photos, anns.images.get(0)));

        bobsMedia.performLongClick();
        choosePopupItem(R.id.download_popup);
        // A download, unlike a share, opens no chooser when its completion arrives.
        assertEquals(Arrays.asList(), sharedOnceDownloaded(photos, bobsPicture));
    }

    @Test
    public void broadcastBookmarksForEachType() throws Exception {
        bobAndCarlBroadcast();
        for (BroadcastActions.Item each : broadcast.items) {
            // Before login, ann has bookmarked carl T and all of bob's photos and videos.
            if (each.title.equals("carl T") || !each.type.equals("T") && each.title.startsWith("bob")) {
                each.bookmarkedBy.add(ann.id);
            }
        }
        BroadcastMainActivity main = broadcastHome();
        ThoughtBroadcastActivity thoughts = thoughts(main);
        View bobsRow = row(thoughtList(thoughts, ListingBroadcastFragment.class, 2), 0);
        bobsRow.findViewById(R.id.bookmark_tab_open_image).performClick();
        bobsRow.findViewById(R.id.more_options_bookmark).performClick();
        // items index 2 is bob T 2, row 0 of ann's following list.
        waitFor(() -> broadcast.items.get(2).bookmarkedBy.contains(ann.id));
        leave(thoughts);

        // Bookmarks listed newest first: for thoughts, bob T 2 above carl T.
        List<List<String>> expected = Arrays.asList(Arrays.asList("bob T 2", "carl T"), Arrays.asList("bob P 2", "bob P 1"), Arrays.asList("bob V 2", "bob V 1"));
        for (Kind kind : Kind.values()) {
            fragment(main, kind.tab).getView().findViewById(R.id.new_bookmark_layout).performClick();
            BroadcastBookmarkListingActivity bookmarks = next(main, BroadcastBookmarkListingActivity.class);
            RecyclerView list = list(bookmarks.getWindow().getDecorView(), R.id.bookmark_recyclerview, 2);
            assertEquals(expected.get(kind.ordinal()), titles(list, R.id.news_title));
            if (kind == Kind.THOUGHT) {
                View carlsRow = row(list, R.id.news_title, "carl T");
                carlsRow.findViewById(R.id.bookmark_tab_open_image).performClick();
                carlsRow.findViewById(R.id.more_options_bookmark).performClick();
                // items index 1 is carl T; removing its bookmark also takes it off the open list.
                waitFor(() -> broadcast.items.get(1).bookmarkedBy.isEmpty());
                assertEquals(Arrays.asList("bob T 2"), titles(list, R.id.news_title));
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookmarksScrollWhileAPullReloadsThem() throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            item(bob, "T", "bob T " + i).bookmarkedBy.add(ann.id);
            // Inserted at the front, so the expected order is newest first: bob T 10 down to bob T
            // 1.
            titles.add(0, "bob T " + i);
        }
        BroadcastMainActivity main = broadcastHome();
        fragment(main, Kind.THOUGHT.tab).getView().findViewById(R.id.new_bookmark_layout).performClick();
        BroadcastBookmarkListingActivity bookmarks = next(main, BroadcastBookmarkListingActivity.class);
        RecyclerView list = list(bookmarks.getWindow().getDecorView(), R.id.bookmark_recyclerview, 10);
        quiet();
        pullToRefresh((SwipeRefreshLayout) bookmarks.findViewById(R.id.swipe_refresh_layout));
        // The scroll happens while the pull's reload is still on its way.
        list.scrollBy(0, 2000);
        quiet();
        // After both settle, the list holds each bookmark once, in order.
        assertEquals(titles, titles(list, R.id.news_title));
    }

    @Test
    public void bookmarkedPhotosShowTheirTextAfterScrollingAndTakeASecondFollowTapAndOneShare() throws Exception {
        // carl's photo is the oldest of eight, at the last position.
        BroadcastActions.Item carls = item(carl, "P", "carl P");
        for (int i = 1; i <= 7; i++) {
            item(bob, "P", i == 3 ? "" : "bob P " + i);
        }
        for (BroadcastActions.Item each : broadcast.items) {
            each.bookmarkedBy.add(ann.id);
        }
        BroadcastMainActivity main = broadcastHome();
        fragment(main, Kind.PHOTO.tab).getView().findViewById(R.id.new_bookmark_layout).performClick();
        BroadcastBookmarkListingActivity bookmarks = next(main, BroadcastBookmarkListingActivity.class);
        RecyclerView list = list(bookmarks.getWindow().getDecorView(), R.id.bookmark_recyclerview, 8);
        // Newest first: bob 7, 6, 5, 4, then the empty title at position 4; this list has no ad
        // line.
        eachRowShowsItsText(list, 4, false);

        View carlsRow = row(list, R.id.news_title, "carl P");
        carlsRow.findViewById(R.id.bookmark_tab_open_image).performClick();
        tapTwice(carlsRow.findViewById(R.id.more_options_tick), "follow_friend", "unfollow_friend");
        assertEquals(Arrays.asList(), broadcast.profile(BroadcastActions.mainProfileId(carl, "P")).followers);

        View carlsMedia = carlsRow.findViewById(R.id.image_video_relative_layout);
        carlsMedia.performLongClick();
        choosePopupItem(R.id.share_popup);
        // The share opens one chooser, and a later download opens none.
        assertEquals(Arrays.asList(destination(bookmarks)), sharedOnceDownloaded(bookmarks, carls.images.get(0)));
        carlsMedia.performLongClick();
        choosePopupItem(R.id.download_popup);
        assertEquals(Arrays.asList(), sharedOnceDownloaded(bookmarks, carls.images.get(0)));
    }

    /**
     * Adds a profile on the profile tab: a picture chosen in SinglePhotoSelectActivity and a name. It starts once
     * the tab has loaded, as a person sees it, so that the tab's first answer does not land after the new profile's.
     */
    private static void createProfile(Activity screen, final View profile, final String name) throws Exception {
        // Waits for the tab's own answers before starting.
        answered();
        profile.findViewById(R.id.add_new_profile_linear).performClick();
        // The add button shows the form for a new profile.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.broadcast_create_profile).getVisibility());
        profile.findViewById(R.id.upload_image_text).performClick();
        pickPicture(screen, 0);
        ((TextView) profile.findViewById(R.id.enter_yout_name)).setText(name);
        profile.findViewById(R.id.submit_textview).performClick();
        // Done once the new profile shows with the name given.
        waitFor(() -> profile.findViewById(R.id.new_other_profile).getVisibility() == View.VISIBLE
                        && text(profile, R.id.username_new).equals(name));
    }

    private static void pickPicture(Activity screen, int index) throws Exception {
        SinglePhotoSelectActivity picker = next(screen, SinglePhotoSelectActivity.class);
        final GridView grid = picker.findViewById(R.id.single_photo_grid);
        // The grid fills from the media store, so the wait covers the query.
        waitFor(() -> grid.getChildCount() > 0);
        // Clicks the item at the index given, with the index as its id; the picker then finishes.
        grid.performItemClick(grid.getChildAt(index), index, index);
        assertTrue(picker.isFinishing());
        // Idling runs what the choice posted on the main looper before the form goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
