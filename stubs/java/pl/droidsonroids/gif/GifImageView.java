// Stand-in for GifImageView of android-gif-drawable, whose real class loads a native library that
// is not on this JVM: a plain ImageView.
package pl.droidsonroids.gif;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context) {
        super(context);
    }

    /**
     * Attributes go to plain ImageView; the real view animates a GIF src.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
