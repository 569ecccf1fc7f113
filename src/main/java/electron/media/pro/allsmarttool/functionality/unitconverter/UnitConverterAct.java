/*
 * Acts only as a launcher: when created, it picks a unit converter screen by mode, starts that
 * screen and finishes itself, so it never stays on the back stack. The two other callbacks only
 * log lifecycle events.
 */
package electron.media.pro.allsmarttool.functionality.unitconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class UnitConverterAct extends Activity{

	private final static String TAG = UnitConverterAct.class.getSimpleName();
	
	/**
	 * 0 starts the list-mode screen and 1 the wheel-mode one. onCreate reads it from
	 * pref_converter_mode, which the mode dialogs store the other way round (0 wheel, 1 list).
	 */
	private int mode = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = 1 - PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_converter_mode", 1);
		
		Intent intent = null;
		
		switch(mode) {
		case 0:
			intent = new Intent(this, UnitConverterActListMode.class);
			break;
		case 1:
			intent = new Intent(this, UnitConverterActWheelMode.class);
			break;
		default:
			break;
		}
		
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		Log.i(TAG, "onStop()");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i(TAG, "onResume()");
	}
}
