/*
 * Builds and shows a full-width dialog without a title, using the greeting layout, as soon as the
 * object is constructed. It fills the title and message from the greeting type and from the
 * username kept in shared preferences. The object keeps no state, and the dialog's close button
 * dismisses it.
 */
package com.jallerex.android.dialog_boxes;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jallerex.android.R;
import com.jallerex.android.activities.HomeActivity;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;

/**
 * The panda's greeting, shown by HomeActivity once a day: 1 in the morning, 2 at night.
 */
public class GoodMorningDialogBox {

    /**
     * Any value other than this gives the morning text, not only 1.
     */
    private static final int GOOD_NIGHT = 2;

    public GoodMorningDialogBox(HomeActivity activity, int greetingType) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_good_morning);
        // The width makes the dialog span the screen, while its height wraps the layout's content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // When no username has been saved, the message shows the literal text N/A.
        String username = SharedPrefs.getSharedPref().getString("username", "N/A");
        TextViewExtended greetingTitle = (TextViewExtended) dialog.findViewById(R.id.greeting_title);
        TextViewExtended greetingMessage = (TextViewExtended) dialog.findViewById(R.id.greeting_message);

        if (greetingType == GOOD_NIGHT) {
            greetingTitle.setText("Good Night");
            greetingMessage.setText("Sleep well, " + username + ". See you tomorrow!");
        } else {
            greetingTitle.setText("Good Morning");
            greetingMessage.setText("Have a great day, " + username + "!");
        }

        ((TextViewExtended) dialog.findViewById(R.id.greeting_close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
