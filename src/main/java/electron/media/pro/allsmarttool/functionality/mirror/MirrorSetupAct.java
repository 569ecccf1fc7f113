/*
 * Shows the mirror settings screen, built from the mirror_setup preference resource, in a
 * full-screen window; MirrorAct opens it from its setup menu entry.
 */
package electron.media.pro.allsmarttool.functionality.mirror;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import electron.media.pro.allsmarttool.R;

public class MirrorSetupAct extends PreferenceActivity {
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.mirror_setup);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	
}
