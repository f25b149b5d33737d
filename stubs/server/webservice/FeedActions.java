/*
 * Part of the stand-in for the app's web service (see WebServiceStandIn): the home feed: posting, taps and comments.
 */
package webservice;

import static webservice.WebServiceStandIn.now;
import static webservice.WebServiceStandIn.result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import webservice.WebServiceStandIn.Comment;
import webservice.WebServiceStandIn.Post;
import webservice.WebServiceStandIn.User;

class FeedActions implements WebServiceStandIn.Actions {

    /** Posts on one page of finalnewsfeed; the app implies no size. */
    static final int PAGE_SIZE = 10;
    /** Tap names as like_feed and get_tapscount_byuser send them, at their AppConfig.Emoticon codes 0 to 7. */
    static final List<String> TAPS = Arrays.asList("happy", "love", "funny", "sad", "angry", "surprising", "disgusted", "no");

    private final WebServiceStandIn service;

    FeedActions(WebServiceStandIn service) {
        this.service = service;
    }

    @Override
    public JSONObject answer(String action, Map<String, String> p, Map<String, byte[]> files, String host)
            throws JSONException {
        Post post = p.containsKey("fk_feed") ? service.post(p.get("fk_feed")) : null;
        switch (action) {
            case "counts_by_taps": {
                if (post == null) {
                    return result(false, "Post not found.");
                }
                JSONArray taps = new JSONArray();
                for (int code = 0; code < TAPS.size(); code++) {
                    taps.put(new JSONObject().put("type", TAPS.get(code))
                            .put("counts", String.valueOf(Collections.frequency(post.taps.values(), String.valueOf(code)))));
                }
                return result(true, "").put("taps", taps);
            }
            case "get_tapscount_byuser": {
                if (post == null) {
                    return result(false, "Post not found.");
                }
                String code = String.valueOf(TAPS.indexOf(p.get("tap")));
                JSONArray users = new JSONArray();
                for (Map.Entry<String, String> tap : post.taps.entrySet()) {
                    if (tap.getValue().equals(code)) {
                        User user = service.users.get(tap.getKey());
                        users.put(new JSONObject().put("userid", user.id).put("name", user.username).put("image", user.image));
                    }
                }
                return result(true, "").put("userdata", users);
            }
            case "load_comments": {
                if (post == null) {
                    return result(false, "Post not found.");
                }
                JSONArray comments = new JSONArray();
                for (Comment comment : post.comments) {
                    User user = service.users.get(comment.userId);
                    comments.put(new JSONObject().put("id", comment.id).put("userid", user.id).put("name", user.username)
                            .put("image", user.image).put("comments", comment.text).put("time", comment.date));
                }
                return result(true, "").put("commentdata", comments);
            }
        }
        User me = service.users.get(p.get("userid"));
        if (me == null) {
            return null;
        }
        switch (action) {
            case "finalnewsfeed":
                return newsFeed(me, Integer.parseInt(p.get("page")));
            case "post_feed":
                return postFeed(me, p, files, host);
            case "get_at_friends": {
                String keyword = String.valueOf(p.get("friend_keyword")).toLowerCase();
                JSONArray friends = new JSONArray();
                for (User friend : service.friendsOf(me.id)) {
                    if (friend.username.toLowerCase().startsWith(keyword)) {
                        friends.put(new JSONObject().put("id", friend.id).put("name", friend.username).put("image", friend.image));
                    }
                }
                return friends.length() == 0 ? result(false, "No friends found.") : result(true, "").put("friendsdata", friends);
            }
        }
        if (post == null) {
            return Arrays.asList("like_feed", "post_comment", "delete_comment").contains(action) ? result(false, "Post not found.") : null;
        }
        switch (action) {
            case "like_feed": {
                int code = TAPS.indexOf(p.get("tap"));
                if (code < 0) {
                    post.taps.remove(me.id);
                    return result(true, "Tap removed.");
                }
                post.taps.remove(me.id);
                post.taps.put(me.id, String.valueOf(code));
                notify(post, me, "like", code == 7 ? "neutral" : TAPS.get(code));
                return result(true, "Tapped.");
            }
            case "post_comment": {
                Comment comment = service.addComment(post.comments, new Comment(), me.id, p.get("var_comments"));
                if (comment == null) {
                    return result(false, "Please enter comment first.");
                }
                notify(post, me, "comment", post.type.equals("P") ? "photo" : post.type.equals("V") ? "video" : "thought");
                return result(true, "Comment posted.").put("commentid", comment.id);
            }
            case "delete_comment":
                return WebServiceStandIn.deleteComment(post.comments, p.get("commentid"), me.id);
            default:
                return null;
        }
    }

    /** One page of the posts and broadcast items of the user and the user's accepted friends, newest first, with the counts the drawer shows. */
    private JSONObject newsFeed(User me, int page) throws JSONException {
        List<String> authors = new ArrayList<>();
        authors.add(me.id);
        for (User friend : service.friendsOf(me.id)) {
            authors.add(friend.id);
        }
        List<Post> feed = new ArrayList<>();
        int photos = 0, videos = 0;
        for (Post post : service.posts) {
            if (authors.contains(post.userId)) {
                feed.add(post);
            }
            if (post.userId.equals(me.id)) {
                photos += post.type.equals("P") ? 1 : 0;
                videos += post.type.equals("V") ? 1 : 0;
            }
        }
        List<JSONObject> entries = withBroadcasts(service, feed, authors, me);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, entries.size()); i++) {
            items.put(entries.get(i));
        }
        int unread = 0;
        for (WebServiceStandIn.Notification notification : service.notifications) {
            unread += notification.toUserId.equals(me.id) && !notification.read ? 1 : 0;
        }
        return result(true, "").put("feeddata", items)
                .put("notification_count", String.valueOf(unread))
                .put("photo_count", String.valueOf(photos))
                .put("vdo_count", String.valueOf(videos));
    }

    /**
     * The posts and the broadcast items of the authors' main profiles as the feed lists read them, newest first. A
     * broadcast item (maintype "broadcast") names its user in "userid" and its tap is the viewer's main profile's.
     */
    static List<JSONObject> withBroadcasts(WebServiceStandIn service, List<Post> posts, List<String> authors, User me)
            throws JSONException {
        List<JSONObject> entries = new ArrayList<>();
        for (Post post : posts) {
            entries.add(service.feedJson(post, me.id));
        }
        BroadcastActions broadcast = BroadcastActions.of(service);
        for (BroadcastActions.Item item : new ArrayList<>(broadcast.items)) {
            BroadcastActions.Profile by = broadcast.profile(item.profileId);
            if (by.main && authors.contains(by.userId)) {
                entries.add(broadcast.itemJson(item, broadcast.profile(BroadcastActions.mainProfileId(me, item.type)), me)
                        .put("userid", by.userId).put("maintype", "broadcast"));
            }
        }
        Collections.sort(entries, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int byDate = Long.compare(time(b.optString("date")), time(a.optString("date")));
                return byDate != 0 ? byDate : Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id"));
            }
        });
        return entries;
    }

    /** A date as the feed lists write it ("MMM dd-yyyy,HH:mm", as the video lists parse it). */
    private static long time(String date) {
        try {
            return new SimpleDateFormat("MMM dd-yyyy,HH:mm", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A thought, photos (file1 to file5) or a video (video_file, video_image) with tagged friends, who are notified. */
    private JSONObject postFeed(User me, Map<String, String> p, Map<String, byte[]> files, String host)
            throws JSONException {
        Post post = new Post();
        post.type = p.containsKey("source_type") ? p.get("source_type") : "T";
        post.title = String.valueOf(p.get("feed_text"));
        Map<String, byte[]> sorted = new TreeMap<>(files);
        for (Map.Entry<String, byte[]> file : sorted.entrySet()) {
            String part = file.getKey().substring(0, file.getKey().indexOf('\n'));
            String url = service.keep(host, file.getKey().substring(part.length() + 1), file.getValue());
            if (part.equals("video_file")) {
                post.video = url;
            } else if (part.equals("video_image")) {
                post.videoImage = url;
            } else {
                post.images.add(url);
            }
        }
        if ((post.type.equals("T") && post.title.trim().isEmpty()) || (post.type.equals("P") && post.images.isEmpty())
                || (post.type.equals("V") && post.video.equals("N/A"))) {
            return result(false, "Nothing to post.");
        }
        post.id = service.nextId();
        post.userId = me.id;
        post.date = now();
        JSONArray tagged = new JSONArray(p.containsKey("friends_id") ? p.get("friends_id") : "[]");
        List<User> friends = service.friendsOf(me.id);
        for (int i = 0; i < tagged.length(); i++) {
            User friend = service.users.get(tagged.getJSONObject(i).getString("id"));
            if (friends.contains(friend) && !post.tagged.contains(friend.id)) {
                post.tagged.add(friend.id);
            }
        }
        service.posts.add(post);
        for (String friendId : post.tagged) {
            service.notify(friendId, me.id, "tag", post.id);
        }
        return result(true, "Posted.");
    }

    /** Notifies the post's author of what another did to it, with the value the notification list reads. */
    private void notify(Post post, User me, String type, String value) {
        if (!post.userId.equals(me.id)) {
            service.notify(post.userId, me.id, type, post.id);
            service.notifications.get(service.notifications.size() - 1).value = value;
        }
    }
}
