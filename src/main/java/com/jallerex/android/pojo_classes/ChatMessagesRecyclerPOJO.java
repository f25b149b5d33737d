/*
 * Holds one row of the chat list: the other user's id, name, image and time, plus two unread
 * fields. All values are plain strings, and the accessors store and return them unchanged, so a
 * field never set reads as null.
 */
package com.jallerex.android.pojo_classes;

public class ChatMessagesRecyclerPOJO {
    private String userId;
    private String userName;
    private String userImage;
    private String userTime;
    /**
     * Both unread fields are strings, so any counting or comparison is up to the callers, which
     * have to parse them first.
     */
    private String unreadMessages;
    private String unreadMessagesCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    public String getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(String unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public String getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public void setUnreadMessagesCount(String unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }
}
