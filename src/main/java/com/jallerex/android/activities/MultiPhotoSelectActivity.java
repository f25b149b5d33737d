/*
 * Reads the file paths of all external images, newest first, into a list that backs a checkbox
 * grid. The adapter records each box's state in a sparse array keyed by grid position. The choose
 * button collects the checked paths in position order. If there are five or fewer, they either go
 * back to the caller as a result or go forward in a new intent, as the extras read in onCreate
 * decide.
 */
package com.jallerex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jallerex.android.R;

import java.util.ArrayList;

/**
 * Gallery grid of the device's images; up to five are checked and handed on to
 * ThoughtFullUploadActivity, or returned to it when it asked for a result (isSameActivity).
 */
public class MultiPhotoSelectActivity extends MultiPhotoSelect {

    private ArrayList<String> imageUrls;
    private ImageAdapter imageAdapter;
    private DisplayImageOptions options;
    /**
     * Set from the isBroadcastPhoto extra; only used when starting the upload screen, to mark the
     * post as a photo broadcast.
     */
    private boolean isBroadcast = false;
    /**
     * Set from the isSameActivity extra; true means the selection is returned with setResult
     * instead of starting a new screen.
     */
    private boolean isSameActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);

        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // Sorted by DATE_TAKEN descending so the newest photos fill the top of the grid.
        Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                proj, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        Intent intent = getIntent();
        isBroadcast = intent.getBooleanExtra("isBroadcastPhoto", false);
        isSameActivity = intent.getBooleanExtra("isSameActivity", false);

        imageUrls = new ArrayList<String>();

        // A null cursor leaves imageUrls empty and the grid shows nothing.
        if (imagecursor != null) {
            for (int i = 0; i < imagecursor.getCount(); i++) {
                imagecursor.moveToPosition(i);
                int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                imageUrls.add(imagecursor.getString(dataColumnIndex));
            }
        }

        // Thumbnails are cached in memory and on disk, so revisiting a row can reuse an already
        // loaded image.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        imageAdapter = new ImageAdapter(this, imageUrls);

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(imageAdapter);
    }

    @Override
    protected void onStop() {
        // Stops the inherited imageLoader's pending work once the screen is no longer visible.
        imageLoader.stop();
        super.onStop();
    }

    public class ImageAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater mInflater;
        ArrayList<String> mList;
        /**
         * Maps a grid position to whether its box is checked; positions never touched read as
         * false.
         */
        SparseBooleanArray mSparseBooleanArray;

        public ImageAdapter(Context context, ArrayList<String> imageList) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mSparseBooleanArray = new SparseBooleanArray();
            this.mList = imageList;
        }

        CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag set in getView holds the row's position, so the state is stored against
                // the image, not against the recycled view.
                mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            }
        };

        /**
         * Walks every position in order, so the result lists checked paths in grid order; for
         * example, checks at 4 and then 1 give path 1 then path 4.
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }

            return mTempArry;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_multiphoto_item, null);
            }

            final CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);

            imageLoader.displayImage("file://" + imageUrls.get(position), imageView, options);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the image toggles the box, which fires the change listener and
                    // updates the sparse array.
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                }
            });

            // The listener is detached while the recycled box takes this row's state.
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setTag(position);
            mCheckBox.setChecked(mSparseBooleanArray.get(position));
            mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

            return convertView;
        }
    }

    public void btnChoosePhotosClick(View v) {
        ArrayList<String> selectedItems = imageAdapter.getCheckedItems();
        // Six or more checked is refused with a toast and the screen stays open; zero to five
        // pass, so an empty list can be sent.
        if (selectedItems.size() >= 6) {
            Toast.makeText(getApplicationContext(), "Please select only 5 photos",
                    Toast.LENGTH_LONG).show();
        } else if (isSameActivity) {
            Intent data = new Intent();
            data.putStringArrayListExtra("selectedImages", selectedItems);
            data.putExtra("isImageSelected", true);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Intent data = new Intent(this, ThoughtFullUploadActivity.class);
            data.putStringArrayListExtra("selectedImages", selectedItems);
            data.putExtra("isImageSelected", true);
            // Broadcast posts are also marked with broadcastType P.
            if (isBroadcast) {
                data.putExtra("isBroadcastPost", true);
                data.putExtra("broadcastType", "P");
            }
            startActivity(data);
            finish();
        }
    }
}
