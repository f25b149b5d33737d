/*
 * Shows the signed-in user's photos, fetched once from the web service when the activity is
 * created. The "isProfilePics" intent extra decides both the request action (media_profile or
 * media_photo) and the layout: a single full-width column of square images, or a three-column
 * grid. Each item in the response's feeddata array becomes a HomeNewsFeedPOJO appended to the
 * shared data list. The inner adapter reads that same list, so its item count always matches what
 * has been parsed so far. Tapping an image opens it in a full-size dialog.
 */
package com.jallerex.android.activities;

import android.app.Activity;
import com.jallerex.android.app_config.AppConfig;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jallerex.android.R;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.GetSpannableText;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.FullImageViewDialogBox;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPhotoListingActivity extends Activity{

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * Read from shared preferences under "userid"; it falls back to "N/A" if nothing has been
     * stored.
     */
    String mUserId;
    /**
     * Shared between the response parser, which appends to it, and the adapter, which binds from
     * it; it is never cleared.
     */
    ArrayList<HomeNewsFeedPOJO> data;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Never changed in this class, so every branch below that checks it takes the first-page path.
     */
    int paginationPageNumber = 1;
    /**
     * Set once from the intent in onCreate. It is read again during binding to size images, so it
     * must be set before the request is made.
     */
    boolean isProfilePic = false;
    ExplorePhotoRecyclerAdapter explorePhotoRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_photo_listing);


        TextViewExtended title = (TextViewExtended) findViewById(R.id.toolbar_title);
        title.setText("Photos");
        ImageView backButton = ((ImageView) findViewById(R.id.back_button));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPhotoListingActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.photo_explorer_gridview);

        isProfilePic = getIntent().getBooleanExtra("isProfilePics",false);
        // Profile mode shows one image per row, each later sized square to the screen width;
        // otherwise images go into three columns.
        if (isProfilePic){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        mUserId = SharedPrefs.getSharedPref().getString("userid","N/A");
        data = new ArrayList<>();

        // The request's constructor may throw MethodNotDefinedException; it is caught here, which
        // leaves an empty screen.
        try {
            getPhotos();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from isProfilePic and mUserId, then hands all response handling to the
     * anonymous CallWebService subclass.
     */
    private void getPhotos() throws MethodNotDefinedException {
        final HashMap<String ,String > apiParam = new HashMap<>();
        if (isProfilePic){
            apiParam.put("action", "media_profile");
        }else{
            apiParam.put("action","media_photo");
        }

        apiParam.put("userid", mUserId);
        new CallWebService("POST", AppConfig.webService, apiParam) {
            @Override
            public void OnStartingService() {
                super.OnStartingService();

            }

            @Override
            public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(result);
                // Nothing is shown for a null result or a success value other than "1"; the list
                // simply stays empty.
                if (result != null) {
                    if (result.getString("success").equalsIgnoreCase("1")) {
                        JSONArray feedDataArray = result.getJSONArray("feeddata");
                        if (paginationPageNumber == 1){

                        }
                        HomeNewsFeedPOJO homeNewsFeedPOJO;
                        ArrayList<HomeNewsFeedPOJO> newsFeedData = new ArrayList<HomeNewsFeedPOJO>();
                        // Parses each feed entry into a POJO. getString throws JSONException on
                        // any missing key, which ends parsing at that item; items added before it
                        // remain in data.
                        for (int j = 0; j < feedDataArray.length(); j++) {
                            JSONObject feedSingleJson = feedDataArray.getJSONObject(j);
                            homeNewsFeedPOJO = new HomeNewsFeedPOJO();
                            homeNewsFeedPOJO.setUserId(feedSingleJson.getString("userid"));
                            homeNewsFeedPOJO.setNewFeedId(feedSingleJson.getString("id"));
                            homeNewsFeedPOJO.setNewsTitle(feedSingleJson.getString("title"));
                            homeNewsFeedPOJO.setNewsImage(feedSingleJson.getString("image"));
                            homeNewsFeedPOJO.setUserImage(feedSingleJson.getString("userimage"));
                            homeNewsFeedPOJO.setNewsVideo(feedSingleJson.getString("video_file"));
                            homeNewsFeedPOJO.setNewsVideoImage(feedSingleJson.getString("video_image"));
                            homeNewsFeedPOJO.setUserName(feedSingleJson.getString("username"));
                            homeNewsFeedPOJO.setFeedType(feedSingleJson.getString("source_type"));
                            homeNewsFeedPOJO.setIsOpenTab("close");
                            homeNewsFeedPOJO.setIsOpenUpperTab("close");
                            homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));
                            homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));
                            homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));

                            ArrayList <String> friendTaggedId = new ArrayList<>();
                            // optJSONArray returns null when tagged_friends is absent or not an
                            // array, so the friend id list then stays empty.
                            JSONArray taggedFriendArray = feedSingleJson.optJSONArray("tagged_friends");

                            if (taggedFriendArray != null ) {
                                for (int k = 0 ; k <taggedFriendArray.length() ; k++) {
                                    JSONObject friendJson = taggedFriendArray.getJSONObject(k);
                                    friendTaggedId.add(friendJson.getString("friendid"));

                                }

                            }

                            String newsText = feedSingleJson.getString("title");
                            homeNewsFeedPOJO.setSpannable(null);
                            GetSpannableText getSpannableText = new GetSpannableText();
                            // The title is turned into a spannable using the tagged friend ids; a
                            // null return is stored as null.
                            SpannableStringBuilder spannable = getSpannableText.getSpannable(MediaPhotoListingActivity.this, friendTaggedId, newsText);

                            if (spannable != null) {
                                homeNewsFeedPOJO.setSpannable(spannable);
                            }
                            else {
                                homeNewsFeedPOJO.setSpannable(null);
                            }

                            //setting tap icon
                            if(feedSingleJson.getString("tap_type").equalsIgnoreCase("")){
                                // An empty tap_type means no tap reaction and is stored as -1.
                                homeNewsFeedPOJO.setTapsmiley(-1);
                                newsFeedData.add(homeNewsFeedPOJO);
                                data.add(homeNewsFeedPOJO);
                                // Because paginationPageNumber stays 1, each parsed item installs
                                // a new adapter over the shared data list, so the view is rebuilt
                                // with every entry added so far.
                                if (paginationPageNumber == 1) {
                                    explorePhotoRecyclerAdapter = new ExplorePhotoRecyclerAdapter();
                                    recyclerView.setAdapter(explorePhotoRecyclerAdapter);
                                } else {
                                    explorePhotoRecyclerAdapter.notifyDataSetChanged();
                                }
                            }else{
                                try{
                                    // A numeric tap_type such as "3" is stored as 3. A non-numeric
                                    // value such as "x" throws NumberFormatException and is stored
                                    // as -1.
                                    homeNewsFeedPOJO.setTapsmiley(Integer.parseInt(feedSingleJson.getString("tap_type")));
                                }catch(NumberFormatException e){
                                    homeNewsFeedPOJO.setTapsmiley(-1);
                                } finally {
                                    // The finally block adds the item and refreshes the list
                                    // whether or not the parse succeeded.
                                    newsFeedData.add(homeNewsFeedPOJO);
                                    data.add(homeNewsFeedPOJO);
                                    if (paginationPageNumber == 1) {
                                        explorePhotoRecyclerAdapter = new ExplorePhotoRecyclerAdapter();
                                        recyclerView.setAdapter(explorePhotoRecyclerAdapter);
                                    } else {
                                        explorePhotoRecyclerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                }

            }

            @Override
            public void InternetConnectionNotAvailable() {
                super.InternetConnectionNotAvailable();
            }

            @Override
            public void InternetConnectionAvailable() {
                super.InternetConnectionAvailable();

            }
        };
    }

    /**
     * Binds each element of data to one image cell. It keeps no list of its own, so the activity's
     * list is the single source.
     */
    public class ExplorePhotoRecyclerAdapter extends RecyclerView.Adapter<ExplorePhotoRecyclerAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_explore_single_image, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            if (holder != null){
                Log.e("devlog", "holder returning data");
                // Loads the photo URL into the cell; the callbacks below adjust sizing and set
                // fallbacks.
                imageLoader.displayImage(data.get(position).getNewsImage(), holder.uploadedImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // In profile mode the cell's height is set to the screen width, so images
                        // are square; on a 1080-pixel-wide screen each row becomes 1080 by 1080.
                        if (isProfilePic){
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels);
                            holder.uploadedImage.setLayoutParams(layoutParams);
                        }
                        // Replaces the failed image with the no-image placeholder, in both list
                        // and grid mode.
                        holder.uploadedImage.setImageResource(R.drawable.no_image_available);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (isProfilePic){
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels);
                            holder.uploadedImage.setLayoutParams(layoutParams);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        // A cancelled load also shows the placeholder, so the cell is never left
                        // blank.
                        holder.uploadedImage.setImageResource(R.drawable.no_image_available);
                    }
                });

                holder.uploadedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the full image by its URL in a dialog, built as an anonymous
                        // subclass with no further call on it.
                        new FullImageViewDialogBox(MediaPhotoListingActivity.this,data.get(position).getNewsImage()){};

                    }
                });
            } else {
                Log.e("devlog", "holder returning null");
            }
        }

        /**
         * Caches the cell's image view lookup so binding does not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            ImageView uploadedImage;
            public ViewHolder(View itemView) {
                super(itemView);
                uploadedImage = (ImageView) itemView.findViewById(R.id.uploaded_image);
            }
        }
    }
}
