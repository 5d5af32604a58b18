// Stand-in for the StartApp SDK, which is not served here: it never has an ad and shows an empty view.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    /**
     * The app id and returnAds are ignored.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
