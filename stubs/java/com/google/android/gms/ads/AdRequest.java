// Stand-in for AdRequest of Google Play services Ads, which cannot be had here: a request that
// carries nothing, built by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
