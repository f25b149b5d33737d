/*
 * Holds process-wide static constants and mutable state. The constants are the web service
 * endpoints, the action names sent to them, the notification type and value strings, and the
 * emoticon codes. The mutable fields are written by one component and read by another: the video
 * adapter stores the tapped feed item in homeNewsFeedPOJO, and GCMIntentService reads
 * isHomeActivityOpen and the open-chat pair to route incoming pushes. None of this state is
 * synchronized, and all of it lasts only as long as the process.
 */
package com.jallerex.android.app_config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.Button;

import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

public class AppConfig {
    /**
     * The three endpoints differ only in the script they target: general actions, media, and the
     * news feed.
     */
    public static final String webService = "https://api-server.example/mobileapp/webservices/index.php";
    public static final String webService_media_all = "https://api-server.example/mobileapp/webservices/media.php";
    public static final String webService_newsfeed = "https://api-server.example/mobileapp/webservices/newsfeed.php";
    public static final String nameOfPanda = "name";

    public static final String notAvailable = "N/A";

    public static final String GCMSenderId = "YOUR_GCM_SENDER_ID";
    public static String GCMDeviceId = "";
    /**
     * GCMIntentService reads isHomeActivityOpen to decide whether, besides posting a notification,
     * it should broadcast a refresh to the home screen. Each flag starts false.
     */
    public static boolean isHomeActivityOpen = false, isRefreshNeeded = false,
            userImageUpdated = false, isprofileAboutMeUpdated = false;
    public static String fishBumpImage = "FiShBuMp";
    public static Bitmap userImage;
    /**
     * This starts as an empty instance rather than null. The video adapter's click handler
     * overwrites it with the tapped item before calling onClicked.
     */
    public static HomeNewsFeedPOJO homeNewsFeedPOJO = new HomeNewsFeedPOJO();
    public static boolean isVideoDeleted = false;
    /**
     * GCMIntentService compares an incoming chat sender with this id only while isOpenChat is
     * true. The id starts null, so it must be set before isOpenChat becomes true; otherwise
     * equalsIgnoreCase is called on null and throws.
     */
    public static String OpenChatId;
    public static boolean isOpenChat;

    /**
     * Each call loads the typeface from the assets folder again. customFontTTF is a path relative
     * to assets, and Typeface.createFromAsset throws when the file is absent.
     */
    public static void changeFont(Context mContext, Button button,
                                  String customFontTTF) {
        button.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                customFontTTF));
    }

    /**
     * The field is also public, so code can read or write it without going through these
     * accessors.
     */
    public static String getOpenChatId() {
        return OpenChatId;
    }

    public static void setOpenChatId(String openChatId) {
        OpenChatId = openChatId;
    }

    public static boolean isOpenChat() {
        return isOpenChat;
    }

    public static void setIsOpenChat(boolean isOpenChat) {
        AppConfig.isOpenChat = isOpenChat;
    }

    /**
     * Action names sent to the web service endpoints. Fields declared in an interface are
     * implicitly public, static and final, so this interface serves only as a constant holder.
     */
    public interface webserviceActions {
        public static final String REGISTER = "register_process";
        public static final String LOGIN = "login_process";
        public static final String NEWS_FEED = "news_feed";
        public static final String REPORT_FEED = "report_feed";
        public static final String BOOKMARK_FEED = "bookmark_feed";
        public static final String GET_VIDEO_BOOKMARK = "get_video_bookmark";
        public static final String GET_PHOTO_BOOKMARK = "get_photo_bookmark";
        public static final String GET_THOUGHT_BOOKMARK = "get_thought_bookmark";
        public static final String REMOVE_BOOKMARK_FEED = "remove_bookmark";
        public static final String LIKE_FEED = "like_feed";
        public static final String POST_FEED = "post_feed";
        public static final String TAPS_COUNT = "counts_by_taps";
        public static final String LOAD_BROADCAST_COMMENTS = "load_broadcast_comments";
        public static final String POST_BROADCAST_COMMENT = "post_broadcast_comment";
        public static final String DELETE_BROADCAST_COMMENT = "delete_broadcast_comment";
        public static final String POST_BROADCAST_PHOTOS = "post_broadcast_photos";
        public static final String POST_BROADCAST_VIDEO = "post_broadcast_video";
        public static final String GET_FRIEND_LIST = "get_friend_list";
        public static final String CHAT_HISTORY = "chat_list";
        public static final String SEND_CHAT = "chat";
        public static final String GET_HASHTAG_UPLOADS = "get_hashtag_uploads";
        public static final String GET_USER_UPLOADS = "get_user_uploads";
        public static final String GET_RECENT_CONTACTS = "get_recent_contacts";
        public static final String GET_NOTIFICATIONS = "get_notifications";
        public static final String GET_BOOKMARKS_LIST = "get_bookmarks";
        public static final String UPDATE_NOTIFICATIONS_READ_FLAG = "update_notification";
        public static final String GET_AT_FRIEND = "get_at_friends";
        public static final String USER_BY_TAPS = "get_tapscount_byuser";
        public static final String SEND_FRIEND_REQUEST = "send_friend_request";
        public static final String ACCEPT_FRIEND = "accept_friend";
        public static final String CANCEL_FRIEND = "cancel_friend";
        public static final String REJECT_FRIEND = "reject_friend";
        public static final String UPDATE_FRIEND = "update_friend";
        public static final String UPDATE_FRIEND_REQUEST_NOTIFICATION = "update_notification_friend";
        public static final String LOAD_BROADCAST_PROFILE = "load_broadcast_profile";
        public static final String LOAD_BROADCAST_THOUGHTS = "load_broadcast_thoughts";
        public static final String LOAD_BROADCAST_VIDEOS = "load_broadcast_videos";
        public static final String LOAD_BROADCAST_PHOTOS = "load_broadcast_photos";
        public static final String BROADCAST_FOLLOW_FRIEND = "follow_friend";
        public static final String BROADCAST_UNFOLLOW_FRIEND = "unfollow_friend";
        public static final String SHARE_BROADCAST = "share_broadcast";
        public static final String BROADCAST_BOOKMARK_FEED = "broadcast_bookmark_feed";
        public static final String TAPS_COUNT_BROADCAST = "counts_by_taps_broadcast";
        public static final String USER_BY_TAPS_BROADCAST = "get_tapscount_byuser_broadcast";
        public static final String REMOVE_BOOKMARK_BROADCAST = "remove_bookmark_broadcast";
        public static final String UPDATE_CHAT_STATUS = "update_chat_status";
        public static final String GET_FEED_DETAIL = "get_feed_detail";
        public static final String GET_COMMENTS = "load_comments";
        public static final String DELETE_COMMENT = "delete_comment";
        public static final String POST_COMMENT = "post_comment";
        public static final String LIKE_BROADCAST_FEED = "like_broadcast";
        public static final String CREATE_BROADCAST_PROFILE = "create_broadcast_profile";
        public static final String CREATE_BROADCAST_THOUGHTS = "create_thoughts";
        public static final String UPDATE_BROADCAST_PROFILE = "update_broadcast_profile";
        public static final String SEARCH_FRIEND = "search_friends";
        public static final String SET_PANDA_NAME = "set_panda_name";
        public static final String FORGOT_PASSWORD = "forgot_password";
        public static final String UPLOAD_PROFILE_IMAGE = "upload_profile_image";
    }

    /**
     * Values of the "not_type" push extra. GCMIntentService has switch cases for FRIEND_REQUEST,
     * LIKE, FRIEND_REQUEST_ACCEPTED, TAGGED, COMMENT and CHAT. A push of type TAG, FEED or FRIEND
     * matches no case there and produces no notification. CHAT maps to "message", not "chat".
     */
    public interface notificationTypes {
        public static final String FRIEND_REQUEST = "friend_request";
        public static final String TAG = "tag";
        public static final String FEED = "feed";

        public static final String TAGGED = "tagged";

        public static final String FRIEND_REQUEST_ACCEPTED = "accept_request";
        public static final String LIKE = "like";
        public static final String COMMENT = "comment";
        public static final String CHAT = "message";
        public static final String FRIEND = "friend";
    }

    /**
     * Strings naming broadcast content kinds and friend-request outcomes. None of them is compared
     * anywhere in the code shown here.
     */
    public interface notificationValues {

        public static final String THOUGHTS = "thought";
        public static final String PHOTOS = "photo";
        public static final String VIDEOS = "video";
        public static final String FRIEND_REQUEST = "request";
        public static final String FRIEND_ACCEPTED = "accepted";
        public static final String FRIEND_REJECTED = "rejected";
    }

    /**
     * Reactions are numbered 0 to 7 in the same order as the reaction words GCMIntentService
     * matches: happy, love, funny, sad, angry, surprising, disgusted, neutral. UNLIKE sits outside
     * that range at -1.
     */
    public interface Emoticon {
        public static final int UNLIKE = -1;
        public static final int HAPPY_NICE = 0;
        public static final int LOVE = 1;
        public static final int FUNNY = 2;
        public static final int SAD = 3;
        public static final int ANGRY = 4;
        public static final int SURPRISING = 5;
        public static final int DISGUSTED = 6;
        public static final int NEUTRAL = 7;
    }

    /**
     * Three kinds of broadcast post. Their ordinal values are 0, 1 and 2 in declaration order.
     */
    public enum BroadCastType {
        Thought, Photo, Video
    }
}
