/*
 * Part of the stand-in for the app's web service (see WebServiceStandIn): bookmarks, reports, deleting, post detail, hashtags and the user's media.
 */
package webservice;

import static webservice.WebServiceStandIn.result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import webservice.WebServiceStandIn.Post;
import webservice.WebServiceStandIn.User;

class PostActions implements WebServiceStandIn.Actions {

    /** Items a list page holds; the lists ask for page 1, 2, ... as they scroll. */
    private static final int PAGE_SIZE = 10;

    private final WebServiceStandIn service;

    PostActions(WebServiceStandIn service) {
        this.service = service;
    }

    @Override
    public JSONObject answer(String action, Map<String, String> p, Map<String, byte[]> files, String host)
            throws JSONException {
        User me = service.users.get(p.get("userid"));
        switch (action) {
            case "bookmark_feed":
            case "remove_bookmark":
            case "report_feed":
            case "delete_post":
            case "get_feed_detail":
            case "get_bookmarks":
            case "get_hashtag_uploads":
            case "get_mediafiles":
            case "get_media_thumb":
            case "media_photo":
            case "media_profile":
            case "media_video":
                if (me == null) {
                    return result(false, "Unknown user.");
                }
                break;
            default:
                return null;
        }
        Post post = service.post(String.valueOf(p.get("fk_feed")));
        switch (action) {
            case "bookmark_feed":
                if (post == null) {
                    return result(false, "Post not found.");
                }
                if (!post.bookmarkedBy.contains(me.id)) {
                    post.bookmarkedBy.add(me.id);
                }
                return result(true, "Successfully bookmarked.");
            case "remove_bookmark":
                if (post == null || !post.bookmarkedBy.remove(me.id)) {
                    return result(false, "Not bookmarked.");
                }
                return result(true, "Bookmark removed.");
            case "report_feed":
                if (post == null) {
                    return result(false, "Post not found.");
                }
                post.reports.put(me.id, p.get("type"));
                return result(true, "Successfully submitted to server.");
            case "delete_post":
                if (post == null) {
                    return result(false, "Post not found.");
                }
                if (!post.userId.equals(me.id)) {
                    return result(false, "Only the author can delete a post.");
                }
                service.posts.remove(post);
                return result(true, "Post deleted.");
            case "get_feed_detail": {
                Post detail = service.post(String.valueOf(p.get("feedid")));
                if (detail == null) {
                    return result(false, "Post not found.");
                }
                return result(true, "").put("feeddata", new JSONArray().put(service.feedJson(detail, me.id)));
            }
            case "get_bookmarks": {
                List<JSONObject> items = new ArrayList<>();
                for (Post each : newestFirst()) {
                    if (each.bookmarkedBy.contains(me.id)) {
                        items.add(service.feedJson(each, me.id));
                    }
                }
                return page(items, p);
            }
            case "get_hashtag_uploads": {
                List<JSONObject> items = new ArrayList<>();
                for (Post each : newestFirst()) {
                    if (hashtags(each.title).contains(String.valueOf(p.get("hashkey")).toLowerCase())) {
                        items.add(service.feedJson(each, me.id));
                    }
                }
                return page(items, p);
            }
            case "get_mediafiles": {
                List<JSONObject> items = new ArrayList<>();
                for (Post each : newestFirst()) {
                    if (each.userId.equals(me.id) && (each.type.equals("P") || each.type.equals("V"))) {
                        items.add(service.feedJson(each, me.id));
                    }
                }
                return page(items, p);
            }
            case "get_media_thumb": {
                List<JSONObject> photos = photos(me);
                List<JSONObject> videos = videos(me);
                return result(true, "")
                        .put("profile_count", me.pictures.size())
                        .put("profileimg", me.pictures.isEmpty() ? "N/A" : me.pictures.get(me.pictures.size() - 1))
                        .put("photo_count", photos.size())
                        .put("feedimg", photos.isEmpty() ? "N/A" : photos.get(0).getString("image"))
                        .put("vdo_count", videos.size())
                        .put("feedvideoimg", videos.isEmpty() ? "N/A" : videos.get(0).getString("video_image"));
            }
            case "media_photo":
                return list(photos(me));
            case "media_profile": {
                List<JSONObject> items = new ArrayList<>();
                for (int i = me.pictures.size() - 1; i >= 0; i--) {
                    Post picture = new Post();
                    picture.id = "picture" + (i + 1);
                    picture.userId = me.id;
                    picture.type = "P";
                    picture.date = "";
                    picture.images.add(me.pictures.get(i));
                    items.add(service.feedJson(picture, me.id));
                }
                return list(items);
            }
            case "media_video":
                return page(videos(me), p);
            default:
                return null;
        }
    }

    /**
     * The tags of a post's text as GetSpannableText marks them, without the '#': from each '#' to the next
     * space (or the end), the search for the next '#' going on from that space. Lower case: a tag matches
     * whatever its case.
     */
    static List<String> hashtags(String text) {
        List<String> tags = new ArrayList<>();
        int i = text.indexOf('#');
        while (i != -1) {
            int space = text.indexOf(' ', i);
            tags.add(text.substring(i + 1, space == -1 ? text.length() : space).toLowerCase());
            i = space == -1 ? -1 : text.indexOf('#', space);
        }
        return tags;
    }

    private List<Post> newestFirst() {
        List<Post> posts = new ArrayList<>(service.posts);
        java.util.Collections.reverse(posts);
        return posts;
    }

    /** Every photo of the user's photo posts, newest first, each as an item of its own. */
    private List<JSONObject> photos(User user) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (Post each : newestFirst()) {
            if (each.userId.equals(user.id) && each.type.equals("P")) {
                for (String image : each.images) {
                    items.add(service.feedJson(each, user.id).put("image", image));
                }
            }
        }
        return items;
    }

    private List<JSONObject> videos(User user) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (Post each : newestFirst()) {
            if (each.userId.equals(user.id) && each.type.equals("V")) {
                items.add(service.feedJson(each, user.id));
            }
        }
        return items;
    }

    private static JSONObject list(List<JSONObject> items) throws JSONException {
        return result(true, "").put("feeddata", new JSONArray(items));
    }

    /** The page p asks for ("page", from 1) of items. */
    private static JSONObject page(List<JSONObject> items, Map<String, String> p) throws JSONException {
        int page = Math.max(1, Integer.parseInt(p.containsKey("page") ? p.get("page") : "1"));
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        return list(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }
}
