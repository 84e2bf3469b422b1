/* Stand-in for Facebook Audience Network (com.facebook.ads), which no registry here serves: there is no ad network here, so a banner stays empty. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
