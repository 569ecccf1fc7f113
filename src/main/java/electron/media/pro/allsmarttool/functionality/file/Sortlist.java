/*
 * Lets the user pick one of six file-list sort orders and stores the choice as a string code under
 * "sort_order" in the default shared preferences: 1 name ascending, 2 name descending, 3 size
 * ascending, 4 size descending, 5 modified date ascending, 6 modified date descending. onCreate
 * reads the stored code and checks the matching radio button. Each button's listener writes its
 * own code, raises the reload flags on FileMain and closes the screen.
 */
package electron.media.pro.allsmarttool.functionality.file;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import electron.media.pro.allsmarttool.R;

public class Sortlist extends Activity {

	// name descending
	class NameDescListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// All six listeners keep the same order: commit the code, raise the FileMain flags,
			// then finish. commit writes synchronously, so the new code is stored before this
			// screen closes.
			SharedPreferences.Editor editor = preferences.edit();

			editor.putString("sort_order", "2");
			editor.commit();

			applySortOrder();
			finish();
		}
	}

	// name ascending
	class NameAscListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SharedPreferences.Editor editor = preferences.edit();

			editor.putString("sort_order", "1");
			editor.commit();

			applySortOrder();
			finish();
		}
	}

	// size descending
	class SizeDescListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SharedPreferences.Editor editor = preferences.edit();

			editor.putString("sort_order", "4");
			editor.commit();

			applySortOrder();
			finish();
		}
	}

	// size ascending
	class SizeAscListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SharedPreferences.Editor editor = preferences.edit();

			editor.putString("sort_order", "3");
			editor.commit();

			applySortOrder();
			finish();
		}
	}

	// modified date descending
	class DateDescListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SharedPreferences.Editor editor = preferences.edit();

			editor.putString("sort_order", "6");
			editor.commit();

			applySortOrder();
			finish();
		}
	}

	// modified date ascending
	class DateAscListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SharedPreferences.Editor editor = preferences.edit();

			editor.putString("sort_order", "5");
			editor.commit();

			applySortOrder();
			finish();
		}
	}

	private RadioButton dateAscButton;
	private RadioButton dateDescButton;

	private RadioButton nameAscButton;
	private RadioButton nameDescButton;

	/**
	 * Set in onCreate and read by every listener, so no listener can run before onCreate has
	 * finished.
	 */
	private SharedPreferences preferences;
	private RadioButton sizeAscButton;
	private RadioButton sizeDescButton;

	// flag the file list so it is rebuilt with the new sort order
	public void applySortOrder() {
		// These are static fields on FileMain, so they can be set without any reference to the
		// list screen.
		FileMain.sortChanged = true;
		FileMain.keepScrollPosition = false;
		FileMain.reloadNeeded = true;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.file_props);
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Falls back to "1" (name ascending) when nothing is stored. A stored code outside 1 to 6
		// matches no case below and leaves every button unchecked.
		int sortOrder = Integer.valueOf(preferences.getString("sort_order", "1"));

		nameAscButton = (RadioButton) findViewById(R.id.rdnasc);
		nameDescButton = (RadioButton) findViewById(R.id.rdndesc);
		sizeAscButton = (RadioButton) findViewById(R.id.rdsasc);
		sizeDescButton = (RadioButton) findViewById(R.id.rdsdesc);
		dateAscButton = (RadioButton) findViewById(R.id.rddasc);
		dateDescButton = (RadioButton) findViewById(R.id.rdddesc);

		nameAscButton.setOnClickListener(new NameAscListener());
		nameDescButton.setOnClickListener(new NameDescListener());
		sizeAscButton.setOnClickListener(new SizeAscListener());
		sizeDescButton.setOnClickListener(new SizeDescListener());
		dateAscButton.setOnClickListener(new DateAscListener());
		dateDescButton.setOnClickListener(new DateDescListener());

		// Only the initial check state is set here. setChecked does not fire the click listeners,
		// so opening the screen never rewrites the preference.
		switch (sortOrder) {
		case 1:
			nameAscButton.setChecked(true);
			break;
		case 2:
			nameDescButton.setChecked(true);
			break;
		case 3:
			sizeAscButton.setChecked(true);
			break;
		case 4:
			sizeDescButton.setChecked(true);
			break;
		case 5:
			dateAscButton.setChecked(true);
			break;
		case 6:
			dateDescButton.setChecked(true);
			break;
		}
	}
}
