/*
 * Runs the home screen: a navigation drawer, a posting bar that opens the upload screens, a paged
 * news feed and a sliding notification panel. onCreate wires the views and listeners, installs the
 * feed scroll listener and loads page 1. Swipe refresh, scrolling to the bottom and onResume then
 * call getNewsFeedData with paginationPageNumber, which parses each response into the static
 * HomeNewsFeedRecyclerAdapter.data list and clears that list only on page 1. The unread badge is
 * shared state: the feed response sets it, opening the notification drawer resets it to "0", and a
 * local "notification_received" broadcast adds one while the screen is between onResume and
 * onPause. Media picked or captured comes back through onActivityResult, which passes its path to
 * ThoughtFullUploadActivity, and AppConfig flags let other screens ask for a redraw or a reload
 * when this one resumes.
 */
package com.jallerex.android.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.jallerex.android.R;
import com.jallerex.android.JalleRex;
import com.jallerex.android.adapters.HomeMenuListAdapter;
import com.jallerex.android.adapters.HomeNewsFeedRecyclerAdapter;
import com.jallerex.android.adapters.NotificationRecyclerViewAdapter;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.GetSpannableText;
import com.jallerex.android.app_config.HidingScrollListener;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.AlertDialogBoxForImageUpload;
import com.jallerex.android.dialog_boxes.GoodMorningDialogBox;
import com.jallerex.android.dialog_boxes.NoInternetConnectionDialog;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;
import com.jallerex.android.pojo_classes.HomeNotificationDataPOJO;
import com.jallerex.android.pojo_classes.HomePostTagsUsers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references, paging counters and selection state are kept as fields so the anonymous
 * listeners created in onCreate and the web service callbacks can all read and change the same
 * values.
 */
public class HomeActivity extends AppCompatActivity {
    ListView listView;
    HomeNewsFeedRecyclerAdapter homeNewsFeedRecyclerAdapter;
    /**
     * Request code used by showFileChooser; onActivityResult treats any result with this code as a
     * chosen video file.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView mFloatingPanda;
    private ImageView messageIcon;
    private EditTextExtended mPostFeedText;
    private ImageView imageUploadImageview;
    private ImageView videoUploadImageview;
    private ProgressBar homeProgress;
    RecyclerView newsFeedRecyclerView, notificationRecyclerView;
    private ImageView uploadFirstImage;
    private ImageView uploadSecondImage;
    private ImageView uploadThirdImage;
    private ImageView uploadFourthImage;
    private ImageView uploadFifthImage;
    private LinearLayout statusImageLinearLayout;
    /**
     * Request code whose result onActivityResult reads as a bitmap in the "data" extra before
     * setting isImageSelected.
     */
    private static final int CROP_PIC = 1123;
    private boolean isDelKey = false;
    private ArrayList<HomePostTagsUsers> taggedUsers = new ArrayList<>();
    private boolean isImageSelected = false;
    private SpannableStringBuilder spannable;
    /**
     * Emptied each time the gallery option is picked, just before MultiPhotoSelectActivity opens.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    private TextViewExtended notificationCountText;
    /**
     * Set by onScrolling and cleared by onScrollingIdle, so the panda image is swapped only once
     * per scroll run instead of on every scroll event.
     */
    private boolean isScrolling = false;
    private int notificationUnreadCount = 0;
    private boolean loading = true;
    /**
     * One-based page number sent as the "page" parameter; the value 1 also tells the result
     * handler to clear the shared feed list and attach the adapter afresh.
     */
    private int paginationPageNumber = 1;
    int pastVisiblesItems, visibleItemCount, totalItemCount, firstVisibleItem;
    LinearLayoutManager layoutManager;
    private static final int FILE_SELECT_CODE = 3211;
    /**
     * Holds the file resolved from the last chosen video path in onActivityResult.
     */
    private File file;
    /**
     * Filled from "photo_count" and "vdo_count" in each successful feed response and copied into
     * HomeMenuListAdapter's static fields before the drawer menu adapter is built.
     */
    String photoCount;
    String videoCount;
    ImageView headerimage;
    TextWatcher testWatcher;

    //Camera Video Variables
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Request code for the camera capture started from the image upload dialog; its result is read
     * back from the fixed image.jpg path.
     */
    private static final int CAMERA_REQUEST = 1008;
    private Uri picUri;
    private Uri fileUri;

    /**
     * Wraps the file from getOutputMediaFile in a file Uri; that file is null when the folder
     * can't be made or the type is not MEDIA_TYPE_VIDEO.
     */
    private static Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning video file
     */
    private static File getOutputMediaFile(int type) {

        // Stays null unless the folder exists or is created and the requested type is
        // MEDIA_TYPE_VIDEO.
        File mediaFile = null;
        // External sdcard location
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                "WetapperCameraVideo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            // When the folder is missing and mkdirs fails, only a log line is written and null is
            // returned.
            Log.d("MyCameraVideo", "Failed to create directory camera video.");

        }
        else {
            // Create a media file name
            Date date = new Date();
            // The pattern yyyyMMdd_HHmmss turns a capture at 14:05:09 into a name ending in
            // _140509.mp4; two calls within the same second give the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(date.getTime());
            if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "VID_" + timeStamp + ".mp4");
            }
        }
        return mediaFile;
    }


    /**
     * Wires every view and listener, shows the once-a-day greeting dialogs, then sets up the feed
     * scroll listener and the notification panel before asking for page 1 of the feed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Declared final so the hamburger, back and menu-item listeners below can open and close
        // the same drawer.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        ImageView navToolbarDrawerButton = (ImageView) findViewById(R.id.menu_hamburger);
        navToolbarDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });

        ImageView navHeadeBackButton = (ImageView) findViewById(R.id.nav_header_back);
        navHeadeBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawers();
            }
        });
        headerimage = (ImageView) findViewById(R.id.nav_header_image);
        // The profile bitmap is shared through AppConfig; while it is null the layout's default
        // header image stays.
        if (AppConfig.userImage !=null){
            headerimage.setImageBitmap(AppConfig.userImage);
        }

        SharedPreferences sharedPreferences = SharedPrefs.getSharedPref();
        // "N/A" is the fallback used when no user name is stored, and in that case the header name
        // view keeps its layout text.
        final String user_name = sharedPreferences.getString("username", "N/A");
        if (!user_name.equalsIgnoreCase("N/A")) {
            TextViewExtended userNameNavigation = (TextViewExtended) findViewById(R.id.nav_header_name);
            userNameNavigation.setText(user_name);
        }
        listView = (ListView) navigationView.findViewById(R.id.menuListView);
        mFloatingPanda = (ImageView) findViewById(R.id.floating_panda_button);
        mPostFeedText = (EditTextExtended) findViewById(R.id.post_edittext);
        imageUploadImageview = (ImageView) findViewById(R.id.photo_upload_imageview);
        videoUploadImageview = (ImageView) findViewById(R.id.video_upload_imageview);
        uploadFirstImage = (ImageView) findViewById(R.id.firstImage);
        uploadSecondImage = (ImageView) findViewById(R.id.secondImage);
        uploadThirdImage = (ImageView) findViewById(R.id.thirdImage);
        uploadFourthImage = (ImageView) findViewById(R.id.fourthImage);
        uploadFifthImage = (ImageView) findViewById(R.id.fifthImage);
        statusImageLinearLayout = (LinearLayout) findViewById(R.id.status_image_linear);
        notificationCountText = (TextViewExtended) findViewById(R.id.notification_count);
        homeNewsFeedRecyclerAdapter = new HomeNewsFeedRecyclerAdapter();
        homeProgress = (ProgressBar) findViewById(R.id.home_progress);
        // Set here and again in onResume, and cleared in onStop, so it is true while the screen is
        // in use.
        AppConfig.isHomeActivityOpen = true;
        messageIcon = (ImageView) findViewById(R.id.message_icon);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MessageChatActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is added to the chat screen intent before it starts, and
                // the custom enter and close animations run after.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_close);
            }
        });

        //Detecting if it's good morning then call morning dialogue else if it's night call night dialogue
        int currentD = Calendar.getInstance().get(Calendar.DATE);
        // Calendar.DATE is the day of the month, so savedD keeps the day the morning dialog was
        // last shown: shown on the 3rd, savedD becomes 3 and later launches that day skip it,
        // while a launch on the 4th shows it again.
        int savedD = SharedPrefs.getSharedPref().getInt("savedD", 0);
        if (savedD != currentD) {

            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // HOUR_OF_DAY runs 0 to 23, so the morning window is 05:00 through 12:59; commit
            // writes the day at once so a quick relaunch does not show the dialog twice.
            if (currentHour >= 5 && currentHour <= 12) {
                new GoodMorningDialogBox(HomeActivity.this, 1);
                SharedPrefs.getSharedPref().edit().putInt("savedD", currentD).commit();
            }

        }

        // The night dialog has its own key, so morning and night can each appear once on the same
        // day; hour 22 or later means 22:00 to 23:59.
        int savedN = SharedPrefs.getSharedPref().getInt("savedN", 0);
        if (savedN != currentD) {
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (currentHour >= 22) {
                new GoodMorningDialogBox(HomeActivity.this, 2);
                SharedPrefs.getSharedPref().edit().putInt("savedN", currentD).commit();
            }
        }


        // A tap opens the full upload screen only when a network is connected; without one the tap
        // does nothing.
        mPostFeedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetConnectionAvailable()) {
                    Intent intent = new Intent(HomeActivity.this, ThoughtFullUploadActivity.class);
                    startActivity(intent);
                }else {
                    //Don't Open new activity
                }
            }
        });

        // Gaining focus also leads to the upload screen, under the same network check, so the
        // field works as a button and not as an input.
        mPostFeedText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isNetConnectionAvailable()) {
                    if (hasFocus) {
                        Intent intent = new Intent(HomeActivity.this, ThoughtFullUploadActivity.class);
                        startActivity(intent);
                    }
                }else {
                    //Don't Open new activity
                }

            }
        });
        imageUploadImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is subclassed on the spot so its two choices call back into this
                // activity.
                new AlertDialogBoxForImageUpload(HomeActivity.this) {
                    @Override
                    public void clickedCapture() {
                        // The camera writes to a fixed image.jpg at the external storage root, and
                        // the CAMERA_REQUEST branch of onActivityResult reads the same path, so
                        // the two must stay in step.
                        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }

                    @Override
                    public void clickedGallery() {
                        // Earlier picks are dropped and the preview strip is hidden before the
                        // multi-select screen opens; it is started without a request code, so no
                        // result comes back here.
                        selectedImages.clear();
                        statusImageLinearLayout.setVisibility(View.GONE);
                        Intent intent = new Intent(HomeActivity.this, MultiPhotoSelectActivity.class);
                        startActivity(intent);
                    }
                };
            }
        });

        // The pull-to-refresh spinner is placed to move from 0 to 100 pixels from the top.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over: page 1, a new scroll listener instance, then a reload
                // that clears the shared feed list.
                paginationPageNumber = 1;
                initializeRecyclerScrollListener();
                try {
                    getNewsFeedData();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
                // Runs as soon as getNewsFeedData returns; homeProgress is the indicator driven by
                // the request callbacks.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        videoUploadImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The video picker reads this static flag when it opens, so it has to be set
                // before the intent starts.
                MultiVideoSelectActivity.isOpened = true; // making global variable true for first check in activity

                Intent intent = new Intent(HomeActivity.this, MultiVideoSelectActivity.class);
                startActivity(intent);
            }
        });
        mFloatingPanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, CompanionOptionsActivity.class);
                // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and FLAG_ACTIVITY_BROUGHT_TO_FRONT are added
                // before the companion options screen starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
            }
        });
        // Any menu row only closes the drawer here; what each row does is left to the adapter's
        // own views.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                drawer.closeDrawers();
            }
        });
        newsFeedRecyclerView = (RecyclerView) findViewById(R.id.item_recycler);
        layoutManager = new LinearLayoutManager(this);
        newsFeedRecyclerView.setLayoutManager(layoutManager);

        // Converts 70dp to pixels using the screen density, for example 210 px at density 3.0;
        // this top padding leaves room for the status bar, which onHide removes and onShow puts
        // back.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        newsFeedRecyclerView.setPadding(0, (int) px, 0, 0);

        // The scroll listener must exist before the first load, since it drives the later page
        // requests.
        initializeRecyclerScrollListener();
        initializeNotificationView();
        try {
            getNewsFeedData();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set on the first back press and cleared two seconds later, so only a second press inside
     * that window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // An open drawer takes priority: back only closes it and never counts toward exiting.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        }
        else {
            // First press: set the flag, show the hint, and post a reset after 2000 ms on this
            // thread's Handler.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Tap again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }

    /**
     * Sets up the notification list and the sliding panel; opening the panel is what triggers the
     * notification request.
     */
    private void initializeNotificationView() {

        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
        notificationRecyclerView = (RecyclerView) findViewById(R.id.notification_recycler);
        notificationRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        ImageView notificationToolbarIcon = (ImageView) findViewById(R.id.notification_toobar_icon);

        // Both the toolbar icon and the panel are null-checked, so a layout without them skips
        // this setup.
        if (notificationToolbarIcon != null) {
            notificationToolbarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    slidingDrawer.animateOpen();
                }
            });
        }

        // Opening the panel resets the badge to "0" and hides it before fetching; the text must
        // stay a number because messageReceiver parses it.
        if (slidingDrawer != null) {
            slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                @Override
                public void onDrawerOpened() {
                    //set Count 0
                    notificationCountText.setText("0");
                    notificationCountText.setVisibility(View.GONE);
                    getNotificationServiceData();
                }
            });
        }
    }

    /**
     * Posts get_notifications for the stored user, fills the panel list, then sends back the ids
     * that were unread so they become read; unlike the feed request, a missing user id is sent as
     * "N/A".
     */
    private void getNotificationServiceData() {
        final String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "get_notifications");
        apiParams.put("userid", userId);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        try {
            // Nothing more is called on this instance; the request and the overridden callbacks
            // follow from construction alone.
            CallWebService callWebService = new CallWebService("POST", AppConfig.webService,
                    apiParams) {

                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject)
                        throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    // The panel spinner is hidden on every result, including a null response.
                    progressBar.setVisibility(View.GONE);

                    if (jsonObject != null) {
                        // Success is the string "1", compared without case; any other value falls
                        // to the branch that shows an empty list.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {

                            JSONArray notificationData = jsonObject.getJSONArray("notificationdata");
                            ArrayList<HomeNotificationDataPOJO> homeNotificationDataPOJOArrayList = new ArrayList<>();

                            // unread notifications, marked as read in one request
                            JSONArray readedNotificationArray = new JSONArray();

                            // Each entry is mapped field by field; getString throws JSONException
                            // on a missing key, and that goes out of OnGettingResult, which
                            // declares it.
                            for (int i = 0; i < notificationData.length(); i++) {
                                JSONObject notificationSingle = notificationData.getJSONObject(i);
                                HomeNotificationDataPOJO homeNotificationDataPOJO = new HomeNotificationDataPOJO();
                                homeNotificationDataPOJO.setNotificationId(notificationSingle.getString("id"));
                                homeNotificationDataPOJO.setNotificationType(notificationSingle.getString("type"));
                                homeNotificationDataPOJO.setNotificationValue(notificationSingle.getString("value"));
                                homeNotificationDataPOJO.setNotificationUsername(notificationSingle.getString("username"));
                                homeNotificationDataPOJO.setNotificationUserId(notificationSingle.getString("userid"));
                                homeNotificationDataPOJO.setNotificationUserImage(notificationSingle.getString("userimage"));
                                homeNotificationDataPOJO.setNotificationDateTime(notificationSingle.getString("datetime"));
                                homeNotificationDataPOJO.setNotificationFeedId(notificationSingle.getString("fk_feed"));
                                homeNotificationDataPOJO.setIsRead(notificationSingle.getString("read"));

                                //collect every unread notification to mark it read once opened
                                if (notificationSingle.getString("read").equalsIgnoreCase("U")) {

                                    // Only entries marked "U" are sent back, each as an object
                                    // holding just its id: read flags U, R, U with ids 7, 8, 9
                                    // give [{"id":"7"},{"id":"9"}].
                                    JSONObject readedNoti = new JSONObject();
                                    readedNoti.put("id",notificationSingle.getString("id"));

                                    readedNotificationArray.put(readedNoti);
                                }

                                homeNotificationDataPOJOArrayList.add(homeNotificationDataPOJO);
                            }

                            // A new adapter replaces the old one each time the panel opens, so the
                            // list always shows the latest response.
                            NotificationRecyclerViewAdapter notificationRecyclerViewAdapter
                                    = new NotificationRecyclerViewAdapter(homeNotificationDataPOJOArrayList);
                            notificationRecyclerView.setAdapter(notificationRecyclerViewAdapter);

                            // This local map hides the outer apiParams; feed_detail carries the
                            // collected ids as one JSON array string.
                            HashMap<String, String> apiParams = new HashMap<>();
                            apiParams.put("action", "update_notification");
                            apiParams.put("userid", userId);
                            apiParams.put("feed_detail", readedNotificationArray.toString());

                            // The mark-as-read request goes out only when something was unread; it
                            // overrides no callbacks, so its response is not read here.
                            if (readedNotificationArray.length()>0){
                                CallWebService callWebService = new CallWebService
                                        ("POST", AppConfig.webService, apiParams) {
                                };
                            }


                        } else {
                            // An unsuccessful response still sets an empty adapter, so an earlier
                            // list is cleared.
                            ArrayList<HomeNotificationDataPOJO> homeNotificationDataPOJOArrayList
                                    = new ArrayList<>();
                            NotificationRecyclerViewAdapter notificationRecyclerViewAdapter
                                    = new NotificationRecyclerViewAdapter(homeNotificationDataPOJOArrayList);
                            notificationRecyclerView.setAdapter(notificationRecyclerViewAdapter);

                        }
                    }
                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                    // With no connection, the dialog's retry runs the whole notification request
                    // again and cancel ends the process with System.exit(0).
                    NoInternetConnectionDialog noInternetConnectionDialog
                            = new NoInternetConnectionDialog(HomeActivity.this) {
                        @Override
                        public void retry() {
                            super.retry();
                            getNotificationServiceData();
                        }

                        @Override
                        public void cancel() {
                            super.cancel();
                            System.exit(0);
                        }
                    };
                }

                @Override
                public void InternetConnectionAvailable() {
                    super.InternetConnectionAvailable();
                }
            };
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts finalnewsfeed for the stored user and current page, then in the result sets the drawer
     * counts and badge and adds the parsed posts to the shared feed list; with no stored user id
     * nothing is sent and no callback runs.
     */
    private void getNewsFeedData() throws MethodNotDefinedException {
        final String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        if (!userId.equalsIgnoreCase("N/A")) {
            HashMap<String, String> apiParams = new HashMap<>();
            apiParams.put("action", "finalnewsfeed");
            apiParams.put("userid", userId);
            // The page goes as a decimal string, for example page 3 becomes "3".
            apiParams.put("page", "" + paginationPageNumber  );

            CallWebService callWebService = new CallWebService("POST", AppConfig.webService_newsfeed,
                    apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                    homeProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                    NoInternetConnectionDialog noInternetConnectionDialog
                            = new NoInternetConnectionDialog(HomeActivity.this) {
                        @Override
                        public void retry() {
                            super.retry();
                            try {
                                getNewsFeedData();
                            } catch (MethodNotDefinedException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void cancel() {
                            super.cancel();
                            // Cancelling the no-connection dialog exits the whole process, just as
                            // in the notification request.
                            System.exit(0);
                        }
                    };
                }

                @Override
                public void InternetConnectionAvailable() {
                    super.InternetConnectionAvailable();
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject)
                        throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    if (jsonObject != null) {
                        // Only a "1" success value is parsed; every other outcome just hides
                        // homeProgress.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("feeddata");
                            Log.e("====JsonArray=",""+jsonArray);
                            String notificationCount = jsonObject.getString("notification_count");
                            photoCount = jsonObject.getString("photo_count");
                            videoCount = jsonObject.getString("vdo_count");
                            // The counts are copied into HomeMenuListAdapter's static fields
                            // before the adapter is constructed, so the new menu reads this
                            // response's values.
                            HomeMenuListAdapter.photoCount = photoCount;
                            HomeMenuListAdapter.videoCount = videoCount;
                            HomeMenuListAdapter homeMenuListAdapter = new HomeMenuListAdapter(HomeActivity.this, R.layout.nav_list_menu_single);
                            listView.setAdapter(homeMenuListAdapter);

                            // A positive count shows the badge; otherwise the text becomes "0" so
                            // messageReceiver can still parse it, and the badge's visibility is
                            // left as it was.
                            if (Integer.parseInt(notificationCount) > 0) {
                                notificationCountText.setText(notificationCount+"");
                                notificationCountText.setVisibility(View.VISIBLE);
                            }else {
                                notificationCountText.setText("0");
                            }

                            // Page 1 empties the static list shared with the adapter; later pages
                            // only add to it.
                            if (paginationPageNumber==1){
                                HomeNewsFeedRecyclerAdapter.data.clear();
                            }

                            ArrayList<HomeNewsFeedPOJO> newsFeedData = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject feedSingleJson = jsonArray.getJSONObject(j);
                                HomeNewsFeedPOJO homeNewsFeedPOJO = new HomeNewsFeedPOJO();
                                homeNewsFeedPOJO.setUserId(feedSingleJson.getString("userid"));
                                homeNewsFeedPOJO.setNewFeedId(feedSingleJson.getString("id"));
                                homeNewsFeedPOJO.setNewsTitle(feedSingleJson.getString("title"));
                                homeNewsFeedPOJO.setNewsImage(feedSingleJson.getString("image"));
                                homeNewsFeedPOJO.setUserImage(feedSingleJson.getString("userimage"));
                                homeNewsFeedPOJO.setNewsVideo(feedSingleJson.getString("video_file"));
                                homeNewsFeedPOJO.setNewsVideoImage(feedSingleJson.getString("video_image"));
                                homeNewsFeedPOJO.setUserName(feedSingleJson.getString("username"));
                                homeNewsFeedPOJO.setFeedType(feedSingleJson.getString("source_type"));
                                // Every loaded post starts with both of its tabs marked "close".
                                homeNewsFeedPOJO.setIsOpenTab("close");
                                homeNewsFeedPOJO.setIsOpenUpperTab("close");
                                homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));
                                homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));
                                homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));
                                // optString yields an empty string when the key is missing, while
                                // the getString calls above throw.
                                homeNewsFeedPOJO.setMainType(feedSingleJson.optString("maintype")); //maintype
                                homeNewsFeedPOJO.setSubType(feedSingleJson.optString("type"));      //type

                                // Bookmark state becomes "Y" only for a case-insensitive "Y"; any
                                // other or missing value gives "N".
                                if (feedSingleJson.optString("is_booked").equalsIgnoreCase("Y")) {
                                    homeNewsFeedPOJO.setIsBookmarked("Y");
                                }else {
                                    homeNewsFeedPOJO.setIsBookmarked("N");
                                }
                                if (feedSingleJson.optString("is_commented").equalsIgnoreCase("Y")) {
                                    homeNewsFeedPOJO.setCommented(true);
                                }else {
                                    homeNewsFeedPOJO.setCommented(false);
                                }

                                ArrayList<String> friendTaggedId = new ArrayList<>();
                                // tagged_friends must be present; its friendid values go with the
                                // title to GetSpannableText to build the styled text.
                                JSONArray taggedFriendArray = feedSingleJson.getJSONArray("tagged_friends");
                                for (int k = 0; k < taggedFriendArray.length(); k++) {
                                    JSONObject friendJson = taggedFriendArray.getJSONObject(k);
                                    friendTaggedId.add(friendJson.getString("friendid"));
                                }
                                homeNewsFeedPOJO.setFeedTaggedUserId(friendTaggedId);

                                String newsText = feedSingleJson.getString("title");
                                // The spannable is cleared first and set only when
                                // GetSpannableText returns one.
                                homeNewsFeedPOJO.setSpannable(null);
                                GetSpannableText getSpannableText = new GetSpannableText();
                                SpannableStringBuilder spannable = getSpannableText.getSpannable
                                        (HomeActivity.this, friendTaggedId, newsText);
                                if (spannable != null) {
                                    homeNewsFeedPOJO.setSpannable(spannable);
                                } else {
                                    homeNewsFeedPOJO.setSpannable(null);
                                }

                                // tap_type becomes the smiley index: "" gives -1, "2" gives 2, and
                                // a non-number such as "x" gives -1 through the catch; either way
                                // the finally block still adds the post.
                                if (feedSingleJson.getString("tap_type").equalsIgnoreCase("")) {
                                    homeNewsFeedPOJO.setTapsmiley(-1);
                                    newsFeedData.add(homeNewsFeedPOJO);
                                    HomeNewsFeedRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                }else {
                                    try {
                                        homeNewsFeedPOJO.setTapsmiley(Integer.parseInt(feedSingleJson.getString("tap_type")));
                                    }catch (NumberFormatException e){
                                        homeNewsFeedPOJO.setTapsmiley(-1);
                                    }
                                    finally {
                                        newsFeedData.add(homeNewsFeedPOJO);
                                        HomeNewsFeedRecyclerAdapter.data.add(homeNewsFeedPOJO);
                                    }

                                }
                            }

                            // Page 1 sets the adapter again, which redraws the list from the top;
                            // later pages notify the existing adapter of the added items.
                            if (paginationPageNumber ==1){
                                newsFeedRecyclerView.setAdapter(homeNewsFeedRecyclerAdapter);
                            }else {
                                homeNewsFeedRecyclerAdapter.notifyDataSetChanged();
                            }

                            homeProgress.setVisibility(View.GONE);
                        } else {
                            homeProgress.setVisibility(View.GONE);
                        }
                    }else {
                        homeProgress.setVisibility(View.GONE);
                    }
                }
            };
        }
    }

    /**
     * Offers any openable file of any MIME type under the video request code; when no app can
     * handle it a toast is shown instead.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only RESULT_OK is handled, and each request code is checked in its own if, so a result runs
     * at most the one matching branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK) {

            if (requestCode == CROP_PIC) {
                // The returned bitmap is read from the "data" extra and copied as a mutable
                // ARGB_8888 bitmap; isImageSelected becomes true even when no bitmap came back.
                Bundle extras = data.getExtras();
                Bitmap thePic = extras.getParcelable("data");
                if (thePic != null) {
                    Bitmap b = thePic.copy(Bitmap.Config.ARGB_8888, true);
                    int width = b.getWidth();
                    int height = b.getHeight();
                }
                isImageSelected = true;
            }

            if (requestCode == CAMERA_REQUEST) {
                // Reads the same fixed image.jpg the capture intent wrote; the upload screen
                // starts with isCameraImage and the path only when that file exists.
                File file= new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                picUri = Uri.fromFile(file);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Intent intent = new Intent(HomeActivity.this, ThoughtFullUploadActivity.class);
                    intent.putExtra("isCameraImage", true);
                    intent.putExtra("path", file.getAbsolutePath());
                    startActivity(intent);
                }
            }

            if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
                Log.e("HomeDebug", "calleeeddd herereerrer");

                // The content Uri is turned into a file path with FileUtils, and its extension is
                // taken from that path.
                Uri selectedVideo = data.getData();
                String path = FileUtils.getPath(HomeActivity.this, selectedVideo);
                String ext = FileUtils.getExtension(path);
                file = new File(path);
                // file.length()/1024 is integer division done before widening to float: 5,500,000
                // bytes gives 5371 KB and then about 5.25 MB, while 1024 KB or less leaves
                // sizeInMb at 0.
                float sizeInKb =file.length()/1024;
                float sizeInMb = 0;
                //size in KB, divided once more when above 1024
                if (sizeInKb > 1024){
                    sizeInMb = sizeInKb/1024;
                }

                // The extension includes its dot; ".mp4" is compared without case and ".3gp" with
                // case, so ".MP4" passes and ".3GP" gets the format toast.
                if (ext.equalsIgnoreCase(".mp4") || ext.equals(".3gp")) {

                    // A supported file whose path is not local starts nothing and shows no
                    // message.
                    if (path != null && FileUtils.isLocal(path)) { // path is passed as a string
                        Log.e("HomeDebug", "started activity....");
                        Intent intent = new Intent(HomeActivity.this, ThoughtFullUploadActivity.class);
                        intent.putExtra("isVideoUpload", true);
                        intent.putExtra("path", path);
                        startActivity(intent);
                    }

                }else {
                    Toast.makeText(HomeActivity.this,"Video must be mp4 or 3gp.",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Cleared when the screen is no longer visible; onResume sets it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AppConfig.isHomeActivityOpen = false;
    }


    /**
     * Unregistering here pairs with the registration in onResume, so badge broadcasts are counted
     * only while the screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.isHomeActivityOpen = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter
                ("notification_received"));

        Log.e("HomeDebug","on resume called....---====>>>>");

        // The feed list is shared and static, so a video deleted elsewhere only needs a redraw
        // here; the flag is then reset.
        if (AppConfig.isVideoDeleted){
            homeNewsFeedRecyclerAdapter.notifyDataSetChanged();
            AppConfig.isVideoDeleted = false;
        }

        // The header picture is refreshed from AppConfig.userImage; userImageUpdated is not reset
        // here, so it is applied on every later resume too.
        if (AppConfig.userImageUpdated && AppConfig.userImage != null) {
            headerimage.setImageBitmap(AppConfig.userImage);
        }


        // The flag is cleared before reloading so the request is made once; the reload follows the
        // same steps as a swipe refresh.
        if (AppConfig.isRefreshNeeded){
            Log.e("HomeDebug","refreshhhh on resume called....---====>>>>");
            AppConfig.isRefreshNeeded = false;
            paginationPageNumber = 1;
            initializeRecyclerScrollListener();
            try {
                getNewsFeedData();
            } catch (MethodNotDefinedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installs a new HidingScrollListener bound to layoutManager, replacing any earlier one; it
     * hides or shows the status bar, asks for the next page near the bottom and swaps the panda
     * image while scrolling.
     */
    private void initializeRecyclerScrollListener() {
        final InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        newsFeedRecyclerView.setOnScrollListener(new HidingScrollListener(
                layoutManager) {
            @Override
            public void onHide() {
                mFloatingPanda.setImageResource(R.drawable.panda_looking_right);
                if (getWindow().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
                ((RelativeLayout) findViewById(R.id.status_update_layout)).setVisibility(View.GONE);
                findViewById(R.id.status_below_view).setVisibility(View.GONE);
                newsFeedRecyclerView.setPadding(0, 0, 0, 0);
            }

            @Override
            public void onShow() {
                mFloatingPanda.setImageResource(R.drawable.panda_looking_right);
                if (getWindow().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
                ((RelativeLayout) findViewById(R.id.status_update_layout)).setVisibility(View.VISIBLE);
                findViewById(R.id.status_below_view).setVisibility(View.VISIBLE);
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());

                newsFeedRecyclerView.setPadding(0, (int) px, 0, 0);
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    newsFeedRecyclerView.setPadding(0, (int) px, 0, 0);
                }
            }

            @Override
            public void onScrolling() {
                // The scrolling image is set once per scroll run; isScrolling stays true until
                // onScrollingIdle.
                if (!isScrolling) {
                    mFloatingPanda.setImageResource(R.drawable.panda_looking_right);
                    isScrolling=true;
                }
            }

            @Override
            public void onScrollingToBottom(int current_page) {
                // The listener's page number becomes the request page; a value of 1 would clear
                // the list and reset the adapter like a refresh, and any other value appends.
                paginationPageNumber = current_page;
                try {
                    getNewsFeedData();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollingIdle() {
                // Idle resets the guard so the next scroll swaps the image again, and shows the
                // blinking drawable.
                isScrolling = false;
                mFloatingPanda.setImageResource(R.drawable.blink_fab);
            }
        });
    }

    /**
     * Checks the active network via the application context from JalleRex.getContext(); no active
     * network or a disconnected one gives false.
     */
    private boolean isNetConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) JalleRex.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }
        return true;
    }
    /**
     * Each "notification_received" broadcast adds one to the number shown on the badge and shows
     * it: "3" becomes "4"; this only works while the badge text is an integer, which is why the
     * other paths write "0" rather than clearing it.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int count = Integer.
                    parseInt(notificationCountText.getText().toString());
            count++;
            notificationCountText.setText(""+count);
            notificationCountText.setVisibility(View.VISIBLE);
        }
    };
}
