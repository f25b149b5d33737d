/*
 * Media controller for Vitamio that stays tied to the FrameLayout it is given when constructed.
 */
package com.jallerex.android.app_config;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.vov.vitamio.widget.MediaController;

public class MyMediaController extends MediaController
{

    public MyMediaController(Context context, FrameLayout anchorView) {
        super(context);
        // Calls the parent directly because this class's own setAnchorView override does nothing.
        super.setAnchorView(anchorView);
    }

    @Override
    public void setAnchorView(View view) {
        // The anchor is set once in the constructor; later calls are ignored
    }
}
