/*
 * Shows the vibration meter settings screen, built from the vibrometer_setup preference XML, whose
 * saved values VibrometerAct reads on resume.
 */
package electron.media.pro.allsmarttool.functionality.vibrometer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import electron.media.pro.allsmarttool.R;

public class VibrometerSetupAct extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.vibrometer_setup);
    }
}
