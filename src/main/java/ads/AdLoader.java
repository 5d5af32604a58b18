/*
 * Builds an AdMob AdView of a chosen size and unit id, adds it to the caller's container and then
 * requests an ad. loadBanner and loadNative differ only in the size and unit id they pass to load.
 * MainActivity reads interstitialUnitId for its own interstitial rather than going through this
 * class.
 */
package ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Loads AdMob ads into a container. The unit ids are placeholders for the app's own.
 */
public class AdLoader {
    public static final String bannerUnitId = "YOUR_BANNER_UNIT_ID";
    public static final String nativeUnitId = "YOUR_NATIVE_UNIT_ID";
    public static final String interstitialUnitId = "YOUR_INTERSTITIAL_UNIT_ID";

    public static void loadBanner(Activity activity, LinearLayout container) {
        load(activity, container, AdSize.BANNER, bannerUnitId);
    }

    /** An ad of the given size, such as 280x150. */
    public static void loadNative(Activity activity, LinearLayout container, AdSize size) {
        load(activity, container, size, nativeUnitId);
    }

    private static void load(Activity activity, LinearLayout container, AdSize size, String unitId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(unitId);
        // The view is attached before loadAd, so it already sits in the container while the
        // request is pending; every call adds a further AdView, so calling twice on one container
        // leaves two ad views in it.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
