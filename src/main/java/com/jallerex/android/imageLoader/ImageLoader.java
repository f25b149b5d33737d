/*
 * Exposes a DisplayImage method that passes the URL and view to Universal Image Loader's shared
 * instance, which loads the image and sets it on the view asynchronously.
 */
package com.jallerex.android.imageLoader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Hands each image on to Universal Image Loader, which the application has initialised.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }

    public void DisplayImage(String url, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
    }
}
