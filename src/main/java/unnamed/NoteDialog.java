/*
 * Shows a dialog with no title listing the given strings in single-line rows; tapping a row stores
 * that string in selectedItem and dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import electron.media.pro.allsmarttool.R;

import java.util.ArrayList;

public class NoteDialog extends Dialog
{

	private ListView listView;
	/**
	 * Null until a row is tapped; then it holds the tapped string, which stays set after
	 * dismissal.
	 */
	public String selectedItem;

	private class ItemClickListener implements AdapterView.OnItemClickListener
	{

		private final ArrayList items;

		public ItemClickListener(ArrayList items)
		{
			this.items = items;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// position indexes the same list the adapter shows, so it maps straight to the tapped
			// string.
			selectedItem=(String) items.get(position);
			close();
		}
	}

	public NoteDialog(Context c, ArrayList<String> items)
	{
		super(c);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note_dialog);
		listView = (ListView) findViewById(R.id.list);

		ArrayAdapter adapter = new ArrayAdapter(c, android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(items));
	}

	public void close()
	{
		this.dismiss();
	}

}
