/*
 * Drives the app through Robolectric against the web service held in service. The tests cover
 * bookmarking, reporting, deleting, the post detail screen, hashtag lists, full images and videos,
 * copy, share and download, and the user's media albums. Each test seeds users and posts straight
 * into service, logs ann in through home(), then moves through activities and waits on UI or
 * service state with helpers built on waitFor. The order of post() calls sets ids and dates, and
 * the expected list orders depend on it. Download requests are numbered from 0 within a test, and
 * downloaded() does the download service's part for a given request number.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jallerex.android.activities.BookmarkListingActivity;
import com.jallerex.android.activities.CompanionOptionsActivity;
import com.jallerex.android.activities.HashtagSearchResultActivity;
import com.jallerex.android.activities.HomeActivity;
import com.jallerex.android.activities.NewsFeedDetailActivity;
import com.jallerex.android.activities.MediaActivity;
import com.jallerex.android.activities.MediaPhotoListingActivity;
import com.jallerex.android.activities.MediaVideoListingActivity;
import com.jallerex.android.activities.OtherProfileActivity;
import com.jallerex.android.activities.UserProfileActivity;
import com.jallerex.android.activities.VideoActivity;
import com.jallerex.android.app_config.ZoomableImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import webservice.WebServiceStandIn.Comment;
import webservice.WebServiceStandIn.Post;
import webservice.WebServiceStandIn.User;

/** J16 to J23: bookmarks, reports, deleting, the post detail, hashtags, full images and videos, copy/share/download, my media. */
@Config(qualifiers = "h1000dp")
public class PostJobsTest extends AppTest {

    /**
     * ann is the user every test logs in as and the owner in the own-post cases; bob writes the
     * posts that belong to someone else.
     */
    private User ann, bob;

    /**
     * Runs before each test, so both users exist before any post() call uses their ids.
     */
    @Before
    public void people() {
        ann = service.addUser("ann", "ann@example.org", "pw");
        ann.panda = "Bamboo";
        bob = service.addUser("bob", "bob@example.org", "pw");
    }

    /** A post that exists before the test. */
    private Post post(User author, String type, String title, String... images) {
        Post post = new Post();
        // Ids come from service.nextId(), the same counter the comments in postDetailShowsThePost
        // draw from.
        post.id = service.nextId();
        post.userId = author.id;
        post.type = type;
        post.title = title;
        // The day grows with the number of posts already stored, so each post is dated after the
        // ones made before it; with two posts stored, the new one gets day 03. The expected list
        // orders in the tests put later posts first.
        post.date = "May 0" + (service.posts.size() + 1) + "-2024,10:00";
        post.images.addAll(Arrays.asList(images));
        // The post goes straight into service.posts, so it already exists when the app first asks
        // for posts.
        service.posts.add(post);
        return post;
    }

    /** A PNG of the given size served by the stand-in; answers its URL. */
    private String image(String name, int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB buffer starts zeroed, so the image is all black; only its width and
        // height matter, because waitForImage checks nothing else.
        ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // The key is the URL's path from /uploads/ on, which lets downloaded() find these bytes
        // again from a post's image URL.
        service.uploads.put("/uploads/posts_" + name, png.toByteArray());
        return "http://api-server.example/uploads/posts_" + name;
    }

    private HomeActivity home() throws Exception {
        // Every test calls this before it opens any other screen.
        return login(ann.email, ann.password, HomeActivity.class);
    }

    private static CompanionOptionsActivity companion(HomeActivity home) throws Exception {
        // The options screen is reached from Home's floating panda button; tests keep the returned
        // screen and click it again later for other entries.
        click(home, R.id.floating_panda_button);
        return next(home, CompanionOptionsActivity.class);
    }

    /** The post detail, as a notification opens it, once the post is shown. */
    private static NewsFeedDetailActivity detail(Post post) throws Exception {
        // Only the newsfeedid extra is set and the activity fetches the post itself, which is why
        // the username field is polled instead of read at once.
        Intent intent = new Intent().putExtra("newsfeedid", post.id);
        // setup() takes the activity through create, start and resume before the wait begins.
        final NewsFeedDetailActivity detail = Robolectric.buildActivity(NewsFeedDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // An empty username means the post is not shown yet.
                return text(detail, R.id.username).length() > 0;
            }
        });
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent started(final Activity from) throws Exception {
        // The one-slot array lets the anonymous Callable pass the found intent back out, because
        // the locals it captures must be final.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each call to started()
                // uses up one start, and a later assertNull on the same shadow checks only for
                // further starts.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Waits until the stand-in has answered count requests of the action. */
    private void answered(final String action, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The whole count runs under service's lock, so the requests list isn't read while
                // another holder of that lock changes it.
                synchronized (service) {
                    int n = 0;
                    for (java.util.Map<String, String> request : service.requests) {
                        n += action.equals(request.get("action")) ? 1 : 0;
                    }
                    // The count must match exactly, so a request sent more often than expected
                    // keeps the wait from passing.
                    return n == count;
                }
            }
        });
    }

    /** Waits until the list shows count rows and answers their views, top down. */
    private static List<View> rows(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Requiring the child count as well means every row is laid out, not just known to
                // the adapter; the h1000dp screen height set on the class leaves room for that.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count;
            }
        });
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // findViewHolderForAdapterPosition returns null for rows that aren't laid out, and the
            // wait above rules that out for positions 0 to count-1.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static List<String> titles(List<View> rows) {
        List<String> titles = new ArrayList<>();
        for (View row : rows) {
            // Each row must hold a news_title TextView, which the rows of every post list here do.
            titles.add(((TextView) row.findViewById(R.id.news_title)).getText().toString());
        }
        return titles;
    }

    /** Waits until the image view shows a bitmap of the given size. */
    private static void waitForImage(final ImageView view, final int width, final int height) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Drawable drawable = view.getDrawable();
                // A placeholder drawable or a bitmap of another size keeps the wait going, so the
                // check passes only once the served PNG itself is decoded.
                return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == width
                        && ((BitmapDrawable) drawable).getBitmap().getHeight() == height;
            }
        });
    }

    @Test
    public void postDetailShowsThePost() throws Exception {
        // cid is a third user, so the counts on the detail come from two different users' taps and
        // comments.
        User cid = service.addUser("cid", "cid@example.org", "pw");
        Post lunch = post(bob, "P", "Lunch #bamboo", image("lunch.png", 3, 2));
        // taps maps a user id to a tap kind; two entries should read as 2 Taps whatever their
        // kinds.
        lunch.taps.put(bob.id, "happy");
        lunch.taps.put(cid.id, "love");
        for (User author : Arrays.asList(bob, cid)) {
            Comment comment = new Comment();
            comment.id = service.nextId();
            comment.userId = author.id;
            comment.text = "Yum";
            comment.date = lunch.date;
            lunch.comments.add(comment);
        }
        // Only the login matters here; the returned Home activity isn't used.
        home();
        NewsFeedDetailActivity detail = detail(lunch);
        assertEquals("bob", text(detail, R.id.username));
        assertEquals("Lunch #bamboo", text(detail, R.id.news_title));
        assertEquals("2 Taps", text(detail, R.id.taps_count));
        assertEquals("2 Comments", text(detail, R.id.comments_count));
        waitForImage((ImageView) detail.findViewById(R.id.news_image), 3, 2);

        click(detail, R.id.username);
        // The profile opened is the post author's, passed by id in the profileid extra.
        Intent profile = started(detail);
        assertEquals(OtherProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.id, profile.getStringExtra("profileid"));
        click(detail, R.id.comment_layout);
        Dialog comments = latestDialog();
        assertTrue(comments.isShowing());
        click(detail, R.id.taps_count);
        // The taps list opens as a new dialog, not as the comments dialog shown again.
        assertTrue(latestDialog() != comments && latestDialog().isShowing());
    }

    /** Opens the post's tab (another's post) or menu (one's own) from its corner icon. */
    private static void corner(View post) {
        // Clicks the first report_open_icon found under the given view, so on a detail screen the
        // decor view stands for the post shown.
        post.findViewById(R.id.report_open_icon).performClick();
    }

    private static void tapTag(TextView title, String tag) {
        // Tag words must be ClickableSpan ranges in the title text.
        Spanned text = (Spanned) title.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The covered text must equal tag exactly, case included, so "#bamboo" never picks a
            // span over "#Bamboo".
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(tag)) {
                span.onClick(title);
                return;
            }
        }
        // Reaching here means the title has no clickable span over exactly this text.
        throw new AssertionError("no tag " + tag);
    }

    @Test
    public void bookmarkFromThePostAndRemoveFromTheList() throws Exception {
        final Post tea = post(bob, "T", "Tea time");
        final Post nap = post(bob, "T", "Nap time");
        HomeActivity home = home();
        // tea is bookmarked twice, and the repeat still expects the success toast.
        for (Post each : Arrays.asList(tea, nap, tea)) {
            final NewsFeedDetailActivity detail = detail(each);
            corner(detail.getWindow().getDecorView());
            assertEquals(View.VISIBLE, detail.findViewById(R.id.news_upper_tab).getVisibility());
            assertEquals("Successfully bookmarked.", toastAfter(new Runnable() {
                public void run() {
                    click(detail, R.id.bookmark_layout);
                }
            }));
        }
        // Three bookmark_feed requests are sent, one per tap, yet each post records ann only once,
        // so a repeated bookmark adds no duplicate.
        answered("bookmark_feed", 3);
        assertEquals(Arrays.asList(ann.id), tea.bookmarkedBy);
        assertEquals(Arrays.asList(ann.id), nap.bookmarkedBy);

        CompanionOptionsActivity options = companion(home);
        click(options, R.id.bookmarks_linear);
        BookmarkListingActivity bookmarks = next(options, BookmarkListingActivity.class);
        RecyclerView list = bookmarks.findViewById(R.id.bookmark_recyclerview);
        List<View> rows = rows(list, 2);
        // Nap time was made second, so it is listed first.
        assertEquals(Arrays.asList("Nap time", "Tea time"), titles(rows));

        // Nap is bob's post, so its corner opens the tab holding bookmark_layout, which in this
        // list removes the bookmark.
        corner(rows.get(0));
        rows.get(0).findViewById(R.id.bookmark_layout).performClick();
        // The row leaves the list at once; the service request is checked on its own afterwards.
        assertEquals(Arrays.asList("Tea time"), titles(rows(list, 1)));
        answered("remove_bookmark", 1);
        // The removal touches only nap; tea keeps ann's bookmark.
        assertEquals(Arrays.asList(), nap.bookmarkedBy);
        assertEquals(Arrays.asList(ann.id), tea.bookmarkedBy);
    }

    @Test
    public void reportWithEachOption() throws Exception {
        final Post tea = post(bob, "T", "Tea time");
        home();
        NewsFeedDetailActivity detail = detail(tea);
        // options and types run in parallel: the i-th dialog option must store the i-th type code.
        int[] options = {R.id.don_t_like_photo, R.id.photo_spam, R.id.photo_at_risk, R.id.should_n_wetapp};
        final String[] types = {"I", "T", "P", "S"};
        for (int i = 0; i < options.length; i++) {
            corner(detail.getWindow().getDecorView());
            // The report dialog is opened afresh for each option, because choosing one closes it.
            click(detail, R.id.report_linear_layout);
            final Dialog dialog = latestDialog();
            final int option = options[i];
            assertEquals("Successfully submitted to server.", toastAfter(new Runnable() {
                public void run() {
                    dialog.findViewById(option).performClick();
                }
            }));
            assertTrue(!dialog.isShowing());
            final String type = types[i];
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // reports is keyed by user, so each report replaces ann's previous one;
                    // waiting for this type shows the newest option reached the service.
                    return type.equals(tea.reports.get(ann.id));
                }
            });
        }
    }

    @Test
    public void deleteOwnPostOnlyFromItsMenu() throws Exception {
        Post lunch = post(ann, "T", "Lunch #bamboo");
        Post tea = post(bob, "T", "Tea #bamboo");
        post(bob, "T", "Nap #bamboo");
        // Both users bookmarked lunch, but only ann's bookmarks make up her list.
        lunch.bookmarkedBy.addAll(Arrays.asList(ann.id, bob.id));
        tea.bookmarkedBy.add(ann.id);
        HomeActivity home = home();
        CompanionOptionsActivity options = companion(home);
        click(options, R.id.bookmarks_linear);
        BookmarkListingActivity bookmarks = next(options, BookmarkListingActivity.class);
        RecyclerView list = bookmarks.findViewById(R.id.bookmark_recyclerview);
        List<View> rows = rows(list, 2);
        // Nap isn't bookmarked, so the list holds tea, the newer post, and then lunch.
        assertEquals(Arrays.asList("Tea #bamboo", "Lunch #bamboo"), titles(rows));

        corner(rows.get(0));
        // Tea is bob's, so its corner opens the inline tab and no popup menu.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.news_upper_tab).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        corner(rows.get(1));
        // Lunch is ann's own, so the tab stays hidden and a popup menu offers delete instead.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.news_upper_tab).getVisibility());
        choosePopupItem(R.id.delete_popup);
        rows = rows(list, 1);
        assertEquals(Arrays.asList("Tea #bamboo"), titles(rows));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // service.posts starts with three, so two means lunch was removed on the service
                // side as well.
                return service.posts.size() == 2;
            }
        });
        assertNull(service.post(lunch.id));

        // rows was read again after the delete, so rows.get(0) is the remaining Tea row.
        tapTag((TextView) rows.get(0).findViewById(R.id.news_title), "#bamboo");
        HashtagSearchResultActivity tagged = next(bookmarks, HashtagSearchResultActivity.class);
        // The deleted lunch no longer shows under its tag, and the newer Nap comes first.
        assertEquals(Arrays.asList("Nap #bamboo", "Tea #bamboo"),
                titles(rows((RecyclerView) tagged.findViewById(R.id.hashtag_search_recyclerview), 2)));

        final Intent intent = new Intent().putExtra("newsfeedid", lunch.id);
        // Opening the deleted post's detail from an intent ends in this toast instead of a post.
        assertEquals("Couldn't find post.", toastAfter(new Runnable() {
            public void run() {
                Robolectric.buildActivity(NewsFeedDetailActivity.class, intent).setup();
            }
        }));
    }

    @Test
    public void hashtagListsEveryPostWithTheTagAsMarked() throws Exception {
        Post lunch = post(bob, "T", "Lunch #bamboo today");
        post(ann, "T", "#bamboo");
        post(bob, "T", "Forest x#Bamboo");
        post(bob, "T", "#bamboos are tall");
        post(bob, "T", "#bamboo, again");
        post(bob, "T", "#bamboo#shoots");
        home();
        NewsFeedDetailActivity detail = detail(lunch);
        tapTag((TextView) detail.findViewById(R.id.news_title), "#bamboo");
        HashtagSearchResultActivity tagged = next(detail, HashtagSearchResultActivity.class);
        assertEquals("#bamboo", text(tagged, R.id.toolbar_title));
        // Only three titles count as carrying the tag: "x#Bamboo" matches despite the letter
        // before it and the capital, while #bamboos, "#bamboo," and #bamboo#shoots are left out.
        // Ann's own post is listed too, and the newest post comes first.
        assertEquals(Arrays.asList("Forest x#Bamboo", "#bamboo", "Lunch #bamboo today"),
                titles(rows((RecyclerView) tagged.findViewById(R.id.hashtag_search_recyclerview), 3)));
    }

    /** Waits until the list holds count rows or more. */
    private static void holds(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Unlike rows(), this checks only the adapter's count and accepts more items,
                // which suits lists that grow a page at a time.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        });
    }

    @Test
    public void hashtagListLoadsTheNextPageOnScroll() throws Exception {
        // Twelve tagged posts are more than the first page of ten the list is expected to hold.
        for (int i = 0; i < 12; i++) {
            post(bob, "T", "Walk " + i + " #bamboo");
        }
        home();
        NewsFeedDetailActivity detail = detail(service.posts.get(0));
        tapTag((TextView) detail.findViewById(R.id.news_title), "#bamboo");
        RecyclerView list = next(detail, HashtagSearchResultActivity.class).findViewById(R.id.hashtag_search_recyclerview);
        holds(list, 10);
        // Scrolling to the tenth item, the last of the first page, is expected to fetch the rest.
        list.scrollToPosition(9);
        holds(list, 12);
        list.scrollToPosition(11);
        // Idling the main looper lets the scroll lay out row 11 before its view holder is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Walk 0 was made first, so it is the oldest and ends the list.
        assertEquals("Walk 0 #bamboo", titles(Arrays.asList(list.findViewHolderForAdapterPosition(11).itemView)).get(0));
    }

    @Test
    public void fullImageAndVideo() throws Exception {
        Post lunch = post(bob, "P", "Lunch", image("lunch.png", 3, 2));
        Post walk = post(bob, "V", "Walk");
        walk.video = "http://api-server.example/uploads/walk.mp4";
        walk.videoImage = image("walk.png", 4, 3);
        home();
        NewsFeedDetailActivity detail = detail(lunch);
        // For a photo post the image area opens a dialog with a zoomable view of the full image.
        click(detail, R.id.image_video_relative_layout);
        ImageView full = latestDialog().findViewById(R.id.full_image_view);
        assertTrue(full instanceof ZoomableImageView);
        waitForImage(full, 3, 2);

        detail = detail(walk);
        // For a video post the detail shows the videoImage thumbnail, 4 by 3, and not the video.
        waitForImage((ImageView) detail.findViewById(R.id.news_image), 4, 3);
        click(detail, R.id.image_video_relative_layout);
        VideoActivity video = next(detail, VideoActivity.class);
        assertEquals("Walk", text(video, R.id.video_title_text));
        assertEquals("bob", text(video, R.id.video_username_text));
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals(walk.video, player.getVideoURIString());
        // Nothing prepares the video in the test, so the prepared callback is fired by hand, and
        // playback must start on it.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // The video is bob's and ann is watching it, so the delete label stays hidden.
        assertEquals(View.GONE, video.findViewById(R.id.delete_video_text).getVisibility());
    }

    /** The URLs of the downloads asked of the DownloadManager, in order. */
    private static List<String> downloads() {
        ShadowDownloadManager manager = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        List<String> urls = new ArrayList<>();
        // Request ids are tried upward from 0, and empty ones are skipped, until as many URLs are
        // collected as the manager counts requests; with requests at ids 0 and 1 it returns both
        // URLs in that order.
        for (long id = 0; urls.size() < manager.getRequestCount(); id++) {
            if (manager.getRequest(id) != null) {
                urls.add(shadowOf(manager.getRequest(id)).getUri().toString());
            }
        }
        return urls;
    }

    @Test
    public void copyShareAndDownloadFromThePostMenus() throws Exception {
        // All three posts are ann's own, so their corners open the popup menu with copy, share and
        // download.
        Post thought = post(ann, "T", "Bamboo is tasty");
        Post lunch = post(ann, "P", "Lunch", image("lunch.png", 3, 2));
        Post walk = post(ann, "V", "Walk");
        walk.video = "http://api-server.example/uploads/walk.mp4";
        home();
        final NewsFeedDetailActivity detail = detail(thought);
        corner(detail.getWindow().getDecorView());
        // Copying a text post must put exactly its title on the clipboard.
        assertEquals("Thought copied to clipboard.", toastAfter(new Runnable() {
            public void run() {
                choosePopupItem(R.id.copy_popup);
            }
        }));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Bamboo is tasty", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        corner(detail.getWindow().getDecorView());
        choosePopupItem(R.id.share_popup);
        // Sharing a text post sends the title as plain ACTION_SEND text straight away, with no
        // download.
        Intent send = started(detail);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Bamboo is tasty", send.getStringExtra(Intent.EXTRA_TEXT));

        // The photo and the video each make one download request, ids 0 and 1, for the image file
        // and the video file.
        for (Post each : Arrays.asList(lunch, walk)) {
            NewsFeedDetailActivity media = detail(each);
            corner(media.getWindow().getDecorView());
            choosePopupItem(R.id.download_popup);
        }
        assertEquals(Arrays.asList(lunch.images.get(0), walk.video), downloads());

        NewsFeedDetailActivity photo = detail(lunch);
        corner(photo.getWindow().getDecorView());
        choosePopupItem(R.id.share_popup);
        // Sharing a photo first downloads it, so this is request 2, the third one.
        assertEquals(lunch.images.get(0), downloads().get(2));
        assertEquals("image/*", sharedOnceDownloaded(photo, 2, lunch).getType());
    }

    /**
     * Does the download service's part for the request given: writes the photo the stand-in serves at
     * its destination and tells the app. Answers the file.
     */
    private File downloaded(Activity from, long request, Post photo) throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) from.getSystemService(Context.DOWNLOAD_SERVICE));
        // The file goes where the app asked the download to go, read from the request's
        // destination.
        File file = new File(shadowOf(manager.getRequest(request)).getDestination().getPath());
        file.getParentFile().mkdirs();
        // createNewFile returns false for a file that already exists, so a download to a path left
        // over from an earlier one fails here; sharedOnlyOnce deletes its file for this reason.
        assertTrue(file.createNewFile());
        String url = photo.images.get(0);
        // The bytes are looked up by the URL's path from /uploads/ on, the key image() stored them
        // under.
        Files.write(file.toPath(), service.uploads.get(url.substring(url.indexOf("/uploads/"))));
        // The completion broadcast is sent from the given activity, the one showing when the
        // download ends.
        from.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return file;
    }

    /** Once the request is downloaded, answers the share the app offers, once it carries that file. */
    private Intent sharedOnceDownloaded(Activity from, long request, Post photo) throws Exception {
        File file = downloaded(from, request, photo);
        // The share comes wrapped in a chooser; started() waits for it because the app acts on the
        // broadcast.
        Intent chooser = started(from);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream must point to the very file downloaded() wrote.
        assertEquals(file.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        return share;
    }

    @Test
    public void downloadAndShareAPhotoFromTheHomeFeedMenu() throws Exception {
        Post lunch = post(ann, "P", "Lunch", image("lunch.png", 3, 2));
        HomeActivity home = home();
        // Home's feed lists the one post, and its corner opens the own-post popup.
        View row = rows((RecyclerView) home.findViewById(R.id.item_recycler), 1).get(0);
        corner(row);
        choosePopupItem(R.id.download_popup);
        // A plain download records request 0 and starts nothing.
        assertEquals(Arrays.asList(lunch.images.get(0)), downloads());

        corner(row);
        choosePopupItem(R.id.share_popup);
        // The share's download is request 1.
        assertEquals(lunch.images.get(0), downloads().get(1));
        assertEquals("image/*", sharedOnceDownloaded(home, 1, lunch).getType());
    }

    /** As sharedOnceDownloaded, and no second chooser opens; then removes the file, so that a next download writes it anew. */
    private void sharedOnlyOnce(Activity from, long request, Post photo) throws Exception {
        Intent share = sharedOnceDownloaded(from, request, photo);
        // No further activity was started, so the finished download produced one chooser and not
        // two.
        assertNull(shadowOf(from).getNextStartedActivity());
        // Deleting the file lets the next downloaded() call create it anew at the same
        // destination.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).delete());
    }

    @Test
    public void eachListOffersADownloadedPhotoForSharingOnce() throws Exception {
        // Lunch is the older post, so it is row 1 in each list below.
        Post lunch = post(ann, "P", "Lunch #bamboo", image("lunch.png", 3, 2));
        Post tea = post(ann, "T", "Tea #bamboo");
        lunch.bookmarkedBy.add(ann.id);
        tea.bookmarkedBy.add(ann.id);
        HomeActivity home = home();
        View row = rows((RecyclerView) home.findViewById(R.id.item_recycler), 2).get(1);
        corner(row);
        choosePopupItem(R.id.share_popup);
        // Home's share is request 0.
        sharedOnlyOnce(home, 0, lunch);

        // A plain download from Home finishes while the tag's list is open
        corner(row);
        // This plain download becomes request 1.
        choosePopupItem(R.id.download_popup);
        // Opening the tag list from the same row puts another activity in front before the
        // download ends.
        tapTag((TextView) row.findViewById(R.id.news_title), "#bamboo");
        HashtagSearchResultActivity tagged = next(home, HashtagSearchResultActivity.class);
        row = rows((RecyclerView) tagged.findViewById(R.id.hashtag_search_recyclerview), 2).get(1);
        // Request 1 finishes while the tag list is showing.
        File plain = downloaded(tagged, 1, lunch);
        shadowOf(Looper.getMainLooper()).idle();
        // The finished plain download starts no share, even with a different list showing.
        assertNull(shadowOf(tagged).getNextStartedActivity());
        assertTrue(plain.delete());
        corner(row);
        choosePopupItem(R.id.share_popup);
        // The tag list's share is request 2.
        sharedOnlyOnce(tagged, 2, lunch);

        CompanionOptionsActivity options = companion(home);
        // The same options screen opens the profile here and the bookmarks further down.
        click(options, R.id.profile_linear);
        UserProfileActivity profile = next(options, UserProfileActivity.class);
        // The profile's uploads list holds ann's two posts, and row 1 is lunch.
        corner(rows((RecyclerView) profile.findViewById(R.id.user_feed_uploads), 2).get(1));
        choosePopupItem(R.id.share_popup);
        // The profile's share is request 3.
        sharedOnlyOnce(profile, 3, lunch);

        click(options, R.id.bookmarks_linear);
        BookmarkListingActivity bookmarks = next(options, BookmarkListingActivity.class);
        row = rows((RecyclerView) bookmarks.findViewById(R.id.bookmark_recyclerview), 2).get(1);
        corner(row);
        choosePopupItem(R.id.share_popup);
        // The bookmark list's share is request 4, and the plain download after it is request 5.
        sharedOnlyOnce(bookmarks, 4, lunch);
        // A later plain download shares nothing
        corner(row);
        choosePopupItem(R.id.download_popup);
        downloaded(bookmarks, 5, lunch);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(bookmarks).getNextStartedActivity());
    }

    @Test
    public void myMediaAllAlbumsPhotosProfilePicturesAndVideos() throws Exception {
        // ann has two profile pictures, and the 5 by 5 one is set as the current one.
        ann.pictures.addAll(Arrays.asList(image("me1.png", 2, 2), image("me2.png", 5, 5)));
        ann.image = ann.pictures.get(1);
        // One photo post with two images, two video posts of which only walk has a thumbnail, a
        // text post, and bob's photo post, which must not appear.
        post(ann, "P", "Lunch", image("lunch1.png", 3, 2), image("lunch2.png", 3, 2));
        Post walk = post(ann, "V", "Walk");
        walk.video = "http://api-server.example/uploads/walk.mp4";
        walk.videoImage = image("walk.png", 4, 3);
        Post swim = post(ann, "V", "Swim");
        swim.video = "http://api-server.example/uploads/swim.mp4";
        post(ann, "T", "Just a thought");
        post(bob, "P", "Not mine", image("bob.png", 3, 2));
        HomeActivity home = home();
        CompanionOptionsActivity options = companion(home);
        click(options, R.id.media_linear);
        MediaActivity media = next(options, MediaActivity.class);
        // Three rows are expected from ann's media: the first two show the play mark and the third
        // does not; the text post and bob's post add nothing.
        List<View> all = rows((RecyclerView) media.findViewById(R.id.all_recyclerview), 3);
        assertEquals(View.VISIBLE, all.get(0).findViewById(R.id.media_play).getVisibility());
        assertEquals(View.VISIBLE, all.get(1).findViewById(R.id.media_play).getVisibility());
        assertEquals(View.GONE, all.get(2).findViewById(R.id.media_play).getVisibility());

        ((TabLayout) media.findViewById(R.id.tabs)).getTabAt(1).select();
        List<View> albums = rows((RecyclerView) media.findViewById(R.id.albums_recyclerview), 3);
        List<String> names = new ArrayList<>();
        for (View album : albums) {
            names.add(((TextView) album.findViewById(R.id.album_name)).getText() + " " + ((TextView) album.findViewById(R.id.album_count)).getText());
        }
        // Each label is the album name plus its count: two profile pictures, lunch's two images
        // and the two video posts.
        assertEquals(Arrays.asList("Profile pictures 2", "Photo Uploads 2", "Video Uploads 2"), names);

        albums.get(0).performClick();
        MediaPhotoListingActivity pictures = next(media, MediaPhotoListingActivity.class);
        // The first picture shown is the 5 by 5 one, which is both ann.image and the last entry in
        // ann.pictures.
        waitForImage((ImageView) rows((RecyclerView) pictures.findViewById(R.id.photo_explorer_gridview), 2).get(0).findViewById(R.id.uploaded_image), 5, 5);
        albums.get(1).performClick();
        MediaPhotoListingActivity photos = next(media, MediaPhotoListingActivity.class);
        // The photo album lists both of lunch's images.
        rows((RecyclerView) photos.findViewById(R.id.photo_explorer_gridview), 2);
        albums.get(2).performClick();
        MediaVideoListingActivity videos = next(media, MediaVideoListingActivity.class);
        List<View> rows = rows((RecyclerView) videos.findViewById(R.id.photo_explorer_gridview), 2);
        // Swim, the newer video, comes first.
        assertEquals("Swim", ((TextView) rows.get(0).findViewById(R.id.video_title)).getText().toString());
        // Row 1 is walk, and opening it plays walk's video.
        rows.get(1).findViewById(R.id.linear_main).performClick();
        VideoActivity video = next(videos, VideoActivity.class);
        assertEquals(walk.video, shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());
        // The player screen lists both of ann's videos below the player.
        rows((RecyclerView) video.findViewById(R.id.more_videos_recycler), 2);
    }

    @Test
    @Config(qualifiers = "fr-rFR-h1000dp")
    public void myVideosPageInPlaceAndShowTheirDatesInAnyLanguage() throws Exception {
        // 22 videos with identical dates are more than the first page of twenty the list is
        // expected to show.
        for (int i = 0; i < 22; i++) {
            Post walk = post(ann, "V", "Walk " + i);
            walk.video = "http://api-server.example/uploads/walk" + i + ".mp4";
            walk.date = "May 05-2024,10:00";
        }
        HomeActivity home = home();
        CompanionOptionsActivity options = companion(home);
        click(options, R.id.media_linear);
        MediaActivity media = next(options, MediaActivity.class);
        ((TabLayout) media.findViewById(R.id.tabs)).getTabAt(1).select();
        rows((RecyclerView) media.findViewById(R.id.albums_recyclerview), 3).get(2).performClick();
        MediaVideoListingActivity videos = next(media, MediaVideoListingActivity.class);
        RecyclerView list = videos.findViewById(R.id.photo_explorer_gridview);
        holds(list, 20);
        // Under the fr-rFR qualifier the month name must come out in French, while the rest of the
        // label stays as asserted.
        assertEquals("uploaded on 05 mai 2024,10:00",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_uploaded_on)).getText().toString());
        // Reaching item 20, the last of the first page, loads the remaining two.
        list.scrollToPosition(19);
        holds(list, 22);
        shadowOf(Looper.getMainLooper()).idle();
        // The row scrolled to is still in view once the next page is in
        list.findViewHolderForAdapterPosition(19).itemView.findViewById(R.id.linear_main).performClick();
        VideoActivity video = next(videos, VideoActivity.class);
        RecyclerView more = video.findViewById(R.id.more_videos_recycler);
        // The more videos list on the player also pages up to all 22.
        holds(more, 22);
        shadowOf(Looper.getMainLooper()).idle();
        // The player's list must format dates the same way under this locale.
        assertEquals("uploaded on 05 mai 2024,10:00",
                ((TextView) more.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_uploaded_on)).getText().toString());
    }
}
