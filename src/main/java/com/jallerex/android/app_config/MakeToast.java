/*
 * Shows a long toast with the application context from JalleRex as soon as an instance is
 * constructed; the object keeps nothing.
 */
package com.jallerex.android.app_config;

import android.widget.Toast;

import com.jallerex.android.JalleRex;

public class MakeToast {
    public MakeToast(String messageToDisplay) {
        Toast.makeText(JalleRex.getContext(), messageToDisplay, Toast.LENGTH_LONG).show();
    }

    public MakeToast(int stringResource) {
        Toast.makeText(JalleRex.getContext(), stringResource, Toast.LENGTH_LONG).show();
    }
}
