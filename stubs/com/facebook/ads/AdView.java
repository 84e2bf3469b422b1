/* Stand-in for Facebook Audience Network (com.facebook.ads), which no registry here serves: there is no ad network here, so a banner stays empty. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner slot; with no fill it keeps no height. */
public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
        removeAllViews();
    }

    public void destroy() {
        removeAllViews();
    }
}
