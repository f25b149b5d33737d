/*
 * Gives app-wide access to one private SharedPreferences file and names the keys stored in it.
 * getSharedPref is static and fetches the file through JalleRex's context, so callers never need
 * an instance.
 */
package com.jallerex.android.app_config;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallerex.android.JalleRex;

public class SharedPrefs {


    private static String sharedPrefenceName = "JalleRexShared";
    SharedPreferences sharedPreferences;
    private Context mContext;

    public SharedPrefs() {

    }

    public static SharedPreferences getSharedPref() {

        // MODE_PRIVATE keeps the file readable only by this app. The file is looked up again on
        // every call.
        return JalleRex.getContext().getSharedPreferences(sharedPrefenceName, Context.MODE_PRIVATE);
    }

    /**
     * Interface constants are implicitly public static final, so keys are read as
     * SharedPrefs.userSharedPrefData.userId. TappingActions reads userId and userName and falls
     * back to "N/A" when they are missing.
     */
    public static interface userSharedPrefData {

        String userPhone = "userphone";
        String isPhotoProfileSelected = "photoProfileSelected";
        String isVideoProfileSelected = "videoProfileSelected";
        String isThoughtProfileSelected = "thoughtProfileSelected";
        String userId = "userid";
        String userName = "username";
        String userImage = "userImage";
        String userEmail = "useremail";
        String userGender = "usergender";
        String userDOB = "userdateofbirth";
        String userCountryCode = "userCountryCode";
        String userPandaName = "userPanda";
        String userMainImage = "userMainImage";

        /**
         * The photo, video and thought groups each use the same four kinds of key: image, name, id
         * and main profile id.
         */
        String userPhotoProfileImage = "userPhotoProfileImage";
        String userPhotoProfileName = "userPhotoProfileName";
        String userPhotoProfileId = "userPhotoProfileId";
        String userPhotoMainProfileId = "userPhotoMainProfileId";

        String userVideoProfileImage = "userVideoProfileImage";
        String userVideoProfileName = "userVideoProfileName";
        String userVideoProfileId = "userVideoProfileId";
        String userVideoMainProfileId = "userVideoMainProfileId";

        String userThoughtProfileImage = "userThoughtProfileImage";
        String userThoughtProfileName = "userThoughtProfileName";
        String userThoughtProfileId = "userThoughtProfileId";
        String userThoughtMainProfileId = "userThoughtMainProfileId";

        String userMainBroadcastProfileId = "userMainBroadcastProfileId";

    }

}
