/*
 * Shows video broadcasts in three tabs: followed broadcasts, a shuffle page, and the user's own
 * broadcasts. It reuses the thought broadcast layout, retitles it "Videos" and relabels the create
 * area "Upload". The "tab" extra picks the page, and the value 3 shows page 0 and opens
 * MultiVideoSelectActivity at once. The upload area opens that same activity. onActivityResult
 * checks a returned video's extension and, for a local path, opens ThoughtFullUploadActivity with
 * it. The floating button is kept in a static field, set and cleared as on the thought screen.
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
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.fragments.BroadcastVideoShuffle;
import com.jallerex.android.fragments.ListingBroadcastFragment;
import com.jallerex.android.fragments.UserProfileBroadcastFragment;

import java.io.File;

public class VideoBroadcastActivity extends AppCompatActivity {

    /**
     * Static, so it holds the button of the most recently created or resumed instance, until that
     * instance is destroyed.
     */
    public static ImageView mFloatingPanda;
    private LinearLayout uploadVideoBroadcast;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The only request code that onActivityResult handles.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    public ImageView backButton;
    File file;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as ThoughtBroadcastActivity, so the tab, pager, create area, title
        // and button ids are shared.
        setContentView(R.layout.activity_thought_broadcast);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        uploadVideoBroadcast = (LinearLayout)findViewById(R.id.create_layout);
        mFloatingPanda = (ImageView) findViewById(R.id.floating_panda_button);


        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);


        // Values 0 to 2 select a page. 3 is past the last page and is read as a request to open
        // the video picker.
        final int extraVal = getIntent().getIntExtra("tab", 0);

        TextViewExtended title = (TextViewExtended) findViewById(R.id.toolbar_title);
        title.setText("Videos");
        ImageView backButton =(ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoBroadcastActivity.this.finish();
            }
        });
        // Turns the shared layout's create area into an upload control with the upload icon.
        TextViewExtended done =(TextViewExtended) findViewById(R.id.done_action_toolbar);
        done.setText("Upload");
        ImageView icon=(ImageView) findViewById(R.id.icon_create);
        icon.setImageResource(R.drawable.upload_icon);

        // Rebuilds the tabs from the adapter's three pages; the middle icon is the shuffle one
        // here.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.bc_follow);
        tabLayout.getTabAt(1).setIcon(R.drawable.bc_shuffle);
        tabLayout.getTabAt(2).setIcon(R.drawable.bc_profile);

        // For 3 the pager stays on the first page while the video picker opens on top of it.
        if(extraVal==3) {
            viewPager.setCurrentItem(0);
            Intent intentStart = new Intent(VideoBroadcastActivity.this, MultiVideoSelectActivity.class);
            intentStart.putExtra("isBroadcastVideo", true);
            startActivity(intentStart);
        } else {
            viewPager.setCurrentItem(extraVal);
        }
        // Runs for every value; 3 keeps the page 0 the branch above chose.
        viewPager.setCurrentItem(extraVal == 3 ? 0 : extraVal);

        mFloatingPanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent start = new Intent(VideoBroadcastActivity.this, CompanionOptionsActivity.class);
                // The same flags as the thought screen's floating button.
                start.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                start.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(start);
            }
        });
        uploadVideoBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the picker's static isOpened flag before starting it.
                MultiVideoSelectActivity.isOpened=true;
                Intent start = new Intent(VideoBroadcastActivity.this,MultiVideoSelectActivity.class);
                start.putExtra("isBroadcastVideo", true);
                startActivity(start);
            }
        });



    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result carrying CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE; every
        // other result is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {

                Uri contentURI = data.getData();
                // Turns the returned content URI into a file path using the afilechooser FileUtils
                // helper.
                String path = FileUtils.getPath(VideoBroadcastActivity.this, contentURI);
                // The extension is compared below with its leading dot.
                String ext = FileUtils.getExtension(path);
                file = new File(path);
                long fileSize = file.length();
                // The size is in kilobytes after this division.
                fileSize = fileSize / 1024;
                if (fileSize > 1024) {
                    long fileSizeInMB = fileSize / 1024;
                }
                // ".mp4" matches in any case but ".3gp" must be lower case. Example: "clip.MP4"
                // passes, while "clip.3GP" gets the toast.
                if (!(ext.equalsIgnoreCase(".mp4") || ext.equals(".3gp"))) {
                    Toast.makeText(VideoBroadcastActivity.this, "Video must be mp4 or 3gp.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (path == null) {
                    return;
                }
                // Only a local path goes on to the upload screen; any other path ends here with no
                // message.
                if (FileUtils.isLocal(path)) {
                    Intent start = new Intent(VideoBroadcastActivity.this, ThoughtFullUploadActivity.class);
                    // Uses the same upload screen as thoughts, marked as a video broadcast of type
                    // "V" and given the file path.
                    start.putExtra("isVideoUpload",true);
                    start.putExtra("isBroadcastPost", true);
                    start.putExtra("broadcastType", "V");
                    start.putExtra("path", path);
                    startActivity(start);
                }


            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the static field at this instance's button again on each resume.
        mFloatingPanda = (ImageView) findViewById(R.id.floating_panda_button);
        // The rebuilt tabs lose their icons, so all three are set again.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.bc_follow);
        tabLayout.getTabAt(1).setIcon(R.drawable.bc_shuffle);
        tabLayout.getTabAt(2).setIcon(R.drawable.bc_profile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still holds this instance's view.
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
            // getCount returns 3, so positions stay within 0 to 2 and the null default is not
            // returned.
            Fragment mFragment = null;
            switch (position) {
                case 0:
                    mFragment = new ListingBroadcastFragment();
                    Bundle args = new Bundle();
                    // The list and profile pages receive the Video broadcast type under "type";
                    // the shuffle page gets no arguments.
                    args.putSerializable("type", AppConfig.BroadCastType.Video);
                    mFragment.setArguments(args);
                    break;
                case 1:
                    mFragment = new BroadcastVideoShuffle();
                    break;
                case 2:
                    mFragment = new UserProfileBroadcastFragment();
                    Bundle args2 = new Bundle();
                    args2.putSerializable("type", AppConfig.BroadCastType.Video);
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
