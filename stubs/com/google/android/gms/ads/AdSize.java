// Stand-in for the AdMob SDK, which is not served here: it never has an ad and shows an empty view.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * Width and height are not kept.
     */
    public AdSize(int width, int height) {
    }
}
