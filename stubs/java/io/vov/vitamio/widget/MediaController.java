// Stand-in for Vitamio's MediaController, which cannot be had here: Android's own MediaController.
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
