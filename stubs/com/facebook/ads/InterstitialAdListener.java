/*
 * Stand-in for the Facebook Audience Network SDK's interstitial listener (InterstitialAdListener).
 * Ad services are not rebuilt: the stand-in interstitial never calls it. The callbacks whose use
 * does not show which they are keep their shrunk names.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
