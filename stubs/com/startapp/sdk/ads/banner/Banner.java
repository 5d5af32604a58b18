// Stand-in for the StartApp SDK, which is not served here: it never has an ad and shows an empty view.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }
}
