/*
 * Stand-in for the outside charting library that the heart-rate screen uses: the line style, the
 * fixed Y range and the background of a chart. The chart draws the series line alone, so the
 * animation, labels, axes, grid and legend it is told to leave out are never drawn.
 */
package unnamed;

import android.graphics.Color;

public class ChartStyle {
	LineStyle lineStyle = new LineStyle();
	double minY = 0;
	double maxY = 1;
	int backgroundColor = Color.TRANSPARENT;

	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	public void setMinY(double minY) {
		this.minY = minY;
	}

	public void setMaxY(double maxY) {
		this.maxY = maxY;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setAnimated(boolean animated) {
	}

	public void setShowLabels(boolean showLabels) {
	}

	public void setShowAxisX(boolean showAxisX) {
	}

	public void setShowAxisY(boolean showAxisY) {
	}

	public void setShowGrid(boolean showGrid) {
	}

	public void setShowLegend(boolean showLegend) {
	}
}
