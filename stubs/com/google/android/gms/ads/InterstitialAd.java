// Stand-in for the AdMob SDK, which is not served here: it never has an ad and shows an empty view.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
