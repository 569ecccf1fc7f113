/*
 * Shows the unit converter settings screen, built entirely from the converter_setup preference XML
 * resource.
 */
package electron.media.pro.allsmarttool.functionality.unitconverter;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import electron.media.pro.allsmarttool.R;

public class UnitConverterSetupAct extends PreferenceActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.converter_setup);
	}
}
