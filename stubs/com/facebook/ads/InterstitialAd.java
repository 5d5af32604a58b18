// Stand-in for the Audience Network SDK, which is not served here: it never has an ad and shows an empty view.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    /**
     * Always false here.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
