/*
 * Shows the magnifier settings from the magnifier_setup XML and stores them in default shared
 * preferences, which MagnifierAct's loadPreferences reads on each resume.
 */
package electron.media.pro.allsmarttool.functionality.magnifier;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import electron.media.pro.allsmarttool.R;

public class MagnifierSetupAct extends PreferenceActivity {

    public MagnifierSetupAct() {
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.magnifier_setup);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
