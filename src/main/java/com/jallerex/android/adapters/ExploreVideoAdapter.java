/*
 * Binds rows through MediaVideoRecyclerAdapter but from its own static list, and on a tap hands
 * that whole list to VideoActivity.
 */
package com.jallerex.android.adapters;

import android.content.Intent;

import com.jallerex.android.activities.VideoActivity;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;

/**
 * The broadcast videos of the shuffle screen; a tap plays one in VideoActivity with the others listed below.
 */
public class ExploreVideoAdapter extends MediaVideoRecyclerAdapter {

    public static ArrayList<HomeNewsFeedPOJO> data = new ArrayList<>();

    /**
     * Overriding items makes the base class bind and count this list; the static field here hides
     * the base field of the same name.
     */
    @Override
    protected ArrayList<HomeNewsFeedPOJO> items() {
        return data;
    }

    @Override
    public void onClicked(int position) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("video_url", data.get(position).getNewsVideo());
        intent.putExtra("isBroadcast", true);
        VideoActivityRecyclerAdapter.data.clear();
        VideoActivityRecyclerAdapter.data.addAll(data);
        context.startActivity(intent);
    }
}
