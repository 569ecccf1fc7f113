/*
 * Shows the calculator settings screen and reacts to preference edits while the activity exists. A
 * change to orientation, fullscreen or theme rebuilds the activity. A rounding change is pushed to
 * the static evaluator of CalculatorFragment.
 */
package electron.media.pro.allsmarttool.functionality.calculator;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;

import electron.media.pro.allsmarttool.R;

import unnamed.CalculatorFragment;
import unnamed.SettingsFragment;

public class SettingsActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStatusBarColor exists from API 21 on. The colour shows only when the window draws
		// system bar backgrounds and the status bar is not translucent, so both flag changes come
		// first.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_dark));
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
		}

		SettingsFragment settingsFragment = new SettingsFragment();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Replacing android.R.id.content places the settings fragment in the activity's root
		// content area without a layout file.
		transaction.replace(android.R.id.content, settingsFragment);
		transaction.commit();
		
		// The listener is registered here and unregistered in onDestroy, so the preferences stop
		// holding a reference to this activity once it is destroyed.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // recreate rebuilds the activity so these keys take effect on its window and theme.
        if (key.equals("Orientation") || key.equals("Fullscreen") || key.equals("Theme")) {
        	recreate();
        }
        // Only CalculatorFragment.evaluator receives the new precision;
        // MyWidgetProvider.calculator keeps the value set in its onUpdate.
        if (key.equals("Rounding")) 
        	CalculatorFragment.evaluator.setPrecision(pref.getString("Rounding", "10"));
	}
	
	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
}
