/*
 * Stores heart rate readings in an SQLite table heartRate, one row per reading, with bpm, status
 * and timestamp as text and an integer key. insertRecord adds a row, getAllRecords reads every row
 * back as HeartRateEntry objects, and deleteAllRecords empties the table. A schema version change
 * drops and recreates the table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HeartRateDbHelper extends SQLiteOpenHelper {

	public HeartRateDbHelper(Context context) {
		super(context, "heartratemonitor.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		// bpmId is an INTEGER PRIMARY KEY, so SQLite assigns it when inserts omit it. Ordering by
		// it reflects insertion order.
		db.execSQL("CREATE TABLE heartRate ( bpmId INTEGER PRIMARY KEY, bpm TEXT, status TEXT, timeDate TEXT)");
	}

	private static final String TAG = null;

	/**
	 * Returns newest first by bpmId; an empty table gives an empty list. The cursor is closed
	 * before returning.
	 */
	public ArrayList<HeartRateEntry> getAllRecords() {

		ArrayList<HeartRateEntry> list = new ArrayList<HeartRateEntry>();

		SQLiteDatabase db = getReadableDatabase();

		String sSQL = "select * from heartRate ORDER BY bpmId DESC";

		Cursor mCur = db.rawQuery(sSQL, null);

		// On an empty cursor, isAfterLast is already true after moveToFirst, so the loop body
		// never runs.
		mCur.moveToFirst();

		while (mCur.isAfterLast() == false) {
			HeartRateEntry data = new HeartRateEntry();
			String nameEntry = "";
			// Columns are looked up by name, so the loop does not depend on the table's column
			// order.
			nameEntry = mCur.getString(mCur
					.getColumnIndex("bpm"));
			data.setBpmValue(nameEntry);

			nameEntry = "";
			nameEntry = mCur
					.getString(mCur
							.getColumnIndex("status"));
			data.setStatus(nameEntry);
			nameEntry = "";
			nameEntry = mCur
					.getString(mCur
							.getColumnIndex("timeDate"));
			data.setDateTime(nameEntry);

			list.add(data);
			mCur.moveToNext();
		}
		mCur.close();
		return list;
	}

	public void insertRecord(String bpm, String status, String timeDate) {
		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("bpm", bpm);
		values.put("status", status);
		values.put("timeDate", timeDate);

		// Insert the new row
		db.insert("heartRate", null,
				values);

		db.close();
	}

	public void deleteAllRecords() {

		SQLiteDatabase db = getWritableDatabase();
		// A null where clause removes every row.
		db.delete("heartRate", null, null);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Discard the data and start over
		db.execSQL("DROP TABLE IF EXISTS heartRate");
		// Recreating through onCreate keeps the upgraded schema identical to a fresh install.
		onCreate(db);
	}
}
