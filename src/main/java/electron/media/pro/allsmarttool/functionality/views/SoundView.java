/*
 * Plots a scrolling line graph of sound level. setSensorValue converts each amplitude to a level
 * and appends it to a bounded window. In mode 0, onDraw puts the origin near the bottom left,
 * makes unit a twelfth of the smaller view side, fixes the window length on the first draw and
 * calls drawGraph. The graph is 10 units wide and 11 tall, with the whole window spread across its
 * width and a dashed gridline every 10 level steps.
 */
package electron.media.pro.allsmarttool.functionality.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import electron.media.pro.allsmarttool.R;

import java.util.ArrayList;

public class SoundView extends View {

    private static final String TAG = SoundView.class.getSimpleName();

    private Paint labelPaint;
    private Paint valuePaint;
    private Paint tracePaint;
    private Paint strokeTextPaint;
    private Paint tickPaint;
    private Paint gridPaint;

    private int radius;
    private int unit;
    /**
     * Always unit / 10 pixels per level step, so each unit of height is 10 steps.
     */
    private float scaleStep;
    private int textSize;
    private float pixelScale;

    private int mode;
    private double rawValue = 0.0;
    private float magnitude;
    /**
     * Levels oldest first, never longer than maxSamples.
     */
    private ArrayList<Float> samples = new ArrayList<>();
    /**
     * 0 until the first onDraw sets it to 20 units; while it is 0, setSensorValue keeps nothing.
     */
    private int maxSamples;

    private int fieldScale = 1;
    private String theme;
    private float referenceMagnitude;

    public SoundView(Context context) {
        super(context);
        initPaints();
    }

    public SoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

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

    /**
     * Expects the origin at the bottom-left corner of the plot, where onDraw puts it.
     */
    private void drawGraph(Canvas c) {

        // draw x-axis and y-axis
        c.drawLine(0, 0, 10 * unit, 0, tickPaint);
        c.drawLine(0, 0, 0, -11 * unit, tickPaint);

        // Dashes of 5 on and 5 off, with phase 2.
        gridPaint.setPathEffect(new DashPathEffect(new float[] {5, 5}, 2));
        // Right-aligned labels end a fifth of a unit left of the y-axis; centring is restored
        // after the loop.
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        // textSize / 3 lowers each baseline so the label sits about level with its line.
        c.drawText(String.valueOf(0), (float) -unit / 5, textSize / 3, labelPaint);

        for (int i = 1; i < 12; i++) {
            // unit * i / scaleStep equals 10 * i whatever the unit, so the 11 gridlines read 10 to
            // 110.
            c.drawText(String.valueOf(Math.round(unit * i / scaleStep)), (float) -unit / 5, -i * unit
                    + textSize / 3, labelPaint);
            c.drawLine(0, -i * unit, 10 * unit, -i * unit, gridPaint);
        }
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // Despite the name, this is samples per pixel: 20 units of samples over 10 units of width
        // is 2, so unit 80 fits 1600 samples into 800 pixels, the full x-axis.
        float pixelsPerSample = (maxSamples / (10.0f * unit));

        for (int i = 1; i < samples.size(); i++) {
            // Negated because canvas y grows downward; a level of 90 lands on the 90 gridline at
            // -9 units.
            c.drawLine((i - 1) / pixelsPerSample, -scaleStep * samples.get(i - 1), i
                    / pixelsPerSample, -scaleStep * samples.get(i), tracePaint);
        }

    }

    private void updateScaleStep() {
        scaleStep = unit / 10.0f;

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

        tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tracePaint.setColor(r.getColor(R.color.sound_green));
        tracePaint.setStrokeWidth(2.0f);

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

    public float getPrecentOfMetalDetector() {
        // Reference 50 and level 60 give 20; with no reference set the float division yields
        // Infinity, or NaN if the level is 0 too.
        float percentOfMetal = Math.abs(referenceMagnitude - magnitude) / referenceMagnitude * 100;
        return percentOfMetal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int xpoint = 0;
        int ypoint = 0;

        switch (mode) {
            case 0:
                // A 1080 x 960 view gives radius 960, unit 80 and origin (216, 940), so the plot
                // reaches x 1016 and y 60.
                radius = (int) Math.min(getMeasuredWidth(), getMeasuredHeight());
                xpoint = getMeasuredWidth() / 5;
                ypoint = (int) ((getMeasuredHeight() - 20f));
                break;
            case 1:
                ypoint = (int) ((getMeasuredHeight() / 1.3f));
                xpoint = (getMeasuredWidth() / 2);
                radius = (int) (xpoint * 0.8f);
                break;
        }

        unit = radius / 12;
        if (maxSamples == 0) {
            maxSamples = unit * 20;
        }
        canvas.translate(xpoint, ypoint);
        updateScaleStep();
        // drawing the meters
        switch (mode) {
            case 0:
                drawGraph(canvas);
                break;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = measureDimension(widthMeasureSpec);
        int mHeight = measureDimension(heightMeasureSpec);

        // A 1080-pixel width gives label, value and stroke sizes of 36, 108 and 54.
        labelPaint.setTextSize(mWidth / 30);
        valuePaint.setTextSize(mWidth / 10);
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

    public void setScaleFactor(float[] sensorvals) {
        float xy_mag = (float) Math.sqrt(Math.pow(sensorvals[0], 2) + Math.pow(sensorvals[1], 2));
        pixelScale = 2.0f * unit / xy_mag;
        referenceMagnitude = (float) Math.sqrt(Math.pow(xy_mag, 2) + Math.pow(sensorvals[2], 2));
    }

    /**
     * Turns a raw amplitude into a level: 20*log10(|v|/32767) is 0 at full 16-bit scale, plus an
     * offset of 90.
     */
    public void setSensorValue(double SensorValue) {
        rawValue = SensorValue;
        // The same 90 dB offset as the reading shown; a silent input gives 0, as it does there.
        magnitude = rawValue > 0 ? (float) (90 + (20 * Math.log10(Math.abs(rawValue) / 32767))) : 0;

        // Once the window is full, the oldest level is dropped before the new one is added.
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
        // A null theme throws NullPointerException here.
        if (this.theme.equals("dark")) {
            tickPaint.setColor(r.getColor(R.color.white));
            labelPaint.setColor(r.getColor(R.color.white));
            gridPaint.setColor(r.getColor(R.color.white));
            valuePaint.setColor(r.getColor(R.color.white));
        } else {
            tickPaint.setColor(r.getColor(R.color.white));
            labelPaint.setColor(r.getColor(R.color.white));
            gridPaint.setColor(r.getColor(R.color.white));
            valuePaint.setColor(r.getColor(R.color.white));
        }
    }

}
