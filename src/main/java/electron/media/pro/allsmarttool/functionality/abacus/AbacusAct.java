/*
 * Screen for an abacus with twelve columns, each showing its current value in a label above it.
 * When beads move, the view calls BeadsListener, which sets each label to five times the upper
 * bead state plus the lower bead state, then plays a tick and vibrates. Beads reset from a menu
 * item or, if enabled, when the smoothed accelerometer reading passes a threshold. onResume
 * reloads preferences, recreates the sounds and registers for the accelerometer, and onStop
 * releases the sounds and unregisters, so these resources exist only while the screen is visible.
 */
package electron.media.pro.allsmarttool.functionality.abacus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.views.AbacusBeadsView;

import unnamed.GradientRoundRectDrawable;
import unnamed.ScanSettings;
import unnamed.ScanState;

public class AbacusAct extends AppCompatActivity implements SensorEventListener {
    private final static String TAG = AbacusAct.class.getSimpleName();
    /**
     * Starts after no delay and vibrates for 25 ms. It is always passed with repeat index -1, so
     * it plays once.
     */
    private final static long[] vibratePattern = {0, 25};
    private int screenHeight;
    private int sidePadding;
    private float density;
    private SensorManager sensorManager;
    private AbacusBeadsView beadsView;
    /**
     * Keeps the last ten readings for each of the x, y and z axes, oldest at index 0 and newest at
     * index 9.
     */
    private float[][] sensorHistory = new float[3][10];
    private Button resetButton;
    private MediaPlayer ticSound;
    private MediaPlayer resetSound;
    private Vibrator vibrator;
    private GradientRoundRectDrawable normalButtonDrawable;
    private GradientRoundRectDrawable pressedButtonDrawable;
    /**
     * Twelve labels, where index i shows the value of bead column i.
     */
    private TextView[] valueViews;
    private boolean keepScreenOn = false;
    private boolean shakeReset;
    private boolean makeSound;
    private boolean makeVibrate;

    public void showHelpDialog(){//Display the help dialog.
        final Dialog dialog = new Dialog(AbacusAct.this, R.style.hidetitle);
        dialog.setContentView(R.layout.custom_hp_im);

        final TextView text = (TextView)dialog.findViewById(R.id.texth);
        final TextView textb = (TextView)dialog.findViewById(R.id.textsub);

        text.setMovementMethod(LinkMovementMethod.getInstance());
        textb.setMovementMethod(LinkMovementMethod.getInstance());

        final Button buttup = (Button) dialog.findViewById(R.id.button1);
        buttup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        text.setText(Html.fromHtml(getString(R.string.abacus_html)));
        textb.setText(Html.fromHtml(getString(R.string.abacus2_html)));

        dialog.show();

    }
    /**
     * Moving average over the last ten readings. For the first nine calls, the unfilled slots
     * still hold 0 and pull the average down. For example, a first reading of x = 20 averages to
     * 2, and only after ten readings of 20 does the average reach 20.
     */
    private float[] smoothAcceleration(float x, float y, float z) {
        float[][] buffer = new float[3][10];
        float[] sum = new float[3];
        float[] avg = new float[3];

        // backup
        for (int i = 0; i < 10; i++) {
            buffer[0][i] = sensorHistory[0][i];
            buffer[1][i] = sensorHistory[1][i];
            buffer[2][i] = sensorHistory[2][i];
        }

        // push
        for (int i = 0; i < 9; i++) {
            sensorHistory[0][i] = buffer[0][i + 1];
            sensorHistory[1][i] = buffer[1][i + 1];
            sensorHistory[2][i] = buffer[2][i + 1];
        }
        sensorHistory[0][9] = x;
        sensorHistory[1][9] = y;
        sensorHistory[2][9] = z;

        for (int i = 0; i < 10; i++) {
            sum[0] += sensorHistory[0][i];
            sum[1] += sensorHistory[1][i];
            sum[2] += sensorHistory[2][i];
        }

        avg[0] = sum[0] / 10f;
        avg[1] = sum[1] / 10f;
        avg[2] = sum[2] / 10f;

        return avg;
    }

    private void initSounds() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (ticSound == null) {
            ticSound = MediaPlayer.create(this, R.raw.sound_abacus_tic);
        }
        if (resetSound == null) {
            resetSound = MediaPlayer.create(this, R.raw.sound_abacus_reset);
        }
    }

    /**
     * Relies on onCreate having filled all twelve labels. The sound is skipped after onStop has
     * released it, because the field is then null.
     */
    private void resetBeads() {
        for (int i = 0; i < 12; i++) {
            valueViews[i].setText("0");
        }
        if (makeSound && resetSound != null) {
            resetSound.start();
        }
        if (makeVibrate && vibrator != null) {
            vibrator.vibrate(vibratePattern, -1);
        }
        beadsView.createBeads();
        beadsView.invalidate();
        Log.i(TAG, "Reset Beads!!!");
    }

    /**
     * Run from onResume, so changes made on the setup screen take effect when the user returns.
     * Defaults are: keep the screen on, sound and vibration enabled, shake reset disabled.
     */
    private void loadPreferences() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        keepScreenOn = preferences.getBoolean("pref_abacus_keep_screen_on", true);
        shakeReset = preferences.getBoolean("pref_abacus_shake_reset", false);
        makeSound = preferences.getBoolean("pref_abacus_make_sound", true);
        makeVibrate = preferences.getBoolean("pref_abacus_make_vibrate", true);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Sets each field to null so the null checks in resetBeads and BeadsListener skip playback
     * until initSounds runs again.
     */
    private void releaseSounds() {
        if (ticSound != null) {
            ticSound.stop();
            ticSound.release();
            ticSound = null;
        }
        if (resetSound != null) {
            resetSound.stop();
            resetSound.release();
            resetSound = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_dark));

        }
        setContentView(R.layout.abacus_act);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        // Pixels per dp, for example 2.0 on a screen where 1 dp is 2 pixels.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        // One percent of the screen height, for example 19 pixels on a screen 1920 pixels tall.
        sidePadding = (int) (screenHeight * 0.01f);
        normalButtonDrawable = new GradientRoundRectDrawable(GradientRoundRectDrawable.skyBlueColors, Color.WHITE, 2 * density);
        pressedButtonDrawable = new GradientRoundRectDrawable(GradientRoundRectDrawable.grayColors, Color.WHITE, 2 * density);
        // The pressed state is added first because StateListDrawable uses the first state that
        // matches. The empty state array matches every state, so listing it first would hide the
        // pressed look.
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedButtonDrawable);
        stateListDrawable.addState(new int[0], normalButtonDrawable);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        ImageView upperFrame = (ImageView) findViewById(R.id.abacus_act_iv_upper_frame);
        ImageView lowerFrame = (ImageView) findViewById(R.id.abacus_act_iv_lower_frame);
        upperFrame.setAdjustViewBounds(true);
        // Caps each frame at 1/60 of the screen height, for example 32 pixels on a screen 1920
        // pixels tall.
        upperFrame.setMaxHeight(screenHeight / 60);
        upperFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        lowerFrame.setAdjustViewBounds(true);
        lowerFrame.setMaxHeight(screenHeight / 60);
        lowerFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        resetButton = (Button) findViewById(R.id.abacus_act_btn_reset);
        resetButton.setBackgroundDrawable(stateListDrawable);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBeads();
            }
        });
        beadsView = (AbacusBeadsView) findViewById(R.id.abacus_act_abacus_beads_view);
        valueViews = new TextView[12];
        valueViews[0] = (TextView) findViewById(R.id.abacus_act_tv_value_01);
        valueViews[1] = (TextView) findViewById(R.id.abacus_act_tv_value_02);
        valueViews[2] = (TextView) findViewById(R.id.abacus_act_tv_value_03);
        valueViews[3] = (TextView) findViewById(R.id.abacus_act_tv_value_04);
        valueViews[4] = (TextView) findViewById(R.id.abacus_act_tv_value_05);
        valueViews[5] = (TextView) findViewById(R.id.abacus_act_tv_value_06);
        valueViews[6] = (TextView) findViewById(R.id.abacus_act_tv_value_07);
        valueViews[7] = (TextView) findViewById(R.id.abacus_act_tv_value_08);
        valueViews[8] = (TextView) findViewById(R.id.abacus_act_tv_value_09);
        valueViews[9] = (TextView) findViewById(R.id.abacus_act_tv_value_10);
        valueViews[10] = (TextView) findViewById(R.id.abacus_act_tv_value_11);
        valueViews[11] = (TextView) findViewById(R.id.abacus_act_tv_value_12);
        for (int i = 0; i < 12; i++) {
            // Sizes the text in raw pixels at 10% of the screen height, for example 192 pixels on
            // a screen 1920 pixels tall.
            valueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.1f);
        }
        beadsView.setOnAbacusBeadsViewChangeListener(new BeadsListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.abacus_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        Log.i(TAG, "onDestroy()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three handled ids open the setup screen, reset the beads or show help. It always
        // returns false, so the framework still runs its own handling afterwards.
        switch(item.getItemId()) {
            case R.id.abacus_setup:
                startActivityForResult(new Intent(this, AbacusSetupAct.class), 0);
                break;
            case R.id.abacus_act_btn_reset:
                resetBeads();
                break;
            case R.id.abacus_help:
                showHelpDialog();
                break;

        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadPreferences();
        // Registered at the fastest rate, so the ten-reading window covers only a short span of
        // time. onStop unregisters it to match.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        initSounds();
        Log.i(TAG, "onResume()");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Only the x and y averages are tested, because the loop stops before the last index, so z
     * never counts. For example, an x average of 12 gives a count of 1 and resets the beads when
     * shake reset is on. The reset repeats on every reading while the average stays above 10.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        final float[] avg = smoothAcceleration(sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
        int count = 0;
        for (int i = 0; i < avg.length - 1; i++) {
            if (Math.abs(avg[i]) > 10) {
                count++;
                Log.d(TAG, "Sensor value = " + avg[i]);
            }
        }
        if (count > 0 && shakeReset) {
            resetBeads();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseSounds();
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        Log.i(TAG, "onStop()");
    }

    /**
     * Holds the activity so it can reach the labels, sounds and preference flags directly.
     */
    class BeadsListener implements AbacusBeadsView.OnBeadsChangeListener {
        final AbacusAct activity;

        BeadsListener(AbacusAct newActivity) {
            activity = newActivity;
        }

        @Override
        public void onBeadsChanged(AbacusBeadsView view, ScanSettings[] upperBeads, ScanState[] lowerBeads) {
            for (int i = 0; i < upperBeads.length; i++) {
                // Assumes lowerBeads is at least as long as upperBeads and that there are no more than
                // twelve columns. For example, an upper state of 1 and a lower state of 3 shows 1
                // × 5 + 3 = 8.
                activity.valueViews[i].setText(String.valueOf(upperBeads[i].mode * 5 + lowerBeads[i].mode));
            }
            // The tick plays on every change, and only while the sounds exist between onResume and
            // onStop.
            if (activity.makeSound && activity.ticSound != null) {
                activity.ticSound.start();
            }
            if (activity.makeVibrate && activity.vibrator != null) {
                activity.vibrator.vibrate(vibratePattern, -1);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
