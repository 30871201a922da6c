// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads): the ad banner view. The ad
// service is not rebuilt: this is an empty platform FrameLayout that loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Nothing is checked here. The real AdView throws IllegalStateException when the ad size or ad
     * unit id is unset.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
