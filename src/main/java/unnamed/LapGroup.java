/*
 * Collects the lap times of one stopwatch run, in the order groupLapTimes adds them.
 */
package unnamed;

import java.util.ArrayList;

public class LapGroup {

	ArrayList<Double> values = new ArrayList<Double>();

	public ArrayList<Double> getValues() {
		return values;
	}
	
	public void addValue(Double value) {
		values.add(value);
	}

}
