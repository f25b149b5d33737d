/*
 * Holds one user in a list of taps on a home post: id, name and image, all as strings passed
 * through plain accessors.
 */
package com.jallerex.android.pojo_classes;

public class HomeTapsByUserPOJO {
    private String userId;
    private String userName;
    private String userImage;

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
}
