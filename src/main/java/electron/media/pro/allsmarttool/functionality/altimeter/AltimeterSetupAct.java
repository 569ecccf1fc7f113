/*
 * Shows the altimeter settings screen, built from the altimeter_setup preference XML, whose saved
 * unit and keep-screen-on values AltimeterAct reads on resume.
 */
package electron.media.pro.allsmarttool.functionality.altimeter;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import electron.media.pro.allsmarttool.R;

public class AltimeterSetupAct extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.altimeter_setup);
    }
}
