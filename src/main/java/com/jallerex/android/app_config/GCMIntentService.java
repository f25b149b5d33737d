/*
 * Handles incoming GCM push intents on the IntentService worker thread. It first logs every extra,
 * then acts only on data messages; send-error and deleted types are ignored. The "not_type" extra
 * selects a text for the user. Chat pushes are either broadcast to the open chat screen or posted
 * as a per-sender chat notification. Every other handled type posts a generic notification that
 * opens HomeActivity, and when the home screen is open it also broadcasts a refresh first. Routing
 * depends on flags held in AppConfig, which the screens maintain.
 */
package com.jallerex.android.app_config;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jallerex.android.R;
import com.jallerex.android.activities.ChatActivity;
import com.jallerex.android.activities.HomeActivity;

import java.util.Random;

public class GCMIntentService extends IntentService {

    /**
     * This field is reassigned from getBaseContext on every intent. The broadcast and
     * chat-notification helpers use it.
     */
    Context context;

    /**
     * The system creates an IntentService through a public no-argument constructor. The string is
     * the name of the worker thread.
     */
    public GCMIntentService() {
        super("GCMIntentService");
    }

    /**
     * The name argument is ignored, so the worker thread gets the same name as with the
     * no-argument constructor.
     */
    public GCMIntentService(String name) {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        context = getBaseContext();
        System.out.println("========bundle " + extras.toString());
        for (String key : extras.keySet()) {
            System.out.println(key + " => " + extras.get(key));
        }
        if (intent != null) {
            // if we are getting a push notification

            Bundle mNotificatonBundle = intent.getExtras();
            // The message type separates real data messages from send-error and deleted notices.
            String messageType = gcm.getMessageType(intent);
            System.out.println("success  " + mNotificatonBundle.toString());

            // An empty bundle carries nothing to show, so it is skipped.
            if (!mNotificatonBundle.isEmpty()) {
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                        .equals(messageType)) {

                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                        .equals(messageType)) {

                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                        .equals(messageType)) {
                    // A switch on a String throws NullPointerException when "not_type" is absent.
                    // A type with no matching case falls through silently.
                    String notType = extras.getString("not_type");
                    switch (notType) {
                        case AppConfig.notificationTypes.FRIEND_REQUEST :
                            String from_username = extras
                                    .getString("from_name");
                            String from_userId = extras
                                    .getString("from_user");
                            mCreateNotificationString(from_username
                                    + " sent you friend request.");
                            break;
                        case AppConfig.notificationTypes.LIKE:
                            String username = extras.getString("username");
                            String userid = extras.getString("userid");
                            String value = extras.getString("value");
                            // Only the eight listed reaction words produce a notification. Any
                            // other value, including a differently cased word, produces nothing.
                            switch (value) {
                                case "happy" :
                                    mCreateNotificationString(username
                                            + " reacted happy on yout post.");
                                    break;
                                case "love":
                                    mCreateNotificationString(username
                                            + " reacted love on yout post.");
                                    break;
                                case "funny":
                                    mCreateNotificationString(username
                                            + " reacted funny on yout post.");
                                    break;
                                case "sad":
                                    mCreateNotificationString(username
                                            + " reacted sad on yout post.");
                                    break;
                                case "angry":
                                    mCreateNotificationString(username
                                            + " reacted angry on yout post.");
                                    break;
                                case "surprising":
                                    mCreateNotificationString(username
                                            + " reacted surprising on yout post.");
                                    break;
                                case "disgusted":
                                    mCreateNotificationString(username
                                            + " reacted disgusted on yout post.");
                                    break;
                                case "neutral":
                                    mCreateNotificationString(username
                                            + " reacted neutral on yout post.");
                                    break;
                            }
                            break;
                        case AppConfig.notificationTypes.FRIEND_REQUEST_ACCEPTED :
                            String accept_username = extras
                                    .getString("from_name");
                            String accept_userId = extras
                                    .getString("from_user");
                            mCreateNotificationString(accept_username
                                    + " accepted your friend request.");
                            break;
                        case AppConfig.notificationTypes.TAGGED :
                            String tag_from_username = extras
                                    .getString("from_name");
                            String tag_from_userId = extras
                                    .getString("from_user");
                            mCreateNotificationString(tag_from_username
                                    + " Tagged you in thought.");
                            break;
                        case AppConfig.notificationTypes.COMMENT:
                            String comment_from_username = extras
                                    .getString("username");
                            String comment_from_userId = extras
                                    .getString("userid");
                            String comment_type = extras.getString("value");
                            // The single letter names the commented item: V is a video, P a photo,
                            // T a thought. Any other letter shows nothing.
                            switch (comment_type) {
                                case "V":
                                    mCreateNotificationString(comment_from_username
                                            + " commented on your video.");
                                    break;
                                case "P":
                                    mCreateNotificationString(comment_from_username
                                            + " commented on your photo.");
                                    break;
                                case "T":
                                    mCreateNotificationString(comment_from_username
                                            + " commented on your thought.");
                                    break;
                            }
                            break;
                        case AppConfig.notificationTypes.CHAT:
                            String chatUserId = extras
                                    .getString("from_user");
                            String chatUserName = extras
                                    .getString("from_name");
                            String chatMessage = extras
                                    .getString("message");
                            String chatTime = extras
                                    .getString("time");

                            // A message from the sender whose chat is already open goes straight
                            // to that screen as a broadcast, with no notification. A message from
                            // anyone else, or one arriving while no chat is open, becomes a chat
                            // notification.
                            if (AppConfig.isOpenChat()) {
                                if (AppConfig.getOpenChatId().equalsIgnoreCase(
                                        chatUserId)) {
                                    updateChatScreen(chatMessage, chatTime);
                                } else {
                                    sendChatNotification(chatUserName
                                            + " sent you message.", chatUserId, chatUserName);
                                }
                            } else {
                                sendChatNotification(chatUserName
                                        + " sent you message.", chatUserId, chatUserName);
                            }

                            break;
                    }
                }
            }
        }
    }

    /**
     * A notification is posted in both branches. The only difference is that an open home screen
     * is first told to refresh.
     */
    private void mCreateNotificationString(String notificationString) {
        if (AppConfig.isHomeActivityOpen) {
            updateHomeScreen();
            sendNotification(notificationString);
        } else {
            sendNotification(notificationString);
        }
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        // Each notification gets a random id from 0 to 999, so successive notifications normally
        // stack. If two draws happen to match, the newer one replaces the older.
        int NOTIFICATION_ID = new Random().nextInt(1000);
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration pattern is wait 1 second, vibrate 1 second, pause 1 second. Auto-cancel
        // removes the notification when it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.notification1).setContentTitle(msg)
                .setAutoCancel(true).setSound(alarmSound)
                .setVibrate(new long[]{1000, 1000, 1000}).setContentText("")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(""));
        Intent resultIntent = new Intent(this, HomeActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all generic notifications share one
        // PendingIntent. This works because the intent carries no extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }

    // Post a chat message notification that opens the conversation
    private void sendChatNotification(String msg, String userId,
                                      String userName) {
        int NOTIFICATION_ID = new Random().nextInt(1000);
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.notification1).setContentTitle(msg)
                .setAutoCancel(true).setSound(alarmSound)
                .setVibrate(new long[]{1000, 1000, 1000}).setContentText("")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(""));
        // The large icon and the white accent color are set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(
                    context.getResources(), R.mipmap.icon_app));
            mBuilder.setColor(context.getResources().getColor(R.color.white));
        }

        // ChatActivity receives the sender's id and name under the keys "userid" and "username".
        Intent resultIntent = new Intent(this, ChatActivity.class);
        resultIntent.putExtra("userid", userId);
        resultIntent.putExtra("username", userName);
        // The sender id gives the request code, so each sender's notification keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT rewrites only that sender's extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, userId.hashCode(),
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The numeric sender id is used as the notification id, so a new message from the same
        // sender replaces that sender's earlier notification. For example, sender "42" always uses
        // id 42. A non-numeric id makes parseInt throw NumberFormatException.
        mNotificationManager.notify(Integer.parseInt(userId), mBuilder.build());

    }

    // Broadcast notification on Home Screen to refresh data & to lay there is a
    // update
    private void updateHomeScreen() {
        // LocalBroadcastManager delivers only inside this process, to receivers registered for the
        // "notification_received" action.
        Intent intent = new Intent("notification_received");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // Broadcast notification on Chat Screen to show new message received
    private void updateChatScreen(String chatMessage, String chatTime) {
        // The chat screen's receiver reads the text and the time from the "message" and "time"
        // extras.
        Intent intent = new Intent("broadcast_chat_message");
        intent.putExtra("message", chatMessage);
        intent.putExtra("time", chatTime);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
