/*
 * Part of the stand-in for the app's web service (see WebServiceStandIn): people, tappers (friends), notifications and chat.
 */
package webservice;

import static webservice.WebServiceStandIn.result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import webservice.WebServiceStandIn.Friendship;
import webservice.WebServiceStandIn.Notification;
import webservice.WebServiceStandIn.Post;
import webservice.WebServiceStandIn.User;

class PeopleActions implements WebServiceStandIn.Actions {

    /** One chat message; time as "yyyy-MM-dd HH:mm:ss". */
    static class Message {
        String from, to, text, time;
        boolean read;
    }

    private static final int FEED_PAGE = 10, CHAT_PAGE = 20;

    private final WebServiceStandIn service;
    private final List<Message> messages = new ArrayList<>();

    PeopleActions(WebServiceStandIn service) {
        this.service = service;
    }

    @Override
    public JSONObject answer(String action, Map<String, String> p, Map<String, byte[]> files, String host)
            throws JSONException {
        switch (action) {
            case "update_notification_friend": {
                Iterator<Notification> it = service.notifications.iterator();
                while (it.hasNext()) {
                    if (it.next().id.equals(p.get("notificationid"))) {
                        it.remove();
                        return result(true, "Notification updated.");
                    }
                }
                return result(false, "No such notification.");
            }
            case "chat":
                return chat(p.get("from"), p.get("to"), p.get("message"));
            case "get_friend_list":
                return friendList(p.get("fk_user"));
        }
        String me = p.get("userid");
        if (!service.users.containsKey(me)) {
            return null;
        }
        String friendId = p.get("friendid");
        Friendship friendship = friendId == null ? null : service.friendship(me, friendId);
        switch (action) {
            case "get_notifications":
                return notifications(me);
            case "update_notification":
                JSONArray read = new JSONArray(p.get("feed_detail"));
                for (int i = 0; i < read.length(); i++) {
                    for (Notification notification : service.notifications) {
                        if (notification.id.equals(read.getJSONObject(i).getString("id")) && notification.toUserId.equals(me)) {
                            notification.read = true;
                        }
                    }
                }
                return result(true, "Notifications read.");
            case "search_friends":
                return searchFriends(me, p.get("search_keyword"));
            case "search_friends_tapper":
            case "search_friends_pending":
                return searchList(me, p.get("type"), p.get("keyword"));
            case "send_friend_request": {
                User friend = service.users.get(friendId);
                if (friend == null || friendId.equals(me)) {
                    return result(false, "Unknown user.");
                }
                if (friendship != null) {
                    return result(false, "You are already connected with this user.");
                }
                if (friend.dontAllow.equalsIgnoreCase("Y")) {
                    return result(false, "User is private, cannot add as tapper");
                }
                friendship = new Friendship();
                friendship.from = me;
                friendship.to = friendId;
                service.friendships.add(friendship);
                notifyFriend(friendId, me, "request");
                return result(true, "Request sent.");
            }
            case "accept_friend":
            case "reject_friend":
                if (friendship == null || !friendship.state.equals("pending") || !friendship.to.equals(me)) {
                    return result(false, "No request from this user.");
                }
                if (action.equals("accept_friend")) {
                    friendship.state = "accepted";
                    notifyFriend(friendId, me, "accepted");
                    return result(true, "Request accepted.");
                }
                service.friendships.remove(friendship);
                notifyFriend(friendId, me, "rejected");
                return result(true, "Request rejected.");
            case "cancel_friend": {
                if (friendship == null || !friendship.state.equals("pending") || !friendship.from.equals(me)) {
                    return result(false, "No request to this user.");
                }
                service.friendships.remove(friendship);
                Iterator<Notification> it = service.notifications.iterator();
                while (it.hasNext()) {
                    Notification notification = it.next();
                    if (notification.type.equals("friend") && notification.value.equals("request")
                            && notification.fromUserId.equals(me) && notification.toUserId.equals(friendId)) {
                        it.remove();
                    }
                }
                return result(true, "Request cancelled.");
            }
            case "update_friend":
                return updateFriend(me, friendship, p.get("status"));
            case "get_my_feed":
                return myFeed(me, friendId, page(p));
            case "get_recent_contacts":
                return recentContacts(me);
            case "chat_list":
                return chatList(me, friendId, page(p));
            case "update_chat_status":
                for (Message message : messages) {
                    if (message.from.equals(friendId) && message.to.equals(me)) {
                        message.read = true;
                    }
                }
                return result(true, "Chat read.");
            default:
                return null;
        }
    }

    private static int page(Map<String, String> p) {
        return p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "HH:mm" of a "yyyy-MM-dd HH:mm:ss" time. */
    private static String clock(String time) {
        return time.substring(11, 16);
    }

    private void notifyFriend(String to, String from, String value) {
        service.notify(to, from, "friend", "0");
        service.notifications.get(service.notifications.size() - 1).value = value;
    }

    private JSONObject notifications(String me) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = service.notifications.size() - 1; i >= 0; i--) {
            Notification notification = service.notifications.get(i);
            if (notification.toUserId.equals(me)) {
                User from = service.users.get(notification.fromUserId);
                list.put(new JSONObject()
                        .put("id", notification.id)
                        .put("type", notification.type)
                        .put("value", notification.value)
                        .put("username", from.username)
                        .put("userid", from.id)
                        .put("userimage", from.image)
                        .put("datetime", notification.date)
                        .put("fk_feed", notification.feedId)
                        .put("read", notification.read ? "R" : "U"));
            }
        }
        if (list.length() == 0) {
            return result(false, "No notifications.");
        }
        return result(true, "").put("notificationdata", list);
    }

    private static JSONObject person(User user, String imageKey) throws JSONException {
        return new JSONObject().put("id", user.id).put("name", user.username).put(imageKey, user.image);
    }

    private JSONObject friendList(String me) throws JSONException {
        if (!service.users.containsKey(me)) {
            return result(false, "Unknown user.");
        }
        JSONObject answer = result(true, "");
        for (String list : new String[]{"tappers", "pending", "sent", "blocked"}) {
            JSONArray people = new JSONArray();
            for (User user : listed(me, list)) {
                people.put(person(user, "imagepath"));
            }
            answer.put(list, people);
        }
        return answer;
    }

    /** The users in one of the friend list's tabs: tappers (or added), pending, sent, blocked. */
    private List<User> listed(String me, String list) {
        List<User> users = new ArrayList<>();
        for (Friendship friendship : service.friendships) {
            boolean mine = friendship.from.equals(me);
            if (!mine && !friendship.to.equals(me)) {
                continue;
            }
            boolean in;
            switch (list) {
                case "pending":
                    in = friendship.state.equals("pending") && !mine;
                    break;
                case "sent":
                    in = friendship.state.equals("pending") && mine;
                    break;
                case "blocked":
                    in = friendship.state.equals("blocked") && me.equals(friendship.blockedBy);
                    break;
                default:
                    in = friendship.state.equals("accepted");
            }
            if (in) {
                users.add(service.users.get(mine ? friendship.to : friendship.from));
            }
        }
        return users;
    }

    private static boolean matches(User user, String keyword) {
        return user.username.toLowerCase().contains(String.valueOf(keyword).trim().toLowerCase());
    }

    private JSONObject searchList(String me, String type, String keyword) throws JSONException {
        JSONArray found = new JSONArray();
        for (User user : listed(me, String.valueOf(type))) {
            if (matches(user, keyword)) {
                found.put(person(user, "image"));
            }
        }
        if (found.length() == 0) {
            return result(false, "No tappers found.");
        }
        return result(true, "").put("friendsdata", found);
    }

    private JSONObject searchFriends(String me, String keyword) throws JSONException {
        JSONArray found = new JSONArray();
        for (User user : service.users.values()) {
            Friendship friendship = service.friendship(me, user.id);
            if (user.id.equals(me) || !matches(user, keyword)
                    || (friendship != null && friendship.state.equals("blocked") && !me.equals(friendship.blockedBy))) {
                continue;
            }
            String status = "Add Tapper";
            if (friendship != null) {
                switch (friendship.state) {
                    case "pending":
                        status = friendship.from.equals(me) ? "Request sent" : "Respond to request";
                        break;
                    case "accepted":
                        status = "Tapped";
                        break;
                    default:
                        status = "Blocked";
                }
            }
            found.put(person(user, "image").put("status", status)
                    .put("allow", user.dontAllow.equalsIgnoreCase("Y") ? "N" : "Y"));
        }
        if (found.length() == 0) {
            return result(false, "No user found.");
        }
        return result(true, "").put("friendsdata", found);
    }

    /** Untaps ("delete"), blocks ("block") or unblocks ("accept") a tapper. */
    private JSONObject updateFriend(String me, Friendship friendship, String status) throws JSONException {
        switch (String.valueOf(status)) {
            case "delete":
                if (friendship == null || !friendship.state.equals("accepted")) {
                    return result(false, "Not your tapper.");
                }
                service.friendships.remove(friendship);
                return result(true, "Untapped.");
            case "block":
                if (friendship == null || !friendship.state.equals("accepted")) {
                    return result(false, "Not your tapper.");
                }
                friendship.state = "blocked";
                friendship.blockedBy = me;
                return result(true, "Blocked.");
            case "accept":
                if (friendship == null || !friendship.state.equals("blocked") || !me.equals(friendship.blockedBy)) {
                    return result(false, "You have not blocked this user.");
                }
                friendship.state = "accepted";
                friendship.blockedBy = null;
                return result(true, "Unblocked.");
            default:
                return result(false, "Unknown status.");
        }
    }

    private JSONObject myFeed(String me, String userId, int page) throws JSONException {
        List<Post> own = new ArrayList<>();
        for (int i = service.posts.size() - 1; i >= 0; i--) {
            if (service.posts.get(i).userId.equals(userId)) {
                own.add(service.posts.get(i));
            }
        }
        List<JSONObject> entries = FeedActions.withBroadcasts(service, own, Collections.singletonList(userId), service.users.get(me));
        JSONArray feed = new JSONArray();
        for (int i = (page - 1) * FEED_PAGE; i < Math.min(entries.size(), page * FEED_PAGE); i++) {
            feed.put(entries.get(i));
        }
        if (feed.length() == 0) {
            return result(false, "No more posts.");
        }
        return result(true, "").put("feeddata", feed);
    }

    private JSONObject chat(String from, String to, String text) throws JSONException {
        if (!service.users.containsKey(from) || !service.users.containsKey(to) || from.equals(to)) {
            return result(false, "Unknown user.");
        }
        Friendship friendship = service.friendship(from, to);
        if (friendship != null && friendship.state.equals("blocked")) {
            return result(false, "You can't message this user.");
        }
        Message message = new Message();
        message.from = from;
        message.to = to;
        message.text = text;
        message.time = now();
        messages.add(message);
        return result(true, "Message sent.").put("time", clock(message.time));
    }

    /** The conversation of two users, newest first. */
    private List<Message> conversation(String a, String b) {
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if ((message.from.equals(a) && message.to.equals(b)) || (message.from.equals(b) && message.to.equals(a))) {
                list.add(message);
            }
        }
        return list;
    }

    private JSONObject chatList(String me, String friendId, int page) throws JSONException {
        List<Message> conversation = conversation(me, friendId);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * CHAT_PAGE; i < Math.min(conversation.size(), page * CHAT_PAGE); i++) {
            Message message = conversation.get(i);
            list.put(new JSONObject().put("time", message.time).put("message", message.text)
                    .put("from", message.from).put("to", message.to));
        }
        if (list.length() == 0) {
            return result(false, "No more chat available.");
        }
        return result(true, "").put("chat_data", list);
    }

    /** Everyone the user has chatted with, the latest conversation first, with the last message and the unread count. */
    private JSONObject recentContacts(String me) throws JSONException {
        Map<String, JSONObject> contacts = new LinkedHashMap<>();
        int totalUnread = 0;
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            String other = message.from.equals(me) ? message.to : message.to.equals(me) ? message.from : null;
            if (other == null) {
                continue;
            }
            if (!contacts.containsKey(other)) {
                User user = service.users.get(other);
                contacts.put(other, person(user, "image").put("time", clock(message.time))
                        .put("message", message.text).put("unread", 0));
            }
            if (message.to.equals(me) && !message.read) {
                contacts.get(other).put("unread", contacts.get(other).getInt("unread") + 1);
                totalUnread++;
            }
        }
        if (contacts.isEmpty()) {
            return result(false, "Add Tappers to get started");
        }
        JSONArray friends = new JSONArray();
        for (JSONObject contact : contacts.values()) {
            friends.put(contact.put("unread", String.valueOf(contact.getInt("unread"))));
        }
        return result(true, "").put("friends", friends).put("total_unread", String.valueOf(totalUnread));
    }
}
