/*
 * Draws a bubble level on a 10 by 10 grid of unit, a tenth of the smaller side: a vertical tube on
 * the left for pitch, a horizontal tube below for roll, and a round vial for both, each with a
 * bubble, plus overlay bitmaps and the pitch and roll readouts. onMeasure fixes unit and the
 * degrees-to-pixels scale and builds every rectangle through layoutRects, so drawing relies on a
 * measure pass having run. setPitch and setRoll only store angles, and onDraw draws only in mode
 * 0. updateBubbleColor tints the bubble paint before each of the three bubbles.
 */
package electron.media.pro.allsmarttool.functionality.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import electron.media.pro.allsmarttool.R;

public class LevelView extends View {
	private final static String LEVEL_THEME_DARK = "dark";
	/**
	 * Decoded by field initialisers when each instance is created, before the constructor body
	 * runs, so every view holds its own bitmaps.
	 */
	private Bitmap bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_bubble);
	private Bitmap circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_circle);
	private Bitmap vertBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_vert);
	private Bitmap horiBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_hori);
	private Paint textPaint;
	private Paint strokePaint;
	private Paint bubblePaint;
	private Paint levelPaint;
	private Paint bitmapPaint;
	private RectF vertBounds;
	private RectF horiBounds;
	private RectF circleBounds;
	private float pitch;
	private int mode;
	private float roll;
	private int textHeight;
	private float unit;
	private int color;
	private String theme;
	private RectF upperArcRect, centerBarRect, lowerArcRect, bottomArcRect, bottomBarRect, bottomOval, outerOval;
	/**
	 * 45 degrees of tilt maps to 2.25 units, the radius of the round vial and half the straight
	 * travel of each tube.
	 */
	private float pixelsPerDegree;

	public LevelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public LevelView(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Needs layoutRects to have run; the shape rectangles are null before the first onMeasure.
	 */
	private void drawLevel(Canvas canvas, Resources res) {
		
		 // drawing Unit 
		canvas.drawArc(upperArcRect, 180, 360, false, levelPaint);
		canvas.drawRect(centerBarRect, levelPaint);
		canvas.drawArc(lowerArcRect, 0, 180, false, levelPaint);
		canvas.drawArc(bottomArcRect, 90, 270, false, levelPaint);
		canvas.drawRect(bottomBarRect, levelPaint);
		canvas.drawOval(bottomOval, levelPaint);
		canvas.drawOval(outerOval, levelPaint);

		RectF bubbleDrawRect;
		
		// The first bubble's tint depends on pitch alone.
		updateBubbleColor(pitch, 0);
		// Pitch is clamped to plus or minus 45 degrees. With unit 50, pixelsPerDegree is 2.5, so
		// pitch 10 puts the bubble centre at 212.5 + 25 = 237.5; at 45 it reaches 6.5 units, the
		// lower arc's centre. The bitmap square is 0.95 units on each side of the centre, just
		// larger than the 0.9-unit circle.
		if(pitch <= -45) {
			canvas.drawCircle(1.5f*unit, 4.25f*unit-45*pixelsPerDegree, 0.9f*unit, bubblePaint);
			bubbleDrawRect = new RectF(0.55f*unit, 3.3f*unit-45*pixelsPerDegree, 2.45f*unit, 5.2f*unit-45*pixelsPerDegree);
		} else if(pitch >= 45) {
			canvas.drawCircle(1.5f*unit, 4.25f*unit+45*pixelsPerDegree, 0.9f*unit, bubblePaint);
			bubbleDrawRect = new RectF(0.55f*unit, 3.3f*unit+45*pixelsPerDegree, 2.45f*unit, 5.2f*unit+45*pixelsPerDegree);
		} else {
			canvas.drawCircle(1.5f*unit, 4.25f*unit+pitch*pixelsPerDegree, 0.9f*unit, bubblePaint);
			bubbleDrawRect = new RectF(0.55f*unit, 3.3f*unit+pitch*pixelsPerDegree, 2.45f*unit, 5.2f*unit+pitch*pixelsPerDegree);
		}
		canvas.drawBitmap(bubbleBitmap, null, bubbleDrawRect, bitmapPaint);

		// Roll moves the bubble the opposite way: positive roll shifts it left. The clamped centre
		// stays between 4 and 8.5 units, the ends of the bottom bar.
		updateBubbleColor(0, roll);
		if(roll <= -45) {
			canvas.drawCircle(6.25f*unit+45*pixelsPerDegree, 9f*unit, 0.9f*unit, bubblePaint);
			bubbleDrawRect = new RectF(5.3f*unit+45*pixelsPerDegree, 8.05f*unit, 7.2f*unit+45*pixelsPerDegree, 9.95f*unit);
		} else if(roll >= 45) {
			canvas.drawCircle(6.25f*unit-45*pixelsPerDegree, 9f*unit, 0.9f*unit, bubblePaint);
			bubbleDrawRect = new RectF(5.3f*unit-45*pixelsPerDegree, 8.05f*unit, 7.2f*unit-45*pixelsPerDegree, 9.95f*unit);
		} else {
			canvas.drawCircle(6.25f*unit-roll*pixelsPerDegree, 9f*unit, 0.9f*unit, bubblePaint);
			bubbleDrawRect = new RectF(5.3f*unit-roll*pixelsPerDegree, 8.05f*unit, 7.2f*unit-roll*pixelsPerDegree, 9.95f*unit);
		}
		canvas.drawBitmap(bubbleBitmap, null, bubbleDrawRect, bitmapPaint);
		
		updateBubbleColor(pitch, roll);
		double roC;
		float pitC;
		float pRad;
		float rRad;
		
		rRad = roll*pixelsPerDegree;
		pRad = pitch*pixelsPerDegree;
		// roC is the bubble's pixel distance from the vial centre, and pitC is that distance as a
		// fraction of the vial radius of 2.25 units.
		roC = Math.pow(Math.pow(rRad, 2) + Math.pow(pRad, 2), 1/2.0);
		pitC = (float) (roC/(2.25*unit));
		// inside the circle the bubble follows the tilt, outside it is pulled back onto the rim
		if(Math.pow(rRad, 2)+Math.pow(pRad, 2) <= Math.pow((2.25*unit), 2)) {
			canvas.drawCircle(6.25f*unit-roll*pixelsPerDegree, 4.25f*unit+pitch*pixelsPerDegree, 0.9f*unit, bubblePaint);
			bubbleDrawRect = new RectF(5.3f*unit-roll*pixelsPerDegree, 3.3f*unit+pitch*pixelsPerDegree, 7.2f*unit-roll*pixelsPerDegree, 5.2f*unit+pitch*pixelsPerDegree);
		} else {
			// Dividing both offsets by pitC scales them back to the rim. With unit 50, pitch 30
			// and roll 40 give offsets 75 and 100, a distance of 125 past the 112.5 radius; pitC
			// is about 1.11, so the offsets become 67.5 and 90.
			canvas.drawCircle(6.25f*unit-roll*pixelsPerDegree/pitC, 4.25f*unit+pitch*pixelsPerDegree/pitC, 0.9f*unit, bubblePaint);
			bubbleDrawRect = new RectF(5.3f*unit-roll*pixelsPerDegree/pitC, 3.3f*unit+pitch*pixelsPerDegree/pitC, 7.2f*unit-roll*pixelsPerDegree/pitC, pitch*pixelsPerDegree/pitC+5.2f*unit);
		}
		canvas.drawBitmap(bubbleBitmap, null, bubbleDrawRect, bitmapPaint);
		
		// Resets the bubble paint after the three tinted bubbles.
		bubblePaint.setColor(res.getColor(R.color.market_color));
		
		// The overlays are drawn after the bubbles, so they sit on top of them.
		canvas.drawBitmap(vertBitmap, null, vertBounds, bitmapPaint);
		canvas.drawBitmap(horiBitmap, null, horiBounds, bitmapPaint);
		canvas.drawBitmap(circleBitmap, null, circleBounds, bitmapPaint);

		// Pitch & Roll
		textPaint.setTextAlign(Paint.Align.LEFT);
		// Values are rounded to one decimal, e.g. 12.34 shows 12.3. With d 500 (unit 50,
		// textHeight 28) the pitch line sits at y 41.2 near the top and the roll line at 486 near
		// the bottom.
		canvas.drawText(res.getString(R.string.leveler_pitch) + " " + (Math.round(pitch*10)/10.0f) + "˚", 0.1f*unit, 9*unit-(textHeight*14.6f), textPaint);
		canvas.drawText(res.getString(R.string.leveler_roll) + " " + (Math.round(roll*10)/10.0f) + "˚", 0.1f*unit, 10*unit-(textHeight/2.0f), textPaint);
		textPaint.setTextAlign(Paint.Align.RIGHT);
	}

	/**
	 * strokePaint's width and textPaint's size are set later in onMeasure.
	 */
	protected void initPaints() {
		setFocusable(true);
		Resources res = this.getResources();

		// bubble paint
		bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bubblePaint.setColor(res.getColor(R.color.market_color));

		// vertical, horizontal and circle drawing colors
		levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		levelPaint.setColor(res.getColor(R.color.level_green));
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setColor(res.getColor(R.color.white));
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(res.getColor(R.color.basic_text));
		
		Typeface font = Typeface.create("null", Typeface.ITALIC);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTypeface(font);

		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * Below unit/4 the green and blue channels grow linearly from 0 at level to 255 at the
	 * threshold, while red stays at 255, so the bubble goes from red when level to white as tilt
	 * grows; with unit 50 the threshold is 12.5 and a distance of 5 gives 102. The distance is
	 * taken on the raw angle values.
	 */
	public void updateBubbleColor(float y, float x) {
		double dist = Math.sqrt(Math.pow(y, 2) + Math.pow(x, 2));

		int rbc, gbc, bbc;
		if(dist < (unit/4.0f)) {
			gbc = (int) Math.round(dist * (255.0/(unit/4.0f)));
			rbc = gbc;
			bbc = gbc;
		} else {
			rbc = 255;
			gbc = 255;
			bbc = 255;
		}

		switch (mode) {
		case 0:
			bubblePaint.setARGB((int) (0.6f*(255-rbc)), 255, gbc, bbc);
		case 1:
			bubblePaint.setARGB(150, 255, gbc, bbc);
			break;
		}
	}

	/**
	 * All positions are in units; each bitmap rectangle is its shapes' rectangle grown by a gap of
	 * 0.12 units on every side.
	 */
	public void layoutRects() {
		// define rectangles for path drawing
		float gap = 0.12f*unit;
		upperArcRect = new RectF((0.5f*unit), unit, (2.5f*unit), 3*unit);
		centerBarRect = new RectF((0.5f*unit), 2*unit, (2.5f*unit), 6.5f*unit);
		lowerArcRect = new RectF((0.5f*unit), 5.5f*unit, (2.5f*unit), 7.5f*unit);
		bottomArcRect = new RectF((3*unit), 8*unit, (5*unit), 10*unit);
		bottomBarRect = new RectF((4*unit), 8*unit, (8.5f*unit), 10*unit);
		bottomOval = new RectF((7.5f*unit), 8*unit, (9.5f*unit), 10*unit);
		outerOval = new RectF((3*unit), unit, (9.5f*unit), 7.5f*unit);
		
		// define the bitmap rectangles
		vertBounds = new RectF(0.5f*unit-gap, unit-gap, 2.5f*unit+gap, 7.5f*unit+gap);
		horiBounds = new RectF(3*unit-gap, 8*unit-gap, 9.5f*unit+gap, 10*unit+gap);
		circleBounds = new RectF(3*unit-gap, unit-gap, 9.5f*unit+gap, 7.5f*unit+gap);
	}
	
	public float getPitch() {
		return pitch;
	}
	
	public float getRoll() {
		return roll;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Resources res = this.getResources();

		switch (mode) {
		case 0:
			drawLevel(canvas, res);
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: d 500 gives text size about 28.6, stroke width about 2.2, unit 50 and
		// pixelsPerDegree 2.5, and the view measures 500 by 525.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int d = Math.min(width, height);

		textPaint.setTextSize(d/(17.5f));
		strokePaint.setStrokeWidth(d/230.0f);
		textHeight = (int) textPaint.getTextSize();
		
		unit = d/10.0f;

		pixelsPerDegree = (2.25f*unit)/45.0f;

		layoutRects();

		setMeasuredDimension(d, (int) (1.05*d));
	}

	/**
	 * Only indices 0 to 2 change levelPaint; other values are just stored.
	 */
	public void setColor(int color) {
		this.color = color;
		
		switch (this.color) {
		case 0:
			levelPaint.setColor(getResources().getColor(R.color.market_color));
		case 1:
		case 2:
			levelPaint.setColor(getResources().getColor(R.color.level_red));
			levelPaint.setColor(getResources().getColor(R.color.level_blue));
			break;
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Only stores the angle; nothing here requests a redraw.
	 */
	public void setPitch(float y_mCalculatedTheta) {
		this.pitch = y_mCalculatedTheta;
	}

	public void setRoll(float x_mCalculatedTheta) {
		this.roll = x_mCalculatedTheta;
	}

	public void setTheme(String theme) {
		this.theme = theme;
		
		Resources res = this.getResources();
		
		// theme must not be null, since equals is called on it.
		if (this.theme.equals(LEVEL_THEME_DARK)) {
			
			/// dark theme
			textPaint.setColor(res.getColor(R.color.white));
		} else {
			
			 // light theme
			textPaint.setColor(res.getColor(R.color.white));
		}
	}
}
