/*
 * Holds the Audience Network placement ids; MainActivity reads interstitialPlacementId when the
 * ads setting is "3".
 */
package ads;

/**
 * Audience Network placements. The values are placeholders for the app's own.
 */
public class AdConfig {
    public static final String bannerPlacementId = "YOUR_BANNER_PLACEMENT_ID";
    public static final String interstitialPlacementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";
}
