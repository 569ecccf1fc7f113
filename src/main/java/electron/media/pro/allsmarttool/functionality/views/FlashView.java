/*
 * Fills the whole view with one of eight preset colours and darkens it by laying black over it
 * with alpha 255 minus the brightness. setColor picks the preset index and setBrightness the
 * level; both call postInvalidate, so they can be called from any thread and the next onDraw picks
 * up the values. onMeasure takes the spec sizes as given and keeps them for the two full-view
 * rectangles.
 */
package electron.media.pro.allsmarttool.functionality.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import electron.media.pro.allsmarttool.R;

public class FlashView extends View {
	/**
	 * 255 means no dimming and 0 a fully opaque black overlay.
	 */
	int brightness;
	/**
	 * Preset index 0 to 7; any other value leaves fillColor at 0, which is fully transparent.
	 */
	int color;
	private final int modeZero = 0;
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	private final int modeFour = 4;
	private final int modeFive = 5;
	private final int modeSix = 6;
	private final int modeSeven = 7;
	int viewHeight, viewWidth;
	private Paint blackPaint, fillPaint;

	public FlashView(Context context) {
		super(context);
		initPaints();
	}

	public FlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public FlashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	/**
	 * Returns the spec size whatever the mode, so an UNSPECIFIED spec may yield 0.
	 */
	private int measureHeight(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	/**
	 * fillPaint's colour set here is replaced on every draw by the preset colour.
	 */
	private void initPaints() {
		setFocusable(true);
		Resources res = this.getResources();
				
		// main face drawing color
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(res.getColor(R.color.app_voilet));
		fillPaint.setStrokeWidth(1);
		fillPaint.setStyle(Paint.Style.FILL);

		
		blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blackPaint.setColor(res.getColor(R.color.black));
		blackPaint.setStrokeWidth(1);
		blackPaint.setStyle(Paint.Style.FILL);
		
	}

	private int measureWidth(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {

		int fillColor = 0;
		switch (color) {
		case modeZero:
			fillColor = Color.rgb(72, 85, 99);
			break;
		case modeOne:
			fillColor = Color.rgb(0, 160, 233);
			break;
		case modeTwo:
			fillColor = Color.rgb(243, 151, 0);
			break;
		case modeThree:
			fillColor = Color.rgb(143, 195, 31);
			break;
		case modeFour:
			fillColor = Color.rgb(146, 6, 131);
			break;
		case modeFive:
			fillColor = Color.rgb(228, 0, 127);
			break;
		case modeSix:
			fillColor = Color.rgb(229, 0, 79);
			break;
		case modeSeven:
			fillColor = Color.rgb(243, 151, 0);
			break;
		}

		fillPaint.setColor(fillColor);

		//main face background draw
		canvas.drawRect(0, 0, viewWidth, viewHeight, fillPaint);
		// dim by the brightness (0-255): black laid over with the missing share as alpha
		blackPaint.setAlpha(255 - brightness);
		// Example: brightness 200 gives alpha 55, so the preset colour shows through with about a
		// fifth of black over it.
		canvas.drawRect(0, 0, viewWidth, viewHeight, blackPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The view takes exactly the size offered and remembers it for onDraw's rectangles.
		int h = measureHeight(heightMeasureSpec);
		int w = measureWidth(widthMeasureSpec);
		viewWidth = w;
		viewHeight = h;
		
		setMeasuredDimension(w, h);
	}

	//set brightness
	public void setBrightness(int brightness) {
		this.brightness = brightness;
		this.postInvalidate();
	}

	//set background color
	public void setColor(int color) {
		this.color = color;
		this.postInvalidate();
	}
}
