/*
 * Stores translation history in SQLite, one row per saved entry, keyed by the caller's entryId as
 * well as the database's _id. open must run before the other methods, since they all use the db
 * field it sets. loadEntries reads every row by ascending _id into TransResult objects. saveEntry
 * adds a row, deleteEntry removes rows by entryId, and clear removes them all.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the translator's history in the transHistory table; entries come back oldest first, in
 * the order they were saved.
 */
public class HistoryStore extends SQLiteOpenHelper {

	private SQLiteDatabase db;

	public HistoryStore(Context context) {
		super(context, "translatehistory.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE transHistory ( _id INTEGER PRIMARY KEY AUTOINCREMENT, entryId INTEGER, fromLanguage TEXT, toLanguage TEXT, fromText TEXT, toText TEXT, fromCode TEXT, toCode TEXT)");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table, discarding all saved history, then recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS transHistory");
		onCreate(db);
	}

	public void open() {
		db = getWritableDatabase();
	}

	public ArrayList<TransResult> loadEntries() {
		ArrayList<TransResult> list = new ArrayList<TransResult>();
		Cursor c = db.query("transHistory", null, null, null, null, null, "_id ASC");
		while (c.moveToNext()) {
			// TransResult takes the target code before the source code.
			list.add(new TransResult(c.getInt(c.getColumnIndex("entryId")),
					c.getString(c.getColumnIndex("fromLanguage")), c.getString(c.getColumnIndex("toLanguage")),
					c.getString(c.getColumnIndex("fromText")), c.getString(c.getColumnIndex("toText")),
					c.getString(c.getColumnIndex("toCode")), c.getString(c.getColumnIndex("fromCode"))));
		}
		c.close();
		return list;
	}

	public void saveEntry(int id, String fromLanguage, String toLanguage, String fromText, String toText, String fromCode, String toCode) {
		ContentValues values = new ContentValues();
		// entryId is the caller's own id, distinct from the _id the database assigns; deleteEntry
		// matches on it.
		values.put("entryId", id);
		values.put("fromLanguage", fromLanguage);
		values.put("toLanguage", toLanguage);
		values.put("fromText", fromText);
		values.put("toText", toText);
		values.put("fromCode", fromCode);
		values.put("toCode", toCode);
		db.insert("transHistory", null, values);
	}

	public void deleteEntry(int id) {
		// Every row with that entryId is removed, so duplicates go together.
		db.delete("transHistory", "entryId = ?", new String[] { String.valueOf(id) });
	}

	public void clear() {
		// A null where clause deletes all rows but keeps the table.
		db.delete("transHistory", null, null);
	}
}
