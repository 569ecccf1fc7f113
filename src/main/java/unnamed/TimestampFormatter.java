/*
 * Builds the current local time as "dd/MM/yyyy  HH:mm:ss", with two spaces between date and time.
 * Each field below 10 gets a leading zero. The month is shifted by one because Calendar.MONTH is
 * zero-based.
 */
package unnamed;

import java.util.Calendar;

public class TimestampFormatter {
	public TimestampFormatter() {
	}

	public String formatNow() {
		Calendar cal = Calendar.getInstance();
		// These unpadded strings are kept only when the value is 10 or more; smaller values are
		// replaced by the padded forms below.
		String month = ((cal.get(Calendar.MONTH) + 1) + "");
		String date = (cal.get(Calendar.DATE) + "");
		String mHour = cal.get(Calendar.HOUR_OF_DAY) + "";
		String mMinute = cal.get(Calendar.MINUTE) + "";
		String mSecond = cal.get(Calendar.SECOND) + "";

		month = (((cal.get(Calendar.MONTH) + 1) < 10) ? "0"
				+ (cal.get(Calendar.MONTH) + 1) : month);
		date = ((cal.get(Calendar.DATE) < 10) ? "0" + cal.get(Calendar.DATE)
				: date);
		mHour = (((cal.get(Calendar.HOUR_OF_DAY)) < 10) ? "0"
				+ cal.get(Calendar.HOUR_OF_DAY) : mHour);
		mMinute = (((cal.get(Calendar.MINUTE)) < 10) ? "0"
				+ cal.get(Calendar.MINUTE) : mMinute);
		mSecond = ((cal.get(Calendar.SECOND) < 10) ? "0"
				+ cal.get(Calendar.SECOND) : mSecond);

		// Every field comes from one Calendar instance, so all parts describe the same moment.
		return date + "/" + month + "/" + cal.get(Calendar.YEAR) + "  " + mHour
				+ ":" + mMinute + ":" + mSecond;
	}
}
