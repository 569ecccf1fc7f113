/*
 * Shows the heading as a single line of text such as "NE 45˚ ", centred horizontally in a strip.
 * setBearing lifts negative inputs by 360, and onDraw maps the stored angle onto one of 16 compass
 * points, each 22.5 degrees wide and centred on its point, adds the rounded degrees and draws the
 * result. onMeasure sets the text size from the width and makes the strip height 1.5 times that
 * size, and onDraw uses that height to place the baseline.
 */
package electron.media.pro.allsmarttool.functionality.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import electron.media.pro.allsmarttool.R;

public class DirectionView extends View {
	private float angle;
	private int mode;
	private int nightColorChoice;
	/**
	 * Keeps the last matched compass point; each onDraw overwrites it.
	 */
	private String direction;
	private Paint textPaint;
	private Paint markerPaint;
	private int totalTextWidth;

	public DirectionView(Context context) {
		super(context);
		angle = 0;
		initPaints(context);
	}

	public DirectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		angle = 0;
		initPaints(context);
	}

	public DirectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		angle = 0;
		initPaints(context);
	}
	
	/**
	 * Same sizing rule as the compass dial: spec size unless UNSPECIFIED, then 200 px.
	 */
	private int measureDimension(int measureSpec) {

		int result = 200;
		int measureMode = MeasureSpec.getMode(measureSpec);
		int measureSize = MeasureSpec.getSize(measureSpec);

		if (measureMode != MeasureSpec.UNSPECIFIED) {
			result = measureSize;
		}

		return result;
	}


	/**
	 * Only the marker colour is fixed here; textPaint's size comes from onMeasure and its colour
	 * from onDraw.
	 */
	protected void initPaints(Context context)  {
		setFocusable(true);

		Resources res = this.getResources();
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(res.getColor(R.color.comp_red));
	}


	@Override
	protected void onDraw(Canvas canvas) {		
		Resources res = this.getResources();

		int horizontalTextRect;
		int centerXRect = this.getMeasuredWidth()/2;
		int centerYRect = this.getMeasuredHeight()/2;

		// Degrees shown are rounded to whole numbers, e.g. 44.6 shows "45".
		int rangeRounded = Math.round(angle);
		String rangeDegrees = String.valueOf(rangeRounded);

		// North wraps around zero: (348.75, 360] and [0, 11.25]. Each range excludes its lower
		// bound and includes its upper one, so 11.25 is N and 11.26 is NNE.
		if(angle > 348.75 || angle <= 11.25) {	
			direction = "N ";	
		}
		if(angle > 11.25 && angle <= 33.75) {	
			direction = "NNE ";
		}
		if(angle > 33.75 && angle <= 56.25) {	
			direction = "NE ";
		}
		if(angle > 56.25 && angle <= 78.75) {	
			direction = "ENE ";
		}
		if(angle > 78.75 && angle <= 101.25){	
			direction = "E ";		
		}
		if(angle > 101.25 && angle <= 123.75){
			direction = "ESE ";	
		}
		if(angle > 123.75 && angle <= 146.25){
			direction = "SE ";	
		}
		if(angle > 146.25 && angle <= 168.75){	
			direction = "SSE ";
		}
		if(angle > 168.75 && angle <= 191.25){	
			direction = "S ";
		}
		if(angle > 191.25 && angle <= 213.75){	
			direction = "SSW ";
		}
		if(angle > 213.75 && angle <= 236.25){	
			direction = "SW ";
		}
		if(angle > 236.25 && angle <= 258.75){	
			direction = "WSW ";
		}
		if(angle > 258.75 && angle <= 281.25){	
			direction = "W ";
		}
		if(angle > 281.25 && angle <= 303.75){		
			direction = "WNW ";
		}
		if(angle > 303.75 && angle <= 326.25){	
			direction = "NW ";
		}
		if(angle > 326.25 && angle <= 348.75){	
			direction = "NNW ";
		}

		String directionText = direction + rangeDegrees + "˚ ";

		// Measured with the text size in effect before the switch below, which in mode 0 sets a
		// fixed 60 px size.
		totalTextWidth = (int)textPaint.measureText(directionText, 0, directionText.length());

		// Every listed case sets the same red; mode 0 also replaces the onMeasure text size with
		// 60 px, and modes outside 0 to 4 keep the current colour.
		switch (mode) {
		case 0:
			textPaint.setColor(res.getColor(R.color.comp_red));
			textPaint.setTextSize(60);
			break;
		case 1:
			textPaint.setColor(res.getColor(R.color.comp_red));
			break;

		case 2:
			textPaint.setColor(res.getColor(R.color.comp_red));
			break;
		case 3:
			textPaint.setColor(res.getColor(R.color.comp_red));
			break;
		case 4:
			switch (nightColorChoice) {
			case 0:
				textPaint.setColor(res.getColor(R.color.comp_red));
				break;
			case 1:
				textPaint.setColor(res.getColor(R.color.comp_red));
				break;
			case 2:
				textPaint.setColor(res.getColor(R.color.comp_red));
				break;
			case 3:
				textPaint.setColor(res.getColor(R.color.comp_red));
				break;
			case 4:
				textPaint.setColor(res.getColor(R.color.comp_red));
				break;

			}
			break;
		}

		// Example: a strip 300 px wide and text 120 px wide start the text at x 90.
		horizontalTextRect =  centerXRect - (totalTextWidth/2);
		// With text size 60, viewHeight is 90, the strip is 90 tall and its centre is 45, so the
		// baseline sits at 67.
		canvas.drawText(directionText, horizontalTextRect, (viewHeight/4) + centerYRect, textPaint);

	}

	/**
	 * 1.5 times the text size, set in onMeasure; it is the strip's measured height and the offset
	 * for the text baseline.
	 */
	private int viewHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: width 360 gives text size 60 (integer division by 6) and a strip 90 tall; the
		// measured width is the smaller of the two spec sizes, while the height ignores the height
		// spec.
		int measureWidth = measureDimension(widthMeasureSpec);
		int minH = measureDimension(heightMeasureSpec);

		int minW = Math.min(measureWidth, minH);

		// text size follows the full width, not the square side
		textPaint.setTextSize(measureWidth/6);
		viewHeight = (int) (textPaint.getTextSize()*1.5);

		setMeasuredDimension(minW, viewHeight);
	}

	public void setBearing(float a) {
		// Adds 360 once, so -30 becomes 330; values of 360 or more are stored unchanged.
		if(a < 0) {
			this.angle = a+360;
		} else {
			this.angle = a;
		}
	}
	public float getBearing(){return angle;}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setModeNightColor(int modeNight) {
		this.nightColorChoice = modeNight;
	}


}
