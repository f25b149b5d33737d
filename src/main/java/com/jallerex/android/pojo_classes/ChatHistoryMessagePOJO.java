/*
 * Holds one chat message (sender, recipient, text and time) as strings, with accessors that store
 * and return values unchanged and perform no checks.
 */
package com.jallerex.android.pojo_classes;

public class ChatHistoryMessagePOJO {
    private String userFrom;
    private String userTo;
    private String userMessage;
    /**
     * The time stays as the text it was given; nothing here parses or formats it.
     */
    private String userTime;

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public void setUserTo(String userTo) {
        this.userTo = userTo;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }
}
