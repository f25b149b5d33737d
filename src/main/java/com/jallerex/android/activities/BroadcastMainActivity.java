package com.jallerex.android.activities;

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

import com.jallerex.android.R;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.fragments.BroadcastFirstFragment;
import com.jallerex.android.fragments.BroadcastSecondFragment;
import com.jallerex.android.fragments.BroadcastThirdFragment;

/**
 * Broadcast home: one tab each for thoughts, photos and videos, leading on to
 * ThoughtBroadcastActivity, PhotoBroadcastActivity and VideoBroadcastActivity.
 */
public class BroadcastMainActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_main);
        initialize();
    }

    private void initialize() {
        ((TextViewExtended) findViewById(R.id.toolbar_title)).setText("Broadcast");
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new BroadcastFirstFragment();
                case 1:
                    return new BroadcastSecondFragment();
                default:
                    return new BroadcastThirdFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Thoughts";
                case 1:
                    return "Photos";
                default:
                    return "Videos";
            }
        }
    }
}
