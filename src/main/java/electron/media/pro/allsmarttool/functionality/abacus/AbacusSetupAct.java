/*
 * Shows the abacus settings screen, built from the abacus_setup preference XML, whose saved
 * values AbacusAct reads on resume.
 */
package electron.media.pro.allsmarttool.functionality.abacus;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import electron.media.pro.allsmarttool.R;

public class AbacusSetupAct extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.abacus_setup);
    }
}
