/*
 * Opens a dialog listing the users who reacted to a news feed item with one chosen emoticon, and
 * shows how many did. Each constructor builds the dialog and maps the emoticon constant to three
 * things: an icon, a "tap" request value and a display label. It then posts the parameters to
 * AppConfig.webService through an anonymous CallWebService subclass. That subclass's start hook
 * shows the loading bar. Its result hook hides the bar, turns each "userdata" entry into a
 * HomeTapsByUserPOJO for the RecyclerView adapter and writes the count text. The second
 * constructor adds a broadcast variant that changes the action, adds a media type and replaces
 * user ids with "N/A".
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

import com.jallerex.android.R;
import com.jallerex.android.adapters.HomeTapByUsersRecyclerAdapter;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;
import com.jallerex.android.pojo_classes.HomeTapsByUserPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract with no abstract members, so callers create it through an anonymous subclass;
 * all the work happens in the constructors, which end by showing the dialog.
 */
public abstract class UsersTapsListingDialogBox
{
    /**
     * Shared by both constructors and read by the result callbacks; set visible by the start hook
     * and hidden as soon as any result arrives, even a null or failed one.
     */
    ProgressBar progress_dialog;
    /**
     * Kept from the constructor argument; the shown code reads only its feed id, which is sent as
     * fk_feed.
     */
    HomeNewsFeedPOJO homeNewsFeedPOJO;
    public UsersTapsListingDialogBox(final Context context, int Emoticon, HomeNewsFeedPOJO homeNewsFeedPOJO) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_dialog_user_by_taps);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        progress_dialog=(ProgressBar)dialog.findViewById(R.id.loading_bar);

        this.homeNewsFeedPOJO= homeNewsFeedPOJO;

        // Request body; the emoticon chain below always fills the tap key, so the server always
        // receives action, fk_feed and tap.
        final HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "get_tapscount_byuser");
        apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
        // Placeholder only: every branch below reassigns it, and the final else maps any
        // unrecognised emoticon value to happy.
        String selectedTap="happy";
        final TextViewExtended selected_emoticon_tap_count=(TextViewExtended)dialog.findViewById(R.id.taps_count);
        ImageView selected_emoticon_image=(ImageView)dialog.findViewById(R.id.selected_emoticon);
        if (Emoticon==AppConfig.Emoticon.HAPPY_NICE)
        {
            selected_emoticon_image.setImageResource(R.drawable.smile_icon);
            apiParams.put("tap", "happy");
            selectedTap="happy";
        }
        else if (Emoticon==AppConfig.Emoticon.LOVE)
        {
            selected_emoticon_image.setImageResource(R.drawable.love_icon);
            apiParams.put("tap", "love");
            selectedTap="love";
        }
        else if (Emoticon==AppConfig.Emoticon.FUNNY)
        {
            selected_emoticon_image.setImageResource(R.drawable.funny_icon);
            apiParams.put("tap", "funny");
            selectedTap="funny";
        }
        else if (Emoticon==AppConfig.Emoticon.SAD)
        {
            selected_emoticon_image.setImageResource(R.drawable.sad_icon);
            apiParams.put("tap", "sad");
            selectedTap="sad";
        }
        else if (Emoticon==AppConfig.Emoticon.ANGRY)
        {
            selected_emoticon_image.setImageResource(R.drawable.angry_icon);
            apiParams.put("tap", "angry");
            selectedTap="angry";
        }
        else if (Emoticon==AppConfig.Emoticon.SURPRISING)
        {
            selected_emoticon_image.setImageResource(R.drawable.surpricing_icon);
            apiParams.put("tap", "surprising");
            selectedTap="surprising";
        }
        else if (Emoticon==AppConfig.Emoticon.DISGUSTED)
        {
            selected_emoticon_image.setImageResource(R.drawable.disgusted_icon);
            apiParams.put("tap", "disgusted");
            selectedTap="disgusted";
        }
        else if (Emoticon==AppConfig.Emoticon.NEUTRAL)
        {
            selected_emoticon_image.setImageResource(R.drawable.no_comment_icon);
            // The request value and the label differ here: the server gets "no" while the count
            // text reads, for example, "2 no comments taps".
            apiParams.put("tap", "no");
            selectedTap="no comments";
        }
        else
        {
            selected_emoticon_image.setImageResource(R.drawable.smile_icon);
            apiParams.put("tap", "happy");
            selectedTap="happy";
        }
        // Final copy so the anonymous callback can capture the label chosen by the chain above.
        final String tempTap=selectedTap;

        final RecyclerView users_recyclerview=(RecyclerView)dialog.findViewById(R.id.users_recyclerview);
        users_recyclerview.setLayoutManager(new LinearLayoutManager(context));


        try {
            // Constructing this subclass is the only step here that hands apiParams to the web
            // service; its constructor can throw MethodNotDefinedException, which is caught below.
            new CallWebService("POST", AppConfig.webService, apiParams) {

                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                    progress_dialog.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnGettingResult(JSONObject response) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(response);
                    // Hidden before any response checks so the bar does not stay on screen when
                    // the response is null or unsuccessful.
                    progress_dialog.setVisibility(View.GONE);

                    if (response!=null) {
                        // Any other success value leaves the list empty and the count text
                        // unchanged; a missing success or userdata key makes getString or
                        // getJSONArray throw JSONException out of this hook.
                        if (response.getString("success").equalsIgnoreCase("1")) {
                            JSONArray userdata = response.getJSONArray("userdata");

                            ArrayList<HomeTapsByUserPOJO> homeTapsByUserPOJOs = new ArrayList<>();

                            // Every entry must carry userid, name and image; one missing key
                            // throws, and because the adapter is set only after the loop, nothing
                            // from that response is shown.
                            for (int i = 0; i < userdata.length(); i++) {
                                JSONObject JObject = userdata.getJSONObject(i);

                                HomeTapsByUserPOJO homeTapsByUserPOJO = new HomeTapsByUserPOJO();


                                homeTapsByUserPOJO.setUserId(JObject.getString("userid"));
                                homeTapsByUserPOJO.setUserName(JObject.getString("name"));
                                homeTapsByUserPOJO.setUserImage(JObject.getString("image"));

                                homeTapsByUserPOJOs.add(homeTapsByUserPOJO);
                            }

                            // A fresh adapter built from the list in the order the server returned
                            // the entries.
                            users_recyclerview.setAdapter(new HomeTapByUsersRecyclerAdapter(homeTapsByUserPOJOs));

                            // Plural only above one: three love entries give "3 love taps", while
                            // one gives "1 love tap" and an empty array gives "0 love tap".
                            if (userdata.length()>1) {
                                selected_emoticon_tap_count.setText(userdata.length()+" "+tempTap+" taps");
                            }
                            else
                            {
                                selected_emoticon_tap_count.setText(userdata.length()+" "+tempTap+" tap");
                            }

                        }
                    }

                }
            };
        }
        catch (MethodNotDefinedException e)
        {
            // The trace is only printed; the dialog is still shown below, with an empty list and
            // no count.
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Same flow as the first constructor, with isBroadcast switching to the broadcast action and
     * broadCastType choosing a media type code; with isBroadcast false the request matches the
     * first constructor, and the adapter still receives the flag.
     */
    public UsersTapsListingDialogBox(final Context context, int Emoticon, HomeNewsFeedPOJO homeNewsFeedPOJO,boolean isBroadcast,final AppConfig.BroadCastType broadCastType) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_dialog_user_by_taps);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        progress_dialog=(ProgressBar)dialog.findViewById(R.id.loading_bar);

        this.homeNewsFeedPOJO= homeNewsFeedPOJO;

        final HashMap<String, String> apiParams = new HashMap<>();
        // For broadcasts the type key is added only for Video, Photo or Thought, as V, P or T; any
        // other value, including null, sends no type at all.
        if (isBroadcast) {
            apiParams.put("action", "get_tapscount_byuser_broadcast");

            if (broadCastType== AppConfig.BroadCastType.Video)
            {
                apiParams.put("type", "V");
            }
            if (broadCastType== AppConfig.BroadCastType.Photo)
            {
                apiParams.put("type", "P");
            }
            if (broadCastType== AppConfig.BroadCastType.Thought)
            {
                apiParams.put("type", "T");
            }
        }
        else
        {
            apiParams.put("action", "get_tapscount_byuser");
        }
        // Sent for both actions, so broadcasts are also looked up by the feed item's id.
        apiParams.put("fk_feed", homeNewsFeedPOJO.getNewFeedId());
        String selectedTap="happy";
        final TextViewExtended selected_emoticon_tap_count=(TextViewExtended)dialog.findViewById(R.id.taps_count);
        ImageView selected_emoticon_image=(ImageView)dialog.findViewById(R.id.selected_emoticon);
        if (Emoticon==AppConfig.Emoticon.HAPPY_NICE)
        {
            selected_emoticon_image.setImageResource(R.drawable.smile_icon);
            apiParams.put("tap", "happy");
            selectedTap="happy";
        }
        else if (Emoticon==AppConfig.Emoticon.LOVE)
        {
            selected_emoticon_image.setImageResource(R.drawable.love_icon);
            apiParams.put("tap", "love");
            selectedTap="love";
        }
        else if (Emoticon==AppConfig.Emoticon.FUNNY)
        {
            selected_emoticon_image.setImageResource(R.drawable.funny_icon);
            apiParams.put("tap", "funny");
            selectedTap="funny";
        }
        else if (Emoticon==AppConfig.Emoticon.SAD)
        {
            selected_emoticon_image.setImageResource(R.drawable.sad_icon);
            apiParams.put("tap", "sad");
            selectedTap="sad";
        }
        else if (Emoticon==AppConfig.Emoticon.ANGRY)
        {
            selected_emoticon_image.setImageResource(R.drawable.angry_icon);
            apiParams.put("tap", "angry");
            selectedTap="angry";
        }
        else if (Emoticon==AppConfig.Emoticon.SURPRISING)
        {
            selected_emoticon_image.setImageResource(R.drawable.surpricing_icon);
            apiParams.put("tap", "surprising");
            selectedTap="surprising";
        }
        else if (Emoticon==AppConfig.Emoticon.DISGUSTED)
        {
            selected_emoticon_image.setImageResource(R.drawable.disgusted_icon);
            apiParams.put("tap", "disgusted");
            selectedTap="disgusted";
        }
        else if (Emoticon==AppConfig.Emoticon.NEUTRAL)
        {
            selected_emoticon_image.setImageResource(R.drawable.no_comment_icon);
            apiParams.put("tap", "no");
            selectedTap="no comments";
        }
        else
        {
            selected_emoticon_image.setImageResource(R.drawable.smile_icon);
            apiParams.put("tap", "happy");
            selectedTap="happy";
        }
        final String tempTap=selectedTap;

        final RecyclerView users_recyclerview=(RecyclerView)dialog.findViewById(R.id.users_recyclerview);
        users_recyclerview.setLayoutManager(new LinearLayoutManager(context));


        try {
            new CallWebService("POST", AppConfig.webService, apiParams) {

                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                    progress_dialog.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnGettingResult(JSONObject response) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(response);
                    progress_dialog.setVisibility(View.GONE);

                    if (response!=null) {
                        if (response.getString("success").equalsIgnoreCase("1")) {
                            JSONArray userdata = response.getJSONArray("userdata");

                            ArrayList<HomeTapsByUserPOJO> homeTapsByUserPOJOs = new ArrayList<>();

                            for (int i = 0; i < userdata.length(); i++) {
                                JSONObject JObject = userdata.getJSONObject(i);

                                HomeTapsByUserPOJO homeTapsByUserPOJO = new HomeTapsByUserPOJO();


                                // Broadcast entries are never read for userid and get "N/A"
                                // instead, so a broadcast response need not contain that key; name
                                // and image are still required.
                                homeTapsByUserPOJO.setUserId(isBroadcast ? "N/A" : JObject.getString("userid"));
                                homeTapsByUserPOJO.setUserName(JObject.getString("name"));
                                homeTapsByUserPOJO.setUserImage(JObject.getString("image"));

                                homeTapsByUserPOJOs.add(homeTapsByUserPOJO);
                            }

                            // The adapter receives the same flag that replaced the ids with "N/A".
                            users_recyclerview.setAdapter(new HomeTapByUsersRecyclerAdapter(homeTapsByUserPOJOs, isBroadcast));

                            if (userdata.length()>1) {
                                selected_emoticon_tap_count.setText(userdata.length()+" "+tempTap+" taps");
                            }
                            else
                            {
                                selected_emoticon_tap_count.setText(userdata.length()+" "+tempTap+" tap");
                            }

                        }
                    }

                }
            };
        }
        catch (MethodNotDefinedException e)
        {
            e.printStackTrace();
        }
        dialog.show();
    }
}
