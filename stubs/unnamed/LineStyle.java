/*
 * Stand-in for the outside charting library that the heart-rate screen uses: colour and width of
 * the series line.
 */
package unnamed;

import android.graphics.Color;

public class LineStyle {
	float strokeWidth = 1;
	int color = Color.BLACK;

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
