/*
 * Stand-in for the outside charting library that the heart-rate screen uses: draws the model's
 * series as one polyline across the view, x from the first to the last index, y over the style's
 * fixed range (values outside it are clipped by the view's bounds).
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Map;

public class ChartView extends View {
	private final ChartModel model;
	private final ChartStyle style;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartView(Context context, ChartModel model, ChartStyle style) {
		super(context);
		this.model = model;
		this.style = style;
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(style.backgroundColor);
		DataSeries series = model.dataSeries;
		if (series == null || series.values.size() < 2) {
			return;
		}
		int first = series.values.firstKey();
		float xScale = getWidth() / (float) (series.values.lastKey() - first);
		float yScale = (float) (getHeight() / (style.maxY - style.minY));
		Path path = new Path();
		for (Map.Entry<Integer, Double> point : series.values.entrySet()) {
			float x = (point.getKey() - first) * xScale;
			float y = getHeight() - (float) (point.getValue() - style.minY) * yScale;
			if (path.isEmpty()) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		paint.setColor(style.lineStyle.color);
		paint.setStrokeWidth(style.lineStyle.strokeWidth);
		canvas.drawPath(path, paint);
	}
}
