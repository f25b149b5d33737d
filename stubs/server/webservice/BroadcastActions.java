/*
 * Part of the stand-in for the app's web service (see WebServiceStandIn): broadcast profiles, their thoughts, photos and videos.
 *
 * Broadcasting is done as a profile: each user has, for each type ("T" thoughts, "P" photos, "V" videos), a main
 * profile (the user's own name and picture) and may create one more profile of the type, with a name and picture of
 * its own, which can then be updated. Items are posted, tapped, commented, shared and deleted as a profile, and
 * profiles follow profiles: an item's "userid" is the id of the profile that posted it. Bookmarks belong to users.
 */
package webservice;

import static webservice.WebServiceStandIn.now;
import static webservice.WebServiceStandIn.result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import webservice.WebServiceStandIn.User;

public class BroadcastActions implements WebServiceStandIn.Actions {

    /** Items on one page of a list; the app implies no size. */
    static final int PAGE_SIZE = 10;
    /** Tap names as like_broadcast and get_tapscount_byuser_broadcast send them: the home feed's. */
    static final List<String> TAPS = FeedActions.TAPS;

    /** A broadcast profile of one type; the main one shows its user's name and picture. */
    public static class Profile {
        public String id, userId, type, name, image = "N/A";
        public boolean main;
        /** Ids of the profiles that follow this one. */
        public final List<String> followers = new ArrayList<>();
    }

    /** A thought, photos or a video posted by a profile; a share is an item of the sharer's with the caption as its name. */
    public static class Item {
        public String id, profileId, type, title = "", video = "N/A", videoImage = "N/A", videoText = "", date;
        public String caption, sharedFrom;
        public final List<String> images = new ArrayList<>();
        /** Tap code by the id of the profile that tapped. */
        public final Map<String, Integer> taps = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();
        /** Ids of the users who bookmarked the item. */
        public final List<String> bookmarkedBy = new ArrayList<>();
    }

    public static class Comment extends WebServiceStandIn.Comment {
        public String profileId;
    }

    private static final Map<WebServiceStandIn, BroadcastActions> PARTS = Collections.synchronizedMap(new WeakHashMap<WebServiceStandIn, BroadcastActions>());

    private final WebServiceStandIn service;
    public final List<Profile> profiles = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();

    BroadcastActions(WebServiceStandIn service) {
        this.service = service;
        PARTS.put(service, this);
    }

    /** The broadcast state of a running stand-in. */
    public static BroadcastActions of(WebServiceStandIn service) {
        return PARTS.get(service);
    }

    /** The id of a user's main profile of a type ("T", "P" or "V"); it exists from the user's start. */
    public static String mainProfileId(User user, String type) {
        return user.id + type;
    }

    @Override
    public JSONObject answer(String action, Map<String, String> p, Map<String, byte[]> files, String host)
            throws JSONException {
        Item item = item(p.containsKey("fk_feed") ? p.get("fk_feed") : p.get("feedid"));
        switch (action) {
            case "counts_by_taps_broadcast": {
                if (item == null) {
                    return result(false, "Post not found.");
                }
                JSONArray taps = new JSONArray();
                for (int code = 0; code < TAPS.size(); code++) {
                    taps.put(new JSONObject().put("type", TAPS.get(code))
                            .put("counts", String.valueOf(Collections.frequency(item.taps.values(), code))));
                }
                return result(true, "").put("taps", taps);
            }
            case "get_tapscount_byuser_broadcast": {
                if (item == null) {
                    return result(false, "Post not found.");
                }
                JSONArray tappers = new JSONArray();
                for (Map.Entry<String, Integer> tap : item.taps.entrySet()) {
                    if (tap.getValue() == TAPS.indexOf(p.get("tap"))) {
                        Profile profile = profile(tap.getKey());
                        tappers.put(new JSONObject().put("userid", profile.id).put("name", name(profile)).put("image", image(profile)));
                    }
                }
                return result(true, "").put("userdata", tappers);
            }
            case "load_broadcast_comments": {
                if (item == null) {
                    return result(false, "Post not found.");
                }
                JSONArray comments = new JSONArray();
                for (Comment comment : item.comments) {
                    Profile profile = profile(comment.profileId);
                    comments.put(new JSONObject().put("id", comment.id).put("userid", comment.userId).put("name", name(profile))
                            .put("image", image(profile)).put("comments", comment.text).put("time", comment.date));
                }
                return result(true, "").put("commentdata", comments);
            }
            case "follow_friend":
            case "unfollow_friend": {
                Profile follower = profile(p.get("userid"));
                Profile followed = profile(p.get("friend"));
                if (follower == null || followed == null) {
                    return result(false, "Profile not found.");
                }
                if (action.equals("unfollow_friend")) {
                    return followed.followers.remove(follower.id) ? result(true, "Unfollowed.") : result(false, "Not following.");
                }
                if (follower.id.equals(followed.id)) {
                    return result(false, "You can not follow yourself.");
                }
                if (followed.followers.contains(follower.id)) {
                    return result(false, "Already following.");
                }
                followed.followers.add(follower.id);
                return result(true, "Started following.");
            }
            case "delete_broadcast_thought":
            case "delete_broadcast_photo": {
                if (item == null || !item.type.equals(action.equals("delete_broadcast_thought") ? "T" : "P")) {
                    return result(false, "Post not found.");
                }
                if (!item.profileId.equals(p.get("profileid"))) {
                    return result(false, "Only its owner may delete a post.");
                }
                items.remove(item);
                return result(true, "Post deleted.");
            }
        }
        User me = service.users.get(p.get("userid"));
        if (me == null) {
            return null;
        }
        Profile as = profile(p.get("profileid"));
        if (as != null && !as.userId.equals(me.id)) {
            as = null;
        }
        switch (action) {
            case "load_broadcast_profile":
                return profilesOf(me, p.get("type"));
            case "create_broadcast_profile":
            case "update_broadcast_profile": {
                String type = p.get("type");
                Profile own = ownProfile(me, type);
                String name = String.valueOf(p.get("profilename")).trim();
                if (!Arrays.asList("T", "P", "V").contains(type)) {
                    return result(false, "Unknown broadcast type.");
                }
                if (name.isEmpty()) {
                    return result(false, "Enter profile name");
                }
                if (action.equals("create_broadcast_profile")) {
                    if (own != null) {
                        return result(false, "A profile of this type exists already.");
                    }
                    own = new Profile();
                    own.id = service.nextId();
                    own.userId = me.id;
                    own.type = type;
                    profiles.add(own);
                } else if (own == null || !own.id.equals(p.get("profileid"))) {
                    return result(false, "Profile not found.");
                }
                own.name = name;
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    if (file.getKey().startsWith("profileimage\n")) {
                        own.image = service.keep(host, file.getKey().substring(13) + ".png", file.getValue());
                    }
                }
                return profilesOf(me, type).put("message", action.equals("create_broadcast_profile") ? "Profile created." : "Profile updated.");
            }
            case "load_broadcast_thoughts":
            case "load_broadcast_photos":
            case "load_broadcast_videos": {
                if (as == null) {
                    return result(false, "Profile not found.");
                }
                String type = action.equals("load_broadcast_thoughts") ? "T" : action.equals("load_broadcast_photos") ? "P" : "V";
                boolean explore = "explore".equals(p.get("viewtype"));
                List<Item> list = new ArrayList<>();
                for (Item each : items) {
                    if (each.type.equals(type) && (explore || each.profileId.equals(as.id) || profile(each.profileId).followers.contains(as.id))) {
                        list.add(each);
                    }
                }
                return page(list, Integer.parseInt(p.get("page")), as, me);
            }
            case "get_thought_bookmark":
            case "get_photo_bookmark":
            case "get_video_bookmark": {
                String type = action.equals("get_thought_bookmark") ? "T" : action.equals("get_photo_bookmark") ? "P" : "V";
                List<Item> list = new ArrayList<>();
                for (Item each : items) {
                    if (each.type.equals(type) && each.bookmarkedBy.contains(me.id)) {
                        list.add(each);
                    }
                }
                return page(list, Integer.parseInt(p.get("page")), profile(mainProfileId(me, type)), me);
            }
            case "create_thoughts":
            case "post_broadcast_photos":
            case "post_broadcast_video":
                return post(action, as, p, files, host);
        }
        if (item == null) {
            return null;
        }
        switch (action) {
            case "broadcast_bookmark_feed":
                if (item.bookmarkedBy.contains(me.id)) {
                    return result(false, "Bookmarked already.");
                }
                item.bookmarkedBy.add(me.id);
                return result(true, "New bookmark added.");
            case "remove_bookmark_broadcast":
                return item.bookmarkedBy.remove(me.id) ? result(true, "Removed bookmark.") : result(false, "Not bookmarked.");
        }
        if (as == null) {
            return result(false, "Profile not found.");
        }
        switch (action) {
            case "like_broadcast": {
                int code = TAPS.indexOf(p.get("tap"));
                item.taps.remove(as.id);
                if (code < 0) {
                    return result(true, "Tap removed.");
                }
                item.taps.put(as.id, code);
                return result(true, "Tapped.");
            }
            case "post_broadcast_comment": {
                Comment comment = service.addComment(item.comments, new Comment(), me.id, p.get("var_comments"));
                if (comment == null) {
                    return result(false, "Please enter comment first.");
                }
                comment.profileId = as.id;
                return result(true, "Comment posted.").put("commentid", comment.id);
            }
            case "delete_broadcast_comment":
                return WebServiceStandIn.deleteComment(item.comments, p.get("commentid"), me.id);
            case "share_broadcast": {
                if (!item.type.equals(as.type)) {
                    return result(false, "Profile not found.");
                }
                Item share = new Item();
                share.id = service.nextId();
                share.profileId = as.id;
                share.type = item.type;
                share.title = item.title;
                share.images.addAll(item.images);
                share.video = item.video;
                share.videoImage = item.videoImage;
                share.videoText = item.videoText;
                share.caption = p.get("new_caption");
                share.sharedFrom = item.id;
                share.date = now();
                items.add(share);
                return result(true, "Post shared.").put("feedid", share.id);
            }
            default:
                return null;
        }
    }

    /** A thought (thoughts), photos (file1 to file5, feed_text) or a video (video_file, video_image, feed_text, video_about). */
    private JSONObject post(String action, Profile as, Map<String, String> p, Map<String, byte[]> files, String host)
            throws JSONException {
        String type = action.equals("create_thoughts") ? "T" : action.equals("post_broadcast_photos") ? "P" : "V";
        if (as == null || !as.type.equals(type)) {
            return result(false, "Profile not found.");
        }
        Item item = new Item();
        item.type = type;
        item.title = String.valueOf(type.equals("T") ? p.get("thoughts") : p.get("feed_text"));
        for (Map.Entry<String, byte[]> file : new TreeMap<>(files).entrySet()) {
            String part = file.getKey().substring(0, file.getKey().indexOf('\n'));
            String url = service.keep(host, file.getKey().substring(part.length() + 1), file.getValue());
            if (part.equals("video_file")) {
                item.video = url;
            } else if (part.equals("video_image")) {
                item.videoImage = url;
            } else {
                item.images.add(url);
            }
        }
        if (type.equals("T") && item.title.trim().isEmpty()) {
            return result(false, "Please write a thought.");
        }
        if (type.equals("P") && item.images.isEmpty()) {
            return result(false, "Please select atleast 1 image.");
        }
        if (type.equals("V") && (item.video.equals("N/A") || item.title.trim().isEmpty())) {
            return result(false, "Please select video and enter its title.");
        }
        item.videoText = p.containsKey("video_about") ? p.get("video_about") : "";
        item.id = service.nextId();
        item.profileId = as.id;
        item.date = now();
        items.add(item);
        return result(true, "Broadcast posted.").put("feedid", item.id);
    }

    /** One page of items, newest first, as the broadcast lists read them, seen by a profile of a user. */
    private JSONObject page(List<Item> list, int page, Profile viewer, User me) throws JSONException {
        List<Item> sorted = new ArrayList<>(list);
        Collections.reverse(sorted);
        JSONArray feed = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, sorted.size()); i++) {
            feed.put(itemJson(sorted.get(i), viewer, me));
        }
        // The lists take success "0" as "no more items": a page past the end is not an empty list.
        return feed.length() == 0 ? result(false, "No posts found.") : result(true, "").put("feeddata", feed);
    }

    JSONObject itemJson(Item item, Profile viewer, User me) throws JSONException {
        Profile author = profile(item.profileId);
        boolean commented = false;
        for (Comment comment : item.comments) {
            commented |= comment.userId.equals(me.id);
        }
        Integer tap = item.taps.get(viewer.id);
        return new JSONObject()
                .put("id", item.id)
                .put("userid", author.id)
                .put("username", item.caption != null ? item.caption : name(author))
                .put("userimage", image(author))
                .put("title", item.title)
                .put("image", item.images.isEmpty() ? "N/A" : item.images.get(0))
                .put("video_file", item.video)
                .put("video_image", item.videoImage)
                .put("video_txt", item.videoText)
                .put("source_type", item.type)
                .put("comment_count", String.valueOf(item.comments.size()))
                .put("taps", String.valueOf(item.taps.size()))
                .put("date", item.date)
                .put("follow", author.followers.contains(viewer.id) ? "Y" : "N")
                .put("is_booked", item.bookmarkedBy.contains(me.id) ? "Y" : "N")
                .put("is_commented", commented ? "Y" : "N")
                .put("tagged_friends", new JSONArray())
                .put("tap_type", tap == null ? "" : String.valueOf(tap));
    }

    /** The user's profiles of a type, the main one first, as UserProfileBroadcastFragment reads them. */
    private JSONObject profilesOf(User me, String type) throws JSONException {
        Profile main = profile(mainProfileId(me, type));
        if (main == null) {
            return result(false, "Unknown broadcast type.");
        }
        JSONArray data = new JSONArray().put(profileJson(main));
        Profile own = ownProfile(me, type);
        if (own != null) {
            data.put(profileJson(own));
        }
        return result(true, "").put("profiledata", data);
    }

    private JSONObject profileJson(Profile profile) throws JSONException {
        return new JSONObject().put("profileid", profile.id).put("ismain", profile.main ? "M" : "O")
                .put("name", name(profile)).put("image", image(profile))
                .put("followers_count", String.valueOf(profile.followers.size()));
    }

    /** The profile with an id; a user's main profile of a type is made the first time it is asked for. */
    public Profile profile(String id) {
        for (Profile profile : profiles) {
            if (profile.id.equals(id)) {
                return profile;
            }
        }
        for (User user : service.users.values()) {
            for (String type : Arrays.asList("T", "P", "V")) {
                if (mainProfileId(user, type).equals(id)) {
                    Profile main = new Profile();
                    main.id = id;
                    main.userId = user.id;
                    main.type = type;
                    main.main = true;
                    profiles.add(main);
                    return main;
                }
            }
        }
        return null;
    }

    /** The profile a user made of a type, besides the main one, or null. */
    public Profile ownProfile(User user, String type) {
        for (Profile profile : profiles) {
            if (profile.userId.equals(user.id) && profile.type.equals(type) && !profile.main) {
                return profile;
            }
        }
        return null;
    }

    public Item item(String id) {
        for (Item item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    private String name(Profile profile) {
        return profile.main ? service.users.get(profile.userId).username : profile.name;
    }

    private String image(Profile profile) {
        return profile.main ? service.users.get(profile.userId).image : profile.image;
    }
}
