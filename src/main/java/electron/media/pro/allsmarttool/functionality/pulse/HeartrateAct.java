/*
 * Measures pulse from the camera preview. With the torch lit and a fingertip over the lens, each
 * frame's average red is compared with the recent mean. A positive smoothed change counts as a
 * beat, plays a looped beep and shows the heart icon. About every three seconds the beat count
 * becomes a BPM value, averaged over up to five periods, and handler tasks step the circular
 * progress bar up; at 100 the camera is released and the result is shown and saved. Lifting the
 * finger resets BPM and steps the bar down. Most state is static, so the constructor resets it and
 * onResume opens the camera before the surface callbacks use it.
 */
package electron.media.pro.allsmarttool.functionality.pulse;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.WindowCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import electron.media.pro.allsmarttool.R;
import unnamed.ChartFactory;
import unnamed.ChartModel;
import unnamed.ChartStyle;
import unnamed.ChartView;
import unnamed.DataSeries;
import unnamed.HeartRateDbHelper;
import unnamed.LineStyle;
import unnamed.TimestampFormatter;
import unnamed.YuvDecoder;

public class HeartrateAct extends AppCompatActivity {

    /**
     * Length of bpmHistory, so the shown BPM is an average over up to five measurement periods.
     */
    static int windowSize = 5;
    public int bpm;
    private final int windowStep = 1;
    private final double referenceRate = 2000d;
    static int defaultRate = 50;
    /**
     * One-second looped tone built by generateTone. It is played and paused for each detected
     * spike, and stopped and released in onPause.
     */
    private static AudioTrack beepTrack = null;
    /**
     * Circular buffer containing the most recent light intensity values.
     */
    private static double[] intensityBuffer;
    /**
     * Circular buffer containing the most recent light intensity derivative values.
     */
    private static double[] derivativeBuffer;
    /**
     * Circular buffer containing the most recent BPM values.
     */
    private static int[] bpmHistory;
    /**
     * Number of signal spikes that have been detected.
     */
    private static double beatCount = 0;
    /**
     * Timestamp indicating when the current measurement period started.
     */
    private static long startTime;
    /**
     * Approximate camera frame rate, re-measured every measurement period.
     */
    private static int framesPerSecond;
    /**
     * Number of frames in the current measurement period.
     */
    private static int frameCount;
    /**
     * Signal state flags, updated whenever a frame with a usable signal arrives.
     */
    private static boolean signalPending;
    private static boolean validSignal;
    private SharedPreferences.Editor prefEditor;
    final String prefName = "preferences";
    public SharedPreferences preferences;

    /**
     * Chart objects are rebuilt on every processed frame; chartStyle is the only one reused from
     * setupChart.
     */
    static DataSeries dataSeries;
    static ChartModel chartModel;
    static LineStyle lineStyle;
    static ChartStyle chartStyle;
    static ChartView chartView;

    /**
     * The graph keeps graphSize points, and values outside graphMin..graphMax are clamped when
     * they are copied into the data series.
     */
    static int graphSize;
    static int graphMin;
    static int graphMax;
    /**
     * Scrolling window of derivative values scaled by 1000, shifted left by one slot per frame.
     */
    static float[] graphValues;

    /**
     * Camera and preview surface are static so the inner callbacks share them; camera is null
     * while the activity is paused.
     */
    private static SurfaceView previewSurface;
    private static SurfaceHolder surfaceHolder;
    private static Camera camera;
    /**
     * createTrack writes bufferLength and sampleRate as it tries each rate, and generateTone reads
     * them afterward, so the two must run in that order.
     */
    int bufferSize;
    int bufferLength;
    int sampleRate;
    int streamType;
    int[] sampleRates;

    /**
     * The heart icon's visibility doubles as the beat edge flag: FrameProcessor counts a beat only
     * when the icon is hidden just before startBeep shows it.
     */
    static ImageView imageView;
    TextView textView;
    Typeface typeface;

    static RelativeLayout graphLayout = null;
    static TextView textviewRate = null;

    /**
     * Progress runs from 0 to 100. It counts up while readings arrive and down when the finger is
     * lifted; reaching 100 ends the measurement.
     */
    private static CircularSeekBar circularSeekBar;
    /**
     * Checked means sound on: startBeep plays only when it is checked, and its state persists
     * under the "On" preference.
     */
    static ToggleButton muteToggle;
    static Context appContext;


    /**
     * Handlers created in the constructor run their tasks on the thread that created the activity,
     * which lets those tasks update views.
     */
    static Handler countUpHandler;
    static Handler countDownHandler;

    static Runnable countDownTask;
    static Runnable countUpTask;
    /**
     * Dismissed as soon as a frame shows a finger over the lens.
     */
    static AlertDialog waitDialog = null;


    /**
     * Resets all static measurement state, because statics outlive an activity and a retry starts
     * a fresh instance. It also builds the callback and task objects bound to this instance.
     */
    public HeartrateAct() {
        graphSize = 50;
        graphMin = -1000;
        graphMax = 1000;
        previewSurface = null;
        surfaceHolder = null;
        camera = null;
        // Holds 30 red samples, which spans two seconds at 15 frames per second.
        intensityBuffer = new double[30];
        // Holds 15 derivative values, of which only the last framesPerSecond/5 are summed.
        derivativeBuffer = new double[15];
        bpmHistory = new int[windowSize];
        beatCount = 0;
        startTime = 0;
        signalPending = false;
        validSignal = true;
        frameCount = 0;
        circularSeekBar = null;
        resultSaver = new HeartRateDbHelper(this);
        countUpHandler = new Handler();
        countDownHandler = new Handler();
        statusMessage = null;
        timeStamp = null;
        // Starting guess, used until the first period of three seconds measures the real frame
        // rate.
        framesPerSecond = 15;

        Log.i("jj", "HeartrateAct: ");

        previewCallback = new FrameProcessor(HeartrateAct.this);
        countUpTask = new SeekUpTask(HeartrateAct.this);
        countDownTask = new SeekDownTask(HeartrateAct.this);
        surfaceCallback = new SurfaceCallback(HeartrateAct.this);

        // Tried from highest to lowest by createTrack until one yields a usable track.
        sampleRates = new int[]{
                44100, 22050, 16000, 11025, 8000
        };
    }

    /**
     * Hides the heart icon and pauses the tone. When no track exists it does nothing, not even
     * hide the icon. Exceptions are ignored, so a released track does not stop frame processing.
     */
    static void stopBeep() {
        if (beepTrack != null) {
            try {
                imageView.setVisibility(View.INVISIBLE);
                beepTrack.pause();
            } catch (Exception e) {
            }
        }
    }

    private static SurfaceHolder.Callback surfaceCallback;

    private static Camera.PreviewCallback previewCallback;

    /**
     * Selects a preview size that fits within the desired width and height.
     */
    private static Camera.Size pickPreviewSize(int width, int height, Camera.Parameters parameters) {
        // Keeps the supported size with the largest area that fits within width by height, and >=
        // lets a later size of equal area win. For an 800x480 surface, 640x480 beats 320x240 and
        // 1280x720 is skipped. It returns null when nothing fits, and surfaceChanged then leaves
        // the preview size unchanged.
        Camera.Size best = null;

        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if ((size.width <= width) && (size.height <= height)) {
                if (best == null || size.width * size.height >= best.width * best.height) {
                    best = size;
                }
            }
        }

        return best;
    }

    /**
     * Shows the heart icon even when sound is off. The tone plays only when muteToggle is checked,
     * at a fixed low volume of 0.02 on both channels.
     */
    static void startBeep() {
        if (beepTrack != null) {
            try {
                imageView.setVisibility(View.VISIBLE);

                if (muteToggle.isChecked()) {
                    beepTrack.setStereoVolume(0.02F, 0.02F);
                    beepTrack.play();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every point starts at -4000, below graphMin, so the line sits at the lower bound until real
     * values arrive. chartStyle fixes the Y range to -1000..1000 and hides axes, labels, grid and
     * legend on a transparent background.
     */
    private void setupChart() {
        dataSeries = new DataSeries("");
        for (int i = 0; i < graphSize; i++) {
            dataSeries.setValue(i, -4 * 1000d);
        }
        chartModel = new ChartModel();
        chartModel.setDataSeries(dataSeries);

        lineStyle = new LineStyle();
        lineStyle.setStrokeWidth(3f);
        lineStyle.setColor(Color.RED);

        chartStyle = new ChartStyle();
        chartStyle.setLineStyle(lineStyle);
        chartStyle.setMinY(graphMin);
        chartStyle.setMaxY(graphMax);
        chartStyle.setAnimated(false);
        chartStyle.setShowLabels(false);
        chartStyle.setShowAxisX(false);
        chartStyle.setShowAxisY(false);
        chartStyle.setShowGrid(false);
        chartStyle.setShowLegend(false);
        chartStyle.setBackgroundColor(Color.argb(0, 255, 255, 255));

        chartView = ChartFactory.createView(this, chartModel, chartStyle);
        graphLayout.addView(chartView);

    }


    /**
     * FinishTask shows this when the final BPM is outside 46..120. The dialog cannot be cancelled,
     * and its only button restarts through RetryListener.
     */
    private void showErrorDialog() {

        ContextThemeWrapper ctw = new ContextThemeWrapper(HeartrateAct.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
        alertDialogBuilder.setTitle("Result").setIcon(R.drawable.bp_result);

        alertDialogBuilder.setMessage(getString(R.string.bpm_error) + " ");

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new RetryListener(HeartrateAct.this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Opens a chooser for any app that accepts plain text, with the subject and body taken from
     * string resources.
     */
    public void Share(View v) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.getString(R.string.subject));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, this.getString(R.string.body) + this.getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(emailIntent, this.getString(R.string.share_via)));

    }

    /**
     * Set by showResult and saved with each record; being static, it keeps its last value between
     * results.
     */
    static String statusMessage;
    static String timeStamp;
    static TextView statustextview;

    static HeartRateDbHelper resultSaver;


    /**
     * Maps bp to a band (46-59, 60-89 or 90-120), stamps the current time and stores bpm, band and
     * time through resultSaver before showing a non-cancellable dialog. A value outside those
     * bands leaves statusMessage unchanged, but FinishTask only calls this for 46..120.
     */
    public void showResult(int bp) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(HeartrateAct.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
        stopBeep();
        if (bp >= 46 && bp < 60) {
            statusMessage = getString(R.string.bpm_above_avg);
        } else if (bp >= 60 && bp < 90) {
            statusMessage = getString(R.string.bpm_avg_avg);
        } else if (bp >= 90 && bp <= 120) {
            statusMessage = getString(R.string.bpm_below_avg);
        }
        statustextview.setText(getString(R.string.bpm_complete));

        TimestampFormatter tsf = new TimestampFormatter();
        timeStamp = tsf.formatNow();

        alertDialogBuilder.setTitle(getString(R.string.bpm_result) + " " + bp + " BPM").setIcon(R.drawable.bp_result);

        alertDialogBuilder.setMessage(getString(R.string.bpm_rate_is) + " " + bp + " BPM (" + getString(R.string.bpm_status) + " " + statusMessage + ") " + getString(R.string.bpm_as_at) + " " + timeStamp);

        resultSaver.insertRecord(String.valueOf(bp), statusMessage, timeStamp);

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.bpm_hist), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The history button opens the history list on top of this activity.
                startActivity(new Intent(getApplicationContext(), PulseHistoryActivity.class));


            }

        });
        alertDialogBuilder.setNegativeButton(getString(R.string.bpm_retry), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Retry launches a fresh instance, whose constructor resets the shared static
                // state, then finishes this one.
                startActivity(new Intent(getApplicationContext(), HeartrateAct.class));
                finish();
            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Tries each rate in sampleRates and returns the first track whose minimum buffer size is
     * valid and whose state is nonzero. The buffer is bufferLength * 2 bytes, one second of 16-bit
     * samples. As a side effect bufferLength and sampleRate hold the chosen rate, such as 44100,
     * which generateTone relies on. Exceptions are swallowed and the next rate is tried; null
     * means every rate failed.
     */
    public AudioTrack createTrack() {
        short encoding;
        AudioTrack audioTrack = null;

        for (int rate : sampleRates) {
            bufferLength = rate * 1;
            sampleRate = rate;

            for (encoding = AudioFormat.ENCODING_PCM_16BIT; encoding >= AudioFormat.ENCODING_PCM_16BIT; --encoding) {
                for (short channelConfig : new short[]{
                        AudioFormat.CHANNEL_OUT_MONO
                }) {
                    try {
                        bufferSize = AudioTrack.getMinBufferSize(rate, channelConfig, encoding);
                        if (bufferSize != AudioTrack.ERROR_BAD_VALUE && bufferSize > 0) {
                            if (audioTrack != null) {
                                try {
                                    audioTrack.release();
                                    beepTrack.release();
                                } catch (Exception ex) {
                                }
                            }
                            audioTrack = new AudioTrack(streamType, rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferLength * 2, AudioTrack.MODE_STATIC);

                            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                                return audioTrack;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }


    /**
     * Builds one second of sine at 2000 cycles per second: sample n is sin(2π·n / (sampleRate /
     * 2000)), so at 44100 one cycle spans 22.05 samples. The loop count of -1 repeats the tone
     * until it is paused or stopped.
     */
    void generateTone() {
        if ((beepTrack = createTrack()) != null) {
            double[] buffer = new double[bufferLength];
            byte[] byteBuffer = new byte[bufferLength * 2];
            // loop end (i) and loop start (j) of the looped tone
            int i = bufferLength - 1;
            int j = 0;
            double minMagnitude = Double.MAX_VALUE;

            // fill out the array
            for (int sample = 0; sample < bufferLength; sample++) {
                buffer[sample] = Math.sin(2 * Math.PI * sample / (sampleRate / 2000d));

                // Loop start is the even sample in the first tenth whose value is closest to zero,
                // so the loop begins near a zero crossing.
                if (sample < bufferLength / 10d && sample % 2 == 0 && Math.abs(buffer[sample]) < minMagnitude) {
                    minMagnitude = Math.abs(buffer[sample]);
                    j = sample;
                }

                // Loop end is the last odd sample past nine tenths of the buffer, for example
                // 44099 for 44100 samples or 11023 for 11025.
                if (sample > bufferLength * 9d / 10 && sample % 2 == 1) {
                    i = sample;
                }
            }

            // convert to 16 bit pcm sound array
            // assumes the sample buffer is normalised.
            int orig = 0;
            // Values in -1..1 are scaled to ±32767 and written low byte first, two bytes per
            // sample.
            for (double value : buffer) {
                // scale to maximum amplitude
                short val = (short) ((value * 32767));
                // in 16 bit wav PCM, first byte is the low order byte
                byteBuffer[orig++] = (byte) (val & 0x00ff);
                byteBuffer[orig++] = (byte) ((val & 0xff00) >>> 8);
            }
            // Replaces the track from createTrack with one sized exactly to byteBuffer. The tone
            // is written once, then looped between j and i.
            beepTrack.release();
            beepTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, byteBuffer.length, AudioTrack.MODE_STATIC);
            beepTrack.write(byteBuffer, 0, byteBuffer.length);
            beepTrack.setLoopPoints(j, i, -1);
        }
        // If we can't make it, give up
    }


    /**
     * Help dialog with HTML text; LinkMovementMethod makes the links in it clickable.
     */
    public void showHelp() {
        final Dialog dialog = new Dialog(this, R.style.hidetitle);
        dialog.setContentView(R.layout.custom_hp);
        TextView t1 = (TextView) dialog.findViewById(R.id.texth);
        t1.setMovementMethod(LinkMovementMethod.getInstance());
        Button dialogButton = (Button) dialog.findViewById(R.id.button1);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        t1.setText(Html.fromHtml(getString(R.string.heartrate_html)));

        dialog.show();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, or the window throws.
        getWindow().requestFeature(WindowCompat.FEATURE_ACTION_BAR_OVERLAY);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        // A colored status bar needs API 21, and translucent status must be cleared for the color
        // to show.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_blue_lite));
        }

        setContentView(R.layout.cardiograph_act);
        textviewRate = (TextView) findViewById(R.id.textViewRate);

        graphLayout = (RelativeLayout) findViewById(R.id.graph1);

        imageView = (ImageView) findViewById(R.id.imageHeart);
        textView = (TextView) findViewById(R.id.heart_act_tv_bmp);
        statustextview = (TextView) findViewById(R.id.counterH);


        // Fades the status text from red to white once, over 1.6 seconds.
        Integer colorFrom = getResources().getColor(R.color.red_400);
        Integer colorTo = getResources().getColor(R.color.white);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(1600);
        colorAnimation.addUpdateListener(new ColorUpdateListener(HeartrateAct.this));
        colorAnimation.start();
        textviewRate.setTypeface(typeface);
        statustextview.setTypeface(typeface);
        textView.setTypeface(typeface);
        circularSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar1);

        startTime = 0;

        appContext = HeartrateAct.this;

        // Adds the chart to this layout's graph area. onResume inflates the layout again, so this
        // chart is dropped and the first processed frame adds a new one.
        setupChart();

        // Zeroed here, but onResume refills it with -1000 before any frame arrives.
        graphValues = new float[graphSize];
        for (int i = 0; i < graphSize; i++) {
            graphValues[i] = 0;
        }
        muteToggle = (ToggleButton) findViewById(R.id.muteCardio);
        preferences = getSharedPreferences(prefName, MODE_PRIVATE);
        // Restores the toggle from the "On" preference, which defaults to true, meaning sound on.
        muteToggle.setChecked(preferences.getBoolean(
                "On", true));
        muteToggle.setOnClickListener(new PreferenceToggleListener(HeartrateAct.this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.cardiograph, menu);

        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops both progress chains so no task runs after the activity is destroyed.
        countUpHandler.removeCallbacks(countUpTask);
        countDownHandler.removeCallbacks(countDownTask);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Help shows the dialog and menu_pro opens history; every item still passes to super.
        switch (item.getItemId()) {
            case R.id.menu_help:
                showHelp();
                break;
            case R.id.menu_pro:
                startActivity(new Intent(getBaseContext(), PulseHistoryActivity.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops and releases the tone, then the camera so it is free for other apps. Clearing the
        // preview callback before release stops frames from arriving mid-release. camera is nulled
        // so FinishTask and the next onResume see it is gone.
        try {
            if (beepTrack != null) {
                beepTrack.stop();
                beepTrack.release();
            }
        } catch (Exception e) {
        }
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Inflates the layout again on every resume, so all view fields are looked up afresh and
        // point at the new views.
        setContentView(R.layout.cardiograph_act);
        textviewRate = (TextView) findViewById(R.id.textViewRate);

        graphLayout = (RelativeLayout) findViewById(R.id.graph1);

        imageView = (ImageView) findViewById(R.id.imageHeart);
        textView = (TextView) findViewById(R.id.heart_act_tv_bmp);
        statustextview = (TextView) findViewById(R.id.counterH);

        circularSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar1);

        textviewRate.setTypeface(typeface);
        statustextview.setTypeface(typeface);
        textView.setTypeface(typeface);

        appContext = HeartrateAct.this;

        // The graph restarts at the lower bound on each resume.
        graphValues = new float[graphSize];
        for (int i = 0; i < graphSize; i++) {
            graphValues[i] = -1000;
        }

        // The tone comes first so bufferLength and sampleRate are set. The camera opens next
        // because the surface callbacks registered below use the static camera. Any failure, such
        // as the camera being unavailable, is swallowed and skips the rest of this setup.
        try {
            generateTone();
            camera = Camera.open();
            camera.getParameters();


            camera.setPreviewCallback(previewCallback);
            previewSurface = (SurfaceView) findViewById(R.id.preview);
            previewSurface.setVisibility(View.VISIBLE);

            surfaceHolder = previewSurface.getHolder();
            surfaceHolder.addCallback(surfaceCallback);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // Starts the first measurement period; FrameProcessor measures periods of three
            // seconds or more from here.
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
        muteToggle = (ToggleButton) findViewById(R.id.muteCardio);
        preferences = getSharedPreferences(prefName, MODE_PRIVATE);
        muteToggle.setChecked(preferences.getBoolean(
                "On", true));

        // Set OnClickListener to the toggle button for Preference Toggle Storage
        muteToggle.setOnClickListener(new PreferenceSaveListener(HeartrateAct.this));

    }

    // Function to save toggle ON and OFF preferences Where boolean variable On is used for remembering the status the togggle button
    class PreferenceSaveListener implements View.OnClickListener {
        final HeartrateAct activity;

        PreferenceSaveListener(HeartrateAct activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Saves the toggle's new checked state under "On". commit writes synchronously, so the
            // value is stored before this method returns.
            if (muteToggle.isChecked()) {
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putBoolean("On", true);
                editor.commit();
            } else {
                prefEditor = activity.preferences.edit();
                prefEditor.putBoolean("On", false);
                prefEditor.commit();
            }
        }
    }


    class PreferenceToggleListener implements View.OnClickListener {
        final HeartrateAct activity;

        PreferenceToggleListener(HeartrateAct activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Stores the checked state under "On" after each click.
            if (muteToggle.isChecked()) {

                // Store the state of the toggle button in the shared preferences
                prefEditor = activity.preferences.edit();
                prefEditor.putBoolean("On", true);
                prefEditor.commit();

            } else {
                prefEditor = activity.preferences.edit();
                prefEditor.putBoolean("On", false);
                prefEditor.commit();
            }
        }
    }

    class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final HeartrateAct activity;

        ColorUpdateListener(HeartrateAct activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // Applies each animated ARGB value to the status text.
            statustextview.setTextColor((Integer) animator.getAnimatedValue());
        }
    }

    class FrameProcessor implements Camera.PreviewCallback {
        final HeartrateAct activity;

        FrameProcessor(HeartrateAct activity) {
            this.activity = activity;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // A null frame or preview size throws, which aborts processing for this frame.
            if (data == null) {
                throw new NullPointerException();
            }
            Camera.Size size = cam.getParameters().getPreviewSize();
            if (size == null) {
                throw new NullPointerException();
            }
            int width = size.width;
            int height = size.height;

            // Counts frames in the current period for the frame rate estimate.
            frameCount++;

            // Averages red over a copy of the frame.
            double redAverage = YuvDecoder.averageRed(data.clone(), width, height);
            Log.i("jj", "onPreviewFrame: " + redAverage);

            // A torch-lit finger is taken to give red from 180 to 255. Outside that range, on a
            // device with a flash, the reading resets. On a device without a flash this check
            // never resets.
            boolean lowRange = !(redAverage < 180.0);
            boolean highRange = !(redAverage > 255.0);
            boolean checkFlash = appContext.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH);
            if (!(lowRange && highRange) && checkFlash) {
                // No finger over the lens: reset the measurement
                stopBeep();
                // Sets bpm to 0, stops the count-up, starts the count-down unless its chain is
                // already pending (countDownTask is that handler's only message) and shows the
                // instruction.
                activity.bpm = 0;
                countUpHandler.removeCallbacks(countUpTask);
                if (!countDownHandler.hasMessages(0))
                    countDownHandler.postDelayed(countDownTask, 0);
                statustextview.setText(R.string.heart_place_finger);
                return;
            }

            signalPending = false;
            validSignal = true;
            if ((waitDialog != null) && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            // Shifts the buffer left and appends the newest sample, dropping the oldest.
            for (int i = 0; i < intensityBuffer.length - 1; i++) {
                intensityBuffer[i] = intensityBuffer[i + 1];
            }
            intensityBuffer[intensityBuffer.length - 1] = redAverage;


            double referenceIntensity = 0;
            int referenceCount = 0;
            try {
                // The reference is the mean of positive samples among the last framesPerSecond/2
                // entries; at 15 fps that is indices 23..29, seven values. If framesPerSecond/2
                // exceeds 30 the start index is negative, and the exception is caught here.
                for (int i = intensityBuffer.length - (framesPerSecond / 2); i < intensityBuffer.length; i++) {
                    if (intensityBuffer[i] > 0) {
                        referenceIntensity += intensityBuffer[i];
                        referenceCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            referenceIntensity = (referenceCount > 0) ? (referenceIntensity / referenceCount) : 0;
            // Relative change scaled by -250: with a reference of 200 and red of 202,
            // (1/200·250)·-1·2 = -2.5. A frame darker than the recent mean gives a positive value.
            double derivative = (1 / (referenceIntensity) * 250) * -1 * (redAverage - referenceIntensity);
            for (int i = 0; i < derivativeBuffer.length - 1; i++) {
                derivativeBuffer[i] = derivativeBuffer[i + 1];
            }
            derivativeBuffer[derivativeBuffer.length - 1] = derivative;

            double derivativeTotal = 0;
            int scanCount = 0;
            // Sums the last framesPerSecond/5 derivatives; at 15 fps the start is 15 - 3.0 = 12,
            // so indices 12..14 are used. When framesPerSecond is 0 the loop is empty, 0/0 gives
            // NaN, and the test below is false.
            for (int i = (int) (derivativeBuffer.length - (framesPerSecond / 5d)); i < derivativeBuffer.length; i++) {
                derivativeTotal += derivativeBuffer[i];
                scanCount++;

            }

            // A positive mean is a spike. A beat is counted only when the icon goes from hidden to
            // shown, so a spike lasting several frames counts once.
            if (derivativeTotal / scanCount > 0) {

                if (imageView.getVisibility() != View.VISIBLE)
                    beatCount++;

                startBeep();
            } else {
                stopBeep();
            }

            long now = System.currentTimeMillis();
            double totalTimeInSecs = (now - startTime) / 1000d;
            // Every period of three seconds or more yields a frame rate and a BPM: 48 frames and 4
            // beats in 3.2 s give 15 fps and round(4/3.2·60) = 75 BPM.
            if (totalTimeInSecs >= 3) {
                framesPerSecond = (int) (frameCount / totalTimeInSecs);
                int totalBeats = (int) Math.round((beatCount / totalTimeInSecs) * 60);

                // Pushes the new BPM into the five-slot history.
                for (int i = 0; i < bpmHistory.length - 1; i++) {
                    bpmHistory[i] = bpmHistory[i + 1];
                }
                bpmHistory[bpmHistory.length - 1] = totalBeats;


                int average = 0;
                int count = 0;
                // Averages only positive entries, with integer division: [0, 0, 72, 78, 75] gives
                // 225 / 3 = 75. If every entry is zero, avg stays 0, and FinishTask treats that as
                // an error.
                for (int i = 0; i < bpmHistory.length; i++) {

                    if (bpmHistory[i] > 0) {
                        average += bpmHistory[i];

                        count = count + 1;
                    }
                }

                int avg = 0;
                if (average > 0) {
                    avg = average / count;
                }
                activity.bpm = avg;
                textviewRate.setText("" + String.valueOf(avg));

                // Starts the next period, starts the count-up chain unless it is already pending
                // and asks the user to wait.
                startTime = System.currentTimeMillis();
                beatCount = 0;
                frameCount = 0;
                if (!countUpHandler.hasMessages(0))
                    countUpHandler.postDelayed(countUpTask, 0);
                statustextview.setText(R.string.plz_wait);
            }

            for (int i = 0; i < graphSize - 1; i++) {
                graphValues[i] = graphValues[i + 1];
            }
            // Scales the derivative by 1000, so -2.5 becomes -2500 and is drawn clamped at -1000.
            graphValues[graphSize - 1] = Math.round(1000 * derivative);
            // Builds a new series and model from the window on every frame; only chartStyle
            // carries over.
            dataSeries = new DataSeries("");

            for (int i = 0; i < graphSize; i++) {
                if (graphValues[i] > graphMax) {
                    dataSeries.setValue(i, graphMax);
                } else if (graphValues[i] < graphMin) {
                    dataSeries.setValue(i, graphMin);
                } else {
                    dataSeries.setValue(i, graphValues[i]);
                }
            }
            chartModel = new ChartModel();
            chartModel.setDataSeries(dataSeries);

            try {
                // Replaces the old chart view; any exception here is ignored.
                graphLayout.removeAllViews();
                chartView = ChartFactory.createView(appContext, chartModel, chartStyle);
                graphLayout.addView(chartView);
            } catch (Exception e) {
            }
        }

    }

    class SurfaceCallback implements SurfaceHolder.Callback {
        final HeartrateAct activity;

        SurfaceCallback(HeartrateAct activity) {
            this.activity = activity;
        }

        @Override
        @TargetApi(14)
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Turns on the torch to light the fingertip and unlocks auto exposure and white
            // balance where supported (API 14+). It then picks the largest preview size that fits
            // the surface and starts the preview. Any exception, including a null camera, is
            // ignored.
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode("torch");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (parameters.isAutoExposureLockSupported()) {
                        parameters.setAutoExposureLock(false);
                    }

                    if (parameters.isAutoWhiteBalanceLockSupported()) {
                        parameters.setAutoWhiteBalanceLock(false);
                    }
                }


                Camera.Size size = pickPreviewSize(width, height, parameters);

                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                }
                camera.setParameters(parameters);
                camera.startPreview();
            } catch (Exception e) {
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            try {
                // Binds the preview to the surface and reattaches the frame callback; errors are
                // ignored.
                camera.setPreviewDisplay(surfaceHolder);
                camera.setPreviewCallback(previewCallback);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    class SeekUpTask implements Runnable {
        final HeartrateAct activity;

        SeekUpTask(HeartrateAct activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Raises progress by one, then reschedules itself 200 ms later. At 100 it stops this
            // chain and hands off to FinishTask on the UI thread.
            if (circularSeekBar.getProgress() == 100) {
                countUpHandler.removeCallbacks(countUpTask);
                activity.runOnUiThread(new FinishTask(SeekUpTask.this));
            } else {
                circularSeekBar.setProgress(circularSeekBar.getProgress() + 1);
                countUpHandler.postDelayed(countUpTask, 200);
            }
        }

        class FinishTask implements Runnable {
            final SeekUpTask owner;

            FinishTask(SeekUpTask owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                // Releases the camera so no more frames arrive, then judges bpm. A value from 46
                // to 120 is shown and saved; anything else, including 0 after a lifted finger,
                // shows the error dialog.
                if (camera != null) {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }

                if (owner.activity.bpm >= 46 && owner.activity.bpm <= 120) {
                    owner.activity.showResult(owner.activity.bpm);
                } else {
                    owner.activity.showErrorDialog();
                }

            }
        }
    }

    class RetryListener implements DialogInterface.OnClickListener {
        final HeartrateAct activity;

        RetryListener(HeartrateAct activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Restarts the measurement with a fresh activity instance, whose constructor resets
            // the static state.
            dialog.dismiss();

            activity.startActivity(new Intent(activity.getApplicationContext(), HeartrateAct.class));
            activity.finish();
        }

    }

    class SeekDownTask implements Runnable {
        final HeartrateAct activity;

        SeekDownTask(HeartrateAct activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Lowers progress by one every 75 ms until it reaches 0, faster than the count-up
            // rises.
            if (circularSeekBar.getProgress() == 0) {
                countDownHandler.removeCallbacks(countDownTask);
            } else {
                circularSeekBar.setProgress(circularSeekBar.getProgress() - 1);
                countDownHandler.postDelayed(countDownTask, 75);
            }
        }
    }
}
