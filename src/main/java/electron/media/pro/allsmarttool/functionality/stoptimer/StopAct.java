/*
 * Screen that runs a stopwatch view, records lap times and persists its state across pauses.
 * StopwatchCustomView sends messages to TimerHandler, which stores the elapsed milliseconds,
 * redraws the counter, plays a tick each new second and refreshes buttons on state changes. The
 * start, reset and save listeners call back into the activity, which drives the view and the
 * shared LapTimeStore singleton. onStart builds the lap adapter before onResume uses it. onResume
 * restores state from the SW_PREFS preferences, attaches the handler and takes a wake lock.
 * onPause releases the lock, writes state back, posts a notification if the watch is running and
 * pauses the view.
 */
package electron.media.pro.allsmarttool.functionality.stoptimer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

import java.util.ArrayList;

import unnamed.LapGroup;
import unnamed.LapTimeStore;
import unnamed.LapTimesAdapter;
import unnamed.SoundPlayer;
import unnamed.TimeFormatter;

public class StopAct extends Activity {
    /**
     * Static reference to the latest instance, set in onStart and onResume; it is cleared when that
     * instance is destroyed.
     */
    private static StopAct currentActivity = null;
    /**
     * Only set to false in onCreate.
     */
    private boolean isReady;
    private SoundPlayer audioController;

    private ArrayList<LapGroup> laps = new ArrayList<>();
    private LapTimeStore lapManager;
    private LapTimesAdapter lapAdapter;
    private PowerManager powerManager;
    /**
     * Latest elapsed time in milliseconds, written by TimerHandler on each update message.
     */
    private double elapsedTime = 0;
    /**
     * Last whole second seen by TimerHandler, used to play one tick per second.
     */
    private int lastSecond = 0;
    /**
     * Cached running state; updateButtons compares it with the view to detect a start or stop.
     */
    private boolean running = false;

    private ImageButton resetButton, startButton, lapsButton;
    private TextView counterText, stopLabel;
    TextView noDataText;
    private StopwatchCustomView stopwatchView;
    private PowerManager.WakeLock wakeLock;
    private Menu optionsMenu;
    private ActionBar actionBar;
    private View saveButton;

    /**
     * Skipped while the counter view is not yet found, so early messages are harmless.
     */
    private void updateCounter(double time) {
        if (counterText != null) {
            counterText.setText(TimeFormatter.formatDuration(this, time));
        }
    }

    public static void setCurrent(StopAct activity) {
        currentActivity = activity;
    }

    /**
     * stateChanged is computed before running is overwritten, so the start sound 4 or stop sound 5
     * plays only on an actual transition. Reset and save stay enabled while running or when time
     * is nonzero, and the dimmed reset2/laps2 images show only when stopped at zero.
     */
    private void updateButtons() {
        boolean stateChanged = running != isWatchRunning();
        running = isWatchRunning();

        resetButton.setEnabled(running || elapsedTime != 0);
        saveButton.setEnabled(running || elapsedTime != 0);

        if (running) {
            startButton.setImageResource(R.drawable.stopw_pause);
            resetButton.setImageResource(R.drawable.stopw_reset);
            lapsButton.setImageResource(R.drawable.stopw_laps);
        } else {
            startButton.setImageResource(R.drawable.stopw_play);
            if (resetButton.isEnabled()) {
                resetButton.setImageResource(R.drawable.stopw_reset);
                lapsButton.setImageResource(R.drawable.stopw_laps);
            } else {
                resetButton.setImageResource(R.drawable.stopw_reset2);
                lapsButton.setImageResource(R.drawable.stopw_laps2);
            }
        }

        if (stateChanged) {
            audioController.play(running ? 4 : 5);
        }
    }

    /**
     * Opens a chooser to share a plain-text message made of the body string followed by the
     * package-name string.
     */
    public void Share(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    /**
     * Fills both fields lazily if missing, then clears and refills the same list object with
     * grouped lap times before notifying the adapter.
     */
    public void reloadLaps() {
        if (lapManager == null) lapManager = LapTimeStore.getInstance();
        if (laps == null) laps = new ArrayList<>();

        laps.clear();
        laps.addAll(lapManager.groupLapTimes());

        notifyAdapter();
    }

    public void notifyAdapter() {
        // lapAdapter is created in onStart, so calling this earlier fails with a null adapter.
        lapAdapter.notifyDataSetChanged();
    }

    public void attachCurrent(StopAct act) {
        currentActivity = act;
    }

    public boolean isWatchRunning() {
        // False until onCreate has found the view.
        return stopwatchView != null && stopwatchView.isRunning();
    }

    public StopAct getCurrent() {
        return currentActivity;
    }

    /**
     * Sets running directly and sets the dimmed images itself instead of calling updateButtons, so
     * only the reset sound 3 plays, not the stop sound.
     */
    public void resetStopwatch() {
        stopwatchView.setTime(0, 0, 0, true);
        running = false;
        audioController.play(3);
        resetButton.setEnabled(false);
        saveButton.setEnabled(false);
        startButton.setImageResource(R.drawable.stopw_play);
        resetButton.setImageResource(R.drawable.stopw_reset2);
        lapsButton.setImageResource(R.drawable.stopw_laps2);
        lapAdapter.notifyDataSetChanged();
    }

    public void toggleStopwatch() {
        // updateButtons runs after the toggle so it sees the new state and plays the matching
        // sound.
        stopwatchView.toggleRunning();
        updateButtons();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this comes first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_dark));
        }

        setContentView(R.layout.stopwatch_fragment);

        // Read again after the content view is set.
        actionBar = getActionBar();

        lapManager = LapTimeStore.getInstance();

        counterText = (TextView) findViewById(R.id.counter_text);
        stopLabel = (TextView) findViewById(R.id.stop_label);
        // lapsButton and saveButton both resolve R.id.saveButton, so the image changes made
        // through lapsButton and the click listener set through saveButton act on one button.
        lapsButton = (ImageButton) findViewById(R.id.saveButton);

        noDataText = (TextView) findViewById(R.id.nodata);
        // laps is still the empty list from construction here, so the no-data label starts
        // visible; onResume recomputes it.
        if (laps.size() > 0) {
            noDataText.setVisibility(View.INVISIBLE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }

        stopwatchView = (StopwatchCustomView) findViewById(R.id.swview);
        startButton = (ImageButton) findViewById(R.id.startButton);
        // A touch listener toggles on ACTION_DOWN, so the watch reacts on press rather than
        // release.
        startButton.setOnTouchListener(new StartTouchListener(this));
        resetButton = (ImageButton) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new ResetClickListener(this));
        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new SaveClickListener(this));

        isReady = false;

        LapTimeStore.getInstance().loadLapTimes(this);

        getIntent().getExtras();

        // Looks up the platform action-bar title view by name; action bars built as a Toolbar
        // have no such view.
        int actionBarTitle = getResources().getIdentifier("action_bar_title", "id", "android");
        try {
            TextView actionBarTxt = (TextView) findViewById(actionBarTitle);
            if (actionBarTxt != null) actionBarTxt.setTextColor(getResources().getColor(R.color.timer));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        audioController = SoundPlayer.getInstance(this);
        SettingsActivity.load(this);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Small screens are locked to portrait.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.stop_menu_laptimes, menu);
        MenuItem audioToggle = menu.findItem(R.id.menu_audiotoggle);

        if (audioToggle != null) {
            audioToggle.setIcon(audioController.isSoundEnabled() ? R.drawable.audio_on : R.drawable.audio_off);
        }

        // Kept so onResume can refresh the audio icon after sound state is restored from
        // preferences.
        optionsMenu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance that already registered is kept.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, marking any item as handled.
        if (item.getItemId() == R.id.menu_clearlaps) {
            LapTimeStore.getInstance().clearLapTimes(this);

            if (laps.size() > 0) {
                noDataText.setVisibility(View.INVISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
            }

        } else if (item.getItemId() == R.id.menu_audiotoggle) {
            // Flips sound on or off and swaps the icon to match; the new state is saved to
            // preferences in onPause.
            audioController.setSoundEnabled(!audioController.isSoundEnabled());
            item.setIcon(audioController.isSoundEnabled() ? R.drawable.audio_on : R.drawable.audio_off);

        } else if (item.getItemId() == R.id.stop_menu_settings) {
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
        }
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Releases the lock acquired in onResume; each resume creates a fresh lock, so the two
        // must stay paired.
        wakeLock.release();

        SharedPreferences prefs = getSharedPreferences("SW_PREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_audio_state", audioController.isSoundEnabled());
        editor.putBoolean("key_stopwatch_is_running", running);
        // The view writes its own state into the same editor, so it is committed together with the
        // audio and running flags.
        stopwatchView.saveState(editor);

        if (currentActivity != null && !currentActivity.isWatchRunning()) {
            // commit writes synchronously, so the state is on disk before the activity can be
            // stopped.
            editor.commit();
            LapTimeStore.getInstance().saveLapTimes(this);
        } else {
            editor.commit();
            LapTimeStore.getInstance().saveLapTimes(this);
        }
        try {
            // The notification is posted only while running with some time elapsed, and
            // dismissNotification removes it on the next resume.
            if (isWatchRunning() && elapsedTime > 0) {
                AlarmUpdater.showStopwatchNotification(this, (long) elapsedTime);
            }
        } catch (Exception e) { }

        // Runs after saveState, so the view has saved its state before it pauses.
        stopwatchView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the shown laps from the store and sets the no-data label from the result.
        laps.clear();
        laps.addAll(lapManager.groupLapTimes());
        lapAdapter.notifyDataSetChanged();

        if (laps.size() > 0) {
            noDataText.setVisibility(View.INVISIBLE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
        LapTimeStore.getInstance().loadLapTimes(this);
        // A dim-screen wake lock keeps the display on while the stopwatch is in front.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "kstopwatch");
        wakeLock.acquire();

        SharedPreferences prefs = getSharedPreferences("SW_PREFS", MODE_PRIVATE);

        // Sound defaults to on when no state has been saved.
        audioController.setSoundEnabled(prefs.getBoolean("key_audio_state", true));

        if (optionsMenu != null) {
            MenuItem audioToggle = optionsMenu.findItem(R.id.menu_audiotoggle);
            if (audioToggle != null) {
                audioToggle.setIcon(audioController.isSoundEnabled() ? R.drawable.audio_on : R.drawable.audio_off);
            }
        }

        // From here on the view's update and state messages reach this instance.
        stopwatchView.setHandler(new TimerHandler(this));

        AlarmUpdater.dismissNotification(this);

        // running is restored before the view's state so the next updateButtons can compare
        // against the saved value.
        running = prefs.getBoolean("key_stopwatch_is_running", false);

        stopwatchView.restoreState(prefs);

        attachCurrent(this);

        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setTextSize(getResources().getDimension(R.dimen.counter_font));

        String token = getString(R.string.default_time);

        textPaint.getTextBounds(token, 0, token.length(), bounds);
        int textWidth = bounds.width();
        int totalWidth = getResources().getDisplayMetrics().widthPixels;
        int availableWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? (totalWidth / 2) : totalWidth;
        int padding = availableWidth - textWidth;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The adapter is built over laps here, before onResume notifies it.
        ListView listView = (ListView) findViewById(R.id.listview);
        lapAdapter = new LapTimesAdapter(this, laps);
        listView.setAdapter(lapAdapter);
        StopAct.setCurrent(this);
    }


    /**
     * Reads boolean flags from each message's bundle: an update message carries the new time as a
     * double, and a state-change message refreshes the buttons.
     */
    class TimerHandler extends Handler {

        final StopAct owner;

        TimerHandler(StopAct owner) { this.owner = owner; }


        @Override
        public void handleMessage(Message msg) {
            if (msg.getData().getBoolean("msg_update_counter", false)) {
                owner.elapsedTime = msg.getData().getDouble("msg_new_time_double");
                owner.updateCounter(owner.elapsedTime);

                // The cast applies before the division, so 3500.0 gives 3; if lastSecond was 2 a
                // tick plays. After a reset the time falls to 0, lastSecond follows it down, and
                // ticks start again.
                int currentSecond = (int)owner.elapsedTime / 1000;

                if (currentSecond > owner.lastSecond) {
                    owner.audioController.playTick();
                }

                owner.lastSecond = currentSecond;

            } else if (msg.getData().getBoolean("msg_state_change", false)) {
                owner.updateButtons();
            }
        }
    }


    class SaveClickListener implements View.OnClickListener {

        final StopAct owner;

        SaveClickListener(StopAct owner) {
            this.owner = owner;
        }


        @Override
        public void onClick(View view) {
            // A lap is recorded only while running, using the view's current watch time, followed
            // by sound 2.
            if (owner.isWatchRunning()) {
                LapTimeStore.getInstance().addLapTime(owner.stopwatchView.getWatchTime(), owner);
                owner.audioController.play(2);
                if (owner.laps.size() > 0) {
                    owner.noDataText.setVisibility(View.INVISIBLE);
                } else {
                    owner.noDataText.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    class ResetClickListener implements View.OnClickListener {

        final StopAct owner;

        ResetClickListener(StopAct owner) {
            this.owner = owner;
        }


        @Override
        public void onClick(View view) {
            // Adds a start marker to the lap store before the stopwatch is zeroed.
            LapTimeStore.getInstance().addStartMarker();
            owner.resetStopwatch();
        }
    }


    class StartTouchListener implements View.OnTouchListener {

        final StopAct owner;

        StartTouchListener(StopAct owner) {
            this.owner = owner;
        }


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                owner.toggleStopwatch();
            }
            // Returning false leaves the event unconsumed, so the button still handles it as
            // usual.
            return false;
        }
    }
}
