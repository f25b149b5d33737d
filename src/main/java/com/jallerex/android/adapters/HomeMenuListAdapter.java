/*
 * Shows a fixed two-row menu, Photos and Videos, each with a count taken from static fields that
 * other code sets. A tap first reports the click to the ListView, then opens the photo or video
 * listing.
 */
package com.jallerex.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jallerex.android.R;
import com.jallerex.android.activities.MediaPhotoListingActivity;
import com.jallerex.android.activities.MediaVideoListingActivity;
import com.jallerex.android.app_config.TextViewExtended;

public class HomeMenuListAdapter extends ArrayAdapter<String> {
    private static final String[] MENU_ITEMS = new String[]{"Photos", "Videos"};
    private static final int PHOTOS = 0;

    /**
     * Read at each getView, so a null count shows an empty label and new values appear only when
     * the list redraws.
     */
    public static String photoCount;
    public static String videoCount;

    private Context context;
    private int resource;

    public HomeMenuListAdapter(Context context, int resource) {
        super(context, resource, MENU_ITEMS);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        TextViewExtended menuTitle = (TextViewExtended) convertView.findViewById(R.id.menu_title);
        TextViewExtended menuCount = (TextViewExtended) convertView.findViewById(R.id.menu_count);

        menuTitle.setText(getItem(position));
        // Row 0 shows photoCount; every other row shows videoCount.
        menuCount.setText(position == PHOTOS ? photoCount : videoCount);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, getItemId(position));
                if (position == PHOTOS) {
                    context.startActivity(new Intent(context, MediaPhotoListingActivity.class));
                } else {
                    context.startActivity(new Intent(context, MediaVideoListingActivity.class));
                }
            }
        });
        return convertView;
    }
}
