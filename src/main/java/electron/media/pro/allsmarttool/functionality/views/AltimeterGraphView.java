/*
 * Plots altitude samples as a line with dots over a dashed grid of six rows and five columns.
 * Samples are stored as given and converted to feet when the unit is not "m", so setUnit must run
 * before setGraphData and before drawing. setGraphData scans the samples for their minimum and
 * maximum and picks a label step. onDraw rounds the minimum down to that step and scales both the
 * grid and the line from it.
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

import unnamed.AppUtils;

public class AltimeterGraphView extends View {
    private Paint borderPaint, dashPaint, textPaint, linePaint;
    private String theme;
    private String unit;
    private ArrayList<Float> graphData = new ArrayList<>();
    private float marginX, marginY, graphHeight, graphWidth, minValue, maxValue, yStep;

    private static final String TAG = AltimeterGraphView.class.getSimpleName();

    public AltimeterGraphView(Context context) {
        super(context);
        init();
    }

    public AltimeterGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AltimeterGraphView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Takes the offered size in every mode, including UNSPECIFIED.
     */
    private int measureDimension(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    private float convertAltitude(float altitude){
        if(unit.equals("m"))
            return altitude;
        else return altitude * 3.28084f;
    }

    /**
     * Truncates toward zero, then rounds away from zero to a step multiple for negative values and
     * down for positive ones. Example: 123.7 with step 5 gives 100 + 20 = 120; -123.7 gives -(100
     * + 25) = -125.
     */
    private float roundToStep(float altitude, int step){
        if(altitude >= 0)
            return (float) (((int) altitude/(step*5))*(step*5) + (((int) altitude%(step*5))/step)*step);
        else return (float) (-(((int) Math.abs(altitude)/(step*5))*(step*5) + (((int) Math.abs(altitude)%(step*5))/step + 1)*step));
    }

   private void init() {
        setFocusable(true);
        Resources res = getResources();

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(res.getColor(R.color.white));
        borderPaint.setStyle(Paint.Style.STROKE);

        DashPathEffect effect = new DashPathEffect(new float[]{5, 5}, 2);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(res.getColor(R.color.white));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(effect);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(res.getColor(R.color.alti_green));
        linePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(res.getColor(R.color.white));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Higher values draw higher because y is measured up from graphHeight. An empty list draws
     * nothing, and a single sample draws one dot.
     */
    private void drawGraphLine(Canvas canvas, float xStep, float yStep, float minValue, float circleRadius){
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (graphData.size() > 0) {
            for (int i = 0; i < graphData.size() - 1; i++)
                canvas.drawLine(xStep * i, graphHeight - (convertAltitude(graphData.get(i)) - minValue) * yStep,
                        xStep * (i + 1), graphHeight - (convertAltitude(graphData.get(i + 1)) - minValue) * yStep,
                        linePaint);

            for (int i = 0; i < graphData.size(); i++)
                canvas.drawCircle(xStep * i, graphHeight - (convertAltitude(graphData.get(i)) - minValue) * yStep,
                        circleRadius, linePaint);
        }
    }

    /**
     * Relies on minValue and maxValue having been seeded from the first sample, which setGraphData
     * does before calling this.
     */
    private void updateRange(){
        for(int i = 0; i < graphData.size(); i++){
            if(convertAltitude(graphData.get(i)) > maxValue){
                maxValue = convertAltitude(graphData.get(i));
            }
            else if(convertAltitude(graphData.get(i)) < minValue)
                minValue = convertAltitude(graphData.get(i));
        }
    }

    /**
     * The border is 16.5 by 18 margins, the same as graphWidth and graphHeight. Here yStep and
     * xStep are pixel gaps between grid lines, and mValue is the value step between labels.
     */
    private void drawGrid(Canvas canvas, float yStep, float xStep, float minValue, float mValue) {
        canvas.drawRect(0, 0, marginX*16.5f, marginY*18, borderPaint);

        for (int i = 0; i < 5; i++) {
            canvas.drawLine(0, yStep * (i+1), marginX*16.5f, yStep * (i+1), dashPaint);
        }

        for (int i = 0; i < 4; i++) {
            canvas.drawLine(xStep * (i+1), marginY*18, xStep * (i+1), 0, dashPaint);
        }

        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Seven labels run from minValue plus six steps at the top down to minValue at the bottom.
        for (int i = 0; i < 7; i++){
            float mValue2 = minValue;
            mValue2 += (6 - i) * mValue;
            String num = String.valueOf((AppUtils.formatNumber(mValue2)));
            canvas.drawText(num, -marginX/4, i*yStep + textPaint.getTextSize()/3, textPaint);
        }

        canvas.drawText("(min)", marginX*16.5f, marginY*18 + textPaint.getTextSize() , textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);

        if(unit.equals("m"))
            canvas.drawText("(m)", 0, -textPaint.getTextSize()/3 , textPaint);
        else
            canvas.drawText("(ft)", 0, -textPaint.getTextSize()/3 , textPaint);
    }

    /**
     * For ranges below 10000, the step is chosen so the range spans fewer than five steps; a range
     * of 37 gives 10. A zero range gives 0, which onDraw raises to 1.
     */
    private void updateStep(){
        float range = maxValue - minValue;
        if(range == 0)
            yStep = 0;
        else if(range < 5) yStep = 1;
        else if(range < 10) yStep = 2;
        else if(range < 25) yStep = 5;
        else if(range < 50) yStep = 10;
        else if(range < 100) yStep = 20;
        else if(range < 200) yStep = 50;
        else if(range < 500) yStep = 100;
        else if(range < 1000) yStep = 200;
        else if(range < 2000) yStep = 500;
        else if(range < 5000) yStep = 1000;
        else if(range < 10000) yStep = 2000;
        else yStep = 3000;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float g = graphHeight / 6;
        float h = graphWidth / 5;

        float ySt;

        float yStepReal = yStep;
        if(yStepReal == 0)
            yStepReal += 1;

        // Example: a minimum of 123.7 with step 10 gives 120, so the six grid bands cover 120 to
        // 180.
        ySt = roundToStep(minValue, (int) yStepReal);

        // Sample index 300 lands on the right edge, and later samples fall beyond it.
        float xStep = graphWidth / 300.f;
        // This local value, pixels per unit, shadows the field. Example: a graphHeight of 540 with
        // step 10 gives 9 pixels per unit.
        float yStep = (graphHeight / yStepReal) / 6;
        float circleRadius = marginX/15;

        // The shift leaves 2.5 margins on the left for labels and one margin on top for the unit
        // text.
        canvas.translate(marginX*2.5f, marginY);

        drawGrid(canvas, g, h, ySt, yStepReal);
        drawGraphLine(canvas, xStep, yStep, ySt, circleRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);

        // Example: 600 by 400 gives margins of 30 and 20, a graph of 495 by 360 and a text size of
        // 20.
        marginX = width / 20f;
        marginY = height / 20f;

        graphWidth = width - 3.5f*marginX;
        graphHeight = height - 2*marginY;

        textPaint.setTextSize(width/30);

        setMeasuredDimension(width, height);
    }

    /**
     * Keeps the caller's list itself; with an empty list, the previous range and step stay in
     * place.
     */
    public void setGraphData(ArrayList<Float> graphData) {
        this.graphData = graphData;

        if(this.graphData.size() > 0) {
            minValue = convertAltitude(this.graphData.get(0));
            maxValue = convertAltitude(this.graphData.get(0));
            updateRange();
            updateStep();
        }
    }

    public void setTheme(String mTheme) {
        this.theme= mTheme;
        Resources res = getResources();

        Log.d(TAG, "mTheme = " + theme);
        // Both branches set the same white colors; theme must not be null.
        if (this.theme.equals("dark")) {
            borderPaint.setColor(res.getColor(R.color.white));
            dashPaint.setColor(res.getColor(R.color.white));
            textPaint.setColor(res.getColor(R.color.white));
        } else {
            borderPaint.setColor(res.getColor(R.color.white));
            dashPaint.setColor(res.getColor(R.color.white));
            textPaint.setColor(res.getColor(R.color.white));
        }
    }

    public void setUnit(String mUnit) {
        this.unit = mUnit;
    }
}
