/*
 * Shows a titled AlertDialog whose body is a ListView of rows, each an icon, a title over a
 * subtitle, and a checkbox. The constructor stores the caller's arrays, then initWindow computes
 * the dp scale and buildList attaches a CheckAdapter. The adapter reads every array by row
 * position, and checkbox taps write straight back into checked, which getChecked returns.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

public class CheckListDialog extends AlertDialog
{
	private static String TAG = CheckListDialog.class.getSimpleName();
	/**
	 * Pixels per dp for this display, so every size below is written in dp; at a density of 2.0, 5
	 * * density gives 10 px.
	 */
	private float density;
	/**
	 * 301 sets an icon on each row and indents text 15 dp; any other value leaves icons empty and
	 * indents 5 dp.
	 */
	private int type;
	private String[] labels, subtitles;
	private int[] icons;
	/**
	 * The caller's own array, held by reference; checkbox taps update it in place.
	 */
	private boolean[] checked;
	private CheckAdapter adapter;
	private ListView listView;
	private Context context;
	private String title;

	/**
	 * subtitles and checked need at least labels.length entries, and so does icons when type is
	 * 301, because getView indexes all of them by the same position.
	 */
	public CheckListDialog(Context context, String title, int type, String[] labels, String[] subtitles, int[] icons,
			boolean[] checked)
	{
		super(context);
		this.context = context;
		this.title = title;
		this.type = type;
		this.labels = labels;
		this.subtitles = subtitles;
		this.icons = icons;
		this.checked = checked;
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
		adapter = new CheckAdapter();
		listView.setAdapter(adapter);

		setView(listView);
		setTitle(title);
	}

	public boolean[] getChecked()
	{
		return checked;
	}

	class CheckAdapter extends BaseAdapter
	{
		/**
		 * Replaced on every getView call, so it only refers to the row bound in that call.
		 */
		private CheckViewHolder holder;

		@Override
		public int getCount()
		{
			return labels.length;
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

		public class CheckViewHolder
		{
			LinearLayout row;
			LinearLayout textColumn;
			ImageView icon;
			TextView title;
			TextView subtitle;
			CheckBox checkBox;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			/* Create new container if reusable view is unavailable */
			if (convertView == null)
			{
				// A row is built only when ListView offers no recycled view; recycled rows keep
				// their children and padding and are only rebound below.
				holder = new CheckViewHolder();

				/* Create the row */
				holder.row = new LinearLayout(context);
				holder.row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
				holder.row.setPadding((int) (5 * density), (int) (5 * density), (int) (5 * density),
						(int) (5 * density));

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

				holder.checkBox = new CheckBox(context);

				/* Other adjustments */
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
				// Width 0 with weight 1 gives the text column all space left after the icon and
				// checkbox, pushing the checkbox to the right edge.
				holder.textColumn.setLayoutParams(new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1));
				holder.textColumn.setOrientation(LinearLayout.VERTICAL);
				holder.textColumn.addView(holder.title);
				holder.textColumn.addView(holder.subtitle);

				/* Add the views to the row */
				holder.row.setOrientation(LinearLayout.HORIZONTAL);
				holder.row.setGravity(Gravity.CENTER);
				holder.row.addView(holder.icon);
				holder.row.addView(holder.textColumn);
				holder.row.addView(holder.checkBox);

				/* Save viewholder object */
				holder.row.setTag(holder);
			}
			/* Reuse the view */
			else
			{
				holder = (CheckViewHolder) convertView.getTag();
			}

			if (type == 301)
			{
				holder.icon.setImageResource(icons[position]);
			}
			/* Assign data to the views */
			holder.title.setText(labels[position]);
			holder.subtitle.setText(subtitles[position]);
			// Set from the array on every bind, since a recycled checkbox still shows the state of
			// the row that used it before.
			holder.checkBox.setChecked(checked[position]);

			// A fresh listener per bind captures the current position; a recycled row's old
			// listener would otherwise write to the wrong index.
			holder.checkBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					checked[position] = ((CheckBox) v).isChecked();
				}
			});

			return holder.row;
		}
	}
}
