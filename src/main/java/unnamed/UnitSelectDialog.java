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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

/**
 * Unit ids pack a group and a 1-based index as group + index, with groups in steps of 100; 103 is
 * the third unit of group 100.
 */
public class UnitSelectDialog extends AlertDialog
{
	private static String TAG = UnitSelectDialog.class.getSimpleName();
	private float density;
	private Context context;
	private String title;
	private int selection, selectedGroup;
	private UnitAdapter adapter;
	private ListView listView;
	private String[] items;
	private OnUnitSelectedListener listener;

	/* The interface for the listener */
	public interface OnUnitSelectedListener
	{
		public void onUnitSelected(int unitId);
	}

	/* The listener object of this dialog */
	public void setOnUnitSelectedListener(OnUnitSelectedListener listener)
	{
		this.listener = listener;
	}

	public UnitSelectDialog(Context context, String title, int selection)
	{
		super(context);

		this.context = context;
		this.title = title;
		this.selection = selection;

		/* Initialize the window */
		initWindow();
	}

	/* Load specific category */
	private void loadCategory(int groupId)
	{
		/* Load appropriate category */
		switch (groupId)
		{
		case 100:
			items = context.getResources().getStringArray(R.array.unit_category_general);
			break;
		case 300:
			items = context.getResources().getStringArray(R.array.unit_category_currency);
			break;
		}

		/* Refresh the view */
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
			// Turns the 1-based index into a list position; a selection of 103 scrolls to row 2.
			listView.setSelection(selection % 100 - 1);
		}
	}

	private void initWindow()
	{
		/* Density for screen, used for accommodating different resolution */
		density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

		/* Use RGBA 8888 pixel format */
		getWindow().setFormat(PixelFormat.RGBA_8888);

		/* Build the selection view */
		buildView();
	}

	private void buildView()
	{

		/* Load units based on selection */
		selectedGroup = selection / 100 * 100;

		/* Create the root container for all the views */
		LinearLayout root = new LinearLayout(context);
		root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);

		/* Create a horizontal row above the list, one button a group */
		LinearLayout btnRow = new LinearLayout(context);
		btnRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btnRow.setOrientation(LinearLayout.HORIZONTAL);
		for (final int group : new int[] { 100, 300 })
		{
			Button button = new Button(context);
			button.setText(group == 100 ? R.string.converter_dlg_group_general : R.string.converter_dlg_group_currency);
			button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					selectedGroup = group;
					loadCategory(group);
				}
			});
			btnRow.addView(button);
		}

		/* Create the list view */
		listView = new ListView(context);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		/* Load the units of the selected group */
		loadCategory(selectedGroup);

		adapter = new UnitAdapter();
		listView.setAdapter(adapter);
		listView.setSelection(selection % 100 - 1);

		/* Attach all views together */
		root.addView(btnRow);
		root.addView(listView);

		setView(root);
		setTitle(title);
	}

	class UnitAdapter extends BaseAdapter
	{
		private UnitViewHolder holder;

		public class UnitViewHolder
		{
			LinearLayout row;
			ImageView icon;
			TextView label;
			RadioButton radio;
		}

		@Override
		public int getCount()
		{
			return items.length;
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			/* Create new container if reusable view is unavailable */
			if (convertView == null)
			{
				holder = new UnitViewHolder();

				/* Create the row */
				holder.row = new LinearLayout(context);
				holder.row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
				holder.row.setPadding((int) (10 * density), (int) (8 * density), (int) (5 * density),
						(int) (8 * density));

				/* Create icon view */
				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (35 * density)));
				holder.icon.setAdjustViewBounds(true);
				holder.icon.setScaleType(ScaleType.CENTER_INSIDE);
				holder.icon.setPadding(0, 0, (int) (5 * density), 0);

				/* Create label view */
				holder.label = new TextView(context);
				holder.label.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				holder.label.setTextSize(20);
				holder.label.setPadding((int) (15 * density), 0, 0, 0);

				/* Create radio button view */
				holder.radio = new RadioButton(context);
				// The radio only shows state. Clicks go to the row, which reports the unit and
				// closes the dialog.
				holder.radio.setClickable(false);

				/* Attach the views to the row */
				holder.row.setOrientation(LinearLayout.HORIZONTAL);
				holder.row.setGravity(Gravity.CENTER);
				holder.row.addView(holder.icon);
				holder.row.addView(holder.label);
				holder.row.addView(holder.radio);

				/* Save the viewholder object */
				holder.row.setTag(holder);
			}
			/* Reuse the view */
			else
				holder = (UnitViewHolder) convertView.getTag();

			/* Assign data to the views */
			holder.label.setText(items[position]);

			/* Only the selected unit of the shown group is checked */
			if (selection / 100 * 100 != selectedGroup)
			{
				holder.radio.setChecked(false);
			}
			else
			{
				if ((selection % 100) - 1 == position)
				{
					holder.radio.setChecked(true);
				}
				else
					holder.radio.setChecked(false);
			}

			/* Row on click event */
			holder.row.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
						listener.onUnitSelected((selectedGroup + position) + 1);
					// The dialog closes on any row click, even when no listener is set.
					cancel();
				}
			});

			return holder.row;
		}
	}
}
