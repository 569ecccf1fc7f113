/*
 * Shows accelerometer readings as a live vibration graph, three per-axis numeric readouts and a
 * switching label for the vibration intensity band. Each accelerometer event is smoothed per axis
 * by averageSample and also scored by onSensorChanged, which compares the total acceleration
 * magnitude with a five-event moving average and maps the log-scaled deviation to a label through
 * showLevel. Separately, a background FlickerThread sends a message to uiHandler about every 15
 * ms. Unless hold is on, each message calls updateGraph with the latest averages and refreshes the
 * readouts. loadPreferences runs in onResume before sensor registration because it allocates the
 * window that averageSample fills.
 */
package electron.media.pro.allsmarttool.functionality.vibrometer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.views.VibrometerView;

/**
 * Registers itself as the accelerometer listener. The inner classes are non-static and mostly read
 * or write this activity's fields directly rather than through their stored activity reference.
 */
public class VibrometerAct extends AppCompatActivity implements SensorEventListener {

    private final static String TAG = VibrometerAct.class.getSimpleName();
    /**
     * Raw values array of the most recent sensor event, used to compute the total magnitude in
     * onSensorChanged.
     */
    float[] sensorValues;
    private SensorManager sensorManager;
    private VibrometerView graphView;
    private TextView valueXView, valueYView, valueZView;
    private TextSwitcher indexSwitcher;
    private Animation slideInTop, slideInBottom, slideOutTop, slideOutBottom;
    /**
     * Index into labels that is currently shown. Starting at -1 means the first showLevel call
     * always sees a different index and switches the label.
     */
    private int currentIndex = -1;
    private boolean animating = false;
    private Button btn_reset_scale, btn_reset_origin, btn_hold, btn_clear;
    private boolean hold;
    /**
     * Each run only reposts itself to uiHandler, so once posted it keeps rescheduling itself every
     * 300 ms.
     */
    private Runnable refreshTask = new FlickerRunnable(this);
    /**
     * Sliding window of the last sensitivity readings per axis: row 0 is X, row 1 is Y, row 2 is
     * Z, with the oldest reading at index 0. loadPreferences reallocates it with all zeros on
     * every resume.
     */
    private float[][] samples;
    int historyLength = 200;
    int magnitudeWindow = 5;
    float[] magnitudeHistory;
    /**
     * Log-scaled vibration score from the latest event. Its whole-number bands 0 to 12 select the
     * label.
     */
    float level = 0;
    private double lastMagnitude = 0;
    /**
     * calibrationCount counts updateGraph calls up to 31 before a baseline is taken. sensitivity
     * is the averaging window length read from preferences and must be at least 1.
     */
    private int calibrationCount, sensitivity;
    private boolean legacyMode = true, autoScale, keepScreenOn;
    private RelativeLayout mainLayout;
    private String[] labels;
    /**
     * Latest per-axis averages from averageSample. A new array replaces it on each accelerometer
     * event, and updateGraph reads it on each handler tick.
     */
    private float[] averagedValues = {0, 0, 0};
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper. This lets
     * FlickerThread trigger UI updates from its background loop.
     */
    private Handler uiHandler = new SensorHandler(this);
    Typeface labelTypeface;
    private boolean levelEnabled = true;
    /**
     * Time of the last label change, used to keep each label visible for at least two seconds.
     */
    private long lastChangeTime;
    /**
     * Cleared in onPause to end the FlickerThread loop and set again in onResume before a new
     * thread starts.
     */
    private volatile boolean active = true;
    private volatile FlickerThread flickerThread;
    /**
     * Averaged reading captured at calibration. relativeValues holds the latest averages minus
     * this baseline and is what the graph and readouts display.
     */
    private float[] baseline = { 0, 0, 0 };
    private float[] relativeValues = { 0, 0, 0 };
    
    /**
     * Maps a level given in tens to a label index by integer division, so 40 gives 4. The label
     * changes only when the index differs and two seconds have passed since the last change. A
     * higher index slides in from the top and a lower one from the bottom.
     */
    private void showLevel(double level) {
        int index = (int) (level / 10);
        long now = System.currentTimeMillis();
        if (index != currentIndex && (now - lastChangeTime >= 2000)) {
            if (index > currentIndex) {
                indexSwitcher.setInAnimation(slideInTop);
                indexSwitcher.setOutAnimation(slideOutBottom);
            } else {
                indexSwitcher.setInAnimation(slideInBottom);
                indexSwitcher.setOutAnimation(slideOutTop);
            }
            currentIndex = index;
            indexSwitcher.setText(labels[currentIndex]);
            lastChangeTime = now;
        }
    }
    
    /**
     * Opens the system share chooser with a plain-text message whose body is the body string
     * followed by the app_pkg_name string.
     */
    public void Share(View view) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));

        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));

    }
    
    /**
     * Reads the three vibrometer settings and applies them. Sensitivity is stored as a string and
     * parsed, so a non-numeric value throws NumberFormatException. onResume calls this before
     * registering the sensor, so samples exists at the current size before averageSample runs.
     */
    public void loadPreferences() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        keepScreenOn = prefs.getBoolean("pref_vibrometer_keep_screen_on", true);
        autoScale = prefs.getBoolean("pref_vibrometer_auto_scale", true);
        sensitivity = Integer.parseInt(prefs.getString("pref_vibrometer_sensor_sensitivity", "5"));

        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        graphView.setAutoScale(autoScale);

        // Recreating the window discards earlier readings. For the first sensitivity events, the
        // empty zero slots pull the averages toward zero.
        samples = new float[3][sensitivity];
    }
    
    public void setLevelEnabled(boolean enabled) {
        this.levelEnabled = enabled;
    }
    
    /**
     * Runs once per handler tick, not once per sensor event. The first 30 calls only count, giving
     * the zero-filled averaging window time to fill. The 31st call stores the current averages as
     * the baseline, and every later call plots the difference from it. With ticks about 15 ms
     * apart, the baseline is taken after roughly half a second.
     */
    public void updateGraph(float[] values) {
        if (calibrationCount < 30) {
            calibrationCount++;
        } else if (calibrationCount == 30) {
            calibrationCount++;
            // Keeps a reference, not a copy. This works because averageSample returns a new array
            // each time, so later readings never overwrite the baseline.
            baseline = values;
        } else {
            for (int i = 0; i < 3; i++){
            relativeValues[i] = values[i] - baseline[i];
            }
            graphView.setSensorValue(relativeValues);            
            graphView.invalidate();
            
        }
    }
    
    /**
     * Computes a moving average over the last sensitivity readings per axis. It snapshots the
     * window, shifts it one slot toward index 0 (dropping the oldest value), writes the new
     * reading at the end and divides the sum by sensitivity. For example, with sensitivity 3,
     * window X = {1, 2, 3} and a new X of 6 becomes {2, 3, 6}, with average 11/3.
     */
    public float[] averageSample(float X, float Y, float Z) {
        // Snapshot of the window; the shift reads from it while overwriting samples.
        float sample[][] = new float[3][sensitivity];
        float sum[] = new float[3];
        float[] averaged = new float[3];
        for (int i = 0; i < sensitivity; i++) {
            sample[0][i] = samples[0][i];
            sample[1][i] = samples[1][i];
            sample[2][i] = samples[2][i];
        }
        for (int i = 0; i < (sensitivity - 1); i++) {
            samples[0][i] = sample[0][i + 1];
            samples[1][i] = sample[1][i + 1];
            samples[2][i] = sample[2][i + 1];
        }
        samples[0][sensitivity - 1] = X;
        samples[1][sensitivity - 1] = Y;
        samples[2][sensitivity - 1] = Z;

        for (int i = 0; i < sensitivity; i++) {
            sum[0] += samples[0][i];
            sum[1] += samples[1][i];
            sum[2] += samples[2][i];
        }

        averaged[0] = sum[0] / sensitivity;
        averaged[1] = sum[1] / sensitivity;
        averaged[2] = sum[2] / sensitivity;
        return averaged;
    }
    
    /**
     * Shows the vibrometer help as HTML in a dialog styled hidetitle. LinkMovementMethod makes
     * links in the text clickable, and the button only dismisses the dialog.
     */
    public void showHelpDialog() {
        final Dialog dialog = new Dialog(this, R.style.hidetitle);
        dialog.setContentView(R.layout.custom_help);

        TextView text = (TextView) dialog.findViewById(R.id.texth);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        Button btn = (Button) dialog.findViewById(R.id.button1);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        text.setText(Html.fromHtml(getString(R.string.vibro_html)));

        dialog.show();
    }
    
    /**
     * Shows each value negated and rounded to four decimals. For example, 0.123456 becomes
     * -1234.56 after scaling, rounds to -1235 and prints as -0.1235 m/s².
     */
    public void showAxisValues(float x, float y, float z) {
        valueXView.setText(String.valueOf(Math.round(-x * 10000.0f) / 10000.0f) + " m/s\u00B2");
        valueYView.setText(String.valueOf(Math.round(-y * 10000.0f) / 10000.0f) + " m/s\u00B2");
        valueZView.setText(String.valueOf(Math.round(-z * 10000.0f) / 10000.0f) + " m/s\u00B2");
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    
    class FlickerRunnable implements Runnable {

        final VibrometerAct activity;

        FlickerRunnable(VibrometerAct ctx) {
            activity = ctx;
        }

        public void run() {
            uiHandler.postDelayed(refreshTask, 300);
        }
    }
    
    /**
     * Sets up the action bar, the status bar colour, text sizes that depend on screen height, the
     * label switcher, the three readout views, and the buttons with their listeners. Sensor
     * registration and the refresh thread are left to onResume.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call stays
        // ahead of it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setIcon(R.drawable.app_ic_vibrometer);


        // Status bar colouring needs API 21; earlier versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ActivityCompat.getColor(this, R.color.vib_col));
        }
        setContentView(R.layout.vibrometer_act);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int mDpi = metrics.densityDpi;
        int mHeightPixels = metrics.heightPixels;
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());

        // Converts the screen height to density-independent pixels with integer arithmetic. For
        // example, 1920 px at 480 dpi gives 640, which falls in the 540 bucket: button text 30,
        // readout text 24 and readout width 170 dp.
        int _dpHeight = (mHeightPixels * 160) / mDpi;

        int mTextSize;
        int bTextSize;
        int width;

        Log.d(TAG, "dpHeight = " + _dpHeight);

        if (_dpHeight >= 740) {
            bTextSize = 38;
            mTextSize = 28;
            width = (int) (200 * dp);
        } else if (_dpHeight >= 540) {
            bTextSize = 30;
            mTextSize = 24;
            width = (int) (170 * dp);
        } else if (_dpHeight >= 400) {
            bTextSize = 28;
            mTextSize = 18;
            width = (int) (120 * dp);
        } else if (_dpHeight >= 360) {
            bTextSize = 20;
            mTextSize = 16;
            width = (int) (110 * dp);
        } else {
            bTextSize = 18;
            mTextSize = 16;
            width = (int) (110 * dp);
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer, the user sees a long toast (shown twice) and setup continues.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            for (int i = 0; i < 2; i++) {
                Toast.makeText(this, "Device is missing an Acceleration Sensor.", Toast.LENGTH_LONG)
                        .show();
            }
        }
        // Seeds the magnitude history with 9.8, close to gravity, so the first moving averages
        // match a device at rest instead of starting from zero.
        magnitudeHistory = new float[magnitudeWindow];
        for (int i = 0; i < magnitudeWindow; i++) {
            magnitudeHistory[i] = 9.8f;
        }

        slideInTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        slideInBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slideOutTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        slideOutBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);

        indexSwitcher = (TextSwitcher) this.findViewById(R.id.vswitcher);
        indexSwitcher.setFactory(new TextViewFactory(this));
        // Fourteen labels with indexes 0 to 13. showLevel only ever selects indexes 0 to 12.
        labels = new String[] { getString(R.string.vzero), getString(R.string.vten),
                getString(R.string.vtwenty), getString(R.string.vthirty),
                getString(R.string.vforty), getString(R.string.vfifty), getString(R.string.vsixty),
                getString(R.string.vseventy), getString(R.string.veighty), getString(R.string.vninety),
                getString(R.string.vhundred), getString(R.string.vhundred_ten),
                getString(R.string.vhundred_twenty), getString(R.string.vhundred_thirty),  };

        // Initial label before any sensor data arrives. currentIndex stays -1, so the first
        // showLevel call replaces it.
        indexSwitcher.setText(labels[0]);

        if (Build.VERSION.SDK_INT > 11) {
            legacyMode = false;
        }

        // Lay out the views

        mainLayout = (RelativeLayout) findViewById(R.id.vibrometer_act_rl_main);
        LinearLayout ll_value_x = (LinearLayout) findViewById(R.id.vibrometer_act_ll_value_x);
        LinearLayout ll_value_y = (LinearLayout) findViewById(R.id.vibrometer_act_ll_value_y);
        LinearLayout ll_value_z = (LinearLayout) findViewById(R.id.vibrometer_act_ll_value_z);

        TextView tv_index_x = (TextView) findViewById(R.id.vibrometer_act_tv_index_x);
        TextView tv_index_y = (TextView) findViewById(R.id.vibrometer_act_tv_index_y);
        TextView tv_index_z = (TextView) findViewById(R.id.vibrometer_act_tv_index_z);

        Resources resources = getResources();

        tv_index_x.setTextSize(mTextSize);
        tv_index_y.setTextSize(mTextSize);
        tv_index_z.setTextSize(mTextSize);

        // The readouts are created in code so their width and text size follow the screen bucket
        // chosen above. Each is right-aligned and colour-coded by axis.
        valueXView = new TextView(this);
        valueXView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        valueXView.setTextColor(resources.getColor(R.color.app_green));
        valueXView.setTextSize(mTextSize);
        valueXView.setGravity(Gravity.RIGHT);

        valueYView = new TextView(this);
        valueYView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        valueYView.setTextColor(resources.getColor(R.color.app_blu));
        valueYView.setTextSize(mTextSize);
        valueYView.setGravity(Gravity.RIGHT);

        valueZView = new TextView(this);
        valueZView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        valueZView.setTextColor(resources.getColor(R.color.app_red));
        valueZView.setTextSize(mTextSize);
        valueZView.setGravity(Gravity.RIGHT);

        btn_reset_scale = (Button) findViewById(R.id.vibrometer_act_btn_reset_scale);
        btn_reset_origin = (Button) findViewById(R.id.vibrometer_act_btn_reset_origin);
        btn_hold = (Button) findViewById(R.id.vibrometer_act_btn_hold);
        btn_clear = (Button) findViewById(R.id.vibrometer_act_btn_clear);

        // Graph view
        graphView = (VibrometerView) findViewById(R.id.vibrimeter_view);

        // Button text is two units smaller than the bucket's button size.
        btn_reset_scale.setTextSize((float) (bTextSize - 2));
        btn_reset_origin.setTextSize((float) (bTextSize - 2));
        btn_hold.setTextSize((float) (bTextSize - 2));
        btn_clear.setTextSize((float) (bTextSize - 2));

        ll_value_x.addView(valueXView);
        ll_value_y.addView(valueYView);
        ll_value_z.addView(valueZView);

        btn_reset_scale.setOnClickListener(new ResetScaleClickListener(this));
        btn_reset_origin.setOnClickListener(new ResetOriginClickListener(this));
        btn_hold.setOnClickListener(new HoldClickListener(this));
        btn_clear.setOnClickListener(new ClearClickListener(this));

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vibro_menu, menu);
        return true;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this, sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        Log.i(TAG, "onDestroy");
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help opens the dialog, and setup starts VibrometerSetupAct. When that screen returns,
        // onResume reloads the preferences. Returns false for every item.
        int itemId = item.getItemId();
        switch (itemId) {

            case R.id.vibro_help:
                showHelpDialog();
                break;
            case R.id.vibro_setup:
                startActivityForResult(new Intent(this, VibrometerSetupAct.class), 0);
                break;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the FlickerThread loop after its current sleep. Sensor events still arrive until
        // onStop unregisters the listener.
        active = false;
        Log.i(TAG, "onPause");
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Must come before registerListener so the sample window exists at its new size before the
        // first event.
        loadPreferences();
        active = true;
        // Starts a new refresh thread on each resume to drive graph updates about every 15 ms.
        flickerThread = new FlickerThread(this);
        flickerThread.start();
        // SENSOR_DELAY_FASTEST delivers events as fast as the hardware allows; the averaging
        // window and the magnitude window smooth them.
        sensorManager.registerListener(this, sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);

        Log.i(TAG, "onResume");
    }
    
    /**
     * Smooths accelerometer readings for the graph, then scores vibration. The magnitude of the
     * raw acceleration vector is compared with its moving average over five events, and the fourth
     * power of that deviation is put on a log scale relative to 1e-6, so level = 4·log10|delta| +
     * 6. For example, a deviation of 0.1 m/s² gives 1e-4 / 1e-6 = 100, which is level 2 and label
     * band 20.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float magnitudeSum = 0.0f;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            averagedValues = averageSample(event.values[0], event.values[1], event.values[2]);
        }

        sensorValues = event.values;

        double magnitude = Math.sqrt((sensorValues[0] * sensorValues[0])
                + (sensorValues[1] * sensorValues[1]) + (sensorValues[2] * sensorValues[2]));

        // Shifts the history one slot toward index 0 while summing the four kept values, then adds
        // the new magnitude. The sum therefore covers exactly five entries, including the current
        // one.
        for (int i = 0; i < magnitudeWindow - 1; i++) {
            magnitudeHistory[i] = magnitudeHistory[i + 1];
            magnitudeSum += magnitudeHistory[i];
        }

        magnitudeHistory[magnitudeWindow - 1] = (float) magnitude;
        magnitudeSum += magnitudeHistory[magnitudeWindow - 1];

        double movingAverage = magnitudeSum / magnitudeWindow;
        double delta = magnitude - movingAverage;
        double epsilon = 0.000001d;

        // The even power makes the score independent of the deviation's sign and strongly boosts
        // large deviations.
        double fourthPower = Math.pow(delta, 4);

        double logLevel = Math.log10(fourthPower / epsilon);

        // A zero deviation gives log10(0), which is negative infinity, and small deviations give
        // negative values. Both are clamped to 0, the quiet band.
        if (logLevel < 0) {
            logLevel = 0;
        }

        level = (float) logLevel;

        // Each whole-number band of level maps to a multiple of ten for showLevel, and 12 and
        // above all map to 120. While hold is on, levelEnabled is false and the label does not
        // change.
        if (levelEnabled && level >= 1 && level < 2) {
            showLevel(10);
            Log.i(TAG, "level 1");
        } else if (levelEnabled && level >= 2 && level < 3) {
            showLevel(20);
            Log.i(TAG, "level 2");
        } else if (levelEnabled && level >= 3 && level < 4) {
            showLevel(30);
            Log.i(TAG, "level 3");
        } else if (levelEnabled && level >= 4 && level < 5) {
            showLevel(40);
            Log.i(TAG, "level 4");
        } else if (levelEnabled && level >= 5 && level < 6) {
            showLevel(50);
            Log.i(TAG, "level 5");
        } else if (levelEnabled && level >= 6 && level < 7) {
            showLevel(60);
            Log.i(TAG, "level 6");
        } else if (levelEnabled && level >= 7 && level < 8) {
            showLevel(70);
            Log.i(TAG, "level 7");
        } else if (levelEnabled && level >= 8 && level < 9) {
            showLevel(80);
            Log.i(TAG, "level 9");
        } else if (levelEnabled && level >= 9 && level < 10) {
            showLevel(90);
            Log.i(TAG, "level 10");
        } else if (levelEnabled && level >= 10 && level < 11) {
            showLevel(100);
            Log.i(TAG, "level 11");
        } else if (levelEnabled && level >= 11 && level < 12) {
            showLevel(110);
            Log.i(TAG, "level 12");
        } else if (levelEnabled && level >= 12) {
            showLevel(120);
            Log.i(TAG, "level 12");
        } else if (levelEnabled && level < 1) {
            showLevel(0);
        }

    }
    
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }
    
    /**
     * Stops sensor delivery while the activity is hidden; onResume registers again when it
     * returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        sensorManager.unregisterListener(this, sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        Log.i(TAG, "onStop");
    }
    
    /**
     * In hold mode, a touch moves the graph's hold cursor to the touch point and shows the stored
     * samples at the cursor position. Position 0 and positions at or beyond the stored count show
     * nothing. The event is always consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (hold) {
            graphView.updateHold((int) x, (int) y);
            graphView.invalidate();
            int position = graphView.getGraphPositionX();
            if (position > 0 && position < graphView.ySamples.size()) {
                // Passes the Y series in the first slot and X in the second, the same order the
                // live readouts use with relativeValues.
                showAxisValues(graphView.ySamples.get(position), graphView.xSamples.get(position),
                        graphView.zSamples.get(position));
            }
        }

        return true;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds each child view of the label switcher: 17-unit bold white text in labelTypeface.
     */
    class TextViewFactory implements ViewSwitcher.ViewFactory {

        final VibrometerAct activity;

        TextViewFactory(VibrometerAct ctx) {
            activity = ctx;
        }

        public View makeView() {
            TextView textView = new TextView(activity);
            textView.setTextSize(17);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setTypeface(labelTypeface, Typeface.BOLD);
            return textView;
        }
    }
    
    class ResetScaleClickListener implements View.OnClickListener {

        final VibrometerAct activity;

        ResetScaleClickListener(VibrometerAct ctx) {
            activity = ctx;
        }

        /**
         * Asks the graph to recompute its vertical scale, then redraws it.
         */
        public void onClick(View view) {
            graphView.updateYScale();
            graphView.invalidate();
        }
    }
    
    class ResetOriginClickListener implements View.OnClickListener {

        final VibrometerAct activity;

        ResetOriginClickListener(VibrometerAct ctx) {
            activity = ctx;
        }

        /**
         * Resetting the counter makes updateGraph wait 30 ticks again and then take a new baseline
         * from the current averages.
         */
        public void onClick(View view) {
            calibrationCount = 0;
        }
    }
    
    class HoldClickListener implements View.OnClickListener {

        final VibrometerAct activity;

        HoldClickListener(VibrometerAct ctx) {
            activity = ctx;
        }

        /**
         * Toggles hold. Holding freezes the graph and readouts (the handler skips updates) and
         * freezes the level label, and the button then shows the play text. Pressing again resumes
         * the live display.
         */
        public void onClick(View view) {
            if (hold) {
                hold = false;
                levelEnabled = true;
                btn_hold.setText(getResources().getString(R.string.vibrometer_act_btn_hold));
            } else {
                hold = true;
                levelEnabled = false;
                btn_hold.setText(getResources().getString(R.string.play));
            }
            graphView.setHold(hold);
            activity.setLevelEnabled(levelEnabled);
        }
    }
    
    class ClearClickListener implements View.OnClickListener {

        final VibrometerAct activity;

        ClearClickListener(VibrometerAct ctx) {
            activity = ctx;
        }

        /**
         * Empties the graph's stored samples and redraws it.
         */
        public void onClick(View view) {
            graphView.clearSamples();
            graphView.invalidate();
        }
    }
    
    /**
     * Background timer: while active is true and it is the latest timer thread, it sleeps about 15 ms and then sends an empty
     * message, so updates run up to about 66 times a second on the handler's thread. An interrupt
     * only cuts one sleep short.
     */
    class FlickerThread extends Thread {

        final VibrometerAct activity;

        FlickerThread(VibrometerAct ctx) {
            activity = ctx;
        }

        public void run() {
            Log.i(TAG, "FlickerThread is run()");
            while (active && flickerThread == this) {
                try {
                    Thread.sleep(15);
                } catch (InterruptedException ignore) {
                }
                uiHandler.sendMessage(uiHandler.obtainMessage());
            }
        }
    }
    
    class SensorHandler extends Handler {

        final VibrometerAct activity;

        SensorHandler(VibrometerAct ctx) {
            activity = ctx;
        }

        /**
         * The message content is ignored; each message is only a tick. While hold is on, nothing
         * is redrawn, so the frozen graph can be inspected by touch.
         */
        public void handleMessage(Message msg) {
            if (!hold) {
                updateGraph(averagedValues);
                // Shows component 1 in the X row and component 0 in the Y row, the same order
                // onTouchEvent uses for held samples.
                showAxisValues(relativeValues[1], relativeValues[0], relativeValues[2]);
            }
        }
    }
}
