/*
 * Each scroll change restarts a 100 ms timer on the view's message queue, and onScrollStopped
 * fires once that time passes with no further change. Both callbacks go to the one listener set
 * through setScrollViewListener.
 */
package com.jallerex.android.app_config;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * A NestedScrollView that reports each scroll change, and the moment scrolling has stopped, to its
 * listener.
 */
public class NestedScrollViewExt extends NestedScrollView {

    /**
     * Quiet time after the last scroll change before scrolling counts as stopped.
     */
    private static final int SCROLL_STOP_DELAY_MS = 100;

    private ScrollViewListener scrollViewListener;

    /**
     * Runs on the UI thread. It reads the listener again because the listener may have been
     * replaced or cleared while the task was pending.
     */
    private final Runnable scrollStopped = new Runnable() {
        @Override
        public void run() {
            if (scrollViewListener != null) {
                scrollViewListener.onScrollStopped();
            }
        }
    };

    public NestedScrollViewExt(Context context) {
        super(context);
    }

    public NestedScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
            // Removing the pending task before posting it again is what debounces. With a change
            // every 16 ms, the task keeps moving forward and runs once, 100 ms after the last
            // change. No timer starts while no listener is set.
            removeCallbacks(scrollStopped);
            postDelayed(scrollStopped, SCROLL_STOP_DELAY_MS);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(NestedScrollViewExt scrollView, int x, int y, int oldx, int oldy);

        void onScrollStopped();
    }
}
