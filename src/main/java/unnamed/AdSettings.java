package unnamed;

import android.content.Context;

/**
 * Ad switches of the home screen. The unit ids come from the secure key store as they are stored.
 */
public class AdSettings {

    /** Whether the home screen shows its banner and interstitials. */
    public static boolean adsEnabled = true;

    /** The ad unit id to use for the id kept in the key store. */
    public static String getAdUnitId(Context context, String storedId) {
        return storedId == null ? "" : storedId;
    }
}
