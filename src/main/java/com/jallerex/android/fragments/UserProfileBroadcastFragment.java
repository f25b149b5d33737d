/*
 * Shows the signed-in user's main broadcast profile beside one optional secondary profile for a
 * single broadcast type (thought, video or photo). It lets the user choose which of the two is
 * active, and create or edit the secondary one. onCreateView binds the views, paints cached values
 * from SharedPrefs at once, wires the listeners and then calls getProfileData, whose server reply
 * refreshes the views and rewrites the cache. The active choice lives in isOtherProfileSelected
 * and is mirrored to a per-type boolean preference by whichProfileSelected. addNewProfile uploads
 * the form's name and image as a multipart request and applies the reply with the same parsing as
 * getProfileData.
 */
package com.jallerex.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.activities.SinglePhotoSelectActivity;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.CustomMultipartRequest;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileBroadcastFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; the other view fields are looked up from it there, so
     * none of them is usable before that method runs.
     */
    View view;
    /**
     * Broadcast type taken from the "type" argument; it selects the letter in broadcastType and,
     * in addNewProfile, which cached profile id is sent when editing.
     */
    private AppConfig.BroadCastType whichTypeData;
    private ViewPager parentViewPager;
    private LinearLayout newProfileLayout, addNewProfileLinear;
    private TextViewExtended editProfile, submitProfile, cancelProfile, addProfileText, mainProfileSelected, newProfileNameText, newProfileSelectedBtn, followers_count,
    followers_count_new;
    private EditTextExtended newProfileName;
    private CardView broadcastCreateProfile;
    private String newProfileNameTemp;
    private ImageView newProfileImgeView, mainProfileImageView;
    /**
     * Public static, so code outside the fragment can reach the form's image view. Each
     * onCreateView reassigns it, so it always points at the most recently created instance's view.
     * On submit its drawable must be a BitmapDrawable, because the click handler casts it.
     */
    public static ImageView userProfileSelectedImage;
    private TextViewExtended mainProfileName;
    private String mUserId;
    /**
     * Also public static and rebound on every onCreateView, like userProfileSelectedImage;
     * firstText and secondText get type-specific headings there.
     */
    public static TextViewExtended uploadImage, firstText, secondText;
    /**
     * One-letter type code, "T", "V" or "P". It is sent to the server as "type" and picks which
     * family of preference keys (Thought, Video, Photo) is read and written.
     */
    private String broadcastType;
    /**
     * True when the secondary profile is the active one, false when the main profile is. It is
     * loaded from the per-type preference in onCreateView and flipped by either selection button.
     */
    private boolean isOtherProfileSelected = false;
    private int CROP_PIC = 525252;
    /**
     * Switches submit and addNewProfile from create to update. Only the edit button sets it, and
     * nothing here clears it, so once set it holds for the rest of this instance.
     */
    private boolean isEditMode = false;
    /**
     * Bitmap last handed to addNewProfile. The success handler shows it at once, before the
     * server's image URL is loaded.
     */
    private Bitmap newImageBitmap;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_profile_broadcast, container, false);

        // getArguments() must be non-null and carry a serialized BroadCastType under "type", or
        // this line throws before any view is bound.
        whichTypeData = (AppConfig.BroadCastType) getArguments().getSerializable("type");
        newProfileLayout = (LinearLayout) view.findViewById(R.id.new_other_profile);
        addNewProfileLinear = (LinearLayout) view.findViewById(R.id.add_new_profile_linear);
        broadcastCreateProfile = (CardView) view.findViewById(R.id.broadcast_create_profile);
        submitProfile = (TextViewExtended) view.findViewById(R.id.submit_textview);
        cancelProfile = (TextViewExtended) view.findViewById(R.id.cancel_textview);
        uploadImage = (TextViewExtended) view.findViewById(R.id.upload_image_text);

        addProfileText = (TextViewExtended) view.findViewById(R.id.add_new_profile_text);
        mainProfileName = (TextViewExtended) view.findViewById(R.id.username);
        mainProfileImageView = (ImageView) view.findViewById(R.id.user_image);
        mainProfileSelected = (TextViewExtended) view.findViewById(R.id.profile_selected_text);
        userProfileSelectedImage = (ImageView) view.findViewById(R.id.user_selected_image);
        newProfileName = (EditTextExtended) view.findViewById(R.id.enter_yout_name);
        newProfileNameText = (TextViewExtended) view.findViewById(R.id.username_new);
        newProfileImgeView = (ImageView) view.findViewById(R.id.user_image_new);
        editProfile = (TextViewExtended) view.findViewById(R.id.edit_layout);
        firstText = (TextViewExtended) view.findViewById(R.id.first_text);
        secondText = (TextViewExtended) view.findViewById(R.id.second_text);
        followers_count = (TextViewExtended) view.findViewById(R.id.followers_count);
        followers_count_new = (TextViewExtended) view.findViewById(R.id.followers_count_new);
        newProfileSelectedBtn = (TextViewExtended) view.findViewById(R.id.new_profile_selected_btn);

        // "N/A" is the default for every preference read in this class and acts as the marker for
        // "not stored". mUserId can therefore be "N/A", and it is sent to the server as is.
        String username = SharedPrefs.getSharedPref().getString("username", "N/A");
        mainProfileName.setText(username);
        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        String userImagePath = SharedPrefs.getSharedPref().getString("userImage", "N/A");
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Main profile image is loaded straight from the cached URL; with no stored image the
        // loader is given the string "N/A".
        imageLoader.displayImage(userImagePath, mainProfileImageView);


        // Each branch sets the type letter, the heading texts and the stored selection flag for
        // its type. The final else covers Photo and any other value, so an unexpected type behaves
        // as Photo ("P").
        if (whichTypeData == AppConfig.BroadCastType.Thought) {
            broadcastType = "T";
            addProfileText.setText("Add new thought profile");
            isOtherProfileSelected = SharedPrefs.getSharedPref().getBoolean("thoughtProfileSelected", false);
            String profileCreated = SharedPrefs.getSharedPref().getString("userThoughtProfileId", "N/A");
            firstText.setText("Your Thought Broadcast Profile");
            secondText.setText("Select or create your account from which \n you want to upload tap and comment");
            // When a secondary profile id is already cached, its layout is shown from the cache
            // right away and the "add new" row is hidden. The network reply in getProfileData then
            // confirms or overrides this. With nothing cached, both layouts keep their XML
            // visibility until the reply arrives.
            if (!profileCreated.equalsIgnoreCase("N/A")) {
                newProfileLayout.setVisibility(View.VISIBLE);
                addNewProfileLinear.setVisibility(View.GONE);
                newProfileNameText.setText(SharedPrefs.getSharedPref().getString("userThoughtProfileName", "N/A"));
                // The image is skipped when its cached value is "N/A", so the image view keeps its
                // layout default rather than receiving an invalid URL.
                if (!SharedPrefs.getSharedPref().getString("userThoughtProfileImage", "N/A").equalsIgnoreCase("N/A")) {
                    imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(SharedPrefs.getSharedPref().getString("userThoughtProfileImage", "N/A"), newProfileImgeView);
                }
            }
        } else if (whichTypeData == AppConfig.BroadCastType.Video) {
            broadcastType = "V";
            addProfileText.setText("Add new video profile");
            isOtherProfileSelected = SharedPrefs.getSharedPref().getBoolean("videoProfileSelected", false);
            firstText.setText("Your Video Broadcast Profile");
            secondText.setText("Select or create your Channel from which \n you want to upload tap and comment");
            if (!SharedPrefs.getSharedPref().getString("userVideoProfileId", "N/A").equalsIgnoreCase("N/A")) {
                newProfileLayout.setVisibility(View.VISIBLE);
                addNewProfileLinear.setVisibility(View.GONE);
                newProfileNameText.setText(SharedPrefs.getSharedPref().getString("userVideoProfileName", "N/A"));
                if (!SharedPrefs.getSharedPref().getString("userVideoProfileImage", "N/A").equalsIgnoreCase("N/A")) {
                    imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(SharedPrefs.getSharedPref().getString("userVideoProfileImage", "N/A"), newProfileImgeView);
                }
            }
        } else {
            broadcastType = "P";
            addProfileText.setText("Add new photo profile");
            isOtherProfileSelected = SharedPrefs.getSharedPref().getBoolean("photoProfileSelected", false);
            firstText.setText("Your Photo Broadcast Profile");
            secondText.setText("Select or create your Gallery from which \n you want to upload tap and comment");
            if (!SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A").equalsIgnoreCase("N/A")) {
                newProfileLayout.setVisibility(View.VISIBLE);
                addNewProfileLinear.setVisibility(View.GONE);
                newProfileNameText.setText(SharedPrefs.getSharedPref().getString("userPhotoProfileName", "N/A"));
                if (!SharedPrefs.getSharedPref().getString("userPhotoProfileImage", "N/A").equalsIgnoreCase("N/A")) {
                    imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(SharedPrefs.getSharedPref().getString("userPhotoProfileImage", "N/A"), newProfileImgeView);
                }
            }
        }

        // Paints both selection buttons from the flag just loaded. It also writes the same value
        // back to its preference, which is harmless here since it was just read from there.
        whichProfileSelected();

        // Either button toggles the active profile, so tapping the main profile's button while it
        // is already selected makes the secondary profile active.
        mainProfileSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "TAG_REFRESH" goes out before the flag changes.
                // LocalBroadcastManager.sendBroadcast delivers asynchronously on the main thread,
                // so receivers run after this handler returns, by which point whichProfileSelected
                // has stored the new flag.
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
                Intent i = new Intent("TAG_REFRESH");
                lbm.sendBroadcast(i);
                if (isOtherProfileSelected) {
                    isOtherProfileSelected = false;
                    whichProfileSelected();
                } else {
                    isOtherProfileSelected = true;
                    whichProfileSelected();
                }
            }
        });

        // Same toggle as mainProfileSelected. Both buttons share one flag, so the two always show
        // opposite states.
        newProfileSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
                Intent i = new Intent("TAG_REFRESH");
                lbm.sendBroadcast(i);
                if (isOtherProfileSelected) {
                    isOtherProfileSelected = false;
                    whichProfileSelected();
                } else {
                    isOtherProfileSelected = true;
                    whichProfileSelected();
                }
            }
        });

        // Only reveals the create/edit card. isEditMode is not touched here, so if the edit button
        // was used earlier on this instance, submit still sends an update.
        addNewProfileLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                broadcastCreateProfile.setVisibility(View.VISIBLE);
            }
        });

        // Opens the photo picker with the broadcast type. The chosen image is expected to reach
        // userProfileSelectedImage and isImageSelected through their static references, since
        // nothing in this fragment receives a result.
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SinglePhotoSelectActivity.class);
                intent.putExtra("type", whichTypeData);
                getActivity().startActivity(intent);
            }
        });

        submitProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create mode requires both the static isImageSelected flag and a non-empty name.
                // In edit mode only the name is checked, because the edit button already copied
                // the current image into the form. An empty name in edit mode does nothing and
                // shows no message.
                if (!isEditMode) {
                    if (isImageSelected) {
                        if (!newProfileName.getText().toString().equalsIgnoreCase("")) {
                            // The cast assumes the form image holds a BitmapDrawable; any other
                            // drawable type throws ClassCastException here.
                            Bitmap bitmap = ((BitmapDrawable) userProfileSelectedImage.getDrawable()).getBitmap();
                            newImageBitmap = bitmap;
                            addNewProfile(bitmap);
                        } else {
                            new MakeToast("Enter profile name");
                        }
                    } else {
                        new MakeToast("Select profile image.");
                    }
                } else {
                    if (!newProfileName.getText().toString().equalsIgnoreCase("")) {
                        Bitmap bitmap = ((BitmapDrawable) userProfileSelectedImage.getDrawable()).getBitmap();
                        newImageBitmap = bitmap;
                        addNewProfile(bitmap);
                    }
                }
            }
        });

        cancelProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the card; the typed name, the chosen image and isEditMode are left as
                // they are.
                broadcastCreateProfile.setVisibility(View.GONE);
            }
        });

        editProfile.setClickable(true);

        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-fills the form from the secondary profile on screen: its image, its name
                // with the cursor placed at the end (setSelection with the text length), and
                // relabels the upload action. newProfileImgeView must hold a BitmapDrawable, or
                // the cast throws.
                broadcastCreateProfile.setVisibility(View.VISIBLE);
                isEditMode = true;
                userProfileSelectedImage.setImageBitmap(((BitmapDrawable) newProfileImgeView.getDrawable()).getBitmap());
                newProfileName.setText(newProfileNameText.getText().toString());
                newProfileName.setSelection(newProfileNameText.getText().toString().length());
                uploadImage.setText("Change display picture");
            }
        });

        // Runs last, after every view and listener is in place, so the reply handlers can update
        // any view. A MethodNotDefinedException is only printed, which leaves the cached state on
        // screen.
        try {
            getProfileData();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Loads the user's broadcast profiles of the current type with action load_broadcast_profile.
     * The reply in OnGettingResult is parsed by the number of entries in "profiledata": two means
     * main plus secondary, one means main only. Any other count leaves the layouts unchanged.
     */
    private void getProfileData() throws MethodNotDefinedException {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "load_broadcast_profile");
        apiParams.put("userid", mUserId);
        apiParams.put("type", broadcastType);

        new CallWebService("POST", AppConfig.webService, apiParams) {

            @Override
            public void OnStartingService() {
                super.OnStartingService();
            }

            @Override
            public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObject);
                // A null result is ignored entirely, so the cached state painted in onCreateView
                // stays.
                if (jsonObject != null) {
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        JSONArray profileData = jsonObject.getJSONArray("profiledata");
                        // In the two-entry case, the entry whose "ismain" is "M" is the main
                        // profile: only its id and follower count are used. The other entry is
                        // treated as the secondary profile, shown and cached. Entry order does not
                        // matter, because each one is classified by "ismain".
                        if (profileData.length() == 2) {
                            for (int i = 0; i < profileData.length(); i++) {
                                JSONObject profiles = profileData.getJSONObject(i);
                                if (profiles.getString("ismain").equalsIgnoreCase("M")) {
                                    if (broadcastType.equalsIgnoreCase("T")) {
                                        SharedPrefs.getSharedPref().edit().putString("userThoughtMainProfileId", profiles.getString("profileid")).commit();
                                    } else if (broadcastType.equalsIgnoreCase("P")) {
                                        SharedPrefs.getSharedPref().edit().putString("userPhotoMainProfileId", profiles.getString("profileid")).commit();
                                    } else if (broadcastType.equalsIgnoreCase("V")) {
                                        SharedPrefs.getSharedPref().edit().putString("userVideoMainProfileId", profiles.getString("profileid")).commit();
                                    }
                                    followers_count.setText("Followers: " + profiles.getString("followers_count"));
                                } else {
                                    newProfileNameText.setText(profiles.getString("name"));
                                    followers_count_new.setText("Followers: " + profiles.getString("followers_count"));
                                    // The server uses "N/A" for a missing image, matching the
                                    // cache convention, so the value is still stored but not
                                    // loaded.
                                    if (!profiles.getString("image").equalsIgnoreCase("N/A")) {
                                        ImageLoader imageLoader = ImageLoader.getInstance();
                                        imageLoader.displayImage(profiles.getString("image"), newProfileImgeView);
                                    }

                                    if (broadcastType.equalsIgnoreCase("T")) {
                                        SharedPrefs.getSharedPref().edit().putString("userThoughtProfileId", profiles.getString("profileid")).commit();
                                        SharedPrefs.getSharedPref().edit().putString("userThoughtProfileName", profiles.getString("name")).commit();
                                        SharedPrefs.getSharedPref().edit().putString("userThoughtProfileImage", profiles.getString("image")).commit();
                                    } else if (broadcastType.equalsIgnoreCase("P")) {
                                        SharedPrefs.getSharedPref().edit().putString("userPhotoProfileId", profiles.getString("profileid")).commit();
                                        SharedPrefs.getSharedPref().edit().putString("userPhotoProfileName", profiles.getString("name")).commit();
                                        SharedPrefs.getSharedPref().edit().putString("userPhotoProfileImage", profiles.getString("image")).commit();
                                    } else {
                                        SharedPrefs.getSharedPref().edit().putString("userVideoProfileId", profiles.getString("profileid")).commit();
                                        SharedPrefs.getSharedPref().edit().putString("userVideoProfileName", profiles.getString("name")).commit();
                                        SharedPrefs.getSharedPref().edit().putString("userVideoProfileImage", profiles.getString("image")).commit();
                                    }
                                }
                            }
                            newProfileLayout.setVisibility(View.VISIBLE);
                            addNewProfileLinear.setVisibility(View.GONE);
                        } else if (profileData.length() == 1) {
                            JSONObject profiles = profileData.getJSONObject(0);
                            if (profiles.getString("ismain").equalsIgnoreCase("M")) {
                                if (broadcastType.equalsIgnoreCase("T")) {
                                    SharedPrefs.getSharedPref().edit().putString("userThoughtMainProfileId", profiles.getString("profileid")).commit();
                                    SharedPrefs.getSharedPref().edit().putBoolean("thoughtProfileSelected", false).commit();
                                } else if (broadcastType.equalsIgnoreCase("P")) {
                                    SharedPrefs.getSharedPref().edit().putString("userPhotoMainProfileId", profiles.getString("profileid")).commit();
                                    SharedPrefs.getSharedPref().edit().putBoolean("photoProfileSelected", false).commit();
                                } else if (broadcastType.equalsIgnoreCase("V")) {
                                    SharedPrefs.getSharedPref().edit().putString("userVideoMainProfileId", profiles.getString("profileid")).commit();
                                    SharedPrefs.getSharedPref().edit().putBoolean("videoProfileSelected", false).commit();
                                }
                            }
                            newProfileLayout.setVisibility(View.GONE);
                            addNewProfileLinear.setVisibility(View.VISIBLE);
                        }
                    } else {
                        newProfileLayout.setVisibility(View.GONE);
                        addNewProfileLinear.setVisibility(View.VISIBLE);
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


    public static boolean isImageSelected = false;

    /**
     * Writes the bitmap as PNG to a fixed cache file and posts it with the name and type as a
     * multipart request, either creating or updating a profile depending on isEditMode. A blocking
     * progress dialog stays up until the response or error arrives.
     */
    private void addNewProfile(Bitmap imageBitmap) {

        // Not cancelable, so the user cannot leave the form while the request is in flight; every
        // exit path below must call cancel().
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        if (!isEditMode) {
            progressDialog.setMessage("Creating new profile...");
        } else {
            progressDialog.setMessage("Updating profile...");
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A new Volley queue is created for each submission instead of a shared one.
        RequestQueue rq = Volley.newRequestQueue(getContext());
        Map<String, String> mHeaderPart = new HashMap<>();
        mHeaderPart.put("Content-type", "multipart/form-data;");

        File f = null;
        if (imageBitmap != null) {
            // The same cache file name is used on every call, so each upload overwrites the
            // previous image file. createNewFile is a no-op when it already exists.
            f = new File(getContext().getCacheDir(), "abc");
            try {
                f.createNewFile();
                Bitmap bitmap = imageBitmap;
                {
                    // The bitmap is also stored in the shared AppConfig.userImage before the
                    // upload is known to succeed.
                    AppConfig.userImage = bitmap;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument has no effect and the file size
                    // depends only on the image.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                    byte[] bitmapdata = bos.toByteArray();
//write the bytes in file
                    FileOutputStream fos = null;

                    fos = new FileOutputStream(f);

                    fos.write(bitmapdata);
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e1) {
                progressDialog.cancel();
                new MakeToast("Please try again.");
                return;
            }

        }

        Map<String, File> mFilePartData = new HashMap<>();
        // Always sends the image part. If imageBitmap were null, f stays null and the map holds
        // null for "profileimage".
        mFilePartData.put("profileimage", f);

        Map<String, String> mStringPart = new HashMap<>();
        if (!isEditMode) {
            mStringPart.put("action", "create_broadcast_profile");
        } else {
            mStringPart.put("action", "update_broadcast_profile");
        }
        mStringPart.put("userid", mUserId);
        mStringPart.put("type", broadcastType);
        mStringPart.put("profilename", newProfileName.getText().toString());

        // When updating, the cached secondary-profile id for this type is sent as "profileid". If
        // only "N/A" is cached, the key is left out of the request.
        if (isEditMode) {
            if (whichTypeData == AppConfig.BroadCastType.Thought) {
                String mProfileId = SharedPrefs.getSharedPref().getString("userThoughtProfileId", "N/A");
                if (!mProfileId.equalsIgnoreCase("N/A")) {
                    mStringPart.put("profileid", mProfileId);
                }
            } else if (whichTypeData == AppConfig.BroadCastType.Photo) {
                String mProfileId = SharedPrefs.getSharedPref().getString("userPhotoProfileId", "N/A");
                if (!mProfileId.equalsIgnoreCase("N/A")) {
                    mStringPart.put("profileid", mProfileId);
                }
            } else if (whichTypeData == AppConfig.BroadCastType.Video) {
                String mProfileId = SharedPrefs.getSharedPref().getString("userVideoProfileId", "N/A");
                if (!mProfileId.equalsIgnoreCase("N/A")) {
                    mStringPart.put("profileid", mProfileId);
                }
            }
        }

        CustomMultipartRequest mCustomRequest = new CustomMultipartRequest(Request.Method.POST, getContext(), AppConfig.webService, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // A null response shows a message but never dismisses the dialog, since cancel()
                // is reached only inside the non-null branch.
                if (response != null) {
                    System.out.println("===" + response.toString());
                    progressDialog.cancel();
                    try {
                        if (response.getString("success").equalsIgnoreCase("1")) {
                            // On success the form closes and the secondary layout shows the name
                            // typed and the bitmap submitted, before the reply's own data replaces
                            // them below.
                            addNewProfileLinear.setVisibility(View.GONE);
                            broadcastCreateProfile.setVisibility(View.GONE);
                            newProfileLayout.setVisibility(View.VISIBLE);
                            newProfileNameText.setText(newProfileName.getText().toString());
                            newProfileImgeView.setImageBitmap(newImageBitmap);
                            // Parses "profiledata" exactly as getProfileData does and writes the
                            // same preference keys, so any change to the reply format or keys must
                            // be made in both places. A one-entry reply here hides the layout that
                            // was just made visible.
                            JSONArray profileData = response.getJSONArray("profiledata");
                            if (profileData.length() == 2) {
                                for (int i = 0; i < profileData.length(); i++) {
                                    JSONObject profiles = profileData.getJSONObject(i);
                                    if (profiles.getString("ismain").equalsIgnoreCase("M")) {
                                        if (broadcastType.equalsIgnoreCase("T")) {
                                            SharedPrefs.getSharedPref().edit().putString("userThoughtMainProfileId", profiles.getString("profileid")).commit();
                                        } else if (broadcastType.equalsIgnoreCase("P")) {
                                            SharedPrefs.getSharedPref().edit().putString("userPhotoMainProfileId", profiles.getString("profileid")).commit();
                                        } else if (broadcastType.equalsIgnoreCase("V")) {
                                            SharedPrefs.getSharedPref().edit().putString("userVideoMainProfileId", profiles.getString("profileid")).commit();
                                        }
                                        followers_count.setText("Followers: " + profiles.getString("followers_count"));
                                    } else {
                                        newProfileNameText.setText(profiles.getString("name"));
                                        followers_count_new.setText("Followers: " + profiles.getString("followers_count"));
                                        if (!profiles.getString("image").equalsIgnoreCase("N/A")) {
                                            ImageLoader imageLoader = ImageLoader.getInstance();
                                            imageLoader.displayImage(profiles.getString("image"), newProfileImgeView);
                                        }
                                        if (broadcastType.equalsIgnoreCase("T")) {
                                            SharedPrefs.getSharedPref().edit().putString("userThoughtProfileId", profiles.getString("profileid")).commit();
                                            SharedPrefs.getSharedPref().edit().putString("userThoughtProfileName", profiles.getString("name")).commit();
                                            SharedPrefs.getSharedPref().edit().putString("userThoughtProfileImage", profiles.getString("image")).commit();
                                        } else if (broadcastType.equalsIgnoreCase("P")) {
                                            SharedPrefs.getSharedPref().edit().putString("userPhotoProfileId", profiles.getString("profileid")).commit();
                                            SharedPrefs.getSharedPref().edit().putString("userPhotoProfileName", profiles.getString("name")).commit();
                                            SharedPrefs.getSharedPref().edit().putString("userPhotoProfileImage", profiles.getString("image")).commit();
                                        } else {
                                            SharedPrefs.getSharedPref().edit().putString("userVideoProfileId", profiles.getString("profileid")).commit();
                                            SharedPrefs.getSharedPref().edit().putString("userVideoProfileName", profiles.getString("name")).commit();
                                            SharedPrefs.getSharedPref().edit().putString("userVideoProfileImage", profiles.getString("image")).commit();
                                        }
                                    }
                                }
                                newProfileLayout.setVisibility(View.VISIBLE);
                                addNewProfileLinear.setVisibility(View.GONE);
                            } else if (profileData.length() == 1) {
                                JSONObject profiles = profileData.getJSONObject(0);
                                if (profiles.getString("ismain").equalsIgnoreCase("M")) {
                                    if (broadcastType.equalsIgnoreCase("T")) {
                                        SharedPrefs.getSharedPref().edit().putString("userThoughtMainProfileId", profiles.getString("profileid")).commit();
                                        SharedPrefs.getSharedPref().edit().putBoolean("thoughtProfileSelected", false).commit();
                                    } else if (broadcastType.equalsIgnoreCase("P")) {
                                        SharedPrefs.getSharedPref().edit().putString("userPhotoMainProfileId", profiles.getString("profileid")).commit();
                                        SharedPrefs.getSharedPref().edit().putBoolean("photoProfileSelected", false).commit();
                                    } else if (broadcastType.equalsIgnoreCase("V")) {
                                        SharedPrefs.getSharedPref().edit().putString("userVideoMainProfileId", profiles.getString("profileid")).commit();
                                        SharedPrefs.getSharedPref().edit().putBoolean("videoProfileSelected", false).commit();
                                    }
                                }
                                newProfileLayout.setVisibility(View.GONE);
                                addNewProfileLinear.setVisibility(View.VISIBLE);
                            }
                        } else {
                            new MakeToast("Please try again.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    new MakeToast("Response is null.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("===" + error.toString());
                progressDialog.cancel();
            }
        }, mFilePartData, mStringPart, mHeaderPart);
        // 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
        // Caching is off, so a repeated submit always reaches the server.
        mCustomRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mCustomRequest.setShouldCache(false);
        rq.add(mCustomRequest);
    }

    /**
     * Persists isOtherProfileSelected to the type's preference key and styles the two buttons as
     * opposites. The active one gets the user_selected background, white text and "Selected"; the
     * other gets user_not_selected, "#1678fd" text and "Select". For example, with the flag true
     * and type "T", "thoughtProfileSelected" becomes true and the secondary button reads
     * "Selected".
     */
    private void whichProfileSelected() {
        if (isOtherProfileSelected) {
            if (broadcastType.equalsIgnoreCase("T")) {
                SharedPrefs.getSharedPref().edit().putBoolean("thoughtProfileSelected", true).commit();
            } else if (broadcastType.equalsIgnoreCase("P")) {
                SharedPrefs.getSharedPref().edit().putBoolean("photoProfileSelected", true).commit();
            } else {
                SharedPrefs.getSharedPref().edit().putBoolean("videoProfileSelected", true).commit();
            }
            // getResources() needs the fragment to be attached, so this must run while it is added
            // to an activity, as it does from onCreateView and the click handlers.
            newProfileSelectedBtn.setBackground(getResources().getDrawable(R.drawable.user_selected));
            newProfileSelectedBtn.setTextColor(Color.parseColor("#ffffff"));
            newProfileSelectedBtn.setText("Selected");
            mainProfileSelected.setBackground(getResources().getDrawable(R.drawable.user_not_selected));
            mainProfileSelected.setTextColor(Color.parseColor("#1678fd"));
            mainProfileSelected.setText("Select");
        } else {
            if (broadcastType.equalsIgnoreCase("T")) {
                SharedPrefs.getSharedPref().edit().putBoolean("thoughtProfileSelected", false).commit();
            } else if (broadcastType.equalsIgnoreCase("P")) {
                SharedPrefs.getSharedPref().edit().putBoolean("photoProfileSelected", false).commit();
            } else {
                SharedPrefs.getSharedPref().edit().putBoolean("videoProfileSelected", false).commit();
            }
            newProfileSelectedBtn.setBackground(getResources().getDrawable(R.drawable.user_not_selected));
            newProfileSelectedBtn.setTextColor(Color.parseColor("#1678fd"));
            newProfileSelectedBtn.setText("Select");
            mainProfileSelected.setBackground(getResources().getDrawable(R.drawable.user_selected));
            mainProfileSelected.setTextColor(Color.parseColor("#ffffff"));
            mainProfileSelected.setText("Selected");
        }
    }
}
