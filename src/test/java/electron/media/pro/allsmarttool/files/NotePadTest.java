/*
 * Exercises the notepad under Robolectric. Notes are added, edited and deleted through
 * NotePadAct's dialogs, while BackupNotes offers list rows for backing up, mailing and restoring
 * the notes. Results are checked both on screen, through the list's cursor rows, and in storage,
 * by querying NotesTable directly. Backup work leaves wait threads running, so after each test
 * they are joined and the main looper is idled.
 */
package electron.media.pro.allsmarttool.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.notepad.BackupNotes;
import electron.media.pro.allsmarttool.functionality.notepad.NotePadAct;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.NotePadContract.NotesTable;

@RunWith(RobolectricTestRunner.class)
public class NotePadTest {

    /**
     * The backup file that both backup and restore use, under external storage.
     */
    private static final File BACKUP = new File(Environment.getExternalStorageDirectory(), "SmartNotes/SmartNotesData.db");

    /**
     * Fills the title and text of the latest note dialog and confirms it.
     */
    private static void fill(String title, String text) {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.note_title_edit)).setText(title);
        ((EditText) dialog.findViewById(R.id.note_text_edit)).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String titles(NotePadAct notes) {
        ListView list = (ListView) notes.findViewById(R.id.note_list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.append(i == 0 ? "" : ",").append(((Cursor) list.getAdapter().getItem(i)).getString(1));
        return titles.toString();
    }

    private static String storedTitles() {
        // Reads the titles straight from the content provider, without going through any activity.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(NotesTable.CONTENT_URI, new String[]{NotesTable.COLUMN_TITLE}, null, null, null);
        StringBuilder titles = new StringBuilder();
        while (cursor.moveToNext())
            titles.append(titles.length() == 0 ? "" : ",").append(cursor.getString(0));
        cursor.close();
        return titles.toString();
    }

    private static void choose(BackupNotes backup, int option) {
        ListView list = (ListView) backup.findViewById(R.id.mainListView);
        // The row position picks the option; these tests use 0 to back up, 1 to mail and 2 to
        // restore.
        list.performItemClick(null, option, 0);
    }

    /** BackupNotes' wait threads outlive a test: let them end before the next test starts. */
    @After
    public void waitForBackupThreads() throws InterruptedException {
        // Each live thread with a BackupNotes$BackupWaitTask frame on its stack is joined, with no
        // timeout. Idling afterwards delivers whatever those threads posted to the main looper.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().contains("BackupNotes$BackupWaitTask")) {
                    thread.join();
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void writesListsEditsAndDeletesNotes() throws Exception {
        NotePadAct notes = Robolectric.buildActivity(NotePadAct.class).setup().get();
        notes.findViewById(R.id.note_add).performClick();
        fill("Shopping", "milk");
        // The short sleeps keep save times apart, because the list shows the latest saved note
        // first, so after two saves the order is Ideas,Shopping.
        Thread.sleep(5);
        notes.findViewById(R.id.note_add).performClick();
        fill("Ideas", "more tests");
        assertEquals("Ideas,Shopping", titles(notes));

        ListView list = (ListView) notes.findViewById(R.id.note_list);
        // Clicking row 1 with its adapter item id opens that note for editing, prefilled with its
        // text.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        assertEquals("milk", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.note_text_edit)).getText().toString());
        Thread.sleep(5);
        fill("Shopping list", "milk, bread");
        // Saving an edit moves the note to the top.
        assertEquals("Shopping list,Ideas", titles(notes));

        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        // The neutral button of the edit dialog deletes the note, and a freshly built activity
        // then shows only what storage still holds.
        press(DialogInterface.BUTTON_NEUTRAL);
        NotePadAct reopened = Robolectric.buildActivity(NotePadAct.class).setup().get();
        assertEquals("Shopping list", titles(reopened));
    }

    @Test
    public void backupMailAndRestoreBringBackDeletedNotes() throws Exception {
        Robolectric.buildActivity(NotePadAct.class).setup().get().findViewById(R.id.note_add).performClick();
        fill("Keep me", "safe");
        BackupNotes backup = Robolectric.buildActivity(BackupNotes.class).setup().get();
        choose(backup, 0);
        // Option 0 writes a non-empty backup file.
        assertTrue(BACKUP.length() > 0);

        choose(backup, 1);
        // Mailing starts a chooser that wraps an email intent, which attaches the backup through a
        // content URI rather than a file path.
        Intent mail = shadowOf(backup).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("content", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // All rows are deleted through the provider, so only the restore can bring the note back.
        RuntimeEnvironment.getApplication().getContentResolver().delete(NotesTable.CONTENT_URI, null, null);
        assertEquals("", storedTitles());
        choose(backup, 2);
        assertEquals("Keep me", storedTitles());
    }

    @Test
    public void backupThatCannotBeWrittenIsNeitherReportedNorMailed() throws Exception {
        Robolectric.buildActivity(NotePadAct.class).setup();
        File folder = new File(Environment.getExternalStorageDirectory(), "SmartNotes");
        // A plain file occupies the folder's name, so the backup cannot be written.
        assertTrue(folder.createNewFile());                // a file where the backup folder belongs
        BackupNotes backup = Robolectric.buildActivity(BackupNotes.class).setup().get();
        choose(backup, 0);
        // The toast must not be the note_smartnote message, and mailing must then start nothing.
        assertNotEquals(backup.getString(R.string.note_smartnote), ShadowToast.getTextOfLatestToast());
        choose(backup, 1);
        assertNull(shadowOf(backup).getNextStartedActivity());
    }

    @Test
    public void restoreWithoutBackupSaysSo() {
        // Removing any earlier backup leaves restore nothing to read, and its toast then begins
        // with note_nobackup.
        BACKUP.delete();
        BackupNotes backup = Robolectric.buildActivity(BackupNotes.class).setup().get();
        choose(backup, 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(backup.getString(R.string.note_nobackup)));
    }
}
