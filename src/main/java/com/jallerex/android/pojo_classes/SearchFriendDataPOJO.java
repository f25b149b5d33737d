/*
 * Holds one friend search result: id, name, image and status, plus whether the user may be added.
 * All are strings with plain accessors.
 */
package com.jallerex.android.pojo_classes;

public class SearchFriendDataPOJO {
    private String userId;
    private String userName;
    private String userImage;
    private String userStatus;
    /**
     * A string rather than a boolean, so callers compare its text; nothing here sets or checks
     * which values it takes.
     */
    private String isAllowedAdd;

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

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getIsAllowedAdd() {
        return isAllowedAdd;
    }

    public void setIsAllowedAdd(String isAllowedAdd) {
        this.isAllowedAdd = isAllowedAdd;
    }
}
