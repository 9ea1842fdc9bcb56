package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for an interstitial ad of Google Mobile Ads; see MobileAds. It never finishes loading,
 * so it is never shown.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
