// Stand-in for the Audience Network SDK, which is not served here: it never has an ad and shows an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /**
     * The placement id and size are ignored.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }
}
