/*
 * Preference screen, opened from the FlashAct options menu, whose entries come entirely from the
 * flash_setup XML resource loaded in onCreate.
 */
package electron.media.pro.allsmarttool.functionality.flash;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import electron.media.pro.allsmarttool.R;

public class FlashSetupAct extends PreferenceActivity {
	static private final String logTag = FlashSetupAct.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(logTag, "Flash Setup");
		this.addPreferencesFromResource(R.xml.flash_setup);
	}
}
