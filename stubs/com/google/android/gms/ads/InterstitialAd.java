// Plain stand-in for the Google Mobile Ads interstitial (play-services-ads, not served here and an
// ad service that is not rebuilt): it takes the unit id and the request, and no ad is ever loaded,
// so isLoaded() stays false and the app goes on without showing one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Asks for an ad; there is no ad network here, so none arrives.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the loaded ad; with none loaded there is nothing to show.
     */
    public void show() {
    }
}
