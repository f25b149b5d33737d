/*
 * Base screen that gives subclasses one shared ImageLoader instance.
 */
package com.jallerex.android.activities;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class MultiPhotoSelect extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
