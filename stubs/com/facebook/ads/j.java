/*
 * Stand-in for the Facebook Audience Network SDK's interstitial listener (shrunk name "j"). Ad
 * services are not rebuilt: the stand-in interstitial never calls it.
 */
package com.facebook.ads;

public interface j {
    void a(a ad);

    void a(a ad, c error);

    void b(a ad);

    void c(a ad);

    void d(a ad);

    void e(a ad);
}
