/*
 * Shows a non-cancelable, full-screen dialog with retry and cancel buttons. Each button dismisses
 * the dialog first and then calls its hook, retry or cancel; both hooks do nothing unless a
 * subclass overrides them. Back presses and outside taps are ignored, and no reference to the
 * dialog is kept, so those buttons are the only way to close it.
 */
package com.jallerex.android.dialog_boxes;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerex.android.R;

public class NoInternetConnectionDialog {

    public NoInternetConnectionDialog(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_no_internet);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Clearing FLAG_DIM_BEHIND stops the window behind the dialog from being darkened.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView txtRetry = (TextView) dialog.findViewById(R.id.retry_button);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.cancel_button);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancel();
            }
        });

        txtRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                retry();
            }
        });

        dialog.show();

    }

    public void cancel() {
    }

    public void retry() {
    }
}
