// Stand-in for the AdMob SDK, which is not served here: it never has an ad and shows an empty view.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
