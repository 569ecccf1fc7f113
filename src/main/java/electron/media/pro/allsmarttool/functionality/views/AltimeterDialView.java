/*
 * Draws a horizontal tape altimeter: two rails with fixed center pointers, and a strip of ticks
 * and whole-number labels that slides sideways by the fractional part of the altitude. Altitude is
 * taken in metres and shown in feet when the unit is not "m". setUnit must run before the first
 * draw because drawDial reads the unit string, and setTheme sets the gradient colors. The gradient
 * overlay, drawn last, fades the tape toward both ends.
 */
package electron.media.pro.allsmarttool.functionality.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import electron.media.pro.allsmarttool.R;

import unnamed.AppUtils;

public class AltimeterDialView extends View {
    private Paint paint;
    private float altitude;
    private String unit;
    private String theme;
    private int edgeColor;
    private int centerColor;
    private int tickSize;
    private float density;
    private int width;

    private static final String TAG = AltimeterDialView.class.getSimpleName();

    public AltimeterDialView(Context context) {
        super(context);
        init(context);
       }

    public AltimeterDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        }

    public AltimeterDialView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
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
     * Builds a triangle whose base lies on y top and whose tip points toward y bottom. The top
     * needle points down and the bottom needle points up because each bottom value is on the inner
     * side of its rail.
     */
    public Path buildNeedlePath(float top, float bottom, float centerX, float halfWidth){
        Path needle = new Path();
        needle.reset();
        needle.moveTo(centerX, top);
        needle.lineTo(centerX + halfWidth, top);
        needle.lineTo(centerX, bottom);
        needle.lineTo(centerX - halfWidth, top);
        needle.close();
        return needle;
    }

    protected void init(Context context) {
        setFocusable(true);

        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        Resources res = getResources();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(res.getColor(R.color.white));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void drawDial(Canvas canvas) {
        int xx = getMeasuredWidth()/2;
        int yy = getMeasuredHeight()/2;

        // tickSize is an eighth of the measured width, so plus and minus 4 tickSize span it.
        // lineStart, the gap between labelled ticks, is a quarter of the offered width stored by
        // onMeasure.
        tickSize =getMeasuredWidth()/8;

        float lineStart = (float)width/4;

        canvas.translate(xx, yy);

        paint.setStrokeWidth(3 * density);
        canvas.drawLine(-(4*tickSize), -1.5f*tickSize, 4*tickSize, -1.5f*tickSize, paint);
        canvas.drawLine(-(4*tickSize), 1.5f*tickSize, 4*tickSize, 1.5f*tickSize, paint);
        // A stroke width of 0 draws one-pixel hairlines for the ticks.
        paint.setStrokeWidth(0);

        Path topNeedle = buildNeedlePath(tickSize*-1.5f , tickSize*-1.5f + .3f *tickSize, 0, .25f *tickSize);
        Path bottomNeedle = buildNeedlePath(tickSize*1.5f, tickSize*1.5f - .3f *tickSize, 0, .25f *tickSize);
        canvas.drawPath(topNeedle, paint);
        canvas.drawPath(bottomNeedle, paint);

        float a = 0;

        // a is the fraction that shifts the tape. Example: 123.4 m gives a = 0.4 and cc = 123, so
        // label 123 sits 0.4 lineStart left of center and the pointers read 40% of the way to 124.
        // Java's remainder and int cast both keep the sign, so -1.4 puts label -1 at 0.4 lineStart
        // right of center.
        if(unit.equals("m"))
            a = altitude % 1;
        else
            a = (altitude * 3.28084f) % 1;

        float cc = 0;

        if(unit.equals("m"))
            cc = altitude;
        else
            cc = altitude * 3.28084f;

        // Five labelled ticks sit at (k - 2) lineStart from center with labels cc - 2 to cc + 2,
        // each followed by nine finer ticks.
        for (float k = 0; k <= 4; k++){
            for (int i = 0; i <10; i++){
                float g = i* (lineStart / 10) + (k-2)* lineStart;
                float f = g - lineStart*a;

                // Every tick gets the short mark; index 0 also gets the long mark and the label,
                // and index 5 a medium mark.
                switch (i) {
                    case 0:
                        canvas.drawLine(f, tickSize*.4f, f, tickSize*1.2f, paint);
                        canvas.drawLine(f, tickSize*-.4f, f, tickSize*-1.2f, paint);
                        // Placing the baseline at a third of the text size roughly centers the
                        // digits on the tape.
                        canvas.drawText(String.valueOf((AppUtils.formatNumber(k - 2 + ((int)cc)))) , f,
                                paint.getTextSize() / 3, paint);
                        break;
                    case 5:
                        canvas.drawLine(f, tickSize*.75f, f, tickSize*1.2f, paint);
                        canvas.drawLine(f, tickSize*-.75f, f, tickSize*-1.2f, paint);
                        break;
                    default:
                    }

                canvas.drawLine(f, tickSize*.95f, f, tickSize*1.2f, paint);
                canvas.drawLine(f, tickSize*-.95f, f, tickSize*-1.2f, paint);
                }
            }

            // With no positions given, the six colors spread evenly, so the opaque edges fade into
            // four center stops. The center colors set by setTheme have zero alpha, so the middle
            // stays see-through.
            LinearGradient lg = new LinearGradient(-(4*tickSize), -1.5f*tickSize,
                4*tickSize, -1.5f*tickSize, new int[] {edgeColor, centerColor, centerColor, centerColor,
                centerColor, edgeColor}, null, Shader.TileMode.MIRROR);

            Paint newPaint = new Paint();
            newPaint.setShader(lg);
            canvas.drawRect(new RectF(-(4*tickSize), -(2*tickSize),
                4*tickSize, 2*tickSize), newPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawDial(canvas);
    }


    /**
     * Example: an offered 400 by 800 gives a measured 400 by 160, tickSize 50, lineStart 100 and a
     * text size of about 26.7.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);

        int min = Math.min(width, height);
        paint.setTextSize(width/15f);

        float ratio = (float) 2.5;

        setMeasuredDimension(min, (int) (min / ratio));
    }

    /**
     * Nothing invalidates the view here, so a new value shows only when the caller triggers a
     * redraw.
     */
    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }
    
    public void setTheme(String mTheme) {
        this.theme= mTheme;
        Resources res = getResources();

        Log.d(TAG, "mTheme = " + theme);
        // Only the center color depends on the theme; theme must not be null.
        if (this.theme.equals("dark")) {
            paint.setColor(res.getColor(R.color.white));
            edgeColor = res.getColor(R.color.white);
            centerColor = 0x0;
            }
        else {
            paint.setColor(res.getColor(R.color.white));
            edgeColor = res.getColor(R.color.white);
            centerColor = 0xFFFFFF;
            }
    }

    public void setUnit(String mUnit) {
        this.unit = mUnit;
    }

}
