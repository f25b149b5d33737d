/*
 * Shows an animated GIF logo and places ChoosePandaNameFragment into the panda_naming_frame
 * container when the screen is created. The GIF view is kept in a public static field, so other
 * code can reach it, and it always holds the view of the most recently created instance.
 */
package com.jallerex.android.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.jallerex.android.R;
import com.jallerex.android.fragments.ChoosePandaNameFragment;

import pl.droidsonroids.gif.GifImageView;

public class PandaNamingActivity extends AppCompatActivity {

    public static GifImageView gifImageView;
    Fragment fragmentChooseNamePanda;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panda_naming);
        initialize();
    }

    private void initialize() {
        gifImageView=(GifImageView)findViewById(R.id.gif_logo);
        gifImageView.animate();

        fragmentChooseNamePanda = new ChoosePandaNameFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container before adding the new one.
        fragmentTransaction.replace(R.id.panda_naming_frame, fragmentChooseNamePanda);
        fragmentTransaction.commit();
    }
}
