/*
 * Base screen that sets up the activity_tabs layout, a back button that finishes, and a ViewPager.
 * The pager's adapter asks the subclass's tab for each page and takes the page count and labels
 * from tabTitles. The TabLayout is then bound to the pager.
 */
package com.jallerex.android.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.jallerex.android.R;
import com.jallerex.android.app_config.TextViewExtended;

/**
 * A screen of tabs under a toolbar with its title and a back button, one fragment a tab. Subclasses give the
 * titles and the fragment of each tab.
 */
public abstract class TabsActivity extends AppCompatActivity {

    private final String title;
    private final String[] tabTitles;

    /**
     * The number of tab titles fixes the number of pages, so tab must handle every position from 0
     * to that count minus one.
     */
    protected TabsActivity(String title, String... tabTitles) {
        this.title = title;
        this.tabTitles = tabTitles;
    }

    protected abstract Fragment tab(int position);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        ((TextViewExtended) findViewById(R.id.toolbar_title)).setText(title);
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit equal to the tab count keeps every other page alive, so no tab's fragment is
        // torn down while switching.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager adapter calls this only when it holds no fragment for that position
                // yet, so each subclass's tab builds a fresh fragment per call.
                return tab(position);
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
