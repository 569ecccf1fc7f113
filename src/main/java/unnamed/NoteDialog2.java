/*
 * Shows a title-less dialog listing the given strings. Tapping one stores it in the public
 * selectedItem field and dismisses the dialog. selectedItem stays null if the dialog closes
 * without a tap.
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

public class NoteDialog2 extends Dialog{
	private ListView listView;
	public String selectedItem;
	
	public NoteDialog2(Context context, ArrayList<String> items) {
		super(context);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note_dialog);
		
		listView = (ListView) findViewById(R.id.list);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		// The listener gets the same list as the adapter, so a tapped position maps to the string
		// shown in that row.
		listView.setOnItemClickListener(new ItemClickListener(NoteDialog2.this, items));
	}
	
	public void dismissDialog() {
		dismiss();
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener {

		private final ArrayList items;
		final NoteDialog2 owner;

		ItemClickListener(NoteDialog2 owner, ArrayList items) {
			this.owner = owner;
			this.items = items;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// As a non-static inner class, the listener writes the enclosing dialog's selectedItem
			// directly.
			selectedItem = (String) items.get(position);
			owner.dismissDialog();
		}
	}
}
