/*
 * Stand-in for the outside charting library that the heart-rate screen uses: a titled series of
 * points, x being the index given to setValue.
 */
package unnamed;

import java.util.TreeMap;

public class DataSeries {
	final String title;
	final TreeMap<Integer, Double> values = new TreeMap<Integer, Double>();

	public DataSeries(String title) {
		this.title = title;
	}

	public void setValue(int index, double value) {
		values.put(index, value);
	}
}
