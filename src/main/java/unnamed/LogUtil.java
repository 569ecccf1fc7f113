/*
 * Static logging helpers: the verbose and info variants discard their input, and both error
 * variants write to the Android error log with tagPrefix and a colon placed before the message.
 */
package unnamed;

import android.util.Log;

public class LogUtil
{
    private static String tagPrefix = "";

    public static void logVerbose(String TAG, String str)
    {
    }

    public static void logInfo(String TAG, String str)
    {
    }

    public static void logError(String TAG, String str, Throwable e)
    {
        Log.e(TAG, tagPrefix + ": " + str, e);
    }

    public static void logErrorMessage(String TAG, String str)
    {
        Log.e(TAG, tagPrefix + ": " + str);
    }
}
