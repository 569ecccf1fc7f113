/*
 * Shows the notes from NotePadProvider in a two-line list and edits them in a dialog. onResume
 * queries the provider and gives the cursor to the adapter. A row tap passes that row's _id to
 * editNote, and the add button passes -1. editNote fills a form, and its Save or Delete button
 * writes through the content resolver and then queries again so the list shows the change. The
 * adapter holds the current cursor and closes it each time it is swapped, including on destroy.
 */
package electron.media.pro.allsmarttool.functionality.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import electron.media.pro.allsmarttool.R;

import unnamed.NotePadContract.NotesTable;

/**
 * The notepad: lists the notes of NotePadProvider, newest first; the round + button writes a new
 * one, a tap opens one to edit or delete, and the menu leads to BackupNotes.
 */
public class NotePadAct extends Activity {

    /**
     * Item id of the only menu entry; onOptionsItemSelected matches on it.
     */
    private static final int MENU_BACKUP = 1;
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_list);
        ListView listView = (ListView) findViewById(R.id.note_list);
        // Starts with no cursor, because refresh in onResume supplies one. Title goes to text1 and
        // the note body to text2, and the cursor must also carry _id, which SimpleCursorAdapter
        // needs.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{NotesTable.COLUMN_TITLE, NotesTable.COLUMN_NOTE},
                new int[]{android.R.id.text1, android.R.id.text2}, 0);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.note_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the row's _id from the cursor, so editNote can build that note's URI
                // directly.
                editNote(id);
            }
        });
        findViewById(R.id.note_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any negative id means a new note in editNote.
                editNote(-1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on each resume picks up changes made while this screen was hidden.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the previous cursor, so passing null releases the last query.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    void refresh() {
        // The null sort order leaves ordering to the provider's default, and _ID is in the
        // projection because the adapter needs it.
        adapter.changeCursor(getContentResolver().query(NotesTable.CONTENT_URI,
                new String[]{NotesTable._ID, NotesTable.COLUMN_TITLE, NotesTable.COLUMN_NOTE}, null, null, null));
    }

    /** Opens the note with this id for editing, or an empty one when id is -1. */
    void editNote(final long id) {
        View form = getLayoutInflater().inflate(R.layout.note_edit, null);
        final EditText title = (EditText) form.findViewById(R.id.note_title_edit);
        final EditText text = (EditText) form.findViewById(R.id.note_text_edit);
        // Only an existing note is loaded; for -1 both fields stay empty.
        if (id >= 0) {
            Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(NotesTable.CONTENT_URI, id),
                    new String[]{NotesTable.COLUMN_TITLE, NotesTable.COLUMN_NOTE}, null, null, null);
            // If no row matches the id, the form stays blank.
            if (cursor.moveToFirst()) {
                title.setText(cursor.getString(0));
                text.setText(cursor.getString(1));
            }
            cursor.close();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(id >= 0 ? R.string.note_title : R.string.note_new)
                .setView(form)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.note_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only title and note are sent; the provider stamps the modified time, and
                        // on insert the created time, itself.
                        ContentValues values = new ContentValues();
                        values.put(NotesTable.COLUMN_TITLE, title.getText().toString());
                        values.put(NotesTable.COLUMN_NOTE, text.getText().toString());
                        if (id >= 0)
                            getContentResolver().update(ContentUris.withAppendedId(NotesTable.CONTENT_URI, id), values, null, null);
                        else
                            getContentResolver().insert(NotesTable.CONTENT_URI, values);
                        // Requery after the write so the list shows the new or edited note.
                        refresh();
                    }
                });
        // Delete is offered only for a note that already exists.
        if (id >= 0)
            builder.setNeutralButton(R.string.note_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getContentResolver().delete(ContentUris.withAppendedId(NotesTable.CONTENT_URI, id), null, null);
                    refresh();
                }
            });
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_BACKUP, 0, R.string.note_backup);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_BACKUP) {
            startActivity(new Intent(this, BackupNotes.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
