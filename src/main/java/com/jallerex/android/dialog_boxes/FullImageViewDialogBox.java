/*
 * Opens a full-screen, black, title-less dialog showing one image in a ZoomableImageView. The
 * image comes either from a Bitmap already in memory or from a path or URL handed to Universal
 * Image Loader. Both constructors build and show the dialog immediately and keep no reference to
 * it.
 */
package com.jallerex.android.dialog_boxes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.app_config.ZoomableImageView;

public abstract class FullImageViewDialogBox {

    public FullImageViewDialogBox(final Context context, Bitmap imageBitmap) {

        // FEATURE_NO_TITLE has to be requested before setContentView, otherwise the window rejects
        // it.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_full_image);

        ZoomableImageView fullImageView = (ZoomableImageView) dialog.findViewById(R.id.full_image_view);
        fullImageView.setImageBitmap(imageBitmap);

        dialog.show();
    }

    public FullImageViewDialogBox(final Context context, String imagePathUrl) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_full_image);

        // displayImage loads the image asynchronously and sets it on the view when ready, so the
        // dialog may appear empty at first.
        ImageLoader imageLoader_uil = ImageLoader.getInstance();

        ZoomableImageView fullImageView = (ZoomableImageView) dialog.findViewById(R.id.full_image_view);
        imageLoader_uil.displayImage(imagePathUrl, fullImageView);

        dialog.show();

    }
}
