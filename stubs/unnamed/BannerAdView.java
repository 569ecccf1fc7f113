/*
 * Stand-in for the mobile ads SDK's banner view. Ad services are not rebuilt: the view never loads
 * an ad and stays empty.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class BannerAdView extends View {

    public BannerAdView(Context context) {
        super(context);
    }

    /** No ad ever loads, so the banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(BannerAdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequestParams request) {
    }
}
