/*
 * Shows the compass settings screen, built from the compass_setup preference XML, whose saved
 * values CompassAct reads on resume.
 */
package electron.media.pro.allsmarttool.functionality.compass;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import electron.media.pro.allsmarttool.R;

public class CompassSetupAct extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.compass_setup);
    }
}
