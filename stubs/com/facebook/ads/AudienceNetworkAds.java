/* Stand-in for Facebook Audience Network (com.facebook.ads), which no registry here serves: there is no ad network here, so a banner stays empty. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
