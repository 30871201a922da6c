package br.com.solrerio.solrerio.utils;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import br.com.solrerio.solrerio.R;

/**
 * Loads the banner of a screen: the AdView with id adView inside the given view, if there is one.
 */
public class AdMobsUtil {

    public static void addAdView(Activity activity, View view) {
        if (activity == null || view == null) return;
        View adView = view.findViewById(R.id.adView);
        if (adView instanceof AdView) ((AdView) adView).loadAd(new AdRequest.Builder().build());
    }
}
