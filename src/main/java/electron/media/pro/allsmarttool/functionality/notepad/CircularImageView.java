/*
 * Draws the drawable's bitmap clipped to a circle on top of a slightly larger shadowed disc that
 * forms a border. onMeasure sizes the view from the drawable's intrinsic size plus the border on
 * both sides and stores contentWidth, which onDraw then uses to place both circles, so drawing
 * depends on a measure pass having run. Only a BitmapDrawable supplies the bitmap; otherwise the
 * last loaded bitmap is kept, and nothing is drawn while it is null.
 */
package electron.media.pro.allsmarttool.functionality.notepad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CircularImageView extends ImageView {


    private Paint bitmapPaint,borderPaint;
    private Bitmap bitmap;
    /**
     * In pixels; setBorderWidth only invalidates, so contentWidth keeps the old border until the
     * next measure.
     */
    private int borderWidth=4;
    private int contentWidth,contentHeight;
    private BitmapShader shader;

    public CircularImageView(Context context) {
        super(context);
        initPaints();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    private int measureWidth(int measureSpec){
        int measuredWidth = 0;
        int widthSize;

        int widthMode = MeasureSpec.getMode(measureSpec);
        widthSize = MeasureSpec.getSize(measureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            measuredWidth = widthSize;
        } else {
            // An intrinsic width of -1 (no size) counts as 0; for intrinsic 100 and border 4 this
            // gives 108, and under AT_MOST 80 it is capped to 80.
            measuredWidth = (getDrawable() != null ? Math.max(getDrawable().getIntrinsicWidth(), 0) : 0) + borderWidth*2;
            if (widthMode == MeasureSpec.AT_MOST) measuredWidth = Math.min(measuredWidth, widthSize);
        }
        return measuredWidth;
    }

    private int measureHeight(int measureSpecHeight, int measureSpecWidth) {
        int measuredHeight = 0;
        int heightSize;

        int heightMode = MeasureSpec.getMode(measureSpecHeight);
        heightSize = MeasureSpec.getSize(measureSpecHeight);

        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            measuredHeight = heightSize;
        } else {
            measuredHeight = (getDrawable() != null ? Math.max(getDrawable().getIntrinsicHeight(), 0) : 0) + borderWidth*2;
            if (heightMode == MeasureSpec.AT_MOST) measuredHeight = Math.min(measuredHeight, heightSize);
        }
        // Two pixels are added in every mode, including EXACTLY, so an exact height of 120 is
        // measured as 122.
        measuredHeight += 2;

        return measuredHeight;
    }

    private void initPaints(){
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        setBorderColor(Color.rgb(255, 120, 0));
        borderPaint.setAntiAlias(true);

        // Shadow layers on shapes draw only in software rendering, so the view uses a software
        // layer.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.GRAY);
    }

    private void loadBitmap() {
        BitmapDrawable bitmapDrawable = getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) getDrawable() : null;
        if (bitmapDrawable != null) {
            bitmap = bitmapDrawable.getBitmap();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        loadBitmap();
        if (bitmap != null) {
            // A new scaled copy of the bitmap is made at the full canvas size on each draw, and
            // CLAMP repeats edge pixels beyond it.
            shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap, canvas.getWidth(),
                    canvas.getHeight(), false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);
            // Both circles share one centre computed from the width on both axes; for width 108
            // and border 4, contentWidth is 100, the centre is (54, 54), the border disc has
            // radius 50 and the image disc radius 46, leaving a 4-pixel ring.
            canvas.drawCircle(borderWidth + contentWidth/2, borderWidth + contentWidth/2,
                    borderWidth + contentWidth/2 - 4.0f, borderPaint);
            canvas.drawCircle(borderWidth + contentWidth/2, borderWidth + contentWidth/2,
                    contentWidth/2 - 4.0f, bitmapPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Get the width measurement
        int widthMeasure = measureWidth(widthMeasureSpec);
        //Get the height measurement
        int heightMeasure = measureHeight(heightMeasureSpec, widthMeasureSpec);
        //set the dimensions
        contentWidth = widthMeasure - (borderWidth*2);
        contentHeight = heightMeasure - (borderWidth*2);
        setMeasuredDimension(widthMeasure, heightMeasure);
    }

    /**
     * The null check allows the call before initPaints has created borderPaint; the color shows
     * from the next draw.
     */
    public void setBorderColor(int borderColor) {
        if (borderPaint != null)
            borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }
}
