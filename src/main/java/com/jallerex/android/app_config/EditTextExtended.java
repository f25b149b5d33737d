/*
 * Gives every instance of this edit text the font loaded from the app's assets, whichever
 * constructor inflates it.
 */
package com.jallerex.android.app_config;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EditTextExtended extends AppCompatEditText {

    /**
     * Shared by all instances and loaded on first use, so the asset file is read once per process
     * rather than once per view.
     */
    private static Typeface typeface;

    public EditTextExtended(Context context) {
        super(context);
        applyFont(context);
    }

    public EditTextExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public EditTextExtended(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // Only the first instance to run this loads the font; all later ones reuse it.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf");
        }
        setTypeface(typeface);
    }
}
