/*
 * Lists external image paths newest first in a grid. Tapping one decodes it, downsampled to at
 * most 512 pixels a side, and puts it into static views and fields of UserProfileBroadcastFragment
 * before closing. The incoming type extra only picks the toolbar title. Thumbnails load through
 * the inherited imageLoader, which is stopped in onStop.
 */
package com.jallerex.android.activities;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.fragments.UserProfileBroadcastFragment;

import java.util.ArrayList;

/**
 * Gallery grid from which one image is picked as a broadcast profile picture. The picked image is
 * put straight into UserProfileBroadcastFragment's static preview, which its submit button reads.
 */
public class SinglePhotoSelectActivity extends MultiPhotoSelect {

    private ArrayList<String> imageUrls;
    private DisplayImageOptions options;
    private AppConfig.BroadCastType whichTypeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_photo_select);
        initialize();
    }

    private void initialize() {
        // May be null when no type extra is given, which falls through to the Gallery picture
        // title.
        whichTypeData = (AppConfig.BroadCastType) getIntent().getSerializableExtra("type");

        TextViewExtended title = (TextViewExtended) findViewById(R.id.toolbar_title);
        if (whichTypeData == AppConfig.BroadCastType.Thought) {
            title.setText("Thought profile picture");
        } else if (whichTypeData == AppConfig.BroadCastType.Video) {
            title.setText("Channel picture");
        } else {
            title.setText("Gallery picture");
        }
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // DATA paths sorted by DATE_TAKEN descending, so the newest images come first.
        Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                proj, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        imageUrls = new ArrayList<String>();
        // A null cursor leaves the grid empty.
        if (imagecursor != null) {
            for (int i = 0; i < imagecursor.getCount(); i++) {
                imagecursor.moveToPosition(i);
                imageUrls.add(imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            }
        }

        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        GridView gridView = (GridView) findViewById(R.id.single_photo_grid);
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes imageUrls directly because the adapter is built
                // over the same list.
                photoSelected(imageUrls.get(position));
            }
        });
    }

    private void photoSelected(String path) {
        // A decode failure returns null; the user gets a toast and the screen stays open for
        // another pick.
        Bitmap bitmap = decodeScaled(path, 512);
        if (bitmap == null) {
            new MakeToast("Unable to load this image.");
            return;
        }
        // These statics must already hold the fragment's views, so the fragment has to exist
        // before this screen is started.
        UserProfileBroadcastFragment.userProfileSelectedImage.setImageBitmap(bitmap);
        UserProfileBroadcastFragment.isImageSelected = true;
        UserProfileBroadcastFragment.uploadImage.setText("Change display picture");
        finish();
    }

    /**
     * Decodes the file at path, halving it until neither side exceeds maxSide.
     */
    private Bitmap decodeScaled(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sampleSize = 1;
        // Doubles the sample size until both scaled sides fit. For example, 3000x2000 with maxSide
        // 512 steps through 1500, then 750, then 375x250 at sampleSize 8. Integer division is
        // used, so sides are compared rounded down.
        while (bounds.outWidth / sampleSize > maxSide || bounds.outHeight / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        // The second pass decodes at that power-of-two sample size, so the result is roughly the
        // original divided by sampleSize.
        decode.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, decode);
    }

    @Override
    protected void onStop() {
        imageLoader.stop();
        super.onStop();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the file path, unlike the multi-select adapter, which returns null.
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating with the parent and false gives the item the grid's layout params
                // without attaching it.
                convertView = LayoutInflater.from(SinglePhotoSelectActivity.this)
                        .inflate(R.layout.single_photo_item, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.single_photo_image);
            imageLoader.displayImage("file://" + imageUrls.get(position), imageView, options);
            return convertView;
        }
    }
}
