/*
 * Acts only as a launcher: when created, it picks a unit converter screen by mode, starts that
 * screen and finishes itself, so it never stays on the back stack. The two other callbacks only
 * log lifecycle events.
 */
package electron.media.pro.allsmarttool.functionality.unitconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UnitConverterAct extends Activity{

	private final static String TAG = UnitConverterAct.class.getSimpleName();
	
	/**
	 * Nothing in the shown code changes this from 0, so the list-mode screen is always the one
	 * started.
	 */
	private int mode = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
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
