/*
 * Shows the leveler settings screen, built from the leveler_setup preference XML, whose saved
 * values LevelerAct reads on resume.
 */
package electron.media.pro.allsmarttool.functionality.leveler;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import electron.media.pro.allsmarttool.R;

public class LevelerSetupAct extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.leveler_setup);
    }
}
