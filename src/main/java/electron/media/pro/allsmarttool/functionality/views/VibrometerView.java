/*
 * Plots three scrolling traces of a three-axis sensor about a horizontal midline, with labelled
 * gridlines and an optional hold cursor: index 0 in blue, 1 in green and 2 in red. setSensorValue
 * appends to three parallel lists that drawTraces and updateYScale walk by ySamples' size, so the
 * lists must stay equally long. onMeasure derives padding, tick spacing and pixels per sample from
 * the view size. onDraw then fixes the vertical scale, draws the grid, shifts the origin to the
 * trace start and draws the traces and the cursor.
 */
package electron.media.pro.allsmarttool.functionality.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import electron.media.pro.allsmarttool.R;

import java.util.ArrayList;

public class VibrometerView extends View {

    private static final String TAG = VibrometerView.class.getSimpleName();

    /**
     * Public and read directly by the drawing code; holds index 1 of each reading.
     */
    public ArrayList<Float> ySamples = new ArrayList<Float>();
    public ArrayList<Float> xSamples = new ArrayList<Float>();
    public ArrayList<Float> zSamples = new ArrayList<Float>();

    private int viewWidth;
    private int viewHeight;
    private int tickSize;
    private int padding;
    private int textOffset;
    /**
     * Pixels per sample, graphWidth / 400, set in onMeasure.
     */
    private float xScale = 0;
    /**
     * Pixels per sensor unit; stays 0 until updateScale forces the first updateYScale.
     */
    private float yScale = 0;
    private int graphWidth;
    private Paint axisPaint;
    private Paint labelPaint;
    private Paint gridPaint;
    private Paint greenTracePaint;
    private Paint blueTracePaint;
    private Paint redTracePaint;
    private float[] sensorValues = {0, 0, 0};
    private boolean autoScale;
    private Paint holdPaint;
    private boolean hold;
    /**
     * Cursor x in trace coordinates, set by updateHold.
     */
    private int holdPosition;
    private int holdY;
    private float centerX = 0;
    private float centerY = 0;

    public VibrometerView(Context context) {
        super(context);
        initPaints();
    }

    public VibrometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public VibrometerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Both measure helpers ignore the mode and take the spec size as given, even under
     * UNSPECIFIED.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        result = specSize;
        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        result = specSize;
        return result;
    }

    private void initPaints() {
        Log.d(TAG, "initView");

        setFocusable(true);
        Resources r = this.getResources();
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(r.getColor(R.color.white));
        axisPaint.setStrokeWidth(0.0f);
        axisPaint.setStyle(Paint.Style.STROKE);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(r.getColor(R.color.white));
        gridPaint.setStrokeWidth(0.0f);
        gridPaint.setStyle(Paint.Style.STROKE);

        greenTracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenTracePaint.setColor(r.getColor(R.color.app_green));
        greenTracePaint.setStrokeWidth(0.0f);
        greenTracePaint.setStyle(Paint.Style.STROKE);

        blueTracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blueTracePaint.setColor(r.getColor(R.color.app_blu));
        blueTracePaint.setStrokeWidth(0.0f);
        blueTracePaint.setStyle(Paint.Style.STROKE);

        redTracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redTracePaint.setColor(r.getColor(R.color.app_red));
        redTracePaint.setStrokeWidth(0.0f);
        redTracePaint.setStyle(Paint.Style.STROKE);

        // No color is set, so it keeps Paint's default opaque black.
        holdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holdPaint.setStrokeWidth(0.0f);
        holdPaint.setStyle(Paint.Style.FILL);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(r.getColor(R.color.white));
        labelPaint.setStrokeWidth(0.0f);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * With autoScale off, the scale is picked once, while yScale is still 0, and then stays until
     * autoScale is turned on.
     */
    public void updateScale() {
        if (autoScale) {
            updateYScale();
        } else if (yScale == 0) {
            updateYScale();
        }
    }

    /**
     * Maps a touch x into trace coordinates by removing the offset used in onDraw,
     * padding + centerY + tickSize, which is the measured height plus tickSize in a wide view.
     */
    public void updateHold(int mouseX, int mouseY) {
        holdPosition = mouseX - getMeasuredHeight() - tickSize;
        holdY = mouseY;
    }

    public void drawTraces(Canvas c) {
        // x is the index times xScale and y the value times yScale from the midline; green is
        // drawn last, on top.
        for (int i = 1; i < ySamples.size(); i++) {
            c.drawLine(xScale * (i - 1), yScale * zSamples.get(i - 1), xScale * i, yScale
                    * zSamples.get(i), redTracePaint);
            c.drawLine(xScale * (i - 1), yScale * xSamples.get(i - 1), xScale * i, yScale
                    * xSamples.get(i), blueTracePaint);
            c.drawLine(xScale * (i - 1), yScale * ySamples.get(i - 1), xScale * i, yScale
                    * ySamples.get(i), greenTracePaint);
        }
    }

    /**
     * Called with centerX and centerY; gridlines run from centerY + tickSize to 2 * centerX -
     * centerY, five on each side of the midline, tickSize apart.
     */
    public void drawScale(Canvas c, float width, float height) {
        for (int i = 1; i < 6; i++) {
            // Each label is i * tickSize / yScale to one decimal: with yScale at 5 ticks the
            // labels read 0.2 to 1.0, at 0.125 ticks 8 to 40. textOffset drops the baseline to
            // about line level.
            c.drawText(String.valueOf(Math.round((-i * this.tickSize / yScale) * 10f) / 10f), (4f * this.tickSize / 5f)
                    + height, tickSize * i + textOffset, labelPaint);
            c.drawText(String.valueOf(Math.round((i * this.tickSize / yScale) * 10f) / 10f), (4f * this.tickSize / 5f)
                    + height, -i * tickSize + textOffset, labelPaint);
            c.drawLine(height + tickSize, tickSize * i, 2.0f * width - height, tickSize * i, axisPaint);
            c.drawLine(height + tickSize, -i * tickSize, 2.0f * width - height, -i * tickSize, axisPaint);
        }
    }

    public void clearSamples() {
        ySamples.clear();
        xSamples.clear();
        zSamples.clear();
    }

    public void drawHold(Canvas c) {
        if (hold) {
            // Draws only while hold is on and the cursor lies within the drawn samples, between 0
            // and size * xScale.
            if ((holdPosition > 0) && (holdPosition < ySamples.size() * xScale)) {
                // Draws dark lines either side of a green one, spanning padding above and below.
                c.drawLine(holdPosition - 1, padding, holdPosition - 1, -padding, holdPaint);
                c.drawLine(holdPosition + 1, padding, holdPosition + 1, -padding, holdPaint);
                c.drawLine(holdPosition, padding, holdPosition, -padding, greenTracePaint);
            }
        }
    }

    /**
     * The largest absolute value of any axis picks the scale, so the top gridline reads 1, 2.5, 5,
     * 10, 20 or 40. A peak of 3 gives yScale = tickSize, and 5 * tickSize / tickSize = 5. An empty
     * list counts as 0.
     */
    public void updateYScale() {
        float yMax = 0.0f;
        float xMax = 0.0f;
        float zMax = 0.0f;
        for (int i = 1; i < ySamples.size(); i++) {
            yMax = Math.max(yMax, Math.abs(ySamples.get(i)));
            xMax = Math.max(xMax, Math.abs(xSamples.get(i)));
            zMax = Math.max(zMax, Math.abs(zSamples.get(i)));
        }
        yMax = Math.max(Math.max(yMax, xMax), zMax);

        if ((yMax >= 0) && (yMax < 1)) {
            yScale = (5 * tickSize);
        }

        if ((yMax >= 1) && (yMax < 2.5f)) {
            yScale = (2 * tickSize);
        }

        if ((yMax >= 2.5f) && (yMax < 5)) {
            yScale = (tickSize);
        }

        if ((yMax >= 5) && (yMax < 10)) {
            yScale = (0.5f * tickSize);
        }

        if ((yMax >= 10) && (yMax < 20)) {
            yScale = (0.25f * tickSize);
        }

        if (yMax >= 20) {
            yScale = (0.125f * tickSize);
        }

    }

    public int getGraphPositionX() {
        // Index of the sample under the cursor, truncated: with xScale 1.365, a cursor at 274
        // gives 200.
        return (int) (holdPosition / xScale);
    }

    @Override
    public void onDraw(Canvas c) {
        // Computes the scale first so grid labels and traces use the same yScale.
        updateScale();
        // padding is the smaller half-size, so in a wide view this puts the origin on the vertical
        // midline.
        c.translate(padding, padding);
        drawScale(c, centerX, centerY);
        c.translate(tickSize + centerY, 0);
        drawTraces(c);
        drawHold(c);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mHeight = measureHeight(heightMeasureSpec);
        int mWidth = measureWidth(widthMeasureSpec);

        viewWidth = mWidth;
        viewHeight = mHeight;

        // A 1200 x 600 view gives label size 20, textOffset 8, padding 300, tickSize 54,
        // graphWidth 1200 - 600 - 54 = 546 and xScale 1.365. The traces then run from screen x 654
        // to 1200.
        labelPaint.setTextSize(viewWidth / 60f);
        textOffset = (int) (labelPaint.getTextSize() / 2.5f);
        centerX = viewWidth / 2.0f;
        centerY = viewHeight / 2.0f;

        padding = Math.round(Math.min(centerX, centerY));
        tickSize = (int) (padding / 5.5f);
        graphWidth = (int) (viewWidth - 2.0f * padding - tickSize);
        xScale = graphWidth / 400.0f;
        Log.d(TAG, "graphWidth = " + graphWidth + "   mWidth = " + viewWidth + "   mHeight = " + viewHeight);
        setMeasuredDimension(mWidth, mHeight);
    }

    public void setAutoScale(boolean autoWidth) {
        // Turning it off keeps the current yScale, since updateScale recomputes only while yScale
        // is 0.
        this.autoScale = autoWidth;
    }

    public void setHold(boolean hold) {
        this.hold = hold;
    }

    public void setSensorValue(float[] sensorVals) {
        // Keeps the caller's array itself; index 0 goes to xSamples and 1 to ySamples.
        sensorValues = sensorVals;

        // graphWidth/xScale is always 400, so the window holds 400 samples; before the first
        // measure both are 0, the limit is NaN and samples are only added.
        if (!(ySamples.size() >= ((graphWidth) / xScale))) {
            ySamples.add(sensorValues[1]);
            xSamples.add(sensorValues[0]);
            zSamples.add(sensorValues[2]);
        } else {
            // Drops the oldest entry of each list together so the three stay aligned.
            ySamples.remove(0);
            xSamples.remove(0);
            zSamples.remove(0);

            ySamples.add(sensorValues[1]);
            xSamples.add(sensorValues[0]);
            zSamples.add(sensorValues[2]);

        }

    }
}
