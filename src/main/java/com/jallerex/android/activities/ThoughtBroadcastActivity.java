/*
 * Shows three thought pages in a tabbed ViewPager: followed broadcasts, explore, and the user's
 * own broadcasts. It opens on the page index passed as the "tab" extra. The create area opens
 * ThoughtFullUploadActivity for a thought broadcast, and the floating button opens
 * CompanionOptionsActivity. The button's view is kept in a static field. onCreate and onResume set
 * that field, and onDestroy clears it only when it still points at this instance's view.
 */
package com.jallerex.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.fragments.ExploreThoughtsFragment;
import com.jallerex.android.fragments.ListingBroadcastFragment;
import com.jallerex.android.fragments.UserProfileBroadcastFragment;

import java.io.File;

public class ThoughtBroadcastActivity extends AppCompatActivity {

    /**
     * Static, so it holds the button of whichever instance was created or resumed last, until that
     * instance is destroyed.
     */
    public static ImageView mFloatingPanda;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout createPost;

    private Uri picUri;
    private int CROP_PIC = 525252;
    private int IMG = 32563;
    private File file;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thought_broadcast);
        mFloatingPanda = (ImageView) findViewById(R.id.floating_panda_button);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        createPost = (LinearLayout)findViewById(R.id.create_layout);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every page alive beside the current one, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);

        // Page index from the "tab" extra, 0 when absent; it is applied only after the tabs are
        // set up.
        final int extraVal = getIntent().getIntExtra("tab", 0);


        TextViewExtended title = (TextViewExtended) findViewById(R.id.toolbar_title);
        title.setText("Thoughts");
        ImageView backButton =(ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThoughtBroadcastActivity.this.finish();
            }
        });
        // Builds one tab per adapter page. getTabAt(0) to getTabAt(2) exist because getCount
        // returns 3.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.bc_follow);
        tabLayout.getTabAt(1).setIcon(R.drawable.bc_search);
        tabLayout.getTabAt(2).setIcon(R.drawable.bc_profile);

        // ViewPager clamps an index outside 0 to 2 to the first or last page.
        viewPager.setCurrentItem(extraVal);
        createPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent start = new Intent(ThoughtBroadcastActivity.this,ThoughtFullUploadActivity.class);
                // These extras mark the upload as a broadcast post of type "T".
                start.putExtra("isBroadcastPost", true);
                start.putExtra("broadcastType", "T");
                startActivity(start);
            }
        });

        mFloatingPanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent start = new Intent(ThoughtBroadcastActivity.this, CompanionOptionsActivity.class);
                // The same two flags are added by the video screen's floating button.
                start.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                start.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(start);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super, which passes results on to any fragment that started a request.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the static field at this instance's button again, since another instance may have
        // replaced it in the meantime.
        mFloatingPanda = (ImageView) findViewById(R.id.floating_panda_button);
        // setupWithViewPager rebuilds the tabs from the adapter and drops their icons, so the
        // icons are set again after each call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.bc_follow);
        tabLayout.getTabAt(1).setIcon(R.drawable.bc_search);
        tabLayout.getTabAt(2).setIcon(R.drawable.bc_profile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compares identities so that a button belonging to a newer instance is left in place.
        if (mFloatingPanda == findViewById(R.id.floating_panda_button)) {
            mFloatingPanda = null;
        }
    }

    // FLAG
    // 0 == FOLLOWING
    // 1 == DISCOVER
    // 2 == ME

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 to 2 are requested because getCount returns 3, so the null default
            // is not returned. FragmentPagerAdapter calls this only for a page whose fragment is
            // not already held.
            Fragment mFragment = null;
            switch (position) {
                case 0:
                    mFragment = new ListingBroadcastFragment();
                    Bundle args = new Bundle();
                    // The list and profile pages receive the Thought broadcast type under "type";
                    // the explore page gets no arguments.
                    args.putSerializable("type", AppConfig.BroadCastType.Thought);
                    mFragment.setArguments(args);
                    break;
                case 1:
                    mFragment = new ExploreThoughtsFragment();
                    break;
                case 2:
                    mFragment = new UserProfileBroadcastFragment();
                    Bundle args2 = new Bundle();
                    args2.putSerializable("type", AppConfig.BroadCastType.Thought);
                    mFragment.setArguments(args2);
                    break;
                default:
                    break;
            }

            return mFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


}
