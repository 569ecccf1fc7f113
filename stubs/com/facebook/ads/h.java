/*
 * Stand-in for the Facebook Audience Network SDK's interstitial ad (shrunk name "h"). Ad services
 * are not rebuilt: this one never loads an ad, so it is never shown and nothing waits for it.
 */
package com.facebook.ads;

import android.content.Context;

public class h {
    private j listener;

    public h(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(j listener) {
        this.listener = listener;
    }

    /** Load request: no ad ever arrives. */
    public void a() {
    }

    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Show: there is nothing to show. */
    public void c() {
    }
}
