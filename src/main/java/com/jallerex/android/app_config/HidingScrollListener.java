/*
 * Watches a RecyclerView's scrolling to do two jobs: hide or show controls once the user has
 * scrolled far enough in one direction, and ask for the next page when the last loaded items come
 * near the screen. Both jobs run inside onScrolled using counters kept between calls. The subclass
 * supplies the reactions through the abstract callbacks. onScrollStateChanged separately reports
 * when dragging starts and when the list comes to rest.
 */
package com.jallerex.android.app_config;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener
{
    /**
     * Pixels of one-way scroll needed before the controls toggle. The check runs before the
     * current dy is added, so the toggle fires on the call after the total passes 20. Example: dy
     * 15 then 10 gives 25, and the next call hides.
     */
    private static final int HIDE_THRESHOLD = 20; //Change value if your scrolling too worse

    private int scrolledDistance = 0;
    private boolean controlsVisible = true;


    //----------------------
    private int previousTotal = 0; // The total number of items in the dataset after the last load

    /**
     * Starts true, so the first onScrolled only records the current item count as previousTotal
     * and requests nothing.
     */
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 8; // The minimum amount of items to have below your current scroll position before loading more.
    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Starts at 1 and is raised before the callback, so the first request carries page 2.
     */
    private int current_page = 1;

    private LinearLayoutManager mLinearLayoutManager;

    private GridLayoutManager gridLayoutManager;

    public HidingScrollListener(GridLayoutManager mGridlayout)
    {
        // Nulling the linear manager makes onScrolled take the grid branch.
        this.gridLayoutManager = mGridlayout;
        this.mLinearLayoutManager = null;

    }

    public HidingScrollListener(LinearLayoutManager mLinearLayoutManager)
    {
        this.mLinearLayoutManager = mLinearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        if(mLinearLayoutManager!=null)
        {
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible)
            {
                onHide();
                controlsVisible = false;
                scrolledDistance = 0;
            }
            else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible)
            {
                onShow();
                controlsVisible = true;
                scrolledDistance = 0;
            }

            // Only scrolling that would flip the state counts. While the controls are visible only
            // downward dy is added, and while hidden only upward dy is subtracted. Scrolling the
            // other way leaves the total as it is.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0))
            {
                scrolledDistance += dy;
            }

            if (loading)
            {
                if (totalItemCount > previousTotal)
                {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Example: with 20 items, 6 on screen and first visible 7, the test is 14 <= 7 + 8, so
            // page 2 is requested. No further request is made until the item count passes 20, and
            // if the count never grows, no later page is asked for.
            if (!loading && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold))
            {
                // End has been reached
                current_page++;

                onScrollingToBottom(current_page);

                loading = true;
            }

        }
        else {


            // Same steps as the linear branch, reading counts and positions from the grid manager.
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = gridLayoutManager.getItemCount();
            firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible)
            {
                onHide();
                controlsVisible = false;
                scrolledDistance = 0;
            }
            else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible)
            {
                onShow();
                controlsVisible = true;
                scrolledDistance = 0;
            }

            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0))
            {
                scrolledDistance += dy;
            }

            if (loading)
            {
                if (totalItemCount > previousTotal)
                {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            if (!loading && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold))
            {
                // End has been reached
                current_page++;

                onScrollingToBottom(current_page);

                loading = true;
            }

        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);

        // SCROLL_STATE_SETTLING triggers neither callback.
        boolean scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING;
        boolean idle = newState == RecyclerView.SCROLL_STATE_IDLE;

        if (idle)
        {
            onScrollingIdle();
        }

        if (scrolling)
        {
            onScrolling();
        }
    }

    public abstract void onScrollingToBottom(int c_page);

    public abstract void onScrollingIdle();

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onScrolling();
}
