/*
 * Shows a menu of five tappable layouts that start other activities. Four open
 * VideoBroadcastActivity with an int "tab" extra: following gets 0, shuffle 1, manage profile 2
 * and upload 3. The fifth opens BroadcastBookmarkListingActivity with bookmarkType "V". Each
 * listener builds a fresh Intent, and no state is kept between clicks.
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
import com.jallerex.android.activities.VideoBroadcastActivity;

public class BroadcastThirdFragment extends Fragment{

    LinearLayout followingTapperLinear;
    LinearLayout manageProfileLinear;
    LinearLayout shuffleVideoLinear;
    LinearLayout uploadVideoLinear;
    LinearLayout newBookmarkLayout;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view  = inflater.inflate(R.layout.broadcast_third_fragment_layout,container,false);

        // All five ids must exist in this layout, or the listener calls below fail on a null view.
        followingTapperLinear = (LinearLayout)view.findViewById(R.id.following_layout);
        shuffleVideoLinear = (LinearLayout)view.findViewById(R.id.shuffle_video);
        manageProfileLinear = (LinearLayout)view.findViewById(R.id.manage_profile_linear);
        uploadVideoLinear = (LinearLayout)view.findViewById(R.id.upload_broadcast_video);
        newBookmarkLayout = (LinearLayout)view.findViewById(R.id.new_bookmark_layout);

        followingTapperLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The VideoBroadcastActivity tiles differ only in this tab value, 0 here.
                Intent i = new Intent(BroadcastThirdFragment.this.getContext(), VideoBroadcastActivity.class);
                i.putExtra("tab",0);
                startActivity(i);

            }
        });

        shuffleVideoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(BroadcastThirdFragment.this.getContext(), VideoBroadcastActivity.class);
                i.putExtra("tab",1);
                startActivity(i);
            }
        });

        manageProfileLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(BroadcastThirdFragment.this.getContext(), VideoBroadcastActivity.class);
                i.putExtra("tab",2);
                startActivity(i);
            }
        });

        newBookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(BroadcastThirdFragment.this.getContext(), BroadcastBookmarkListingActivity.class);
                // Uses the same bookmark listing as the other broadcast menus, selected with the
                // letter "V".
                i.putExtra("bookmarkType","V");
                startActivity(i);

            }
        });

        uploadVideoLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(BroadcastThirdFragment.this.getContext(), VideoBroadcastActivity.class);
                // Upload opens the same activity at tab 3, rather than a separate upload activity
                // as the thought menu does.
                i.putExtra("tab",3);
                startActivity(i);
            }
        });


        return view;
    }

}
