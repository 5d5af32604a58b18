// Stand-in for the Audience Network SDK, which is not served here: it never has an ad and shows an empty view.
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50
}
