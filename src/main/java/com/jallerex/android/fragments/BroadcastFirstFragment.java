/*
 * Shows a menu of five tappable layouts, each of which starts another activity. Three open
 * ThoughtBroadcastActivity at a page chosen by an int "tab" extra of 0, 1 or 2. One opens
 * BroadcastBookmarkListingActivity with bookmarkType "T", and one opens ThoughtFullUploadActivity
 * marked as a broadcast post of type "T". All listeners are bound in onCreateView, and no state is
 * kept between clicks.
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
import com.jallerex.android.activities.ThoughtBroadcastActivity;
import com.jallerex.android.activities.ThoughtFullUploadActivity;

public class BroadcastFirstFragment extends Fragment{

    LinearLayout followingTapperLinear;
    LinearLayout exploreThoughtLinear;
    LinearLayout manageProfileLayout;
    LinearLayout newBookmarkLayout;
    LinearLayout newThoughtLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view  = inflater.inflate(R.layout.broadcast_first_fragment_layout,container,false);

        // All five ids must exist in this layout. findViewById returns null for a missing id, and
        // the setOnClickListener calls below would then throw.
        followingTapperLinear = (LinearLayout)view.findViewById(R.id.following_layout);
        exploreThoughtLinear = (LinearLayout)view.findViewById(R.id.explore_layout);
        manageProfileLayout = (LinearLayout)view.findViewById(R.id.manage_profile);
        newThoughtLayout = (LinearLayout)view.findViewById(R.id.new_upload_layout);
        newBookmarkLayout = (LinearLayout)view.findViewById(R.id.new_bookmark_layout);

        followingTapperLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The three ThoughtBroadcastActivity tiles differ only in this int extra: 0 here,
                // then 1 and 2 below.
                Intent i = new Intent(BroadcastFirstFragment.this.getContext(), ThoughtBroadcastActivity.class);
                i.putExtra("tab",0);
                startActivity(i);

            }
        });

        exploreThoughtLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(BroadcastFirstFragment.this.getContext(), ThoughtBroadcastActivity.class);
                i.putExtra("tab",1);
                startActivity(i);
            }
        });

        manageProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(BroadcastFirstFragment.this.getContext(), ThoughtBroadcastActivity.class);
                i.putExtra("tab",2);
                startActivity(i);
            }
        });
        newBookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bookmark listing is also opened from the photo and video menus, and only the
                // bookmarkType letter differs, "T" here.
                Intent i = new Intent(BroadcastFirstFragment.this.getContext(), BroadcastBookmarkListingActivity.class);
                i.putExtra("bookmarkType","T");
                startActivity(i);

            }
        });

        newThoughtLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Two extras go together: the boolean isBroadcastPost, and a broadcastType letter
                // that matches the bookmark type used above.
                Intent i = new Intent(BroadcastFirstFragment.this.getContext(), ThoughtFullUploadActivity.class);
                i.putExtra("isBroadcastPost",true);
                i.putExtra("broadcastType","T");
                startActivity(i);
            }
        });


        return view;
    }

}
