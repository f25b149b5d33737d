/*
 * Records a tagged user's id and name, plus the span of text the tag covers in a post.
 */
package com.jallerex.android.pojo_classes;

public class HomePostTagsUsers {
    private String userId;
    private String username;
    private int startPos;
    /**
     * -1 marks the end as unset, so getEndPos derives it from the name.
     */
    private int endPos = -1;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        if (endPos == -1) {
            // The derived end covers an at sign plus the name, one past its last character.
            // startPos 5 with username abc gives 5 + 4 = 9.
            return startPos + ("@" + username).length();
        }
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }
}
