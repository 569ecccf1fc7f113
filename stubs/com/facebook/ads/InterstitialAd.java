/*
 * Stand-in for the Facebook Audience Network SDK's interstitial ad (InterstitialAd). Ad services
 * are not rebuilt: this one never loads an ad, so it is never shown and nothing waits for it.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Load request: no ad ever arrives. */
    public void loadAd() {
    }

    /** Whether an ad is loaded: never. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Show: there is nothing to show. */
    public void show() {
    }
}
