/*
 * Shows a menu of five tappable layouts that start other activities. Four open
 * PhotoBroadcastActivity with an int "tab" extra: following gets 0, shuffle 1, manage profile 2
 * and upload 3. The fifth opens BroadcastBookmarkListingActivity with bookmarkType "P". Listeners
 * are bound once per created view, and no state is kept between clicks.
 */
package com.jallerex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jallerex.android.R;
import com.jallerex.android.activities.BroadcastBookmarkListingActivity;
import com.jallerex.android.activities.PhotoBroadcastActivity;

public class BroadcastSecondFragment extends Fragment{

    LinearLayout followingTapperLinear;

    LinearLayout manageProfileLinear;
    LinearLayout newBookmarkLayout;
    LinearLayout photoShuffleLinear;
    LinearLayout photoUploadLinear;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view  = inflater.inflate(R.layout.broadcast_second_fragment_layout,container,false);

        // Every id must be present in this layout, or the setOnClickListener call on the null
        // result throws.
        followingTapperLinear = (LinearLayout)view.findViewById(R.id.following_layout);
        photoShuffleLinear = (LinearLayout)view.findViewById(R.id.photo_shuffle_linear);
        photoUploadLinear = (LinearLayout)view.findViewById(R.id.photo_upload_linear);
        manageProfileLinear = (LinearLayout)view.findViewById(R.id.manage_profile_linear);
        newBookmarkLayout = (LinearLayout)view.findViewById(R.id.new_bookmark_layout);

        followingTapperLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each PhotoBroadcastActivity tile differs only in this tab value, 0 here.
                Intent i = new Intent(BroadcastSecondFragment.this.getContext(), PhotoBroadcastActivity.class);
                i.putExtra("tab",0);
                startActivity(i);

            }
        });

        photoShuffleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(BroadcastSecondFragment.this.getContext(), PhotoBroadcastActivity.class);
                i.putExtra("tab",1);
                startActivity(i);
            }
        });

        photoUploadLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(BroadcastSecondFragment.this.getContext(), PhotoBroadcastActivity.class);
                // Upload gets tab 3, while manage profile, bound further down, gets 2. The tab
                // numbers do not follow the order in which the listeners are bound.
                i.putExtra("tab",3);
                startActivity(i);
            }
        });

        newBookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(BroadcastSecondFragment.this.getContext(), BroadcastBookmarkListingActivity.class);
                // Uses the same bookmark listing as the thought and video menus, with the letter
                // "P" instead of "T" or "V".
                i.putExtra("bookmarkType","P");
                startActivity(i);

            }
        });

        manageProfileLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(BroadcastSecondFragment.this.getContext(), PhotoBroadcastActivity.class);
                // Tab 2 fills the gap between shuffle (1) and upload (3).
                i.putExtra("tab",2);
                startActivity(i);
            }
        });


        return view;
    }

}
