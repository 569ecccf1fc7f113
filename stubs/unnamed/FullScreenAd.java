/*
 * Stand-in for the mobile ads SDK's interstitial ad. Ad services are not rebuilt: this one never
 * loads an ad, so it is never shown and a tool opens at once.
 */
package unnamed;

import android.content.Context;

public class FullScreenAd {
    private AdEventListener listener;

    public FullScreenAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequestParams request) {
    }

    public void show() {
    }
}
