/*
 * Shows a titled AlertDialog listing shortcuts, each row an icon beside a label, both given as
 * resource ids. The constructor computes the dp scale and builds a ListView backed by
 * ShortcutAdapter; tapping a row hands its position to the registered OnShortcutClickListener. A
 * tap does not close the dialog, so dismissing it is left to the listener or caller.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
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
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

public class ShortcutDialog extends AlertDialog
{
	private static String TAG = ShortcutDialog.class.getSimpleName();
	private float density;
	private Context context;
	private String title;
	/**
	 * Both hold resource ids: icons go to setImageResource and labels to setText(int). Row count
	 * comes from labels, so icons needs at least as many entries.
	 */
	private int[] icons, labels;
	private ShortcutAdapter adapter;
	private ListView listView;
	private OnShortcutClickListener listener;

	public interface OnShortcutClickListener
	{
		public void onShortcutClick(int index);
	}

	public ShortcutDialog(Context context, String title, int[] icons, int[] labels)
	{
		super(context);
		this.context = context;
		this.title = title;
		this.icons = icons;
		this.labels = labels;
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
		
		adapter = new ShortcutAdapter();
		listView.setAdapter(adapter);
		setView(listView);
		
		/* Set the title */
		setTitle(title);
	}

	/**
	 * Optional; with no listener set, row taps do nothing.
	 */
	public void setOnShortcutClickListener(OnShortcutClickListener listener)
	{
		this.listener = listener;
	}
	class ShortcutAdapter extends BaseAdapter
	{
		/**
		 * Replaced on each getView call and only meaningful within that call.
		 */
		private ViewHolder holder;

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

		public class ViewHolder
		{
			LinearLayout row;
			ImageView icon;
			TextView label;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				holder = new ViewHolder();

				/* Create icon views */
				holder.icon = new ImageView(context);
				// Icons are 50 dp tall; with adjustViewBounds and CENTER_INSIDE the width follows
				// the image's aspect ratio.
				holder.icon.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (50 * density)));
				holder.icon.setAdjustViewBounds(true);
				holder.icon.setScaleType(ScaleType.CENTER_INSIDE);
				holder.icon.setPadding(0, 0, (int) (20 * density), 0);

				/* Create label views */
				holder.label = new TextView(context);
				// MATCH_PARENT both ways with vertical centering lets the label fill the rest of
				// the row and sit level with the icon.
				holder.label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				holder.label.setTextSize(20);
				holder.label.setGravity(Gravity.CENTER_VERTICAL);

				/* Create row container */
				holder.row = new LinearLayout(context);
				// On API 23 and up the row background is the shortcut_btn drawable; older versions
				// get plain white instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					holder.row.setBackground(context.getResources().getDrawable(R.drawable.shortcut_btn));
				else
				{
					holder.row.setBackgroundColor(Color.parseColor("#ffffff"));
	                Log.e("Shortcuts","Below 23 Good to Go");
				}
				holder.row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				// Uneven padding of 10 dp left, 7 dp top and 5 dp right and bottom; at density 2.0
				// that is 20, 14, 10 and 10 px.
				holder.row.setPadding((int) (10 * density), (int) (7 * density), (int) (5 * density),
						(int) (5 * density));
				holder.row.setOrientation(LinearLayout.HORIZONTAL);
				holder.row.setGravity(Gravity.LEFT);

				/* Attach the views to the row */
				holder.row.addView(holder.icon);
				holder.row.addView(holder.label);

				/* Save the viewholder object */
				holder.row.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			/* Assign data to the views */
			holder.icon.setImageResource(icons[position]);
			holder.label.setText(labels[position]);

			// A new listener per bind captures the current position, so a recycled row reports the
			// index it now shows.
			holder.row.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						Log.d(TAG, "index = " + position);
						listener.onShortcutClick(position);
					}
				}
			});

			return holder.row;
		}
	}
}
