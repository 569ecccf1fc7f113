/*
 * Binds a list of heart rate entries to rows showing bpm, status and date/time. Row views are
 * reused through a ViewHolder stored as the view's tag. Each row is animated as it is bound, and
 * the direction depends on whether the bound position moved down or up from the previous one.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

import java.util.ArrayList;

public class CardioListAdapter extends BaseAdapter implements View.OnClickListener {
	private int lastPosition = -1;
	private Context context;
	/**
	 * The inflater is static, so each new adapter replaces the one held by earlier adapters.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<HeartRateEntry> items;
	int selectedPosition = 0;
	HeartRateEntry selectedItem = null;

	public CardioListAdapter(Context context, ArrayList<HeartRateEntry> items) {
		
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return this.items.size();
	}

	/**
	 * Returns the position itself, not the HeartRateEntry at it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public static class ViewHolder {
		public TextView statusView;
		public TextView dateTimeView;
		public TextView bpmView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Views are inflated and looked up only when no recycled view is offered; a recycled view
		// carries its holder in its tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.cardio_list_layout, null);
			holder = new ViewHolder();
			holder.statusView = (TextView) vi
					.findViewById(R.id.status);
			holder.dateTimeView = (TextView) vi
					.findViewById(R.id.datentime);
			holder.bpmView = (TextView) vi
					.findViewById(R.id.bpmvalue);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		HeartRateEntry details = items.get(position);

		holder.bpmView.setText(details.getBpmValue());
		holder.statusView.setText(details.getStatus());
		holder.dateTimeView.setText(details.getDateTime());
		
		// Binding a higher position than the last one, for example 5 after 4, uses bottom2up, and
		// a lower one, for example 3 after 4, uses top2bottom. lastPosition starts at -1, so row 0
		// first uses bottom2up.
		Animation animation = AnimationUtils.loadAnimation(context,
				(position > lastPosition) ? R.anim.bottom2up : R.anim.top2bottom);
		vi.startAnimation(animation);
		lastPosition = position;

		return vi;
	}

	public void onClick(View v) {
	}
}
