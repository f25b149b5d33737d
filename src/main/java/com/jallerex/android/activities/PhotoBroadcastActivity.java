/*
 * Hosts a three-page tabbed photo broadcast screen (a listing page, an explore page and a profile
 * page), with each page built on demand by the inner ViewPagerAdapter. Uploading starts either
 * from the toolbar's create layout or, when launched with tab extra 3, straight away. In both
 * cases an AlertDialogBoxForImageUpload offers two routes. The gallery route hands off to
 * MultiPhotoSelectActivity. The camera route writes to a fixed external-storage file, which
 * onActivityResult reads back and forwards to ThoughtFullUploadActivity as a photo broadcast. The
 * back button reaches into static fields of ExploreBroadcastPhotos to close its list mode before
 * finishing the activity.
 */
package com.jallerex.android.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.AlertDialogBoxForImageUpload;
import com.jallerex.android.fragments.ExploreBroadcastPhotos;
import com.jallerex.android.fragments.ListingBroadcastFragment;
import com.jallerex.android.fragments.UserProfileBroadcastFragment;

import java.io.File;

public class PhotoBroadcastActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public ImageView backButton;
    private LinearLayout uploadPhotoBroadcast;
    /**
     * Request code that onActivityResult checks so that only camera results trigger the upload
     * hand-off; it only needs to differ from this activity's other request codes.
     */
    static final private int CAMERA_REQUEST = 1008;
    private Uri picUri;
    /**
     * Public and static, so other classes can reach the floating button while this activity
     * exists; onResume and onDestroy keep it pointing at the current instance's view.
     */
    public static ImageView mFloatingPanda;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thought_broadcast);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        uploadPhotoBroadcast = (LinearLayout) findViewById(R.id.create_layout);
        mFloatingPanda = (ImageView) findViewById(R.id.floating_panda_button);
        backButton = (ImageView) findViewById(R.id.back_button);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());


        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every fragment alive when it is off-screen, so
        // switching tabs never rebuilds the explore page whose static views the back button
        // touches.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager rebuilds the tabs from the adapter, so the icons can only be set
        // after it; onResume repeats both steps for the same reason.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.bc_follow);
        tabLayout.getTabAt(1).setIcon(R.drawable.bc_shuffle);
        tabLayout.getTabAt(2).setIcon(R.drawable.bc_profile);

        // Tab 3 means: open the first tab and show the upload dialog right away
        int current = getIntent().getIntExtra("tab",0);
        // Any value other than 3 goes straight to setCurrentItem. For example, tab=2 opens the
        // profile page, and a missing extra defaults to 0.
        if (current==3){

            viewPager.setCurrentItem(0);
            new AlertDialogBoxForImageUpload(PhotoBroadcastActivity.this) {
                @Override
                public void clickedCapture() {
                    // The camera writes the full image to image.jpg at the external storage root,
                    // and each capture overwrites the previous one. onActivityResult rebuilds this
                    // exact path, so the two must stay identical.
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }

                @Override
                public void clickedGallery() {
                    Intent i = new Intent(PhotoBroadcastActivity.this, MultiPhotoSelectActivity.class);
                    // The flag tells MultiPhotoSelectActivity that the selection is for a
                    // broadcast. The activity is started without a request code, so no result
                    // comes back here.
                    i.putExtra("isBroadcastPhoto", true);
                    startActivity(i);
                }
            };
        }else {
            viewPager.setCurrentItem(current);
        }

        TextViewExtended title = (TextViewExtended) findViewById(R.id.toolbar_title);
        title.setText("Photos");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Page 1 is the explore page. Its list mode is held in the static
                // ExploreBroadcastPhotos.listView flag, and the first back press only leaves that
                // mode.
                if (viewPager.getCurrentItem() == 1) {

                    if (ExploreBroadcastPhotos.listView) {
                        // Clear the flag and swap back from the recycler view to the explore grid,
                        // keeping the activity open; a second press then finishes.
                        ExploreBroadcastPhotos.listView = false;
                        ExploreBroadcastPhotos.photoExplore.setVisibility(View.VISIBLE);
                        ExploreBroadcastPhotos.broadcatPhotoRecyclerView.setVisibility(View.GONE);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

            }
        });

        TextViewExtended doneText = (TextViewExtended) findViewById(R.id.done_action_toolbar);
        doneText.setText("Upload");

        ImageView icon = (ImageView) findViewById(R.id.icon_create);
        icon.setImageResource(R.drawable.upload_icon);
        mFloatingPanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(PhotoBroadcastActivity.this, CompanionOptionsActivity.class);
                // Opens CompanionOptionsActivity with these two flags added to the intent.
                i.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(i);

            }
        });
        uploadPhotoBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the same two-choice upload dialog as the tab=3 launch path, with identical
                // camera and gallery handlers.
                new AlertDialogBoxForImageUpload(PhotoBroadcastActivity.this){
                    @Override
                    public void clickedCapture() {
                        File file= new File(Environment.getExternalStorageDirectory()+File.separator+"image.jpg");
                        Intent cameraIntent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
                        startActivityForResult(cameraIntent,CAMERA_REQUEST);
                    }

                    @Override
                    public void clickedGallery() {
                        Intent i= new Intent(PhotoBroadcastActivity.this,MultiPhotoSelectActivity.class);
                        i.putExtra("isBroadcastPhoto",true);
                        startActivity(i);
                    }
                };
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored, as are results for any request code other than
        // CAMERA_REQUEST.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                picUri = Uri.fromFile(file);
                // Going only by the file's presence on disk means an OK result that wrote nothing
                // starts no upload.
                if (file.exists()) {
                    Toast.makeText(getApplicationContext(), "image exists", Toast.LENGTH_LONG).show();
                    BitmapFactory.decodeFile(file.getAbsolutePath());
                    // The extras mark the post as a broadcast of type "P" taken by the camera, and
                    // pass the absolute file path for the next screen to load.
                    Intent intent_thought_full = new Intent(PhotoBroadcastActivity.this, ThoughtFullUploadActivity.class);
                    intent_thought_full.putExtra("isBroadcastPost", true);
                    intent_thought_full.putExtra("broadcastType", "P");
                    intent_thought_full.putExtra("isCameraImage", true);
                    intent_thought_full.putExtra("path",file.getAbsolutePath());
                    startActivity(intent_thought_full);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigns the static field to this instance's view, so it points here again after
        // another instance of the activity has replaced or cleared it.
        mFloatingPanda = (ImageView) findViewById(R.id.floating_panda_button);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.bc_follow);
        tabLayout.getTabAt(1).setIcon(R.drawable.bc_shuffle);
        tabLayout.getTabAt(2).setIcon(R.drawable.bc_profile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Identity comparison: the field is cleared only if it still holds this instance's view,
        // so a newer instance's assignment survives this one being destroyed.
        if (mFloatingPanda == findViewById(R.id.floating_panda_button)) {
            mFloatingPanda = null;
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0–2 would return null; getCount limits the pager to exactly these
            // three cases.
            Fragment fragment = null;

            switch (position) {
                case 0: {
                    fragment = new ListingBroadcastFragment();
                    Bundle args = new Bundle();
                    // The listing and profile fragments both receive the Photo broadcast type
                    // under the key "type"; the explore fragment takes no arguments.
                    args.putSerializable("type", AppConfig.BroadCastType.Photo);
                    fragment.setArguments(args);
                    break;
                }

                case 1: {
                    fragment = new ExploreBroadcastPhotos();
                    break;
                }
                case 2: {
                    fragment = new UserProfileBroadcastFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("type", AppConfig.BroadCastType.Photo);
                    fragment.setArguments(args);
                    break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

    }
}
