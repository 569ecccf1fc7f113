/*
 * Offers a list of backup options for the notepad database and carries out the chosen one.
 * Position 0 copies the app's notepad.db to SmartNotes/SmartNotesData.db on external storage,
 * position 1 makes that copy and then offers it to a mail app, and position 2 copies the external
 * file back over the database. Each copy first shows a progress dialog. A BackupWaitTask thread
 * watches that dialog, and ten seconds later it closes the dialog, returns to NotePadAct and
 * finishes this activity. The backupDone flag passes the result of backupDatabase to the click
 * listener, and noteDatabase must be created in onCreate before any option runs.
 */
package electron.media.pro.allsmarttool.functionality.notepad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackupNotes extends Activity {

    /**
     * Holds only the backup dialog, so onBackPressed and onDestroy can dismiss it; the restore
     * dialog stays local and is not reachable here.
     */
    private ProgressDialog progressDialog;
    private ListView listView;
    /**
     * Cleared at the start of backupDatabase and set only after the copy completes; the listener
     * reads it right after the call returns.
     */
    private boolean backupDone;
    private ArrayAdapter<String> listAdapter;
    /**
     * Created in onCreate and closed after each backup or restore copy.
     */
    NotePadProvider.NoteDatabaseHelper noteDatabase;

    /**
     * List positions follow the order of R.array.note_backup_arr, so reordering that array changes
     * which action each row triggers.
     */
    class OptionClickListener implements ListView.OnItemClickListener {

        final BackupNotes activity;

        OptionClickListener(BackupNotes backupNotes) {
            activity = backupNotes;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int i, long arg3) {

            // Position 0 backs up only, 1 backs up then mails, 2 restores; case 2 runs on into
            // default's break, and any other position does nothing.
            switch (i) {
                case 0:
                    backupDatabase();

                    if (backupDone)
                        Toast.makeText(activity, activity.getString(R.string.note_smartnote), Toast.LENGTH_SHORT).show();

                    break;
                case 1:
                    // Mail is offered only when the copy succeeded, so the attachment is the file
                    // just written.
                    backupDatabase();
                    if (backupDone)
                        sendBackupEmail();
                    break;
                case 2:
                    restoreDatabase();
                default:
                    break;
            }
        }

    }

    /**
     * Pauses one second on the calling thread, then sends the backup file as a content URI so the
     * receiving app can read it without storage access; getUriForFile throws
     * IllegalArgumentException if the file lies outside the provider's configured paths.
     */
    public void sendBackupEmail() {

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        Uri att = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(Environment.getExternalStorageDirectory(), "/SmartNotes/SmartNotesData.db"));
        // Without this grant the chosen mail app could not open the attached content URI.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The message/rfc822 type limits the chooser mostly to email-capable apps.
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"reciepient mail address"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "File Backup");
        sendIntent.putExtra(Intent.EXTRA_STREAM, att);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Body");

        // When no app accepts the intent, a toast is shown instead of a crash.
        try {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.send_mail)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_mail_client), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("SdCardPath")
    public void backupDatabase() {

        // Resetting first keeps a true value from an earlier run from leaking into a failed one.
        backupDone = false;
        try {
            // The dialog's wait thread will leave this screen after ten seconds whether or not the
            // copy below succeeds, provided the dialog is still showing.
            showBackupDialog();

            File dir = new File(Environment.getExternalStorageDirectory() + "/SmartNotes/");

            // If the directory cannot be created, opening the output file throws
            // FileNotFoundException, which the catch below turns into a toast.
            if (!dir.exists()) {

                dir.mkdirs();
            }
            File outFile = new File(Environment.getExternalStorageDirectory().toString() + "/SmartNotes/SmartNotesData.db");

            String inFileName = getDatabasePath("notepad.db").getPath();
            InputStream fis = new FileInputStream(inFileName);
            // copyAndClose closes fis even when the copy throws, so no stream is left open on
            // failure.
            copyAndClose(fis, outFile);
            noteDatabase.close();
            backupDone = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("SdCardPath")
    public void restoreDatabase() {

        try {
            // The copy runs in reverse here: the external backup is the source and the private
            // database file is the target that gets overwritten.
            File inFile = getDatabasePath("notepad.db");

            String outFileName = Environment.getExternalStorageDirectory().toString() + "/SmartNotes/SmartNotesData.db";


            // With no backup file, no dialog is shown and only a toast names the expected
            // location.
            if (new File(outFileName).exists()) {
                InputStream fis = new FileInputStream(outFileName);
                showRestoreDialog();
                copyAndClose(fis, inFile);

                noteDatabase.close();


            } else {
                // The path in this message leaves out the .db extension that the backup file
                // actually has.
                Toast.makeText(this, getString(R.string.note_nobackup) + Environment.getExternalStorageDirectory() + "/SmartNotes/SmartNotesData", Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /** Copies fis into target, then closes both streams, also when the copy fails. */
    private static void copyAndClose(InputStream fis, File target) throws IOException {
        OutputStream output = null;
        try {
            output = new FileOutputStream(target);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            // Bytes move in chunks of up to 1024; for a 2500-byte file the reads return 1024,
            // 1024, 452, then -1, which ends the loop.
            int length;

            while ((length = fis.read(buffer)) > 0) {

                output.write(buffer, 0, length);

            }

            output.flush();
        } finally {
            //Close the streams
            try {
                // The nested finally closes fis even if closing output throws.
                if (output != null) output.close();
            } finally {
                fis.close();
            }
        }
    }

    /**
     * Cancelling this dialog with back makes the wait task see it is no longer showing and skip
     * the return to NotePadAct.
     */
    public void showRestoreDialog() {
        final ContextThemeWrapper context = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog);

        final ProgressDialog pd = ProgressDialog.show(context,
                getString(R.string.wait_message),
                getString(R.string.restoring_bk_message), true);

        pd.setCancelable(true);
        final Runnable r = new BackupWaitTask(this, pd);
        final Thread delay = new Thread(r);
        delay.start();

    }

    public void showBackupDialog() {

        final ContextThemeWrapper context = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog);

        progressDialog = ProgressDialog.show(context,
                getString(R.string.wait_message),
                getString(R.string.creating_bk_message), true);

        progressDialog.setCancelable(true);
        final Runnable r = new BackupWaitTask(this, progressDialog);
        final Thread delay = new Thread(r);
        delay.start();

    }


    /**
     * Sleeps ten seconds on its own thread; an interrupt is swallowed and only ends the wait
     * early. It navigates only if the activity is not finishing and the dialog is still showing,
     * so leaving or cancelling within the wait stops it.
     */
    class BackupWaitTask implements Runnable {
        private final ProgressDialog dialog;
        final BackupNotes activity;

        BackupWaitTask(BackupNotes backupNotes, ProgressDialog dialog) {
            this.activity = backupNotes;
            this.dialog = dialog;
        }

        @Override
        public void run() {

            try {
                Thread.sleep(10 * 1000);
            } catch (Exception e) {
            }

            if (activity.isFinishing() || !dialog.isShowing())
                return;

            dialog.dismiss();

            Intent intent = new Intent(activity, NotePadAct.class);
            // CLEAR_TOP removes any activities above an existing NotePadAct instead of stacking a
            // new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }

    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color the status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar color set below only shows once the translucent-status flag is
            // cleared, and the call exists only from Lollipop on.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ActivityCompat.getColor(this, R.color.note_cor2));

        }


        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        setContentView(R.layout.note_settings_list);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        noteDatabase = new NotePadProvider.NoteDatabaseHelper(this.getApplicationContext());

        listView = (ListView) findViewById(R.id.mainListView);
        String[] options = getResources().getStringArray(R.array.note_backup_arr);

        // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
        List<String> titlesList = new ArrayList<>();
        titlesList.addAll(Arrays.asList(options));

        listAdapter = new ArrayAdapter<String>(this, R.layout.note_row, titlesList);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new OptionClickListener(this));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action-bar Up button goes through onBackPressed, so the same dialog dismissal
            // applies.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a showing backup dialog from outliving the destroyed window.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

}
