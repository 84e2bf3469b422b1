/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves: there is no ad network here, so every load answers "no fill". */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
