/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves: there is no ad network here, so every load answers "no fill". */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a request that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
