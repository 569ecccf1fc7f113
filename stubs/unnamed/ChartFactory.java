/*
 * Stand-in for the outside charting library that the heart-rate screen uses (not served by any
 * registry here): builds the line chart view from a model and a style.
 */
package unnamed;

import android.content.Context;

public class ChartFactory {
	public static ChartView createView(Context context, ChartModel model, ChartStyle style) {
		return new ChartView(context, model, style);
	}
}
