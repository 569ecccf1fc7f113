/*
 * Preference screen for calculator settings, loaded from calc_settings after the activity switches
 * to the device default theme.
 */
package unnamed;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import electron.media.pro.allsmarttool.R;

public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
		getActivity().setTheme(android.R.style.Theme_DeviceDefault);
		addPreferencesFromResource(R.xml.calc_settings);
	}

}
