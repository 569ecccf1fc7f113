/*
 * Draws calculator expressions as line plots. plotExpression samples the expression on a
 * background task at 250 points, starting at x = -25 in steps of 0.2. On success the points become
 * the current series, and plotGraph redraws the axes, every saved series and the current one,
 * cycling through three colors. All plot state is static, so every instance and the static helpers
 * share one graph, and those helpers need onCreateView to have run first. A layout listener
 * resizes the graph container to fit the space left on screen.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.calculator.CalculatorAct;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that contains the graphing gui and logic 
 * 
 */
public class GraphFragment extends Fragment {

	/**
	 * Set in onCreateView; computeLegendWidth and the layout listener look up views through it.
	 */
	private static View rootView;
	/**
	 * Created by setupGraph; every static plotting method draws on it.
	 */
	private static PlotView graphView;
	/**
	 * Shared with GraphDataTask, which evaluates on a background thread.
	 */
	private static ExpressionEvaluator evaluator;
	/**
	 * True after setup or resetGraph, false once a plot has been drawn.
	 */
	public static boolean plotting = true;
	static int graphHeight = 0;
	static int graphWidth = 0;
	public static boolean cycleComplete = false;
	private View layoutHost;
	private GraphLayoutListener layoutListener;
	/**
	 * Points of the latest successful plot; the entries stay null until a task replaces the array.
	 */
	private static PlotView.DataPoint[] currentPoints = new PlotView.DataPoint[250];
	/**
	 * Saved series and titles share indexes: entry i of each list belongs to the same plot.
	 */
	private static List<PlotView.DataPoint[]> seriesPoints = new ArrayList<PlotView.DataPoint[]>();
	private static List<String> seriesTitles = new ArrayList<String>();
	/**
	 * Which of the three colors the next plotted series gets: 0, 1 or 2.
	 */
	private static int seriesIndex = 0;

	/**
	 * Saves the current points under the display's text so that later plotGraph calls redraw them.
	 * The array is not copied, but each task creates a new one, so later plots leave it unchanged.
	 */
	public static void addSeries() {
		seriesPoints.add(currentPoints);
		seriesTitles.add(CalculatorAct.display.getText().toString());
	}

	static void setCurrentPoints(PlotView.DataPoint[] points) {
		currentPoints = points;
	}

	public static void clearSeries() {
		seriesPoints = null;
		seriesPoints = new ArrayList<PlotView.DataPoint[]>();
		seriesTitles = null;
		seriesTitles = new ArrayList<String>();

	}

	/**
	 * Plots a graph of the given expression, unless the display shows an
	 * error
	 * 
	 * @param expr
	 *            Math expression to graph
	 */

	public static void plotExpression(String expr) {
		// Plotting is skipped only when the secondary display's text matches the error exactly.
		if (!CalculatorAct.secondaryDisplay.getText().toString().equals(
				"Error in expression")) {
			new GraphDataTask().execute(expr);
		}
	}

	/**
	 * removeAllSeries also drops the axes, so they are added again first. replotSeries leaves
	 * seriesIndex at the number of saved series modulo three, so the current series continues the
	 * color cycle. With two saved series, they get cyan and green, the current one gets yellow,
	 * and the index wraps to 0.
	 */
	public static void plotGraph() {
		graphView.removeAllSeries();
		addAxes();
		replotSeries();
		plotting = false;
		if (seriesIndex == 0) {
			graphView.addSeries(new PlotSeries(CalculatorAct.display.getText()
					.toString(), new PlotSeries.Style(Color.rgb(1, 217, 250), 3),
					currentPoints));
		}
		if (seriesIndex == 1) {
			graphView.addSeries(new PlotSeries(CalculatorAct.display.getText()
					.toString(), new PlotSeries.Style(Color.rgb(90, 250, 0), 3),
					currentPoints));
		}
		if (seriesIndex == 2) {
			graphView.addSeries(new PlotSeries(CalculatorAct.display.getText()
					.toString(), new PlotSeries.Style(Color.rgb(255, 215, 0), 3),
					currentPoints));
			seriesIndex = -1;
			cycleComplete = true;
		}
		// Both branches enable panning and zooming, show the legend at the bottom and advance
		// seriesIndex.
		if (cycleComplete) {
			graphView.setScrollable(true);
			graphView.setScalable(true);

			graphView.setLegendAlign(PlotView.LegendAlign.BOTTOM);

			graphView.setShowLegend(true);
			graphView.setLegendWidth(computeLegendWidth());

			seriesIndex++;
		} else {
			graphView.setScrollable(true);
			graphView.setScalable(true);

			graphView.setLegendAlign(PlotView.LegendAlign.BOTTOM);

			graphView.setShowLegend(true);
			graphView.setLegendWidth(computeLegendWidth());

			seriesIndex++;
		}

	}

	/**
	 * Redraws the saved series in order, cycling cyan, green and yellow. After yellow the index is
	 * set to -1, so the increment brings it back to 0.
	 */
	public static void replotSeries() {
		seriesIndex = 0;
		for (int i = 0; i < seriesPoints.size(); i++) {
			if (seriesIndex == 0) {
				graphView.addSeries(new PlotSeries(seriesTitles.get(i),
						new PlotSeries.Style(Color.rgb(1, 217, 250), 3),
						seriesPoints.get(i)));
			}
			if (seriesIndex == 1) {
				graphView.addSeries(new PlotSeries(seriesTitles.get(i),
						new PlotSeries.Style(Color.rgb(90, 250, 0), 3),
						seriesPoints.get(i)));
			}
			if (seriesIndex == 2) {
				graphView.addSeries(new PlotSeries(seriesTitles.get(i),
						new PlotSeries.Style(Color.rgb(255, 215, 0), 3),
						seriesPoints.get(i)));
				seriesIndex = -1;
			}
			seriesIndex++;
		}
	}

	/**
	 * Clears the graph and turns off panning and zooming
	 */

	public static void resetGraph() {
		clearSeries();
		graphView.removeAllSeries();
		graphView.setScrollable(false);
		graphView.setScalable(false);
		addAxes();
		// The next plot starts the color cycle again at cyan.
		seriesIndex = 0;
		plotting = true;
	}

	/**
	 * Builds each axis as a 250-point series starting at -25 in steps of 0.2 and reaching 24.8; x
	 * runs along y = 0 and y along x = 0. With the Theme flag set, the labels and axes are black;
	 * otherwise the axes are white.
	 */
	private static void addAxes() {
		double xStart = -25;
		double yStart = -25;
		double iterator = 0.2;
		PlotView.DataPoint[] xAxis = new PlotView.DataPoint[250];
		PlotView.DataPoint[] yAxis = new PlotView.DataPoint[250];
		for (int i = 0; i < 250; i++) {
			xAxis[i] = new PlotView.DataPoint(xStart, 0);
			xStart += iterator;
		}
		for (int i = 0; i < 250; i++) {
			yAxis[i] = new PlotView.DataPoint(0, yStart);
			yStart += iterator;
		}
		final int axisColor;
		if (CalculatorAct.getFlag("Theme")) {
			graphView.getGraphViewStyle().setHorizontalLabelsColor(Color.BLACK);
			graphView.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);
		}
		axisColor = CalculatorAct.getFlag("Theme") ? Color.BLACK : Color.WHITE;
		PlotSeries xAxisSeries = new PlotSeries("x", new PlotSeries.Style(axisColor, 5),
				xAxis);
		PlotSeries yAxisSeries = new PlotSeries("y", new PlotSeries.Style(axisColor, 5),
				yAxis);
		graphView.addSeries(xAxisSeries);
		graphView.addSeries(yAxisSeries);
	}

	/**
	 * Integer division happens before the cast. In portrait, a 1083-pixel-wide container gives
	 * 216; in landscape, the height is divided by 3.
	 */
	private static float computeLegendWidth() {
		LinearLayout view = (LinearLayout) rootView
				.findViewById(R.id.Biggest);
		if (CalculatorAct.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return (float) (view.getWidth() / 5);
		} else {
			return (float) (view.getHeight() / 3);
		}
	}

	/**
	 * Panning and zooming start disabled; plotGraph turns them on after the first plot.
	 */
	private void setupGraph() {
		graphView = new LinePlotView(CalculatorAct.activity, "");
		addAxes();

		graphView.setViewPort(-5, 10);
		graphView.setManualYAxisBounds(5, -5);
		graphView.setScrollable(false);
		graphView.setScalable(false);
		if (CalculatorAct.getFlag("Theme")) {
			graphView.getGraphViewStyle().setHorizontalLabelsColor(Color.BLACK);
			graphView.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);
		}
		graphView.getGraphViewStyle().setNumHorizontalLabels(5);
		graphView.getGraphViewStyle().setNumVerticalLabels(5);
		((LinearLayout) rootView.findViewById(R.id.graph1))
				.addView(graphView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.calc_fragment_graph,
				container, false);

		// Evaluates in radians, with the precision taken from the Rounding setting.
		evaluator = new ExpressionEvaluator();
		evaluator.setAngleMode("RAD");
		evaluator.setPrecision(CalculatorAct.getSetting("Rounding"));

		setupGraph();
		plotting = true;
		RelativeLayout rl = (RelativeLayout) CalculatorAct.activity
				.findViewById(R.id.calc_main);
		// The global layout listener is attached to calc_main when the activity has it, otherwise
		// to this fragment's Biggest view.
		layoutHost = rl == null ? rootView.findViewById(R.id.Biggest) : rl;
		ViewTreeObserver vto = layoutHost.getViewTreeObserver();
		layoutListener = new GraphLayoutListener(this);
		vto.addOnGlobalLayoutListener(layoutListener);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Removing the listener stops layout callbacks from reaching the views of a destroyed
		// layout.
		if (layoutHost != null && layoutListener != null) {
			layoutHost.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		layoutHost = null;
		layoutListener = null;
		super.onDestroyView();
	}

	/**
	 * Evaluates the expression off the UI thread and hands the points to plotGraph on the UI
	 * thread.
	 */
	static class GraphDataTask extends AsyncTask<String, Integer, Long> {

		PlotView.DataPoint[] points = null;
		boolean failed = false;

		@Override
		protected Long doInBackground(String... exprs) {
			// x is kept as text because the evaluator takes the variable's value as a string; it
			// is parsed back to advance it by 0.2.
			String x = "-25";
			points = new PlotView.DataPoint[250];
			int increment = 0;
			while (increment < 250) {
				try {
					points[increment] = new PlotView.DataPoint(Double
							.parseDouble(x), Double
							.parseDouble(evaluator.evaluate(exprs[0],
									x)));
					x = String.valueOf(Double
							.parseDouble(x) + 0.2);
					increment++;
				} catch (NumberFormatException e) {
					// A non-numeric result from the evaluator ends sampling and suppresses the
					// plot.
					failed = true;
					// retrying the same point would fail again forever
					break;
				}
			}
			return (long) 0;
		}

		@Override
		protected void onPostExecute(Long result) {
			// A failed run leaves the previous points and graph as they were; the flag is then
			// cleared.
			if (!failed) {
				setCurrentPoints(points);
				plotGraph();
			}
			failed = false;
		}

	}

	/**
	 * On every global layout, sizes the graph container. With calc_main present, it gets that
	 * layout's width and its height minus the result display (Result in landscape, Result1 in
	 * portrait), e.g. 1600 minus a 400-pixel display gives 1200. Otherwise it takes the full size
	 * of Biggest.
	 */
	class GraphLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		final GraphFragment fragment;

		GraphLayoutListener(GraphFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onGlobalLayout() {
			LinearLayout graph = (LinearLayout) rootView
					.findViewById(R.id.graph1);
			LinearLayout disp = null;
			if (CalculatorAct.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				disp = (LinearLayout) CalculatorAct.activity
						.findViewById(R.id.Result);
			} else {
				disp = (LinearLayout) CalculatorAct.activity
						.findViewById(R.id.Result1);
			}
			RelativeLayout rl = (RelativeLayout) CalculatorAct.activity
					.findViewById(R.id.calc_main);

			if (rl == null) {
				LinearLayout ll = (LinearLayout) CalculatorAct.activity
						.findViewById(R.id.Biggest);
				graphHeight = ll.getHeight();
				graphWidth = ll.getWidth();
			} else {
				graphHeight = rl.getHeight() - disp.getHeight();
				graphWidth = rl.getWidth();
			}

			graph.getLayoutParams().height = graphHeight;
			graph.getLayoutParams().width = graphWidth;

		}

	}

}
