/*
 * Stand-in for the graph view of the outside plotting library that the calculator's graph was
 * written against (no registry here serves it), written from GraphFragment's calls alone: a View
 * that shows its series over a viewport (x from a start over a size, y between manual bounds) with
 * a grid, axis labels and a legend, and pans (drag) and zooms (pinch) when allowed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class PlotView extends View {

    public static class DataPoint {
        final double x;
        final double y;

        public DataPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public enum LegendAlign {
        BOTTOM
    }

    /** Label colours and counts. */
    public static class LabelStyle {
        int horizontalLabelsColor = Color.WHITE;
        int verticalLabelsColor = Color.WHITE;
        int numHorizontalLabels = 5;
        int numVerticalLabels = 5;

        public void setHorizontalLabelsColor(int color) {
            horizontalLabelsColor = color;
        }

        public void setVerticalLabelsColor(int color) {
            verticalLabelsColor = color;
        }

        public void setNumHorizontalLabels(int count) {
            numHorizontalLabels = count;
        }

        public void setNumVerticalLabels(int count) {
            numVerticalLabels = count;
        }
    }

    private final List<PlotSeries> series = new ArrayList<PlotSeries>();
    private final LabelStyle labelStyle = new LabelStyle();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat labelFormat = new DecimalFormat("#.##");
    private final ScaleGestureDetector scaleDetector;
    private double viewStart = 0, viewSize = 10, minY = -1, maxY = 1;
    private boolean scrollable, scalable, showLegend;
    private LegendAlign legendAlign = LegendAlign.BOTTOM;
    private float legendWidth;
    private float lastTouchX;

    protected PlotView(Context context, String title) {
        super(context);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                double center = viewStart + viewSize / 2;
                viewSize /= detector.getScaleFactor();
                viewStart = center - viewSize / 2;
                invalidate();
                return true;
            }
        });
    }

    /** Draws one series' points inside area, in the paint's colour and width. */
    protected abstract void drawSeries(Canvas canvas, RectF area, DataPoint[] points, Paint paint);

    protected float toScreenX(RectF area, double x) {
        return (float) (area.left + (x - viewStart) / viewSize * area.width());
    }

    protected float toScreenY(RectF area, double y) {
        return (float) (area.bottom - (y - minY) / (maxY - minY) * area.height());
    }

    public void addSeries(PlotSeries newSeries) {
        series.add(newSeries);
        invalidate();
    }

    public void removeAllSeries() {
        series.clear();
        invalidate();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setLegendAlign(LegendAlign align) {
        legendAlign = align;
        invalidate();
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
        invalidate();
    }

    public void setLegendWidth(float width) {
        legendWidth = width;
        invalidate();
    }

    public void setViewPort(double start, double size) {
        viewStart = start;
        viewSize = size;
        invalidate();
    }

    public void setManualYAxisBounds(double max, double min) {
        maxY = max;
        minY = min;
        invalidate();
    }

    public LabelStyle getGraphViewStyle() {
        return labelStyle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = paint.getTextSize();
        RectF area = new RectF(text * 3, text, getWidth() - text, getHeight() - text * 2);
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        int columns = Math.max(labelStyle.numHorizontalLabels, 2);
        for (int i = 0; i < columns; i++) {
            double x = viewStart + viewSize * i / (columns - 1);
            float sx = toScreenX(area, x);
            paint.setColor(Color.GRAY);
            canvas.drawLine(sx, area.top, sx, area.bottom, paint);
            paint.setColor(labelStyle.horizontalLabelsColor);
            canvas.drawText(labelFormat.format(x), sx, getHeight() - text / 2, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        int rows = Math.max(labelStyle.numVerticalLabels, 2);
        for (int i = 0; i < rows; i++) {
            double y = minY + (maxY - minY) * i / (rows - 1);
            float sy = toScreenY(area, y);
            paint.setColor(Color.GRAY);
            canvas.drawLine(area.left, sy, area.right, sy, paint);
            paint.setColor(labelStyle.verticalLabelsColor);
            canvas.drawText(labelFormat.format(y), area.left - text / 3, sy + text / 3, paint);
        }
        canvas.save();
        canvas.clipRect(area);
        for (PlotSeries s : series) {
            paint.setColor(s.style.color);
            paint.setStrokeWidth(s.style.thickness);
            drawSeries(canvas, area, s.values, paint);
        }
        canvas.restore();
        if (showLegend && legendAlign == LegendAlign.BOTTOM && !series.isEmpty()) {
            drawLegend(canvas, area, text);
        }
    }

    /** One row per series, colour swatch and title, in a box at the bottom right of the plot. */
    private void drawLegend(Canvas canvas, RectF area, float text) {
        float width = legendWidth > 0 ? legendWidth : area.width() / 4;
        float rowHeight = text * 1.5f;
        RectF box = new RectF(area.right - width, area.bottom - rowHeight * series.size() - text / 2,
                area.right, area.bottom);
        paint.setStrokeWidth(1);
        paint.setColor(Color.argb(160, 100, 100, 100));
        canvas.drawRect(box, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < series.size(); i++) {
            PlotSeries s = series.get(i);
            float y = box.top + rowHeight * (i + 1);
            paint.setColor(s.style.color);
            canvas.drawRect(box.left + text / 2, y - text * 0.7f, box.left + text * 1.2f, y, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(s.title, box.left + text * 1.6f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable && !scalable) {
            return super.onTouchEvent(event);
        }
        if (scalable) {
            scaleDetector.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastTouchX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
        } else if (scrollable && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getPointerCount() == 1 && getWidth() > 0) {
            viewStart -= (event.getX() - lastTouchX) / getWidth() * viewSize;
            lastTouchX = event.getX();
            invalidate();
        }
        return true;
    }
}
