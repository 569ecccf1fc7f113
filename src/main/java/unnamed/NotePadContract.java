/*
 * Names the notes table, its columns and its content URI in one place, so the provider and its
 * callers use the same strings. NotesTable also inherits _ID and _COUNT from BaseColumns.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NotePadContract {

    /* Inner class that defines the table contents */
    public static final class NotesTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://electron.media.pro.allsmarttool.functionality.notepad.provider.NotePad/notes");
        public static final String TABLE_NAME = "notes";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_NOTE = "note";
        public static final String COLUMN_CREATED = "created";
        public static final String COLUMN_MODIFIED = "modified";
    }
}
