/*
 * Static helpers with no shared state apart from the log tag used by rotateBitmap. formatNumber
 * turns a double into display text and switches to scientific notation outside a fixed range of
 * magnitudes. getVersionName reads this package's version name. createShortcutIntent maps a tool's
 * string resource id to a launcher shortcut broadcast. rotateBitmap turns a bitmap about its
 * centre. None of the methods needs another to be called first.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.abacus.AbacusAct;
import electron.media.pro.allsmarttool.functionality.altimeter.AltimeterAct;
import electron.media.pro.allsmarttool.functionality.compass.CompassAct;
import electron.media.pro.allsmarttool.functionality.dic.TransAct;
import electron.media.pro.allsmarttool.functionality.flash.FlashAct;
import electron.media.pro.allsmarttool.functionality.mirror.MirrorAct;
import electron.media.pro.allsmarttool.functionality.notepad.NotePadAct;
import electron.media.pro.allsmarttool.functionality.vibrometer.VibrometerAct;
import electron.media.pro.allsmarttool.functionality.soundmeter.SoundAct;
import electron.media.pro.allsmarttool.functionality.file.StorList;
import electron.media.pro.allsmarttool.functionality.leveler.LevelerAct;
import electron.media.pro.allsmarttool.functionality.currency.CurrencyAct;
import electron.media.pro.allsmarttool.functionality.magnifier.MagnifierAct;
import electron.media.pro.allsmarttool.functionality.unitconverter.UnitConverterAct;
import electron.media.pro.allsmarttool.functionality.calculator.CalculatorAct;
import electron.media.pro.allsmarttool.functionality.pulse.HeartrateAct;
import electron.media.pro.allsmarttool.functionality.magdetector.MagDetectorAct;
import electron.media.pro.allsmarttool.functionality.map.MapsAct;
import electron.media.pro.allsmarttool.functionality.stoptimer.StopAct;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class AppUtils {

	// tag
	private static final String logTag = AppUtils.class.getSimpleName();

	/**
	 * Sizes the fraction digits to the magnitude: k counts how many times |num| can be divided by
	 * 10 and stay above 1. As k grows, fewer fraction digits are allowed, so about 12 to 13
	 * significant digits show in all. Values outside the plain range fall through to a scientific
	 * pattern.
	 */
	public static String formatNumber(double num) {
		DecimalFormat df = new DecimalFormat();
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		int k = 0;
		double n1 = Math.abs(num);

		dfs.setGroupingSeparator(',');
		dfs.setMinusSign('-');
		df.setDecimalFormatSymbols(dfs);

		// Example: num = 1234.5 passes through 123.45, 12.345 and 1.2345, giving k = 3, and stops
		// at 0.12345. Exact powers of ten count one fewer, because 10 divides down to exactly 1,
		// which is not > 1. For any |num| <= 10, including 0 (the body always runs once), k stays
		// 0.
		do {
			n1 = n1 / 10;

			if (n1 > 1)
				k = k + 1;
		} while (n1 > 1);

		// values in this range are printed without an exponent
		if (num < 10000000000000d && num > 0.000000000001d
				|| num < -0.00000000001d && num > -1000000000000d) {
			// The bounds keep 12 - k and 11 - k at zero or above. The largest plain positive
			// value, just under 1e13, reaches k = 12. The largest plain negative magnitude, just
			// under 1e12, reaches k = 11.
			df = new DecimalFormat();

			// Negative values get one digit fewer, so 1234.5 allows 9 fraction digits and -1234.5
			// allows 8.
			if (num > 0)
				df.setMaximumFractionDigits(12 - k);
			else
				df.setMaximumFractionDigits(11 - k);
		} else {
			// Zero fails both range tests, so it needs its own branch. With k = 0 it prints as 0
			// rather than in exponent form.
			if (num == 0) {
				df = new DecimalFormat();

				df.setMaximumFractionDigits(12 - k);
			} else {
				// Everything else, including tiny values such as 1e-13, gets a mantissa with up to
				// 9 fraction digits (positive) or 8 (negative). For example, 1.5e15 prints as
				// 1.5E15.
				if (num > 0)
					df = new DecimalFormat("0.#########E0");
				else
					df = new DecimalFormat("0.########E0");
			}
		}

		return df.format(num);
	}

	/**
	 * Looks up this app's own package. If PackageManager throws NameNotFoundException, the stack
	 * trace is printed and the fixed string "AF" is returned in place of the version name.
	 */
	public static String getVersionName(Context context) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "AF";
		}
		return versionName;
	}

	/**
	 * Builds a legacy launcher INSTALL_SHORTCUT broadcast. Tools this app has set their target class;
	 * the others launch a bare ACTION_MAIN intent. An unknown id leaves name and icon null.
	 */
	public static Intent createShortcutIntent(int id, Context context,
			android.content.res.Resources res) {
		String name = null;

		// icon
		Intent.ShortcutIconResource icon = null;
		
		// Created before the switch so each case can give it an explicit target class. The same
		// object is then packed into the broadcast as EXTRA_SHORTCUT_INTENT.
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);        
		// Set the object to launch for this shortcut
		
		
		switch (id) {
		// Labels come from res and icons from context; ShortcutIconResource.fromContext records
		// the icon against context's package name, so context must belong to the package that owns
		// these drawables.
		case R.string.barcode_icon_title:
			name = res.getString(R.string.barcode_icon_title);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_barcode);
			break;
		case R.string.speed_icon_title:
			name = res.getString(R.string.speed_icon_title);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_speed);
			break;
		case R.string.mag_detector_sub:
			shortcutIntent.setClass(context, MagDetectorAct.class);
			name = res.getString(R.string.mag_detector_sub);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_mag);
			break;
		case R.string.vibrometer_icon_title:
			shortcutIntent.setClass(context, VibrometerAct.class);
			name = res.getString(R.string.vibrometer_icon_title);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_vibrometer);
			break;
		case R.string.flash_icon_title:
			
			shortcutIntent.setClass(context, FlashAct.class);
			
			
			name = res.getString(R.string.flash_icon_title);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_flash);
			
			break;
		case R.string.mirror_icon_title:
			
			shortcutIntent.setClass(context, MirrorAct.class);
			
			
			name = res.getString(R.string.mirror_icon_title);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_mirror);
			
			break;
		case R.string.compass_icon_title:
			
			shortcutIntent.setClass(context, CompassAct.class);
			
			
			name = res.getString(R.string.compass_icon_title);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_compass);
			
			break;
		case R.string.soundm_icon_title:
			shortcutIntent.setClass(context, SoundAct.class);
			name = res.getString(R.string.soundm_icon_title);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_soundm);
			break;
		case R.string.rec_icon_title:
			name = res.getString(R.string.rec_icon_title);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_audio_rec);
			break;
		case R.string.files_act_title:
			shortcutIntent.setClass(context, StorList.class);
			name = res.getString(R.string.files_act_title);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_file);
			break;
		case R.string.battery_act_title:
			name = res.getString(R.string.battery_act_title);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_battery);
			break;
		case R.string.ram_act_sub:
			name = res.getString(R.string.ram_act_title);
			icon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.app_ic_cleaner);
			break;
		case R.string.protractor_icon_title:
			name = res.getString(R.string.protractor_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_protractor);
			break;
		case R.string.trans_icon_title:
			shortcutIntent.setClass(context, TransAct.class);
			name = res.getString(R.string.trans_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_translate);
			break;
		case R.string.ruler_icon_title:
			name = res.getString(R.string.ruler_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_ruler);
			break;
		case R.string.cutter_sub:
			name = res.getString(R.string.cutter_act_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_audio_cutter);
			break;
		case R.string.multi_dic:
			name = res.getString(R.string.musicfinder_act_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_dic);
			break;
		case R.string.leveler_icon_title:
			shortcutIntent.setClass(context, LevelerAct.class);
			name = res.getString(R.string.leveler_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_bubble_level);
			break;
		case R.string.currency_icon_title:
			shortcutIntent.setClass(context, CurrencyAct.class);
			name = res.getString(R.string.currency_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_currency);
			break;
		case R.string.magnifier_icon_title:
			shortcutIntent.setClass(context, MagnifierAct.class);
			name = res.getString(R.string.magnifier_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_magnifer);
			break;
		case R.string.altimeter_icon_title:
			
			shortcutIntent.setClass(context, AltimeterAct.class);
			
			name = res.getString(R.string.altimeter_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_altimeter);
			break;
		case R.string.converter_sub:
			shortcutIntent.setClass(context, UnitConverterAct.class);
			name = res.getString(R.string.converter_sub);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_unit);
			break;
		case R.string.map_icon_title:
			shortcutIntent.setClass(context, MapsAct.class);
			name = res.getString(R.string.map_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_map);
			break;
		case R.string.metronome_icon_title:
			name = res.getString(R.string.metronome_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_metronome);
			break;
		case R.string.abacus_icon_title:
			shortcutIntent.setClass(context, AbacusAct.class);
			name = res.getString(R.string.abacus_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_abacus);
			break;
		case R.string.calculator_icon_title:
			shortcutIntent.setClass(context, CalculatorAct.class);
			name = res.getString(R.string.calculator_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_calculator);
			break;
		case R.string.timer_icon_title:
			name = res.getString(R.string.timer_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_exercise_timer);
			break;
		case R.string.note_icon_title:
			shortcutIntent.setClass(context, NotePadAct.class);
			name = res.getString(R.string.note_icon_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_notepad);
			break;
		case R.string.heartrate_act_title:
			shortcutIntent.setClass(context, HeartrateAct.class);
			name = res.getString(R.string.heartrate_act_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_heart);
			break;
		case R.string.tuner_act_title:
			name = res.getString(R.string.tuner_act_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_tuner);
			break;
		case R.string.title_shopping:
			name = res.getString(R.string.title_shop_main);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_all_cshop1);
			break;
		case R.string.title_soc:
			name = res.getString(R.string.title_soc_main);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_all_asoc1);
			break;
		case R.string.title_news:
			name = res.getString(R.string.title_news_main);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_all_bnews1);
			break;
		case R.string.stopw_sub_title:
			shortcutIntent.setClass(context, StopAct.class);
			name = res.getString(R.string.stopw_act_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_stopw);
			break;
		case R.string.weather_act_title:
			name = res.getString(R.string.todo_act_title);
			icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.app_ic_checklist);
			break;
		default:
			break;
		}

		// The intent is only built and returned; nothing happens until the caller sends it as a
		// broadcast. With an unknown id, the name and icon extras are still put, holding null.
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		return intent;
	}

	/**
	 * Rotates around the centre with filtering on. When a new bitmap results, the input is
	 * recycled, so callers must use only the returned bitmap afterwards. With zero degrees, null
	 * input or an OutOfMemoryError, the input comes back unrotated and not recycled.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);

			try {
				Bitmap bitmapl = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap can hand back its source unchanged; recycling in that case would
				// destroy the very bitmap being returned.
				if (bitmap != bitmapl) {
					bitmap.recycle();
					bitmap = bitmapl;
				}
			} catch (OutOfMemoryError e) {
				// The failure is only logged, and the caller gets the original bitmap back
				// unrotated.
				Log.e(logTag, "Out of memory");
			}
		}
		return bitmap;
	}
}
