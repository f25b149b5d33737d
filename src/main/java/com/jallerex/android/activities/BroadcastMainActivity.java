/*
 * Broadcast screen built on TabsActivity: the constructor fixes the toolbar title and three tab
 * titles, and tab maps each pager position to its fragment.
 */
package com.jallerex.android.activities;

import android.support.v4.app.Fragment;

import com.jallerex.android.fragments.BroadcastFirstFragment;
import com.jallerex.android.fragments.BroadcastSecondFragment;
import com.jallerex.android.fragments.BroadcastThirdFragment;

/**
 * Broadcast home: one tab each for thoughts, photos and videos, leading on to
 * ThoughtBroadcastActivity, PhotoBroadcastActivity and VideoBroadcastActivity.
 */
public class BroadcastMainActivity extends TabsActivity {

    public BroadcastMainActivity() {
        // Titles go in position order, so 0 is Thoughts and 2 is Videos.
        super("Broadcast", "Thoughts", "Photos", "Videos");
    }

    @Override
    protected Fragment tab(int position) {
        switch (position) {
            case 0:
                return new BroadcastFirstFragment();
            case 1:
                return new BroadcastSecondFragment();
            // Any position other than 0 or 1 yields the third fragment.
            default:
                return new BroadcastThirdFragment();
        }
    }
}
