/*
 * Lists the saved heart-rate results, newest first; the menu's clear item deletes them all.
 */
package electron.media.pro.allsmarttool.functionality.pulse;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import electron.media.pro.allsmarttool.R;
import unnamed.CardioListAdapter;
import unnamed.HeartRateDbHelper;

public class PulseHistoryActivity extends AppCompatActivity {
    private HeartRateDbHelper dbHelper;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pulse_history);
        // One helper serves both reading the list and clearing it.
        dbHelper = new HeartRateDbHelper(this);
        listView = (ListView) findViewById(R.id.pulse_history_list);
        // Shown in place of the list whenever the adapter has no items.
        listView.setEmptyView(findViewById(R.id.pulse_history_empty));
        showRecords();
    }

    private void showRecords() {
        // A new adapter on each call rebuilds the list from the records read at that moment.
        listView.setAdapter(new CardioListAdapter(this, dbHelper.getAllRecords()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pulse_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pulse_history_clear) {
            dbHelper.deleteAllRecords();
            // Reloads after clearing so the list matches the table, letting the empty view appear.
            showRecords();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
