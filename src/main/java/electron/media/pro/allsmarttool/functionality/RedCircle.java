/*
 * Draws an ImageView's bitmap clipped to a circle, with a red border ring and a dark drop shadow
 * behind it. onMeasure stores the inner size (the measured size minus the border on both sides),
 * and onDraw reads that stored width to place both circles. onDraw reloads and rescales the bitmap
 * on every pass, so changing the drawable needs no extra call.
 */
package electron.media.pro.allsmarttool.functionality;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RedCircle extends ImageView {
    /**
     * Set only in onMeasure, and 0 until the first measure pass; onDraw derives the circle radius
     * from it.
     */
    private int innerWidth;
    /**
     * Border thickness in pixels, taken away from each side in onMeasure and added back as the
     * circle's centre offset in onDraw.
     */
    private int borderWidth = 4;
    private Paint imagePaint;
    private Paint borderPaint;
    private Bitmap bitmap;
    private BitmapShader shader;

    public RedCircle(Context context) {
        super(context);
        initPaints();
    }

    public RedCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RedCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Whatever the mode, the width is the size the parent offers.
     */
    private int resolveWidth(int widthMeasureSpec) {
        return MeasureSpec.getSize(widthMeasureSpec);
    }

    private int resolveHeight(int heightMeasureSpec, int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A height that is not EXACTLY follows the width, so the view is as tall as its circle.
        if(mode != MeasureSpec.EXACTLY) {
            height = resolveWidth(widthMeasureSpec);
        }

        // Adds 2 pixels to every height, exact or not. For example, an exact height of 100 is
        // reported as 102.
        height += 2;
        return height;
    }

    /**
     * borderPaint is assigned before setBorderColor runs, because that method skips the colour
     * change when the paint is null.
     */
    private void initPaints() {
        this.imagePaint = new Paint();
        this.imagePaint.setAntiAlias(true);
        this.borderPaint = new Paint();
        this.setBorderColor(Color.rgb(255,0,0));
        this.borderPaint.setAntiAlias(true);
        // Puts the view on a software layer, because Android draws a paint's shadow layer on
        // shapes only in software rendering.
        setLayerType(View.LAYER_TYPE_SOFTWARE, this.borderPaint);
        this.borderPaint.setShadowLayer(4.0F, 0.0F, 2.0F, Color.rgb(54, 53, 53));
    }

    private void loadBitmap() {
        Drawable drawable = this.getDrawable();
        // A BitmapDrawable hands over its bitmap; any other drawable is drawn into one at the
        // view's size, and without a drawable there is no bitmap, so nothing is drawn.
        this.bitmap = null;
        if(drawable instanceof BitmapDrawable) {
            this.bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else if(drawable != null && this.getWidth() > 0 && this.getHeight() > 0) {
            this.bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            drawable.draw(new Canvas(this.bitmap));
        }

    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        this.loadBitmap();
        if(this.bitmap != null) {
            // Example with an exact width of 100 and a border of 4: innerWidth is 92, the radius
            // is 46 and the centre is at 50. The border circle then has radius 46 and the image
            // circle has radius 42.
            int radius = this.innerWidth / 2;
            // Stretches the bitmap to the full canvas size on every draw, so the shader maps the
            // image over the whole view before the circle clips it.
            Bitmap tmp = Bitmap.createScaledBitmap(this.bitmap, canvas.getWidth(), canvas.getHeight(), false);
            this.shader = new BitmapShader(tmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.imagePaint.setShader(this.shader);
            canvas.drawCircle((float)(radius + this.borderWidth), (float)(radius + this.borderWidth), (float)(radius + this.borderWidth - 4), this.borderPaint);
            canvas.drawCircle((float)(radius + this.borderWidth), (float)(radius + this.borderWidth), (float)(radius - 4), this.imagePaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = this.resolveWidth(widthMeasureSpec);
        int height = this.resolveHeight(heightMeasureSpec, widthMeasureSpec);
        // With a width of 100 and a border of 4, innerWidth is 100 - 8 = 92.
        this.innerWidth = width - this.borderWidth * 2;
        this.setMeasuredDimension(width, height);
    }

    public void setBorderColor(int borderColor) {
        if(this.borderPaint != null) {
            this.borderPaint.setColor(borderColor);
        }

        this.invalidate();
    }

    /**
     * Requests a new layout, so onMeasure works out innerWidth again for the new border.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        this.requestLayout();
        this.invalidate();
    }
}
