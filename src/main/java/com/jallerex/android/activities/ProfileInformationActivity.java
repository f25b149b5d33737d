/*
 * Shows the signed-in user's name, email and phone number as read from shared preferences, with
 * "N/A" for any missing key. A settings icon opens a popup menu whose only handled entry opens the
 * change-password dialog.
 */
package com.jallerex.android.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.jallerex.android.R;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.ChangePasswordDialogBox;

public class ProfileInformationActivity extends AppCompatActivity {
    TextViewExtended profileUsername;
    TextViewExtended profileEmail;
    TextViewExtended profileNumber;
    ImageView settingIcon;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_information);
        // The layout reuses the privacy_toolbar id for this screen's toolbar, and its navigation
        // button simply finishes the activity.
        Toolbar toolbar =(Toolbar)findViewById(R.id.privacy_toolbar);
        toolbar.setTitle("Profile Information");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        profileUsername = (TextViewExtended)findViewById(R.id.profile_username);
        profileEmail = (TextViewExtended) findViewById(R.id.profile_email);
        profileNumber = (TextViewExtended)findViewById(R.id.profile_phone_number);
        settingIcon = (ImageView)findViewById(R.id.setting_icon);

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(ProfileInformationActivity.this,v);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_user_profile, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Every other menu item is still reported as handled by returning true,
                        // but does nothing.
                        if (item.getItemId() == R.id.change_password) {

                            // The empty anonymous subclass is created without keeping a reference.
                            new ChangePasswordDialogBox(ProfileInformationActivity.this) {
                            };
                        }

                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        // The values are read only once in onCreate, so changes saved elsewhere appear only after
        // the activity is created again.
        profileUsername.setText(SharedPrefs.getSharedPref().getString("username", "N/A"));
        profileEmail.setText(SharedPrefs.getSharedPref().getString("useremail", "N/A"));
        profileNumber.setText(SharedPrefs.getSharedPref().getString("userphone", "N/A"));
    }
}
