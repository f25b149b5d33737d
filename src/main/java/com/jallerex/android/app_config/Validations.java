/*
 * Checks an edit text's text after trimming: isEmpty is true for nothing or only whitespace, and
 * isEmail is true when the trimmed text matches Android's address pattern.
 */
package com.jallerex.android.app_config;

import android.util.Patterns;
import android.widget.EditText;

public class Validations {

    public boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }

    public boolean isEmail(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }
}
