/*
 * Shows a dialog for one feed item with its total tap count in a header and a per-type breakdown
 * for eight tap types, loaded from the app's web service. Both constructors inflate the same
 * layout, bind the eight count labels, the progress bar and the header into fields, and register
 * this object as click listener on each type row. They request the breakdown only when the total
 * is at least 1. getTappingData posts the request, and its anonymous callback writes into those
 * same fields. The class implements View.OnClickListener without defining onClick, so each
 * concrete subclass must supply it and tell rows apart by the clicked view.
 */
package com.jallerex.android.dialog_boxes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DialogBox to show
 * tapping listing with count
 */
public abstract class TapsCountListingDialogBox implements View.OnClickListener {

    /**
     * Clickable row containers, one per tap type; a row is made unclickable once the service
     * reports zero taps of its type.
     */
    private LinearLayout disgustedLinear, noCommentLinear, happyLinear, loveLinear, funnyLinear, sadLinear, angryLinear, surprisingLinear;
    /**
     * Progress indicator, shown when the request starts and hidden as soon as any result arrives,
     * including a null one.
     */
    private ProgressBar loadingDialog;
    /**
     * Header label showing the total tap count passed in with the feed item.
     */
    private TextViewExtended tapsCount;
    /**
     * Per-type count labels; each is overwritten only when its type has a positive count,
     * otherwise it keeps the layout's default text and color.
     */
    private TextViewExtended disgustedText, noCommentText, happyText, loveText, funnyText, sadText, angryText, surprisingText;

    /**
     * Constructor
     *
     * @param context          To get the activity context
     * @param homeNewsFeedPOJO feed item whose taps are listed
     */
    public TapsCountListingDialogBox(Context context, HomeNewsFeedPOJO homeNewsFeedPOJO) throws MethodNotDefinedException {

        // The dialog is held only in this local variable; the web service callback reaches the
        // views through the fields, never through the dialog.
        final Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_dialog_taps_individual_count);
        // Set after setContentView, since the window layout applies to the inflated content: full
        // screen width, height wrapping the content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //Textview and internal structure handlers
        happyText = (TextViewExtended) dialog.findViewById(R.id.happy_taps_count);
        loveText = (TextViewExtended) dialog.findViewById(R.id.love_taps_count);
        funnyText = (TextViewExtended) dialog.findViewById(R.id.funny_taps_count);
        sadText = (TextViewExtended) dialog.findViewById(R.id.sad_taps_count);
        angryText = (TextViewExtended) dialog.findViewById(R.id.angry_taps_count);
        surprisingText = (TextViewExtended) dialog.findViewById(R.id.surprise_taps_count);
        disgustedText = (TextViewExtended) dialog.findViewById(R.id.disgusted_taps_count);
        noCommentText = (TextViewExtended) dialog.findViewById(R.id.no_comment_taps_count);
        // Each cast assumes the layout declares that view type at that id; a different type there
        // throws ClassCastException when the dialog is built.
        loadingDialog = (ProgressBar) dialog.findViewById(R.id.loading_bar);
        tapsCount = (TextViewExtended) dialog.findViewById(R.id.taps_count);

        //Linear layout action listeners
        happyLinear = (LinearLayout) dialog.findViewById(R.id.happy_linear);
        // All eight rows share this one listener, so a click on any row reaches the same onClick.
        happyLinear.setOnClickListener(this);
        loveLinear = (LinearLayout) dialog.findViewById(R.id.love_linear);
        loveLinear.setOnClickListener(this);
        funnyLinear = (LinearLayout) dialog.findViewById(R.id.funny_linear);
        funnyLinear.setOnClickListener(this);
        sadLinear = (LinearLayout) dialog.findViewById(R.id.sad_linear);
        sadLinear.setOnClickListener(this);
        angryLinear = (LinearLayout) dialog.findViewById(R.id.angry_linear);
        angryLinear.setOnClickListener(this);
        surprisingLinear = (LinearLayout) dialog.findViewById(R.id.surprising_linear);
        surprisingLinear.setOnClickListener(this);
        disgustedLinear = (LinearLayout) dialog.findViewById(R.id.disgusted_linear);
        disgustedLinear.setOnClickListener(this);
        noCommentLinear = (LinearLayout) dialog.findViewById(R.id.no_comment_linear);
        noCommentLinear.setOnClickListener(this);

        //Top count
        int tappingCount = Integer.parseInt(homeNewsFeedPOJO.getTapsCount());
        // The header shows the original string, not the parsed int, and only values above 1 get
        // the plural: "1" gives "1 Tap", "0" gives "0 Tap", "5" gives "5 Taps". A non-numeric or
        // null total makes the line above throw NumberFormatException before the dialog is shown.
        if (tappingCount > 1)
            tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Taps");
        else
            tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Tap");

        //Check tapping count and then call webservice
        if (tappingCount >= 1)
            getTappingData(homeNewsFeedPOJO, false, null);

        //Show dialog box
        dialog.show();
    }

    /**
     * Builds the same dialog as the first constructor but always fetches broadcast counts for
     * broadCastType; the isBroadcast argument itself is never read.
     */
    public TapsCountListingDialogBox(Context context, HomeNewsFeedPOJO homeNewsFeedPOJO, boolean isBroadcast, AppConfig.BroadCastType broadCastType) throws MethodNotDefinedException {

        // This setup repeats the first constructor step by step, so any change to the layout or
        // view ids must be made in both.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_dialog_taps_individual_count);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //Textview and internal structure handlers
        happyText = (TextViewExtended) dialog.findViewById(R.id.happy_taps_count);
        loveText = (TextViewExtended) dialog.findViewById(R.id.love_taps_count);
        funnyText = (TextViewExtended) dialog.findViewById(R.id.funny_taps_count);
        sadText = (TextViewExtended) dialog.findViewById(R.id.sad_taps_count);
        angryText = (TextViewExtended) dialog.findViewById(R.id.angry_taps_count);
        surprisingText = (TextViewExtended) dialog.findViewById(R.id.surprise_taps_count);
        disgustedText = (TextViewExtended) dialog.findViewById(R.id.disgusted_taps_count);
        noCommentText = (TextViewExtended) dialog.findViewById(R.id.no_comment_taps_count);
        loadingDialog = (ProgressBar) dialog.findViewById(R.id.loading_bar);
        tapsCount = (TextViewExtended) dialog.findViewById(R.id.taps_count);

        //Linear layout action listeners
        happyLinear = (LinearLayout) dialog.findViewById(R.id.happy_linear);
        happyLinear.setOnClickListener(this);
        loveLinear = (LinearLayout) dialog.findViewById(R.id.love_linear);
        loveLinear.setOnClickListener(this);
        funnyLinear = (LinearLayout) dialog.findViewById(R.id.funny_linear);
        funnyLinear.setOnClickListener(this);
        sadLinear = (LinearLayout) dialog.findViewById(R.id.sad_linear);
        sadLinear.setOnClickListener(this);
        angryLinear = (LinearLayout) dialog.findViewById(R.id.angry_linear);
        angryLinear.setOnClickListener(this);
        surprisingLinear = (LinearLayout) dialog.findViewById(R.id.surprising_linear);
        surprisingLinear.setOnClickListener(this);
        disgustedLinear = (LinearLayout) dialog.findViewById(R.id.disgusted_linear);
        disgustedLinear.setOnClickListener(this);
        noCommentLinear = (LinearLayout) dialog.findViewById(R.id.no_comment_linear);
        noCommentLinear.setOnClickListener(this);

        //Top count
        int tappingCount = Integer.parseInt(homeNewsFeedPOJO.getTapsCount());
        // Same pluralization as the first constructor: only a total above 1 reads "Taps".
        if (tappingCount > 1)
            tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Taps");
        else
            tapsCount.setText(homeNewsFeedPOJO.getTapsCount() + " Tap");

        //Check tapping count and then call webservice
        if (tappingCount >= 1)
            getTappingData(homeNewsFeedPOJO, true, broadCastType);

        //Show dialog box
        dialog.show();
    }

    //Get tapping counts per type from the web service and fill the list
    private void getTappingData(HomeNewsFeedPOJO homeNewsFeedPOJO, boolean isBroadcast, AppConfig.BroadCastType broadCastType) throws MethodNotDefinedException {

        //Param pass for get listing
        HashMap<String, String> params = new HashMap<>();
        // Broadcast requests use their own action and add a one-letter type; feed requests send
        // only the action and the feed id.
        if (isBroadcast) {
            params.put("action", "counts_by_taps_broadcast");

            //Set broadcast type
            if (broadCastType == AppConfig.BroadCastType.Video)
                params.put("type", "V");
            // The checks are independent ifs on one enum value, so at most one type is added; a
            // null or unlisted broadCastType sends no "type" entry at all.
            if (broadCastType == AppConfig.BroadCastType.Photo)
                params.put("type", "P");
            if (broadCastType == AppConfig.BroadCastType.Thought)
                params.put("type", "T");

        } else
            params.put("action", "counts_by_taps");

        // The feed id goes out under the same key for both actions.
        params.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());

        // The anonymous subclass overrides two callbacks, one for when the service starts and one
        // for when it returns, and calls super first in each.
        new CallWebService("POST", AppConfig.webService, params) {

            @Override
            public void OnStartingService() {
                super.OnStartingService();
                // The bar stays visible until OnGettingResult runs; if that callback never comes,
                // the bar is not hidden.
                loadingDialog.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(result);
                // Hidden before the result is checked, so it also disappears on a null result or
                // an unsuccessful one.
                loadingDialog.setVisibility(View.GONE);

                // A null result, or a "success" value other than "1", leaves every row at its
                // layout default and still clickable.
                if (result != null) {
                    //Check error code
                    String errorCode = result.getString("success");

                    //If success
                    if (errorCode.equalsIgnoreCase("1")) {
                        //Get taps json array, one entry per tap type
                        JSONArray tappingDataArray = result.getJSONArray("taps");
                        // Reads exactly eight entries. An array with fewer makes getJSONObject
                        // throw JSONException, and entries past the eighth are ignored. Rows are
                        // matched by the "type" string, ignoring case, so order does not matter.
                        // An unknown type updates nothing, and a repeated type lets the later
                        // entry win.
                        for (int loop = 0; loop < 8; loop++) {
                            //Get object
                            JSONObject tappingObject = tappingDataArray.getJSONObject(loop);

                            //Now tapping type
                            if (tappingObject.getString("type").equalsIgnoreCase("happy")) {
                                //Now count
                                int count = Integer.parseInt(tappingObject.getString("counts"));
                                // Count 1 gives the singular ("1 happy tap"), 3 gives "3 happy
                                // taps", and 0 or a negative value leaves the label as it is and
                                // disables the row; a non-numeric "counts" throws
                                // NumberFormatException.
                                if (count == 1) {
                                    happyText.setText("1 happy tap");
                                    // The fixed color is applied only to rows with taps, which
                                    // sets them apart from zero-count rows that keep the layout's
                                    // color.
                                    happyText.setTextColor(Color.parseColor("#343434"));
                                } else if (count > 1) {
                                    happyText.setText(count + " happy taps");
                                    happyText.setTextColor(Color.parseColor("#343434"));
                                } else
                                    happyLinear.setClickable(false);
                            } else if (tappingObject.getString("type").equalsIgnoreCase("love")) {
                                // Same count handling as the happy row, applied to the love label
                                // and row.
                                int count = Integer.parseInt(tappingObject.getString("counts"));
                                if (count == 1) {
                                    loveText.setText("1 love tap");
                                    loveText.setTextColor(Color.parseColor("#343434"));
                                } else if (count > 1) {
                                    loveText.setText(count + " love taps");
                                    loveText.setTextColor(Color.parseColor("#343434"));
                                } else
                                    loveLinear.setClickable(false);
                            } else if (tappingObject.getString("type").equalsIgnoreCase("funny")) {
                                int count = Integer.parseInt(tappingObject.getString("counts"));
                                if (count == 1) {
                                    funnyText.setText("1 funny tap");
                                    funnyText.setTextColor(Color.parseColor("#343434"));
                                } else if (count > 1) {
                                    funnyText.setText(count + " funny taps");
                                    funnyText.setTextColor(Color.parseColor("#343434"));
                                } else
                                    funnyLinear.setClickable(false);
                            } else if (tappingObject.getString("type").equalsIgnoreCase("sad")) {
                                int count = Integer.parseInt(tappingObject.getString("counts"));
                                if (count == 1) {
                                    sadText.setText("1 sad tap");
                                    sadText.setTextColor(Color.parseColor("#343434"));
                                } else if (count > 1) {
                                    sadText.setText(count + " sad taps");
                                    sadText.setTextColor(Color.parseColor("#343434"));
                                } else
                                    sadLinear.setClickable(false);
                            } else if (tappingObject.getString("type").equalsIgnoreCase("angry")) {
                                int count = Integer.parseInt(tappingObject.getString("counts"));
                                if (count == 1) {
                                    angryText.setText("1 angry tap");
                                    angryText.setTextColor(Color.parseColor("#343434"));
                                } else if (count > 1) {
                                    angryText.setText(count + " angry taps");
                                    angryText.setTextColor(Color.parseColor("#343434"));
                                } else
                                    angryLinear.setClickable(false);
                            } else if (tappingObject.getString("type").equalsIgnoreCase("surprising")) {
                                // The type key here is "surprising" and must match the service's
                                // value exactly apart from case; the label it updates is the one
                                // bound from surprise_taps_count.
                                int count = Integer.parseInt(tappingObject.getString("counts"));
                                if (count == 1) {
                                    surprisingText.setText("1 surprising tap");
                                    surprisingText.setTextColor(Color.parseColor("#343434"));
                                } else if (count > 1) {
                                    surprisingText.setText(count + " surprising taps");
                                    surprisingText.setTextColor(Color.parseColor("#343434"));
                                } else
                                    surprisingLinear.setClickable(false);
                            } else if (tappingObject.getString("type").equalsIgnoreCase("disgusted")) {
                                int count = Integer.parseInt(tappingObject.getString("counts"));
                                if (count == 1) {
                                    disgustedText.setText("1 disgusted tap");
                                    disgustedText.setTextColor(Color.parseColor("#343434"));
                                } else if (count > 1) {
                                    disgustedText.setText(count + " disgusted taps");
                                    disgustedText.setTextColor(Color.parseColor("#343434"));
                                } else
                                    disgustedLinear.setClickable(false);
                            } else if (tappingObject.getString("type").equalsIgnoreCase("no")) {
                                // The "no" type maps to the no-comment row and has no singular
                                // branch.
                                int count = Integer.parseInt(tappingObject.getString("counts"));
                                // Any positive count uses the plural wording, so a count of 1
                                // reads "1 no comments taps"; 0 or below disables the row.
                                if (count > 0) {
                                    noCommentText.setText(count + " no comments taps");
                                    noCommentText.setTextColor(Color.parseColor("#343434"));
                                } else
                                    noCommentLinear.setClickable(false);
                            }
                        }
                    }
                }
            }
        };
    }
}
