/*
 * Holds one news-feed entry as plain fields with getters and setters, and does no checking or
 * conversion of what it stores. Most values, including the counts and the flag-like fields, are
 * kept as strings, so callers compare them as text. Only tapsmiley is an int and isCommented a
 * boolean. The tagged-user list starts out empty and every other object field starts out null.
 */
package com.jallerex.android.pojo_classes;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;

public class HomeNewsFeedPOJO {
    private String newFeedId;
    private String newsTitle;
    private String newsImage;
    private String newsVideo;

    private String userId;
    private String userName;
    private String userImage;

    /**
     * Counts are held as text, so any arithmetic needs the caller to parse them first, and an
     * unset count is null rather than zero.
     */
    private String commentCount;
    private String tapsCount;
    /**
     * Unlike the counts this is an int, so it reads 0 until set.
     */
    private int tapsmiley;

    /**
     * These flags are strings that stay null until set, so calling a String method such as equals
     * on an unset one throws NullPointerException.
     */
    private String isOpenUpperTab;
    private String isOpenTab;
    private String isBookmarked;
    private String feedType;

    private String newsVideoImage;

    /**
     * Stored by reference, and SpannableStringBuilder is mutable, so edits to the builder after
     * setting it show up through the getter.
     */
    private SpannableStringBuilder spannable;
    /**
     * Starts as an empty list, so the getter returns null only if the setter was given null.
     */
    private ArrayList<String> feedTaggedUserId = new ArrayList<>();

    /**
     * A primitive boolean, so it reads false until setCommented is called.
     */
    private boolean isCommented;
    private String feedTime;
    private String isFollowing;
    private String mainType;
    private String subType;
    private String videoTxt;

    public String getIsBookmarked() {
        return isBookmarked;
    }

    public void setIsBookmarked(String isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public String getNewFeedId() {
        return newFeedId;
    }

    public void setNewFeedId(String newFeedId) {
        this.newFeedId = newFeedId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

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

    public String getIsOpenTab() {
        return isOpenTab;
    }

    public void setIsOpenTab(String isOpenTab) {
        this.isOpenTab = isOpenTab;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getTapsCount() {
        return tapsCount;
    }

    public void setTapsCount(String tapsCount) {
        this.tapsCount = tapsCount;
    }

    public int getTapsmiley() {
        return tapsmiley;
    }

    public void setTapsmiley(int tapsmiley) {
        this.tapsmiley = tapsmiley;
    }

    public String getIsOpenUpperTab() {
        return isOpenUpperTab;
    }

    public void setIsOpenUpperTab(String isOpenUpperTab) {
        this.isOpenUpperTab = isOpenUpperTab;
    }

    public String getNewsVideo() {
        return newsVideo;
    }

    public void setNewsVideo(String newsVideo) {
        this.newsVideo = newsVideo;
    }

    /**
     * Named in the boolean getter style, unlike the string flags, which use getIs names.
     */
    public boolean isCommented() {
        return isCommented;
    }

    public void setCommented(boolean commented) {
        isCommented = commented;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getNewsVideoImage() {
        return newsVideoImage;
    }

    public void setNewsVideoImage(String newsVideoImage) {
        this.newsVideoImage = newsVideoImage;
    }

    public SpannableStringBuilder getSpannable() {
        return spannable;
    }

    public void setSpannable(SpannableStringBuilder spannable) {
        this.spannable = spannable;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this entry.
     */
    public ArrayList<String> getFeedTaggedUserId() {
        return feedTaggedUserId;
    }

    /**
     * Replaces the stored reference, so this entry and the caller then share one list.
     */
    public void setFeedTaggedUserId(ArrayList<String> feedTaggedUserId) {
        this.feedTaggedUserId = feedTaggedUserId;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(String feedTime) {
        this.feedTime = feedTime;
    }

    public String getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(String isFollowing) {
        this.isFollowing = isFollowing;
    }

    public String getMainType() {
        return mainType;
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getVideoTxt() {
        return videoTxt;
    }

    public void setVideoTxt(String videoTxt) {
        this.videoTxt = videoTxt;
    }
}
