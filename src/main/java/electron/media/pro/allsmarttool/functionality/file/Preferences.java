package electron.media.pro.allsmarttool.functionality.file;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import electron.media.pro.allsmarttool.R;

/**
 * The file manager's settings: the list's sort order, the same default-prefs "sort_order" that
 * Sortlist writes and FileMain reads.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.file_preferences);
	}
}
