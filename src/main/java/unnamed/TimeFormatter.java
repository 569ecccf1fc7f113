/*
 * Formats a millisecond duration as HH:MM:SS.mmm with an optional leading minus. The Context
 * overload ignores its context and delegates.
 */
package unnamed;

import android.content.Context;

public class TimeFormatter {

	private static int lastHour = 0;
	private static int lastMinute = 0;
	private static int lastSecond = 0;

	public static String formatDuration(double d) {
		String result;

		if (d == 0)
			return "00:00:00.000";

		Integer isNeg = null;
		if (d < 0) {
			isNeg = 1;
			d = -d;
		}

		// Example with 3723456 ms: hours 1; minutes floor(62.0576 - 60) = 2; seconds
		// floor(3723.456 - 120 - 3600) = 3; milliseconds 3723456 - 3600000 - 120000 - 3000 = 456.
		// The result is "01:02:03.456".
		int hours = (int) Math.floor(d / (1000 * 60 * 60));
		int mins = (int) Math.floor((d / (1000 * 60)) - (hours * 60));
		int secs = (int) Math
				.floor((d / (1000)) - (mins * 60) - hours * 3600);
		int milliseconds = (int) ((d) - 3600000 * hours - 60000 * mins - secs * 1000);

		// Only values below 10 are padded, so 100 or more hours print all their digits.
		String hour = hours < 10 ? "0" + hours : Integer
				.toString(hours);
		String minutes = mins < 10 ? "0" + mins : Integer
				.toString(mins);
		String seconds = secs < 10 ? "0" + secs : Integer
				.toString(secs);
		// Pads milliseconds to three digits, so 7 becomes "007" and 45 becomes "045".
		String milis = milliseconds < 10 ? "00" + milliseconds : (milliseconds < 100 ? "0"
				+ milliseconds
				: Integer.toString(milliseconds));

		result = ((isNeg != null) ? "-" : "") + hour + ":" + minutes + ":"
				+ seconds + "." + milis;

		return result;
	}

	public static String formatDuration(Context c, double d) {
		return formatDuration(d);
	}
}
