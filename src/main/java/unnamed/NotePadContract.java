package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds the content URI for the notes table of the notepad provider.
 */
public final class NotePadContract {

    /* Inner class that defines the table contents */
    public static final class NotesTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://electron.media.pro.allsmarttool.functionality.notepad.provider.NotePad/notes");
    }
}
