/*
 * Draws a rounded rectangle in a solid fill color, with a smaller rounded rectangle inset inside
 * it and filled with a vertical gradient, so the fill color shows as a border cornerRadius wide.
 * The static arrays are ready-made three-stop palettes for the colors argument. All the drawing
 * happens in draw, which rebuilds its shader, paints and rectangles from the current bounds on
 * every call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class GradientRoundRectDrawable extends Drawable
{
    private static String tag = GradientRoundRectDrawable.class.getSimpleName();
    /**
     * Each palette is a first stop followed by one color repeated twice, so with evenly spaced
     * stops the gradient changes only over the top half and is flat below.
     */
    public static int [] skyBlueColors = { 0xFF00A0E9, 0xFF0075A9, 0xFF0075A9 };
    public static int [] blueColors = { 0xFF00469D, 0xFF002E73, 0xFF002E73 };
    public static int [] grayColors = { 0xFFEEEEEE, 0xFFBBBBBB, 0xFFBBBBBB };
    public static int [] greenColors = { 0xFF009944, 0xFF007130, 0xFF007130 };
    public static int [] orangeColors = { 0xFFF39700, 0xFFAC6A00, 0xFFAC6A00 };
    public static int [] redColors = { 0xFFE60011, 0xFFA40000, 0xFFA40000 };
    public static int [] limeColors = { 0xFF8FC31F, 0xFF638C0B, 0xFF638C0B };

    private float cornerRadius;
    private int[] colors;
    private int fillColor;

    public GradientRoundRectDrawable(int[] colors, int fillColor, float cornerRadius)
    {
        this.colors = colors;
        this.fillColor = fillColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void draw(Canvas canvas)
    {
        final int height = getBounds().height();
        final int width = getBounds().width();
        // The positions are null, so the stops are spread evenly from y = 0 to y = height; with
        // three stops they sit at 0, height/2 and height.
        final LinearGradient gradient = new LinearGradient(0, 0, 0, height,
                colors, null, Shader.TileMode.MIRROR);
        final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final RectF rect = new RectF(0, 0, width, height);
        // Inset by cornerRadius on every side; for example, 100x40 bounds with a radius of 4 give
        // (4,4)-(96,36), which leaves a 4-pixel band of fill color around the gradient.
        final RectF inner = new RectF(cornerRadius , cornerRadius , (width - cornerRadius), (height - cornerRadius ));
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setShader(gradient);
        canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
        // The outer corners use three times the radius and the inner corners twice it; for a
        // radius of 4 that is 12 and 8.
        canvas.drawRoundRect(rect, 3 * cornerRadius, 3 * cornerRadius, fillPaint);

        canvas.drawRoundRect(inner, 2 * cornerRadius, 2 * cornerRadius, gradientPaint);
    }

    @Override
    public void setAlpha(int alpha)
    {
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
    }

    /**
     * This always reports TRANSLUCENT, since the rounded corners leave pixels uncovered. setAlpha and
     * setColorFilter are both ignored.
     */
    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

}
