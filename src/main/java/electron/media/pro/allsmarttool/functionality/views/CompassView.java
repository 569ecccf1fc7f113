/*
 * Draws a round compass dial centred in a square view: a fixed outer ring of 24 ticks labelled
 * every 15 degrees with N at the top, a filled sector between the top and the heading, and an
 * inner ring turned by the negative bearing so its N follows the heading. onMeasure sizes the
 * paints from the measured width and forces a square, and onDraw derives the radius and ring width
 * from the measured size, moves the origin to the centre and hands over to drawCompass with the
 * stored colour choice. setBearing stores the heading, shifted by the declination when true north
 * is on; no setter here invalidates the view, so a redraw has to be requested elsewhere.
 */
package electron.media.pro.allsmarttool.functionality.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import electron.media.pro.allsmarttool.R;

public class CompassView extends View {
   
	/**
	 * Degrees added to each bearing passed to setBearing while true north is on.
	 */
	private float northDeclination;
	/**
	 * Heading in degrees as last stored by setBearing; it sets both the sector sweep and the inner
	 * ring rotation.
	 */
	private float angle;
	private int mode;
	/**
	 * Colour case 0 to 4 picked in drawCompass; any other value leaves the paints with whatever
	 * colours they already have.
	 */
	private int nightColorChoice;
	private boolean doNorthCalibration;
	private String mapNorthString;
	private String mapEastString;
	private String mapSouthString;
	private String mapWestString;
	/**
	 * Recomputed on every onDraw as 90% of half the smaller measured side.
	 */
	private int squareRadius;
	/**
	 * A fifth of squareRadius; tick lengths and label offsets are fractions of it, using integer
	 * division.
	 */
	private int ringWidth;
	private String direction;
	private Paint textPaint;
	private int textPaintSize;
	private Paint whitePaint;
	private Paint redPaint;
	private Paint bluePaint;
	private Paint tickPaint;
	private Paint backgroundPaint;
	private Paint markerPaint;
	private Path arcPath = new Path();
	private Path northPointPath = new Path();
	
	
	public CompassView(Context context) {
		super(context);
		initPaints();
	}

	public CompassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	/**
	 * Uses the spec size for EXACTLY and AT_MOST, and falls back to 200 px only when the parent
	 * leaves the size UNSPECIFIED.
	 */
	private int measureDimension(int measureSpec) {

		int result = 200;

		//get the measure spec mode and size (in pixels) 
		//determined in the XML layout
		int measureMode = MeasureSpec.getMode(measureSpec);
		int measureSize = MeasureSpec.getSize(measureSpec);

		if (measureMode != MeasureSpec.UNSPECIFIED) {
			result = measureSize;
		}

		//return the final size
		return result;
	}
	
	/**
	 * Runs from every constructor; the tick and background colours are set later per draw in
	 * drawCompass, and the text sizes are replaced in onMeasure.
	 */
	protected void initPaints()  {
		
		setFocusable(true);
		
		Resources res = this.getResources();
		
		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setColor(res.getColor(R.color.white));
		whitePaint.setStrokeWidth(1);
		whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		mapNorthString = res.getString(R.string.compass_act_cardinal_north);
		mapEastString = res.getString(R.string.compass_act_cardinal_east);
		mapSouthString = res.getString(R.string.compass_act_cardinal_south);
		mapWestString = res.getString(R.string.compass_act_cardinal_west);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(res.getColor(R.color.basic_text));
		
		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setColor(res.getColor(R.color.arrow_color_red));
		
		// static paint for degrees
		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setTextAlign(Paint.Align.CENTER);
		tickPaint.setStyle(Paint.Style.STROKE);
		
		// moving paint for compass background 
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.FILL);
		
		bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bluePaint.setColor(res.getColor(R.color.arrow_color_blue));
		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(res.getColor(R.color.market_color));
		markerPaint.setTextSize(30);
		markerPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	/**
	 * Expects the canvas origin to sit at the dial centre, as onDraw arranges by translating
	 * before the call.
	 */
	public void drawCompass(Canvas canvas, int modeChoice) {
		
		Resources res = this.getResources();
		
		switch(modeChoice) {
		case 0:
			// paint for compass degrees and marker point
			tickPaint.setColor(res.getColor(R.color.white));
			
			// paint for compass background
			backgroundPaint.setColor(res.getColor(R.color.comp_blue));
			break;
		case 1:
			// marker color
			tickPaint.setColor(res.getColor(R.color.white));
			// moving paint for compass background 
			backgroundPaint.setColor(res.getColor(R.color.comp_blue));
		
			break;
		case 2:
			
			tickPaint.setColor(res.getColor(R.color.red));
				
			backgroundPaint.setColor(res.getColor(R.color.red_sub));
			break;
		case 3:
			
			tickPaint.setColor(res.getColor(R.color.green));
			
			backgroundPaint.setColor(res.getColor(R.color.green_sub));
			break;
		case 4:
			
			tickPaint.setColor(res.getColor(R.color.blue));
			
			backgroundPaint.setColor(res.getColor(R.color.blue_sub));
			break;
		}
		
		// draw permanent compass face
		canvas.drawCircle(0, 0, squareRadius-ringWidth/2, tickPaint);
		// 24 turns of 15 degrees make a full 360, so the canvas is back at its starting
		// orientation before the sector is drawn. With squareRadius 90 and ringWidth 18, each
		// outer tick runs from y -81 to -84 and its label sits at -87. Each label is drawn with a
		// zero-width fill, then the paint goes back to a width-5 stroke, which the next tick and
		// the next frame's circle use.
		for(int i = 0; i < 24; i++) {
			String angle = i == 0 ? "N" : String.valueOf(i*15);
			canvas.drawLine(0, (-squareRadius)+(ringWidth/2), 0, -squareRadius-(ringWidth/5)+(ringWidth/2), tickPaint);
			tickPaint.setStrokeWidth(0);
			tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawText(angle, 0, -squareRadius-(ringWidth/3)+(ringWidth/2), tickPaint);
			tickPaint.setStrokeWidth(5);
			tickPaint.setStyle(Paint.Style.STROKE);
			canvas.rotate(15f, 0, 0);
		}
		
		//draw moving compass face
		RectF compassBgRect = new RectF((-squareRadius)+(ringWidth/2), (-squareRadius)+(ringWidth/2), squareRadius-(ringWidth/2), squareRadius-(ringWidth/2));
		// The sweep covers the shorter arc from the top to the inner N: heading 270 sweeps +90
		// (clockwise to the right), and heading 90 sweeps -90 (to the left), matching the ring
		// rotation below.
		if(angle >=180) {
			canvas.drawArc(compassBgRect, -90f, 360f-angle, true, backgroundPaint);
		} else {
			canvas.drawArc(compassBgRect, -90f, -angle, true, backgroundPaint);
		}
		// Turning the canvas by -angle puts the inner ring's N where the sector ends.
		canvas.rotate(-angle, 0, 0);
		// Inner ticks point inward from the same circle; with squareRadius 90 and ringWidth 18 a
		// tick runs from -81 to -78 and its label sits at -69.
		for(int i = 0; i < 24; i++) {
			direction = i == 0 ? "N" : String.valueOf(i * 15);
			canvas.drawLine(0, (-squareRadius)+(ringWidth/2), 0, -squareRadius+(ringWidth/5)+(ringWidth/2), tickPaint);
			tickPaint.setStrokeWidth(0);
			tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawText(direction, 0, ((-squareRadius)+((int)(ringWidth/1.5))+(ringWidth/2)), tickPaint);
			tickPaint.setStrokeWidth(5);
			tickPaint.setStyle(Paint.Style.STROKE);
			canvas.rotate(15f, 0, 0);
		}
	}
	
	public float getBearing(){return angle;}

	@Override
	protected void onDraw(Canvas canvas) {

		// For a 400x400 measure: centre (200,200), square 200, squareRadius 180, ringWidth 36.
		int centerX = this.getMeasuredWidth()/2;
		int centerY = this.getMeasuredHeight()/2;
		
		int square = Math.min(centerX, centerY);
		
		squareRadius = (int) Math.round(square * (90.0/100));

		ringWidth = squareRadius / 5;

		canvas.translate(centerX, centerY);
		drawCompass(canvas, nightColorChoice);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int measureWidth = measureDimension(widthMeasureSpec);
		int measureHeight = measureDimension(heightMeasureSpec);

		// All sizes scale with the width; for 400 px that gives stroke 4, text 10, tick labels
		// about 13.3 and marker about 26.7.
		tickPaint.setStrokeWidth(measureWidth/100.0f);
		textPaint.setTextSize(measureWidth/40.0f);
		tickPaint.setTextSize(measureWidth/30.0f);
		markerPaint.setTextSize(measureWidth/15.0f);

		textPaintSize = (int) textPaint.getTextSize();

		// The smaller side becomes both dimensions, so the dial always gets a square.
		int minD = Math.min(measureWidth, measureHeight);

		setMeasuredDimension(minD, minD);
		
	}
	
	/**
	 * With true north on, the stored declination is added and the sum wrapped into 0 to 360.
	 */
	public void setBearing(float angle) {
		// Example: declination 10 and raw 355 give (10+355+360)%360 = 5; declination -10 and raw 5
		// give 355. Without true north the raw value is kept as given, unwrapped.
		if(doNorthCalibration) {
			this.angle = (northDeclination + angle + 360) % 360;
		} else {
			this.angle = angle;
		}
	}
	
	/**
	 * Applied only inside setBearing, so a new declination shows from the next bearing update.
	 */
	public void setDeclination(float degree) {
		this.northDeclination = degree;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setModeNightColor(int modeNight) {
		this.nightColorChoice = modeNight;
	}

	/**
	 * Like the declination, this only affects bearings stored after the call.
	 */
	public void setTrueNorth(boolean northCalibration) {
		this.doNorthCalibration = northCalibration;
	}
}
