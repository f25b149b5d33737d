/*
 * Holds one notification as nine string fields with plain getters and setters and no checks. Every
 * field, including the ids and the read flag, is null until its setter runs, and each value is
 * stored exactly as given.
 */
package com.jallerex.android.pojo_classes;

public class HomeNotificationDataPOJO {

    /**
     * The ids are kept as text, so no numeric parsing or range applies to them here.
     */
    private String notificationId;
    private String notificationType;
    private String notificationValue;
    private String notificationUsername;
    private String notificationUserImage;
    /**
     * The date and time are plain text with no parsing, so any format rule belongs to whoever sets
     * and reads it.
     */
    private String notificationDateTime;
    private String notificationFeedId;
    /**
     * The read state is a string rather than a boolean, so callers must compare it as text, and it
     * is null until set.
     */
    private String isRead;
    private String notificationUserId;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationValue() {
        return notificationValue;
    }

    public void setNotificationValue(String notificationValue) {
        this.notificationValue = notificationValue;
    }

    public String getNotificationUsername() {
        return notificationUsername;
    }

    public void setNotificationUsername(String notificationUsername) {
        this.notificationUsername = notificationUsername;
    }

    public String getNotificationUserImage() {
        return notificationUserImage;
    }

    public void setNotificationUserImage(String notificationUserImage) {
        this.notificationUserImage = notificationUserImage;
    }

    public String getNotificationDateTime() {
        return notificationDateTime;
    }

    public void setNotificationDateTime(String notificationDateTime) {
        this.notificationDateTime = notificationDateTime;
    }

    public String getNotificationFeedId() {
        return notificationFeedId;
    }

    public void setNotificationFeedId(String notificationFeedId) {
        this.notificationFeedId = notificationFeedId;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getNotificationUserId() {
        return notificationUserId;
    }

    public void setNotificationUserId(String notificationUserId) {
        this.notificationUserId = notificationUserId;
    }
}
