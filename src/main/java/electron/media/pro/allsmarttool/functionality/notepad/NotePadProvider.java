/*
 * Serves the notes table through two content URI forms: the whole collection and one row by
 * numeric id. Query, update and delete pass each URI through where and whereArgs, which swap in an
 * _id match for a single-note URI, keep the caller's selection for the collection, and throw on
 * unknown URIs. insert fills in the created and modified times when they are absent, and update
 * does the same for modified. Each write calls notifyChange, and query registers its cursor
 * through setNotificationUri.
 */
package electron.media.pro.allsmarttool.functionality.notepad;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import unnamed.NotePadContract.NotesTable;

/**
 * The notes provider: content://electron.media.pro.allsmarttool.functionality.notepad.provider.NotePad/notes
 * for all notes and .../notes/<_id> for one, kept in the database file notepad.db, newest first.
 */
public class NotePadProvider extends ContentProvider {

    static final String AUTHORITY = "electron.media.pro.allsmarttool.functionality.notepad.provider.NotePad";
    /**
     * Match codes returned by uriMatcher; NO_MATCH falls to the default branches.
     */
    private static final int NOTES = 1, NOTE_ID = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, "notes", NOTES);
        // # matches only a numeric segment, so notes/abc gives NO_MATCH and where throws.
        uriMatcher.addURI(AUTHORITY, "notes/#", NOTE_ID);
    }

    /**
     * Created in onCreate; the database itself opens on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private NoteDatabaseHelper databaseHelper;

    /** Opens notepad.db. Rollback journaling keeps every saved note in that one file, which BackupNotes copies. */
    public static class NoteDatabaseHelper extends SQLiteOpenHelper {

        public NoteDatabaseHelper(Context context) {
            super(context, "notepad.db", null, 1);
            setWriteAheadLoggingEnabled(false);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps ids of deleted notes from being handed out again, so an id still
            // held by an open dialog cannot reach a newer note. Created and modified hold
            // System.currentTimeMillis values.
            db.execSQL("CREATE TABLE " + NotesTable.TABLE_NAME + " (" + NotesTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + NotesTable.COLUMN_TITLE + " TEXT, " + NotesTable.COLUMN_NOTE + " TEXT, "
                    + NotesTable.COLUMN_CREATED + " INTEGER, " + NotesTable.COLUMN_MODIFIED + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new NoteDatabaseHelper(getContext());
        return true;
    }

    /** The selection for uri: the one note's id as a parameter, or the caller's own selection. */
    private static String where(Uri uri, String selection) {
        // Example: notes/7 gives "_id=?" here and {"7"} from whereArgs, so any selection the
        // caller passed is dropped.
        switch (uriMatcher.match(uri)) {
            case NOTES:
                return selection;
            case NOTE_ID:
                return NotesTable._ID + "=?";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        // Must agree with where: a single-note URI yields exactly one argument, its last path
        // segment.
        return uriMatcher.match(uri) == NOTE_ID ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null sortOrder falls back to the most recently modified note first.
        Cursor cursor = databaseHelper.getReadableDatabase().query(NotesTable.TABLE_NAME, projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null,
                sortOrder != null ? sortOrder : NotesTable.COLUMN_MODIFIED + " DESC");
        // Lets the returned cursor hear notifyChange calls made for this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Any URI other than a single note, unknown ones included, reports the directory type.
        return uriMatcher.match(uri) == NOTE_ID ? "vnd.android.cursor.item/vnd.allsmarttool.note" : "vnd.android.cursor.dir/vnd.allsmarttool.note";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI accepts inserts; notes/5 throws.
        if (uriMatcher.match(uri) != NOTES)
            throw new IllegalArgumentException("Unknown URI " + uri);
        // Copying lets the timestamps be added without touching the caller's ContentValues.
        ContentValues row = new ContentValues(values);
        // One reading serves both fields, so a new note starts with created equal to modified.
        long now = System.currentTimeMillis();
        if (!row.containsKey(NotesTable.COLUMN_CREATED))
            row.put(NotesTable.COLUMN_CREATED, now);
        if (!row.containsKey(NotesTable.COLUMN_MODIFIED))
            row.put(NotesTable.COLUMN_MODIFIED, now);
        long id = databaseHelper.getWritableDatabase().insert(NotesTable.TABLE_NAME, null, row);
        // The new row id becomes the last segment, e.g. notes/12.
        Uri noteUri = ContentUris.withAppendedId(NotesTable.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(noteUri, null);
        return noteUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        // A modified value from the caller wins; otherwise the edit time is stamped, and created
        // is left as it is.
        if (!row.containsKey(NotesTable.COLUMN_MODIFIED))
            row.put(NotesTable.COLUMN_MODIFIED, System.currentTimeMillis());
        int count = databaseHelper.getWritableDatabase().update(NotesTable.TABLE_NAME, row,
                where(uri, selection), whereArgs(uri, selectionArgs));
        // The notification goes out on the request URI even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().delete(NotesTable.TABLE_NAME,
                where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
