/*
 * Shows a titled AlertDialog listing options as rows of icon, title over subtitle, and a radio
 * button marking the index given as selected. The constructor stores the lists and builds a
 * ListView backed by OptionAdapter. Each row's click handler passes its position to the registered
 * OnOptionSelectedListener, if any, and then cancels the dialog. A click never moves the radio
 * mark, since the dialog closes on the first one.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

import java.util.ArrayList;

public class OptionDialog extends AlertDialog
{
	private static String TAG = OptionDialog.class.getSimpleName();
	private float density;
	/**
	 * type 301 turns on per-row icons and a 15 dp text indent; selected is the index whose radio
	 * button is shown checked.
	 */
	private int type, selected;
	private ArrayList<String> titles, subtitles;
	private ArrayList<Integer> icons;
	private OptionAdapter adapter;
	private ListView listView;
	private Context context;
	private String title;
	private OnOptionSelectedListener listener;

	/**
	 * Row count comes from titles, and subtitles and, for type 301, icons are read at the same
	 * positions, so they need at least titles.size() entries.
	 */
	public OptionDialog(Context context, String title, int type, ArrayList<String> titles, ArrayList<String> subtitles,
			ArrayList<Integer> icons, int selected)
	{
		super(context);
		this.context = context;
		this.title = title;
		this.type = type;
		this.titles = titles;
		this.subtitles = subtitles;
		this.icons = icons;
		this.selected = selected;
		initWindow();
	}

	private void initWindow()
	{
		density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		getWindow().setFormat(PixelFormat.RGBA_8888);
		buildList();
	}

	private void buildList()
	{
		listView = new ListView(context);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		adapter = new OptionAdapter();
		listView.setAdapter(adapter);
		// Scrolls the list so the preselected option is in view when the dialog opens.
		listView.setSelection(selected);
		setView(listView);
		setTitle(title);
	}

	/**
	 * Optional; without a listener, a row click only cancels the dialog.
	 */
	public void setOnOptionSelectedListener(OnOptionSelectedListener listener)
	{
		this.listener = listener;
	}

	public interface OnOptionSelectedListener
	{
		public void onOptionSelected(int position);
	}

	class OptionAdapter extends BaseAdapter
	{
		/**
		 * Reassigned on every getView call; it refers to the row being bound in that call only.
		 */
		private OptionViewHolder holder;

		@Override
		public int getCount()
		{
			return titles.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public class OptionViewHolder
		{
			LinearLayout textColumn;
			LinearLayout row;
			ImageView icon;
			TextView title;
			TextView subtitle;
			RadioButton radio;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				holder = new OptionViewHolder();

				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (30 * density)));
				holder.icon.setAdjustViewBounds(true);
				holder.icon.setScaleType(ScaleType.CENTER_INSIDE);
				holder.icon.setPadding(0, 0, (int) (5 * density), 0);

				holder.title = new TextView(context);
				holder.title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				holder.title.setTextSize(20);

				holder.subtitle = new TextView(context);
				holder.subtitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				holder.subtitle.setTextColor(context.getResources().getColor(R.color.unit_green));

				holder.radio = new RadioButton(context);
				// Not clickable, so a tap on the radio falls through to the row's click handler
				// instead of toggling the button by itself.
				holder.radio.setClickable(false);

				if (type == 301)
				{
					holder.title.setPadding((int) (15 * density), 0, 0, 0);
					holder.subtitle.setPadding((int) (15 * density), 0, 0, 0);
				}
				else
				{
					holder.title.setPadding((int) (5 * density), 0, 0, 0);
					holder.subtitle.setPadding((int) (5 * density), 0, 0, 0);
				}

				holder.textColumn = new LinearLayout(context);
				// Zero width with weight 1 gives the text column all leftover width, keeping the
				// radio button at the right edge.
				holder.textColumn.setLayoutParams(new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1));
				holder.textColumn.setOrientation(LinearLayout.VERTICAL);
				holder.textColumn.addView(holder.title);
				holder.textColumn.addView(holder.subtitle);

				holder.row = new LinearLayout(context);
				holder.row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));

				// 5 dp on every side; at density 3.0 each side is 15 px.
				holder.row.setPadding((int) (5 * density), (int) (5 * density), (int) (5 * density),
						(int) (5 * density));
				holder.row.setOrientation(LinearLayout.HORIZONTAL);
				holder.row.setGravity(Gravity.CENTER);

				/* Attach the views to the row */
				holder.row.addView(holder.icon);
				holder.row.addView(holder.textColumn);
				holder.row.addView(holder.radio);

				/* Save the viewholder object */
				holder.row.setTag(holder);
			}
			else
				holder = (OptionViewHolder) convertView.getTag();

			if (type == 301)
			{
				holder.icon.setImageResource(icons.get(position));
			}
			holder.title.setText(titles.get(position));
			holder.subtitle.setText(subtitles.get(position));
			// Set both ways on every bind, because a recycled row may still show the checked state
			// of another position.
			if (selected == position)
			{
				holder.radio.setChecked(true);
			}
			else
				holder.radio.setChecked(false);

			// Rebound with the current position each time so a recycled row reports its new index,
			// not the one it first showed.
			holder.row.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						Log.d(TAG, "index = " + position);
						listener.onOptionSelected(position);
					}
					// Runs whether or not a listener is set, so the dialog always closes after one
					// choice.
					cancel();
				}
			});

			return holder.row;
		}
	}
}
