/*
 * Draws a dial gauge of magnetic field strength from three-axis readings. setSensorValue turns
 * each reading into a vector length and appends it to a bounded window. onDraw sizes radius and
 * unit from the measured view, moves the origin to the dial centre and sets a step from the
 * window. Only in mode 0 does it then call drawDial. setScaleFactor stores a reference length that
 * getPrecentOfMetalDetector compares with the latest reading.
 */
package electron.media.pro.allsmarttool.functionality.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import electron.media.pro.allsmarttool.R;

import java.util.ArrayList;

public class MagDetectorView extends View {

    private static final String TAG = MagDetectorView.class.getSimpleName();

    private Paint labelPaint;
    private Paint valuePaint;
    private Paint unitPaint;
    private Paint strokeTextPaint;
    private Paint needlePaint;
    private Paint tickPaint;
    private Paint gridPaint;

    private int radius;
    private int unit;
    private float scaleStep;
    private int textSize;
    private float pixelScale;

    private int mode;
    private float[] sensorValues = {0, 0, 0};
    private float magnitude;
    private ArrayList<Float> samples = new ArrayList<>();
    /**
     * 0 until the first onDraw fixes it at 20 units; while it is 0, setSensorValue stores nothing.
     */
    private int maxSamples;

    /**
     * Divides the magnitude before it turns the needle and multiplies each major label, so a scale
     * of 2 labels the ticks 0, 120 and 240.
     */
    private int fieldScale = 1;
    private float referenceMagnitude;
    private String theme;

    public MagDetectorView(Context context) {
        super(context);
        initPaints();
    }

    public MagDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MagDetectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Uses 200 pixels only when the parent sets no limit; for EXACTLY and AT_MOST it takes the
     * given size.
     */
    private int measureDimension(int measureSpec) {
        int result = 200;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = specSize;
        }
        return result;
    }

    private void drawDial(Canvas c) {
        // Rounds to two decimals: 48.567 gives round(4856.7) = 4857, shown as 48.57, right-aligned
        // 2.8 units right of and 2 units below the centre.
        c.drawText(Math.round(magnitude * 100) / 100.0f + " " + "\u03bc" + "Tesla", 2.8f * unit, 2 * unit, valuePaint);
        // Starts 60 degrees left of vertical, so 121 one-degree steps cover -60 to +60.
        c.rotate(-60, 0, 0);
        for (int i = 0; i < 121; i++) {
            // Degrees 0, 60 and 120 get a short tick, a spoke towards the centre and a label
            // between them.
            if ((i % 60) == 0) {
                c.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit / 2, tickPaint);
                c.drawLine(0, -radius * 1.4f + unit, 0, -unit, tickPaint);
                c.drawText(String.valueOf(i * fieldScale), 0,
                        -radius * 1.4f + unit * 4 / 5 + textSize / 3, labelPaint);
            } else if ((i % 10) == 0) {
                // Tens get a three-quarter-unit tick, fives a half and the rest a quarter; integer
                // division makes these 18, 12 and 6 pixels for unit 25.
                c.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit * 3 / 4, tickPaint);
            } else if ((i % 10) == 5) {
                c.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit / 2, tickPaint);
            } else {
                c.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit / 4, tickPaint);
            }
            c.rotate(1, 0, 0);
        }
        // The loop ends at +61 degrees; stepping back one leaves +60, the frame the needle angles
        // below start from.
        c.rotate(-1, 0, 0);
        float rawValue = magnitude / fieldScale;
        // Caps the needle 10 degrees past the last tick; a fieldScale of 0 gives Infinity or NaN,
        // and both fail the test and become 130.
        float clippedValue = (rawValue < 130) ? rawValue : 130;
        // In the +60 degree frame the 30-degree wedge spans 135+v to 165+v, so on screen it is
        // centred on 210+v, the direction the needle takes next.
        c.drawArc(new RectF(-unit, -unit, unit, unit), 135 + clippedValue, 30, true, tickPaint);
        // Net rotation becomes clippedValue - 60: 0 points at the 0 label, 60 straight up and 120
        // at the last label.
        c.rotate(clippedValue - 120, 0, 0);
        c.drawLine(0, -radius * 1.4f, 0, -unit / 2.0f, needlePaint);
        c.rotate(60 - clippedValue, 0, 0);
        c.translate(-5 * unit, 5 * unit);
    }

    /**
     * Halves the pixels per unit of value each time the peak doubles: below 20 it is unit/10, 20
     * to 40 unit/20, and so on down to unit/640 from 640. For example, unit 80 and a peak of 50
     * give 2. An empty window counts as 0.
     */
    private void updateScaleStep() {
        float sampleMax = 0;
        for (int i = 1; i < samples.size(); i++) {
            sampleMax = Math.max(sampleMax, Math.abs(samples.get(i)));
        }

        if (sampleMax >= 0 && sampleMax < 20) {
            scaleStep = unit / 10.0f;
        }

        if (sampleMax >= 20 && sampleMax < 40) {
            scaleStep = unit / 20.0f;
        }

        if (sampleMax >= 40 && sampleMax < 80) {
            scaleStep = unit / 40.0f;
        }

        if (sampleMax >= 80 && sampleMax < 160) {
            scaleStep = unit / 80.0f;
        }

        if (sampleMax >= 160 && sampleMax < 320) {
            scaleStep = unit / 160.0f;
        }

        if (sampleMax >= 320 && sampleMax < 640) {
            scaleStep = unit / 320.0f;
        }

        if (sampleMax >= 640) {
            scaleStep = unit / 640.0f;
        }

    }

    protected void initPaints() {
        setFocusable(true);
        Resources r = this.getResources();

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(r.getColor(R.color.white));

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextAlign(Paint.Align.RIGHT);
        valuePaint.setColor(r.getColor(R.color.white));

        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTextAlign(Paint.Align.RIGHT);
        unitPaint.setColor(r.getColor(R.color.app_grey));

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(r.getColor(R.color.app_red));
        needlePaint.setStrokeWidth(2.0f);

        strokeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeTextPaint.setTextAlign(Paint.Align.RIGHT);
        strokeTextPaint.setTextSize(35);
        strokeTextPaint.setStyle(Paint.Style.STROKE);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(r.getColor(R.color.white));
        tickPaint.setTextAlign(Paint.Align.CENTER);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(r.getColor(R.color.white));
        gridPaint.setStrokeWidth(0.0f);
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    public void clearSamples() {
        samples.clear();
    }

    /**
     * Reference 50 and magnitude 60 give 10 / 50 * 100 = 20. Before any setScaleFactor the
     * reference is 0 and the float division yields Infinity, or NaN if the magnitude is 0 too.
     */
    public float getPrecentOfMetalDetector() {
        float percentOfMetal = Math.abs(referenceMagnitude - magnitude) / referenceMagnitude * 100;
        return percentOfMetal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int xpoint = 0;
        int ypoint = 0;

        switch (mode) {
            case 0:
                // A 1000 x 900 view gives min(500, 500) * 0.8 = radius 400, unit 80 and centre
                // (500, 600), which puts the tick ring at y 40.
                radius = (int) (Math.min(getMeasuredWidth() / (float) 2, getMeasuredHeight() / 1.8f) * 0.8f);
                xpoint = getMeasuredWidth() / 2;
                ypoint = (int) ((getMeasuredHeight() / 1.5f));
                break;
            // Mode 1 only sets geometry; the switch below draws nothing for it.
            case 1:
                ypoint = (int) ((getMeasuredHeight() / 1.3f));
                xpoint = (getMeasuredWidth() / 2);
                radius = (int) (xpoint * 0.8f);
                break;
        }

        unit = radius / 5;
        if (maxSamples == 0) {
            maxSamples = unit * 20;
        }
        canvas.translate(xpoint, ypoint);
        updateScaleStep();
        // drawing the meters
        switch (mode) {
            case 0:
                drawDial(canvas);
                break;
        }

    }

    /**
     * Integer division: a 1000-pixel width gives label, value, unit and stroke sizes of 35, 76, 52
     * and 50.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = measureDimension(widthMeasureSpec);
        int mHeight = measureDimension(heightMeasureSpec);

        labelPaint.setTextSize(mWidth / 28);
        valuePaint.setTextSize(mWidth / 13);
        unitPaint.setTextSize(mWidth / 19);
        strokeTextPaint.setTextSize(mWidth / 20);
        textSize = (int) (labelPaint.getTextSize());

        setMeasuredDimension(mWidth, mHeight);
    }

    public void setMgFieldTesterScale(int scale) {
        fieldScale = scale;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A baseline of (3, 4, 12) gives a horizontal length of 5 and a reference of 13.
     */
    public void setScaleFactor(float[] sensorvals) {
        float xy_mag = (float) Math.sqrt(Math.pow(sensorvals[0], 2) + Math.pow(sensorvals[1], 2));
        pixelScale = 2.0f * unit / xy_mag;

        referenceMagnitude = (float) Math.sqrt(Math.pow(xy_mag, 2) + Math.pow(sensorvals[2], 2));
    }

    public void setSensorValue(float[] sensorVals) {
        sensorValues = sensorVals;
        // Euclidean length, e.g. (30, 40, 0) gives 50.
        magnitude = (float) Math.sqrt(Math.pow(sensorValues[0], 2) + Math.pow(sensorValues[1], 2)
                + Math.pow(sensorValues[2], 2));
        // Once the window is full, the oldest entry is dropped before the new one is added, so its
        // size stays at maxSamples.
        if (samples.size() < maxSamples) {
            samples.add(magnitude);
        } else {
            if (maxSamples > 0) {
                samples.remove(0);
                samples.add(magnitude);
            }
        }
    }

    public void setTheme(String theme) {
        this.theme = theme;
        Resources r = this.getResources();
        Log.d(TAG, "mTheme = " + this.theme);
        if (this.theme.equals("dark")) {
            tickPaint.setColor(r.getColor(R.color.white));
            labelPaint.setColor(r.getColor(R.color.white));
            gridPaint.setColor(r.getColor(R.color.white));
            valuePaint.setColor(r.getColor(R.color.white));
            unitPaint.setColor(r.getColor(R.color.app_grey));
        } else {
            tickPaint.setColor(r.getColor(R.color.white));
            labelPaint.setColor(r.getColor(R.color.white));
            gridPaint.setColor(r.getColor(R.color.white));
            valuePaint.setColor(r.getColor(R.color.white));
            unitPaint.setColor(r.getColor(R.color.app_grey));
        }
    }

}
