// Stand-in for NativeExpressAdView of Google Play services Ads, which cannot be had here: an empty
// FrameLayout; loadAd shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, so the request is dropped, unlike the real view, which loads an ad for it.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
