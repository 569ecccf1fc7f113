/*
 * Keeps favorite ISO codes as one comma-separated string in the default shared preferences,
 * falling back to nine fixed codes when none are stored. The preferences object is cached
 * statically from the first Context given, and commit writes synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FavoritesStore {
	static private SharedPreferences prefs = null;

	public static String getFavorites(Context c) {
		String s = getPreferences(c).getString("KEY_FAVORITES",
				"USD,GBP,INR,EUR,AUD,SGD,CAD,CHF,JPY");
		return s;
	}

	public static void setFavorites(Context c, String favs) {
		SharedPreferences.Editor e = getPreferences(c).edit();
		e.putString("KEY_FAVORITES", favs);
		e.commit();
	}

	private static SharedPreferences getPreferences(Context c) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(c);
		}
		return prefs;
	}
}
