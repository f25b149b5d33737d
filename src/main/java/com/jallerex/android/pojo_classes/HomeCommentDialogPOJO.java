/*
 * Holds one comment shown in the home comment dialog: its id and text, plus the commenting user's
 * id, name, image and time. All values are strings passed through accessors without checks or
 * conversion.
 */
package com.jallerex.android.pojo_classes;

public class HomeCommentDialogPOJO {
    private String commentId;
    private String commentText;
    private String commentUserId;
    private String commentUserName;
    /**
     * Kept as given; nothing here checks whether it is a full URL or a path.
     */
    private String commentUserImage;
    /**
     * The lower-case t in this name carries into the accessors getCommenttime and setCommenttime.
     */
    private String commenttime;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public String getCommentUserImage() {
        return commentUserImage;
    }

    public void setCommentUserImage(String commentUserImage) {
        this.commentUserImage = commentUserImage;
    }

    public String getCommenttime() {
        return commenttime;
    }

    public void setCommenttime(String commenttime) {
        this.commenttime = commenttime;
    }
}
