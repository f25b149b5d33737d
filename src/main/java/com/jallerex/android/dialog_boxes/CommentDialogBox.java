/*
 * Shows a full-width comment dialog for one news-feed item, loads its comments from the web
 * service into a RecyclerView, and lets the signed-in user post new comments or delete existing
 * ones. The class is abstract and each constructor does all the work: it builds the views, sends
 * the load request, wires the back and send buttons, and shows the dialog, so a caller only has to
 * create an anonymous subclass. Both constructors keep the list, the `commentCount` field and the
 * count label in step, and report every change to the subclass through `increaseCommentCount` or
 * `decreaseCommentCount`. The first constructor works on ordinary feed comments; the second works
 * on broadcast comments tied to a profile id.
 */
package com.jallerex.android.dialog_boxes;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jallerex.android.R;
import com.jallerex.android.adapters.HomeCommentRecyclerAdapter;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.app_config.Validations;
import com.jallerex.android.pojo_classes.HomeCommentDialogPOJO;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers must implement `result`, `increaseCommentCount` and `decreaseCommentCount`; the last two
 * receive the new total after each local post or delete, so an outer feed row can show the same
 * count.
 */
public abstract class CommentDialogBox {
    /**
     * Handed to the adapter as its backing list; the rest of the class reads and writes the list
     * through the adapter's static `data` field.
     */
    ArrayList<HomeCommentDialogPOJO> commentsData = new ArrayList<>();
    HomeCommentRecyclerAdapter homeCommentRecyclerAdapter;
    /**
     * Holds the number of comments shown; it is reset to the list size after a load or a post and
     * lowered by one on each delete, so it stays 0 until the load answers.
     */
    int commentCount = 0;
    /**
     * Set only by the broadcast constructor; if the broadcast type matches none of its three
     * branches, it stays null and posted comments show no name.
     */
    String profileName;

    /**
     * Builds and shows the dialog for a plain feed item; it throws `MethodNotDefinedException`
     * because the load request below is created outside any try block.
     */
    public CommentDialogBox(final Context context, final HomeNewsFeedPOJO homeNewsFeedPOJO) throws MethodNotDefinedException {

        // `requestWindowFeature` has to come before `setContentView`, because Android rejects
        // window features once content is set; the layout call after it stretches the dialog to
        // full width and wraps its height.
        final Dialog dialog = new Dialog(context, R.style.comment_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_comment_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Log.e("tester" + homeNewsFeedPOJO.getUserId(), homeNewsFeedPOJO.getUserId() + "  ========== userid");

        RecyclerView commentRecyclerView = (RecyclerView) dialog.findViewById(R.id.comment_recycler);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // "N/A" is the default returned when a key is missing; the send button compares against it
        // to decide whether anyone is logged in.
        final String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        final String userName = SharedPrefs.getSharedPref().getString("username", "N/A");

        // Declared final so the adapter override and the service callbacks below can update the
        // same label.
        final TextViewExtended commentCountTextView = (TextViewExtended) dialog.findViewById(R.id.comments_count);

        // Wraps the adapter so that a delete also updates the count, tells the subclass and asks
        // the service to remove the comment.
        homeCommentRecyclerAdapter = new HomeCommentRecyclerAdapter(commentsData, homeNewsFeedPOJO) {
            @Override
            public void removeComment(final int position) {
                super.removeComment(position);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("action", "delete_comment");
                hashMap.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                hashMap.put("userid", userId);
                // The comment id has to be read before `data.remove(position)` runs further down;
                // if the order were swapped, the request would name the next comment or run past
                // the end of the list.
                hashMap.put("commentid", data.get(position).getCommentId());
                hashMap.put("feed_user", homeNewsFeedPOJO.getUserId());

                // Decrements the stored count rather than recounting the list, because the row has
                // not been removed yet at this point.
                commentCount = commentCount - 1;
                // Plural only above one, so 2 gives "2 Comments" while 1 gives "1 Comment" and 0
                // gives "0 Comment".
                if (commentCount > 1)
                    commentCountTextView.setText(commentCount + " Comments");
                else
                    commentCountTextView.setText(commentCount + " Comment");

                // The subclass gets the already decremented total, for example 4 after deleting
                // one of 5 comments.
                decreaseCommentCount(commentCount);

                try {
                    // The request is issued just by constructing this object, since no other call
                    // is made on it; only a missing connection is handled, with a toast, and any
                    // construction failure is printed without undoing the local delete.
                    CallWebService callWebService = new CallWebService("POST", AppConfig.webService, hashMap) {
                        @Override
                        public void InternetConnectionNotAvailable() {
                            super.InternetConnectionNotAvailable();
                            Toast.makeText(context, "Internet connection not available.", Toast.LENGTH_LONG).show();
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }

                // The row is removed locally straight away, without waiting for the service to
                // answer.
                data.remove(position);
                homeCommentRecyclerAdapter.notifyItemRemoved(position);
                // Rebinds the rows from `position` onward so they pick up their new positions
                // after the shift.
                homeCommentRecyclerAdapter.notifyItemRangeChanged(position, data.size());
            }
        };
        commentRecyclerView.setAdapter(homeCommentRecyclerAdapter);

        final ProgressBar loadingBar = (ProgressBar) dialog.findViewById(R.id.loading_bar);
        TextViewExtended tapsCountTextView = (TextViewExtended) dialog.findViewById(R.id.taps_count);
        HomeCommentRecyclerAdapter.data.size();
        // `getTapsCount` must hold a plain integer; any other text makes `parseInt` throw
        // `NumberFormatException` and the dialog is never shown.
        if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 1)
            tapsCountTextView.setText(homeNewsFeedPOJO.getTapsCount() + " Taps");
        else
            tapsCountTextView.setText(homeNewsFeedPOJO.getTapsCount() + " Tap");


        ImageView selectedEmoticonImageView = (ImageView) dialog.findViewById(R.id.selected_emoticon);
        // -1 means the viewer picked no emoticon; the view then keeps the visibility its layout
        // gives it.
        if (homeNewsFeedPOJO.getTapsmiley() != -1) {
            selectedEmoticonImageView.setVisibility(View.VISIBLE);
        }
        // Maps the stored emoticon constant to its icon; a value that matches none of these
        // branches leaves the image unset even when the view was made visible.
        if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.NEUTRAL)
            selectedEmoticonImageView.setImageResource(R.drawable.no_comment_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.DISGUSTED)
            selectedEmoticonImageView.setImageResource(R.drawable.disgusted_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SURPRISING)
            selectedEmoticonImageView.setImageResource(R.drawable.surpricing_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.ANGRY)
            selectedEmoticonImageView.setImageResource(R.drawable.angry_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SAD)
            selectedEmoticonImageView.setImageResource(R.drawable.sad_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.FUNNY)
            selectedEmoticonImageView.setImageResource(R.drawable.funny_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.LOVE)
            selectedEmoticonImageView.setImageResource(R.drawable.love_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.HAPPY_NICE)
            selectedEmoticonImageView.setImageResource(R.drawable.smile_icon);

        // The load request names only the action and the feed id; no user id is sent.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("action", "load_comments");
        hashMap.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());

        // Loading starts as soon as this object is built; the overrides show the progress bar at
        // the start and hide it again first thing when the result arrives.
        CallWebService callWebService = new CallWebService("POST", AppConfig.webService, hashMap) {
            @Override
            public void OnStartingService() {
                super.OnStartingService();
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                // The bar is hidden even when `result` is null, so a failed call leaves an empty
                // list with the bar gone.
                super.OnGettingResult(result);
                loadingBar.setVisibility(View.GONE);
                if (result != null) {
                    // The service reports success as the string "1", compared ignoring case; a
                    // missing "success" or "commentdata" key makes `getString` or `getJSONArray`
                    // throw `JSONException` out of this callback.
                    if (result.getString("success").equalsIgnoreCase("1")) {
                        JSONArray commentArray = result.getJSONArray("commentdata");
                        // Each element must carry name, image, comments, time, userid and id; rows
                        // are appended in the order the server sends them.
                        for (int i = 0; i < commentArray.length(); i++) {
                            JSONObject singleObject = commentArray.getJSONObject(i);

                            HomeCommentDialogPOJO homeCommentDialogPOJO = new HomeCommentDialogPOJO();
                            homeCommentDialogPOJO.setCommentUserName(singleObject.getString("name"));
                            homeCommentDialogPOJO.setCommentUserImage(singleObject.getString("image"));
                            homeCommentDialogPOJO.setCommentText(singleObject.getString("comments"));
                            homeCommentDialogPOJO.setCommenttime(singleObject.getString("time"));
                            homeCommentDialogPOJO.setCommentUserId(singleObject.getString("userid"));
                            homeCommentDialogPOJO.setCommentId(singleObject.getString("id"));
                            HomeCommentRecyclerAdapter.data.add(homeCommentDialogPOJO);
                        }
                        // One full refresh after the loop, instead of one insert notice per row.
                        homeCommentRecyclerAdapter.notifyDataSetChanged();

                        // Same wording rule as on delete: three loaded comments read "3 Comments".
                        if (HomeCommentRecyclerAdapter.data.size() > 1)
                            commentCountTextView.setText(HomeCommentRecyclerAdapter.data.size() + " Comments");
                        else
                            commentCountTextView.setText(HomeCommentRecyclerAdapter.data.size() + " Comment");

                        // Seeds `commentCount` from the loaded list, so later deletes count down
                        // from the real total.
                        commentCount = HomeCommentRecyclerAdapter.data.size();

                    }
                }
            }
        };

        // The back button only dismisses the dialog; requests already sent keep running.
        ImageView backImageView = (ImageView) dialog.findViewById(R.id.back_button);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final EditTextExtended commentText = (EditTextExtended) dialog.findViewById(R.id.comment_edittext);
        ImageView sendComment = (ImageView) dialog.findViewById(R.id.send_comment);
        // Posting adds the comment to the list at once and sends it in the background; the id the
        // service returns is filled in later by `sendComment`.
        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validations validations = new Validations();

                // Either stored value still holding the "N/A" default counts as logged out, and
                // the comment is neither shown nor sent.
                if (userId.equalsIgnoreCase("N/A") || userName.equalsIgnoreCase("N/A"))
                    Toast.makeText(context, "You are not logged in.", Toast.LENGTH_LONG).show();
                else {
                    // `Validations.isEmpty` decides what counts as empty input; an empty field
                    // gets a toast and nothing else happens.
                    if (!validations.isEmpty(commentText)) {

                        HomeCommentDialogPOJO homeCommentDialogPOJO = new HomeCommentDialogPOJO();
                        homeCommentDialogPOJO.setCommentText(commentText.getText().toString());
                        homeCommentDialogPOJO.setCommentUserId(userId);
                        homeCommentDialogPOJO.setCommentUserName(userName);
                        homeCommentDialogPOJO.setCommentUserImage(SharedPrefs.getSharedPref().getString("userImage", "N/A"));
                        // The time is left empty and no comment id is set yet; `sendComment` adds
                        // the id only if the service reports success.
                        homeCommentDialogPOJO.setCommenttime("");

                        // The new comment is appended at the end, so the insert notice uses the
                        // last index, for example 3 when the list grows from 3 to 4.
                        HomeCommentRecyclerAdapter.data.add(homeCommentDialogPOJO);
                        homeCommentRecyclerAdapter.notifyItemInserted(HomeCommentRecyclerAdapter.data.size() - 1);

                        // The count is recomputed from the list size rather than incremented, so
                        // it also corrects a count that was still 0 because the load had not
                        // answered.
                        commentCount = HomeCommentRecyclerAdapter.data.size();
                        if (commentCount > 1)
                            commentCountTextView.setText(commentCount + " Comments");
                        else
                            commentCountTextView.setText(commentCount + " Comment");

                        // The subclass hears about the new total before the request is sent, so it
                        // is told even if the post later fails.
                        increaseCommentCount(commentCount);

                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("action", "post_comment");
                        hashMap.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                        // The text is read into the request here, before the field is cleared two
                        // steps below; with the steps reversed, the post would carry an empty
                        // comment.
                        hashMap.put("var_comments", commentText.getText().toString());
                        hashMap.put("userid", userId);
                        hashMap.put("type", homeNewsFeedPOJO.getFeedType());
                        hashMap.put("feed_user", homeNewsFeedPOJO.getUserId());

                        Log.e("tester", homeNewsFeedPOJO.getUserId()+"  ========== userid");

                        commentText.setText("");

                        // `sendComment` sends this map and writes the returned id into the same
                        // object that sits in the list.
                        sendComment(hashMap, homeCommentDialogPOJO);
                    } else {
                        Toast.makeText(context, "Please enter comment first.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Broadcast variant: the same dialog, but the requests carry `mProfileId` and the feed type,
     * and the name shown on a new comment depends on which profile posts it.
     */
    public CommentDialogBox(final Context context, final HomeNewsFeedPOJO homeNewsFeedPOJO, final AppConfig.BroadCastType broadCastType, final String mProfileId) throws MethodNotDefinedException {

        final Dialog dialog = new Dialog(context, R.style.comment_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_comment_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView commentRecyclerView = (RecyclerView) dialog.findViewById(R.id.comment_recycler);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        final String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        final String userName = SharedPrefs.getSharedPref().getString("username", "N/A");

        final TextViewExtended commentCountTextView = (TextViewExtended) dialog.findViewById(R.id.comments_count);

        // For each broadcast type, if `mProfileId` equals the stored profile id of that type, the
        // matching profile name is used; otherwise the plain username is used, for example a Photo
        // post with a different profile id shows the username.
        if (broadCastType == AppConfig.BroadCastType.Thought) {
            String profileTemp = SharedPrefs.getSharedPref().getString("userThoughtProfileId", "N/A");
            if (mProfileId.equalsIgnoreCase(profileTemp))
                profileName = SharedPrefs.getSharedPref().getString("userThoughtProfileName", "N/A");
            else
                profileName = SharedPrefs.getSharedPref().getString("username", "N/A");
        } else if (broadCastType == AppConfig.BroadCastType.Photo) {
            String profileTemp = SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A");
            if (mProfileId.equalsIgnoreCase(profileTemp))
                profileName = SharedPrefs.getSharedPref().getString("userPhotoProfileName", "N/A");
            else
                profileName = SharedPrefs.getSharedPref().getString("username", "N/A");
        } else if (broadCastType == AppConfig.BroadCastType.Video) {
            String profileTemp = SharedPrefs.getSharedPref().getString("userVideoProfileId", "N/A");
            if (mProfileId.equalsIgnoreCase(profileTemp))
                profileName = SharedPrefs.getSharedPref().getString("userVideoProfileName", "N/A");
            else
                profileName = SharedPrefs.getSharedPref().getString("username", "N/A");
        }

        // Same delete flow as in the first constructor, with the broadcast action and the profile
        // id in place of the feed owner.
        homeCommentRecyclerAdapter = new HomeCommentRecyclerAdapter(commentsData, homeNewsFeedPOJO) {
            @Override
            public void removeComment(final int position) {
                super.removeComment(position);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("action", "delete_broadcast_comment");
                hashMap.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                hashMap.put("userid", userId);
                // As above, the id must be read before the row is removed at the end of this
                // method.
                hashMap.put("commentid", data.get(position).getCommentId());
                hashMap.put("profileid", mProfileId);

                commentCount = commentCount - 1;
                if (commentCount > 1)
                    commentCountTextView.setText(commentCount + " Comments");
                else
                    commentCountTextView.setText(commentCount + " Comment");

                decreaseCommentCount(commentCount);

                try {
                    CallWebService callWebService = new CallWebService("POST", AppConfig.webService, hashMap) {
                        @Override
                        public void InternetConnectionNotAvailable() {
                            super.InternetConnectionNotAvailable();
                            Toast.makeText(context, "Internet connection not available.", Toast.LENGTH_LONG).show();
                        }
                    };
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }

                data.remove(position);
                homeCommentRecyclerAdapter.notifyItemRemoved(position);
                homeCommentRecyclerAdapter.notifyItemRangeChanged(position, data.size());
            }
        };
        commentRecyclerView.setAdapter(homeCommentRecyclerAdapter);

        // Tap count and emoticon are set up exactly as in the first constructor, with the same
        // integer requirement on the tap count.
        final ProgressBar loadingBar = (ProgressBar) dialog.findViewById(R.id.loading_bar);
        TextViewExtended tapsCountTextView = (TextViewExtended) dialog.findViewById(R.id.taps_count);
        HomeCommentRecyclerAdapter.data.size();
        if (Integer.parseInt(homeNewsFeedPOJO.getTapsCount()) > 1)
            tapsCountTextView.setText(homeNewsFeedPOJO.getTapsCount() + " Taps");
        else
            tapsCountTextView.setText(homeNewsFeedPOJO.getTapsCount() + " Tap");

        ImageView selectedEmoticonImageView = (ImageView) dialog.findViewById(R.id.selected_emoticon);
        if (homeNewsFeedPOJO.getTapsmiley() != -1) {
            selectedEmoticonImageView.setVisibility(View.VISIBLE);
        }
        if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.NEUTRAL)
            selectedEmoticonImageView.setImageResource(R.drawable.no_comment_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.DISGUSTED)
            selectedEmoticonImageView.setImageResource(R.drawable.disgusted_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SURPRISING)
            selectedEmoticonImageView.setImageResource(R.drawable.surpricing_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.ANGRY)
            selectedEmoticonImageView.setImageResource(R.drawable.angry_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.SAD)
            selectedEmoticonImageView.setImageResource(R.drawable.sad_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.FUNNY)
            selectedEmoticonImageView.setImageResource(R.drawable.funny_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.LOVE)
            selectedEmoticonImageView.setImageResource(R.drawable.love_icon);
        else if (homeNewsFeedPOJO.getTapsmiley() == AppConfig.Emoticon.HAPPY_NICE)
            selectedEmoticonImageView.setImageResource(R.drawable.smile_icon);

        // The broadcast load request also sends the profile id and the feed type, next to the feed
        // id.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("action", "load_broadcast_comments");
        hashMap.put("profileid", mProfileId);
        hashMap.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
        hashMap.put("type", homeNewsFeedPOJO.getFeedType());

        // The result handling matches the first constructor: the same JSON keys, the same wording
        // rule and the same reset of `commentCount`.
        CallWebService callWebService = new CallWebService("POST", AppConfig.webService, hashMap) {
            @Override
            public void OnStartingService() {
                super.OnStartingService();
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(result);
                loadingBar.setVisibility(View.GONE);
                if (result != null) {
                    if (result.getString("success").equalsIgnoreCase("1")) {
                        JSONArray commentArray = result.getJSONArray("commentdata");

                        for (int i = 0; i < commentArray.length(); i++) {
                            JSONObject singleObject = commentArray.getJSONObject(i);

                            HomeCommentDialogPOJO homeCommentDialogPOJO = new HomeCommentDialogPOJO();
                            homeCommentDialogPOJO.setCommentUserName(singleObject.getString("name"));
                            homeCommentDialogPOJO.setCommentUserImage(singleObject.getString("image"));
                            homeCommentDialogPOJO.setCommentText(singleObject.getString("comments"));
                            homeCommentDialogPOJO.setCommenttime(singleObject.getString("time"));
                            homeCommentDialogPOJO.setCommentUserId(singleObject.getString("userid"));
                            homeCommentDialogPOJO.setCommentId(singleObject.getString("id"));
                            HomeCommentRecyclerAdapter.data.add(homeCommentDialogPOJO);
                        }
                        homeCommentRecyclerAdapter.notifyDataSetChanged();

                        if (HomeCommentRecyclerAdapter.data.size() > 1)
                            commentCountTextView.setText(HomeCommentRecyclerAdapter.data.size() + " Comments");
                        else
                            commentCountTextView.setText(HomeCommentRecyclerAdapter.data.size() + " Comment");

                        commentCount = HomeCommentRecyclerAdapter.data.size();

                    }
                }
            }
        };

        ImageView backImageView = (ImageView) dialog.findViewById(R.id.back_button);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final EditTextExtended commentText = (EditTextExtended) dialog.findViewById(R.id.comment_edittext);
        ImageView sendComment = (ImageView) dialog.findViewById(R.id.send_comment);
        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validations validations = new Validations();

                // Login is checked against the stored username even though the name shown on the
                // comment is `profileName`.
                if (userId.equalsIgnoreCase("N/A") || userName.equalsIgnoreCase("N/A"))
                    Toast.makeText(context, "You are not logged in.", Toast.LENGTH_LONG).show();
                else {
                    if (!validations.isEmpty(commentText)) {

                        HomeCommentDialogPOJO homeCommentDialogPOJO = new HomeCommentDialogPOJO();
                        homeCommentDialogPOJO.setCommentText(commentText.getText().toString());
                        homeCommentDialogPOJO.setCommentUserId(userId);
                        // Uses the name picked from the broadcast type above instead of the stored
                        // username.
                        homeCommentDialogPOJO.setCommentUserName(profileName);
                        // Broadcast comments posted here always get the literal "N/A" as their
                        // image instead of the stored user image.
                        homeCommentDialogPOJO.setCommentUserImage("N/A");
                        homeCommentDialogPOJO.setCommenttime("");

                        HomeCommentRecyclerAdapter.data.add(homeCommentDialogPOJO);
                        homeCommentRecyclerAdapter.notifyItemInserted(HomeCommentRecyclerAdapter.data.size() - 1);

                        commentCount = HomeCommentRecyclerAdapter.data.size();
                        if (commentCount > 1)
                            commentCountTextView.setText(commentCount + " Comments");
                        else
                            commentCountTextView.setText(commentCount + " Comment");

                        increaseCommentCount(commentCount);

                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        // Unlike the plain post, this request sends the profile id and leaves out
                        // the feed owner's user id.
                        hashMap.put("action", "post_broadcast_comment");
                        hashMap.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
                        hashMap.put("var_comments", commentText.getText().toString());
                        hashMap.put("profileid", mProfileId);
                        hashMap.put("userid", userId);
                        hashMap.put("type", homeNewsFeedPOJO.getFeedType());

                        commentText.setText("");

                        // As in the first constructor, the id arrives later through `sendComment`.
                        sendComment(hashMap, homeCommentDialogPOJO);
                    } else {
                        Toast.makeText(context, "Please enter comment first.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        dialog.show();
    }

    /** Posts the comment; the comment takes the id that the service answers, so it can be deleted at once. */
    private static void sendComment(HashMap<String, String> hashMap, final HomeCommentDialogPOJO comment) {
        // Construction errors are printed and ignored, so the comment stays in the list with no
        // id.
        try {
            CallWebService callWebService = new CallWebService("POST", AppConfig.webService, hashMap) {
                @Override
                public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(result);
                    // A null result or any "success" value other than "1" leaves the comment
                    // without an id, and deleting it would then send no valid comment id.
                    if (result != null && result.getString("success").equalsIgnoreCase("1"))
                        comment.setCommentId(result.getString("commentid"));
                }
            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be implemented by subclasses; nothing in this class calls it.
     */
    public abstract void result();

    /**
     * Called after a local post with the new list size, before the service has answered.
     */
    public abstract void increaseCommentCount(int commentCounts);

    /**
     * Called after a local delete with the decremented count, before the row leaves the list.
     */
    public abstract void decreaseCommentCount(int commentCounts);
}
