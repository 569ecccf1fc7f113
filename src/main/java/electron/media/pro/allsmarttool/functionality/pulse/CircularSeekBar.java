/*
 * Ring progress of a heart-rate measurement: a grey ring with an arc from the top, clockwise,
 * over progress percent of the circle (0..100).
 */
package electron.media.pro.allsmarttool.functionality.pulse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws only; it takes no touch input and progress is set from code.
 */
public class CircularSeekBar extends View {
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules onDraw so the arc shows the new sweep.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, e.g. 12 px for a 144 px wide view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        // Insetting by the full stroke keeps the stroke, centred on the ring's edge, inside the
        // view.
        ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float side = Math.min(ring.width(), ring.height());
        // Shrinks the longer axis to a centred square, so a 200×100 view still draws a circle
        // rather than an oval.
        ring.inset((ring.width() - side) / 2, (ring.height() - side) / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.RED);
        // -90 degrees is twelve o'clock; progress 25 sweeps 360 * 25 / 100 = 90 degrees, and the
        // 100f keeps the division in floating point.
        canvas.drawArc(ring, -90, 360 * progress / 100f, false, paint);
    }
}
