// Stand-in for Vitamio, a video renderer that cannot be had here: its native library is not needed,
// so it always counts as initialised.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
