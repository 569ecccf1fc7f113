/*
 * Stand-in for the outside charting library that the heart-rate screen uses: holds the one data
 * series a chart draws.
 */
package unnamed;

public class ChartModel {
	DataSeries dataSeries;

	public void setDataSeries(DataSeries dataSeries) {
		this.dataSeries = dataSeries;
	}
}
