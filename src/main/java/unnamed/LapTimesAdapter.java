/*
 * Shows each LapGroup as one row whose holder is refilled with one child view per lap. Lap labels
 * count down, so the newest value gets the highest number. The second column shows each lap's
 * difference from the next older value, and the oldest lap shows its own value.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

import java.util.ArrayList;

public class LapTimesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<LapGroup> groups;

	public LapTimesAdapter(Context context, ArrayList<LapGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// A null group list yields zero rows instead of failing.
		return this.groups == null ? 0 : this.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return Long.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched lazily on the first getView call.
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.stop_laptimes_list_item, null);
		}

		LinearLayout lapHolder = (LinearLayout) v.findViewById(R.id.laptimes_list_item_holder);
		// Recycled rows still hold the previous group's lap views, so they are cleared before
		// refilling.
		lapHolder.removeAllViews();
		View lapView = null;
		TextView lap = null;
		TextView dev = null;
		TextView name = null;

		ArrayList<Double> values = groups.get(position).getValues();
		int count = values.size();

		for (int i = 0; i < count; i++) {

			lapView = inflater.inflate(R.layout.stop_laptime_item, null);

			name = (TextView) lapView.findViewById(R.id.laptime_text);
			name.setText(context.getResources().getString(R.string.lap) + " "
					+ Integer.toString(count - i));

			lap = (TextView) lapView.findViewById(R.id.laptime_text2);// laps

			dev = (TextView) lapView.findViewById(R.id.lapdiff);// deviations

			// Example with values [9000,5000,2000]: the rows show 9000 with difference 4000, 5000
			// with 3000, and the last row shows 2000 in both columns.
			if ((i < (count - 1)) && (count > 1)) {
				double tm = values.get(i);
				double dm = tm - values.get(i + 1);
				lap.setText(TimeFormatter.formatDuration(context, tm));
				dev.setText(TimeFormatter.formatDuration(context, dm));
			} else {
				lap.setText(TimeFormatter.formatDuration(context,
						values.get(i)));
				dev.setText(TimeFormatter.formatDuration(context,
						values.get(i)));
			}
			lapHolder.addView(lapView);
		}

		return v;
	}
}
