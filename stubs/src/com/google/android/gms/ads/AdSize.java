// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads): the size of an ad banner.
// The ad service is not rebuilt, so a size only names itself.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
