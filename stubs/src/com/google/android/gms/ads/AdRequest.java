// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads): a request for an ad, made
// with its Builder. The ad service is not rebuilt, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
