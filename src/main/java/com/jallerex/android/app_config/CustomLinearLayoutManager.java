/*
 * Makes a RecyclerView lay its rows out in a vertical list while it never scrolls them itself, so
 * an enclosing view scrolls the whole list.
 */
package com.jallerex.android.app_config;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager that never scrolls by itself, for a list inside a scroll view:
 * the outer view does the scrolling.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false makes RecyclerView ignore vertical drags and flings of its own.
        return false;
    }
}
