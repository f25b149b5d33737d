/*
 * Media screen on TabsActivity with two tabs; position 0 gives the all-uploads fragment and every
 * other position gives the albums fragment.
 */
package com.jallerex.android.activities;

import android.support.v4.app.Fragment;

import com.jallerex.android.fragments.AlbumsFragment;
import com.jallerex.android.fragments.AllFragment;

/**
 * The signed-in user's media in two tabs: everything uploaded, and the albums.
 */
public class MediaActivity extends TabsActivity {

    public MediaActivity() {
        super("Media", "All", "Albums");
    }

    @Override
    protected Fragment tab(int position) {
        return position == 0 ? new AllFragment() : new AlbumsFragment();
    }
}
