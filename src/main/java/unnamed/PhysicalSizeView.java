/*
 * Abstract view that records its size and, on each size change, derives pixels per millimetre from
 * the display's vertical density and a scale that starts at 1.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public abstract class PhysicalSizeView extends View {
    protected DisplayMetrics displayMetrics = null;
    protected int width;
    protected int height;
    protected float scale;
    protected float pixelsPerMillimeter;

    public PhysicalSizeView(Context context, DisplayMetrics displayMetrics) {
        super(context);
        this.displayMetrics = displayMetrics;
        this.scale = 1;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
        this.width = w;

        // 25.4 millimetres per inch; for example, ydpi 254 at scale 1 gives 10 pixels per
        // millimetre.
        this.pixelsPerMillimeter = (this.displayMetrics.ydpi * this.scale) / (float) 25.4;
    }
}
