/*
 * Applies a font file from the assets folder to a Button or TextView passed to the constructor.
 * The object is built only for this side effect, and a value of any other type is left unchanged.
 */
package com.jallerex.android.app_config;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ChangeFont<T> {
    /**
     * Button is tested first, but each branch makes the same setTypeface call. The typeface is
     * loaded from assets again on every construction.
     */
    public ChangeFont(T t, Context mContext, String customFontTTF) {
        if (t instanceof Button) {
            Button button = (Button) t;
            button.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                    customFontTTF));
        } else if (t instanceof TextView) {
            TextView textView = (TextView) t;
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                    customFontTTF));
        } else if (t instanceof EditText) {
            EditText editText = (EditText) t;
            editText.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                    customFontTTF));
        }
    }
}
