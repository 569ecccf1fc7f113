/*
 * Stand-in for the line-graph view of the outside plotting library that the calculator's graph was
 * written against (no registry here serves it): joins each series' points with straight lines,
 * leaving a gap where a value is missing or not finite.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class LinePlotView extends PlotView {

    public LinePlotView(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF area, DataPoint[] points, Paint paint) {
        float lastX = 0, lastY = 0;
        boolean hasLast = false;
        for (DataPoint point : points) {
            if (point == null || Double.isNaN(point.y) || Double.isInfinite(point.y)) {
                hasLast = false;
                continue;
            }
            float x = toScreenX(area, point.x), y = toScreenY(area, point.y);
            if (hasLast) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            lastX = x;
            lastY = y;
            hasLast = true;
        }
    }
}
