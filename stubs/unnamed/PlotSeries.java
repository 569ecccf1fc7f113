/*
 * Stand-in for the series class of the outside plotting library that the calculator's graph was
 * written against (no registry here serves it). Written from GraphFragment's calls: a titled run of
 * points with a line colour and thickness, drawn by PlotView.
 */
package unnamed;

public class PlotSeries {
    final String title;
    final Style style;
    final PlotView.DataPoint[] values;

    public PlotSeries(String title, Style style, PlotView.DataPoint[] values) {
        this.title = title;
        this.style = style;
        this.values = values;
    }

    public static class Style {
        final int color;
        final int thickness;

        public Style(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }
}
