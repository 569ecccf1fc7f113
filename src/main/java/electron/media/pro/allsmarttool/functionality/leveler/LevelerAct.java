/*
 * Drives a bubble-level screen: it registers for orientation sensor events, averages the last five
 * pitch and roll readings, subtracts calibration values and hands the result to a LevelView for
 * drawing. Two kinds of correction are kept: calibPitch/calibRoll are persisted in default shared
 * preferences and reloaded on every resume, while pitchOffset/rollOffset are set by the
 * calibration dialog and live only in memory. Inner listener classes hold a reference to the
 * activity and write its fields directly, so all state is shared through the activity instance.
 * The sensor is registered in onResume and unregistered in onPause or by the pause button.
 */
package electron.media.pro.allsmarttool.functionality.leveler;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.views.LevelView;

public class LevelerAct extends AppCompatActivity implements SensorEventListener {
    private static final String TAG = LevelerAct.class.getSimpleName();
    Dialog calibrationDialog;
    private Button toleranceButton;
    private Button pauseButton;
    private boolean paused = false;
    private RelativeLayout mainLayout;
    /**
     * Row 0 holds pitch and row 1 roll; index 0 is the oldest reading and index 4 the newest, and
     * all start at zero.
     */
    private float[][] history = new float[2][5];
    private int mode;
    private int color;
    private boolean keepScreenOn = false;
    private LevelView levelView;
    private SensorManager sensorManager;
    private float pitch = 0.0f;
    /**
     * Session offset set by the calibration accept button; it is not saved, and only onCreate and
     * the save dialog reset it.
     */
    private float pitchOffset = 0.0f;
    private float roll = 0.0f;
    private float rollOffset = 0.0f;
    /**
     * Persisted calibration angles, read in loadPreferences and written by
     * CalibrationSaveListener.
     */
    private float calibPitch;
    private float calibRoll;

    /**
     * Runs on every resume, so calibration, mode and the keep-screen-on flag saved elsewhere take
     * effect when the user returns.
     */
    private void loadPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        calibPitch = preferences.getFloat("pref_leveler_cali_pitch", 0.0f);
        calibRoll = preferences.getFloat("pref_leveler_cali_roll", 0.0f);
        keepScreenOn = preferences.getBoolean("pref_leveler_keep_screen_on", false);
        mode = preferences.getInt("pref_leveler_mode", 0);
        color = preferences.getInt("pref_leveler_color", 0);

        // Only modes 0 and 1 are accepted from storage; a stored 2 or higher falls back to 0.
        if (mode > 1) {
            mode = 0;
        }
        levelView.setMode(mode);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Stores the raw angles so that calibration can read them later, then shows them corrected:
     * pitch is raw minus both offsets, roll is both offsets minus raw, so roll is reversed.
     * Example: calibPitch 2, pitchOffset 0, raw pitch 5 gives a displayed pitch of 3.
     */
    private void applyAngles(float pitch, float roll) {
        this.pitch = pitch;
        this.roll = roll;
        if (levelView != null) {
            levelView.setPitch(this.pitch - pitchOffset - calibPitch);
            levelView.setRoll(rollOffset + calibRoll - this.roll);
            levelView.invalidate();
        }
    }

    private void startSensor() {
        // For the orientation sensor, values[1] is pitch and values[2] is roll, both in degrees,
        // which onSensorChanged reads; SENSOR_DELAY_GAME gives a fairly fast update rate.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);


    }

    private void stopSensor() {
        sensorManager.unregisterListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));

    }

    /**
     * The content view is set again each time it opens, so the button listeners are rebuilt
     * against the current layout.
     */
    private void showCalibrationDialog() {
        calibrationDialog.setContentView(R.layout.level_cali);
        Button okButton = (Button) calibrationDialog.findViewById(R.id.acceptButtoncali);
        okButton.setOnClickListener(new CalibrateAcceptListener(LevelerAct.this));

        Button cancelButton = (Button) calibrationDialog.findViewById(R.id.declineButtoncali);
        cancelButton.setOnClickListener(new CancelClickListener(LevelerAct.this));


        calibrationDialog.show();
    }

    public void Share(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");
        sendIntent
                .putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.subject));
        // The body text and the package name string are joined with no separator.
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.body)
                        + getString(R.string.app_pkg_name));

        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    public void showHelpDialog() {

        final Dialog helpDialog = new Dialog(LevelerAct.this, R.style.hidetitle);
        helpDialog.setContentView(R.layout.custom_hp);
        TextView Text = (TextView) helpDialog
                .findViewById(R.id.texth);
        // Lets links in the HTML help text respond to taps.
        Text.setMovementMethod(LinkMovementMethod.getInstance());
        Button bt = (Button) helpDialog
                .findViewById(R.id.button1);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }

        });
        Text.setText(Html.fromHtml(getString(R.string.level_html)));
        helpDialog.show();
    }

    // Moving average over the last five pitch/roll readings
    public float[] smoothAngles(float pitch, float roll) {
        // Copies the window before shifting it, so each slot receives the old value of the next
        // slot.
        float[][] temp = new float[5][5];
        float[] sum = new float[2];
        float[] ret = new float[2];

        for (int i = 0; i < 5; i++) {
            temp[0][i] = history[0][i];
            temp[1][i] = history[1][i];
        }

        // Drops the oldest reading by moving entries 1..4 down to 0..3, which frees slot 4 for the
        // new reading.
        for (int i = 0; i < 4; i++) {
            history[0][i] = temp[0][i + 1];
            history[1][i] = temp[1][i + 1];
        }

        history[0][4] = pitch;
        history[1][4] = roll;

        for (int i = 0; i < 5; i++) {
            sum[0] += history[0][i];
            sum[1] += history[1][i];
        }
        // Always divides by 5 even while the window is filling, so the first readings lean toward
        // zero: a first pitch of 10 returns 2, and a steady 10 returns 10 only from the fifth
        // event on.
        ret[0] = (sum[0] / 5);
        ret[1] = (sum[1] / 5);

        return ret;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; requesting them after content
        // is added throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_dark));
        }
        setContentView(R.layout.leveler_act);
        mainLayout = (RelativeLayout) findViewById(R.id.leveler_act_rl_main);
        levelView = (LevelView) findViewById(R.id.levelView);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        toleranceButton = (Button) findViewById(R.id.ib_leveler_act_tolerance);
        pauseButton = (Button) findViewById(R.id.ib_leveler_act_pause);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Checks for the orientation sensor it uses; the loop queues the same missing-sensor toast twice.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null)
            for (int i = 0; i < 2; i++) {
                Toast.makeText(this, R.string.lev_sensor_missing, Toast.LENGTH_LONG).show();
            }
        calibrationDialog = new Dialog(this, R.style.hidetitle);
        // At this point pitch, roll and calibPitch/calibRoll are still 0 because loadPreferences
        // runs later in onResume, so both offsets start at 0.
        pitchOffset = pitch - calibPitch;
        rollOffset = roll - calibRoll;

        toleranceButton.setOnClickListener(new CalibrateButtonListener(LevelerAct.this));
        pauseButton.setOnClickListener(new PauseToggleListener(LevelerAct.this));

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog;
        String[] modes = getResources().getStringArray(R.array.leveler_mode_list);

        // Ids 1 and 2 match those passed to showDialog from the options menu: 1 is the mode list,
        // 2 the confirm-and-save calibration alert.
        switch (id) {
            case 1:
                dialog = new AlertDialog.Builder(LevelerAct.this)
                        .setTitle(R.string.dlg_mode_list_title)
                        .setItems(modes, new ModeChooserListener(LevelerAct.this)).create();
                return dialog;

            case 2:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.dlg_calibration_title)
                        .setMessage(R.string.dlg_calibration_message)
                        .setPositiveButton(R.string.btn_ok, new CalibrationSaveListener(LevelerAct.this))
                        .setNegativeButton(R.string.btn_cancel, new CalibrationCancelListener(LevelerAct.this)).create();
                return dialog;
        }

        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.level_menu, menu);
        // Item 2 opens the dialog that saves the calibration (see onOptionsItemSelected).
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.dlg_calibration_title);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: {
                showDialog(1);
                break;
            }
            case 2: {
                showDialog(2);
                break;
            }
            case R.id.level_setup: {
                startActivity(new Intent(this, LevelerSetupAct.class));
                break;
            }
            case R.id.level_help: {
                showHelpDialog();
                break;
            }

        }
        // Returns false even when an item was handled.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters the listener so that no sensor events arrive while the activity is not in
        // the foreground.
        stopSensor();

        Log.i(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Preferences load before applyAngles so the first redraw already uses the stored
        // calibration; zero angles are shown until the first sensor event.
        loadPreferences();
        applyAngles(0.0f, 0.0f);
        if (!paused) {
            startSensor();
        }
        levelView.invalidate();

        Log.d(TAG, "onResume()");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings enter the five-sample window before anything is drawn, so one sudden spike
        // moves the display by only a fifth of its size.
        float pitch = event.values[1];
        float roll = event.values[2];

        float[] smoothed = smoothAngles(pitch, roll);

        applyAngles(smoothed[0], smoothed[1]);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.i(TAG, "onStop()");
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    class CalibrateAcceptListener implements View.OnClickListener {
        private final LevelerAct activity;

        CalibrateAcceptListener(LevelerAct activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Zeroes the display at the current position without saving: displayed pitch becomes
            // raw minus the pitch at this moment, since calibPitch cancels out. Example: raw pitch
            // 4 and calibPitch 1 give an offset of 3, and a later raw reading of 4 shows 0.
            activity.pitchOffset = activity.pitch - activity.calibPitch;
            activity.rollOffset = activity.roll - activity.calibRoll;

            activity.calibrationDialog.dismiss();
            Toast.makeText(activity, R.string.lev_calibrated, Toast.LENGTH_SHORT).show();
        }
    }

    class CalibrateButtonListener implements View.OnClickListener {
        private final LevelerAct activity;

        CalibrateButtonListener(LevelerAct activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showCalibrationDialog();
        }
    }

    class CalibrationCancelListener implements DialogInterface.OnClickListener {
        private final LevelerAct activity;

        CalibrationCancelListener(LevelerAct activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    class CalibrationSaveListener implements DialogInterface.OnClickListener {
        private final LevelerAct activity;

        CalibrationSaveListener(LevelerAct activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Moves the whole correction into the saved values: offsets go to 0 and the current
            // smoothed angles become the stored calibration, so the present position reads as
            // level across restarts.
            activity.pitchOffset = 0.0f;
            activity.rollOffset = 0.0f;
            activity.calibPitch = activity.pitch;
            activity.calibRoll = activity.roll;

            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(activity);

            SharedPreferences.Editor editor = prefs.edit();

            editor.putFloat("pref_leveler_cali_pitch", activity.calibPitch);
            editor.putFloat("pref_leveler_cali_roll", activity.calibRoll);

            // commit writes synchronously on the UI thread, so the value is on disk before the
            // next resume reloads it.
            editor.commit();
        }
    }

    class CancelClickListener implements View.OnClickListener {
        private final LevelerAct activity;

        CancelClickListener(LevelerAct activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.calibrationDialog.dismiss();
            Toast.makeText(activity, R.string.lev_cancel, Toast.LENGTH_SHORT).show();
        }
    }

    class ModeChooserListener implements DialogInterface.OnClickListener {
        private final LevelerAct activity;

        ModeChooserListener(LevelerAct activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();


            editor.putInt("pref_leveler_mode", which);
            editor.commit();

            activity.mode = which;
            activity.levelView.setMode(activity.mode);
            activity.levelView.invalidate();
        }
    }

    class PauseToggleListener implements View.OnClickListener {
        private final LevelerAct activity;

        PauseToggleListener(LevelerAct activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The paused flag and the button label both follow sensor registration: resuming
            // re-registers and shows the hold label, pausing unregisters and shows play.
            if (activity.paused) {
                activity.startSensor();
                activity.pauseButton.setText(R.string.vibrometer_act_btn_hold);
                activity.paused = false;
            } else {
                activity.stopSensor();
                activity.pauseButton.setText(R.string.lev_play);
                activity.paused = true;
            }
        }
    }
}
