// Stand-in for the StartApp SDK, which is not served here: it never has an ad and shows an empty view.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode) {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
