/*
 * Keeps one static list of lap times, newest at index 0, where 0.0 entries act as start markers
 * between runs. addLapTime and addStartMarker prepend to the list. saveLapTimes and loadLapTimes
 * persist it to SharedPreferences as LAPTIME_0, LAPTIME_1 and so on. groupLapTimes splits it into
 * LapGroups for display. After a lap is added or the list is cleared, the StopAct's current
 * activity is told to reload its laps.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import electron.media.pro.allsmarttool.functionality.stoptimer.StopAct;

import java.util.ArrayList;

public class LapTimeStore {

	private static LapTimeStore instance;

	private static ArrayList<Double> lapTimes = new ArrayList<Double>();

	public static LapTimeStore getInstance() {
		if (instance == null) {
			instance = new LapTimeStore();
		}
		return instance;
	}

	public void addLapTime(double time, StopAct act) {
		// Inserting at index 0 keeps the newest lap first, matching the order saved and grouped.
		lapTimes.add(0, time);
		if(act != null ){
			StopAct currentAct = act.getCurrent();
			if (currentAct != null) {
				currentAct.reloadLaps();
			}
		}
	}

	public void loadLapTimes(Context c) {

		SharedPreferences s = c.getSharedPreferences("sw_prefs_laptimes",
				c.MODE_PRIVATE);

		if (s != null) {
			lapTimes.clear();
			int index = 0;
			double value = -1;
			// Reads consecutive keys until the first missing one, which returns the default -1.
			// Values come back as whole numbers because saveLapTimes stores longs.
			while ((value = s.getLong("LAPTIME_" + index, -1)) != -1) {
				index++;
				// Zero start markers are kept, so the grouping survives a reload.
				lapTimes.add(value);
			}
		}

	}

	public void clearLapTimes(StopAct c) {

		// Clears both the in-memory list and every saved key.
		lapTimes.clear();

		SharedPreferences s = c.getSharedPreferences("sw_prefs_laptimes",
				c.MODE_PRIVATE);
		Editor e = s.edit();
		e.clear();
		e.commit();
		
		
		if(c != null ){
			StopAct currentAct = c.getCurrent();
			if (currentAct != null) {
				currentAct.reloadLaps();
			}
		}

	}

	public ArrayList<LapGroup> groupLapTimes() {
		ArrayList<LapGroup> groups = new ArrayList<LapGroup>();
		LapGroup curGroup = new LapGroup();
		int count = lapTimes.size();
		// Example with the list [5,3,0,8,0]: 5 and 3 fill a group, and the 0 at i=2 closes [5,3].
		// Then 8 starts a new group, and the 0 at i=4 closes [8]. The last value is 0, so nothing
		// more is added and the result is [[5,3],[8]]. A 0 at i=0 is skipped so that no empty
		// leading group appears.
		for (int i = 0; i < count; i++) {
			double value = lapTimes.get(i);
			if (value != 0) {
				curGroup.addValue(value);
			} else {
				if(i != 0){
					groups.add(curGroup);
					curGroup = new LapGroup();
				}
				
			}
		}
		if(count > 0 && lapTimes.get(count - 1) != 0){
			groups.add(curGroup);
		}
		return groups;
	}

	public void saveLapTimes(Context context) {

		SharedPreferences s = context.getSharedPreferences("sw_prefs_laptimes",
				context.MODE_PRIVATE);

		if (s != null) {
			Editor e = s.edit();

			if (e != null) {
				e.clear();
				if(lapTimes != null){
					if (lapTimes.size() > 0) {
						for (int i = 0; i < lapTimes.size(); i++) {
							// longValue truncates any fractional milliseconds.
							e.putLong("LAPTIME_" + i, lapTimes.get(i).longValue());
						}
					}
				}

				e.commit();
			}
		}
	}
	
	public void addStartMarker(){
		// A marker is added only when the newest entry is not already a marker, so repeated starts
		// do not stack markers.
		if ((lapTimes.size() > 0) && (lapTimes.get(0) != null) && (lapTimes.get(0).doubleValue() == 0)) {
			//start marker reached
		}
		else {
			lapTimes.add(0, 0.0d);
		}
		
	}

}
