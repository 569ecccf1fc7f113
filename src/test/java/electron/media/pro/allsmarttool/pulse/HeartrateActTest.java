/*
 * Drives the heart-rate screen under Robolectric with synthetic camera frames, then checks what it
 * measures, saves and shows. The setup method gives the screen a flash, reads its camera, reports
 * a preview surface and freezes redraws. The feed method pushes NV21 frames through the camera's
 * preview callback and advances the main looper by one frame period after each one. The frame
 * counter and the due time live in fields, so consecutive feed calls continue one unbroken signal
 * and clock. Results are read back from views, dialogs, the database helper and the activity the
 * screen starts next.
 */
package electron.media.pro.allsmarttool.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.pulse.CircularSeekBar;
import electron.media.pro.allsmarttool.functionality.pulse.HeartrateAct;
import electron.media.pro.allsmarttool.functionality.pulse.PulseHistoryActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import unnamed.HeartRateDbHelper;
import unnamed.HeartRateEntry;

@RunWith(RobolectricTestRunner.class)
// instrumented, so that the screen's System.currentTimeMillis() follows the looper's clock
@Config(instrumentedPackages = "electron.media.pro.allsmarttool.functionality.pulse")
public class HeartrateActTest {
    /**
     * Frames are 320 by 240 at 20 per second, so they are 50 ms apart.
     */
    private static final int FPS = 20, WIDTH = 320, HEIGHT = 240;
    private HeartrateAct activity;
    private Camera camera;
    /**
     * Counts every frame fed so far in the test, which keeps the sine phase continuous across feed
     * calls.
     */
    private int frame;
    /**
     * Uptime at which the latest frame is due; each frame adds 50 ms to it.
     */
    private long frameTime;

    @Before
    public void openScreen() {
        // redraws wait for the clock instead of moving it, so frames come at exactly FPS
        ShadowChoreographer.setPaused(true);
        // The device reports a camera flash, which the first test confirms by finding the flash in
        // torch mode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        activity = Robolectric.buildActivity(HeartrateAct.class).setup().get();
        // The screen keeps its camera in a static field, read here so that frames can be pushed
        // into its preview callback.
        camera = ReflectionHelpers.getStaticField(HeartrateAct.class, "camera");
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.preview)).getFakeSurfaceHolder();
        // Reports a 320 by 240 surface, which the first test then finds as the camera's preview
        // size.
        holder.emitSurfaceChanged(0, WIDTH, HEIGHT);
        // Frame timing starts from the clock as it stands once the screen is up and the surface
        // exists.
        frameTime = SystemClock.uptimeMillis();
    }

    /** Feeds NV21 frames whose red mean pulses at bpm (0: flat) around 200 (a lit finger) or 39. */
    private void feed(int bpm, boolean finger, double seconds) {
        // The frame count is truncated: 0.5 s gives 10 frames and 20 s gives 400.
        for (int n = (int) (seconds * FPS); n > 0; n--, frame++) {
            byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
            // Luma swings by 6 around its base, once per 60/bpm seconds; at 80 bpm and 20 fps a
            // beat lasts 15 frames, and bpm 0 keeps the sine at 0 for a flat signal.
            int luma = (finger ? 188 : 50) + (int) Math.round(6 * Math.sin(2 * Math.PI * frame * bpm / 60.0 / FPS));
            // The first WIDTH*HEIGHT bytes are the Y plane; the chroma bytes after it are set to
            // 128, their neutral value, so only brightness carries the pulse.
            Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) luma);
            Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
            shadowOf(camera).invokePreviewCallback(nv21);
            // the next frame comes 1/FPS s after this one, however long the screen took over it
            frameTime += 1000 / FPS;
            // If handling the frame ran past its due time, the looper is idled for 0 ms instead of
            // a negative span.
            ShadowLooper.idleMainLooper(Math.max(0, frameTime - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void measuresKnownPulseSavesItAndOpensHistory() {
        activity.findViewById(R.id.muteCardio).performClick();
        assertFalse(activity.getSharedPreferences("preferences", 0).getBoolean("On", true));
        assertEquals("torch", camera.getParameters().getFlashMode());
        assertEquals(WIDTH, camera.getParameters().getPreviewSize().width);
        // After 20 s at 80 bpm the rate view already reads 80, but no result dialog has appeared
        // yet.
        feed(80, true, 20);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("80", text(R.id.textViewRate));
        // Four more seconds, 24 in all, end the measurement with a result dialog and one saved
        // record.
        feed(80, true, 4);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(result).getTitle().toString().contains("80 BPM"));
        HeartRateEntry saved = new HeartRateDbHelper(activity).getAllRecords().get(0);
        assertEquals("80", saved.getBpmValue());
        // 80 bpm lies in the 60 to 89 band that the status test maps to bpm_avg_avg.
        assertEquals(activity.getString(R.string.bpm_avg_avg), saved.getStatus());

        // The positive button leads to the history screen, which must list the one record just
        // saved.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PulseHistoryActivity.class.getName(), next.getComponent().getClassName());
        ListView list = Robolectric.buildActivity(PulseHistoryActivity.class, next).setup().get()
                .findViewById(R.id.pulse_history_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void lostFingerCountsDownAndFlatSignalEndsInError() {
        // Eight seconds with a finger move the circular bar forward before the finger is lost.
        feed(80, true, 8);
        int progress = seekBar().getProgress();
        // Half a second without a finger is 10 frames and 500 ms of clock.
        feed(80, false, 0.5);
        assertEquals(activity.getString(R.string.heart_place_finger), text(R.id.counterH));
        // one count-down chain: a step every 75 ms, not one more chain a frame
        assertEquals(progress - 7, seekBar().getProgress());
        // Thirty seconds of lit but flat frames end in the error dialog instead of a result, and
        // nothing is stored.
        feed(0, true, 30);
        assertEquals(activity.getString(R.string.bpm_error) + " ",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(new HeartRateDbHelper(activity).getAllRecords().isEmpty());
    }

    @Test
    public void statusBands() {
        // The pairs 59/60 and 89/90 sit on band edges, so they fix which side each limit falls on.
        int[] rates = {46, 59, 60, 89, 90, 120};
        int[] bands = {R.string.bpm_above_avg, R.string.bpm_above_avg, R.string.bpm_avg_avg,
                R.string.bpm_avg_avg, R.string.bpm_below_avg, R.string.bpm_below_avg};
        for (int rate : rates) {
            activity.showResult(rate);
        }
        List<HeartRateEntry> saved = new HeartRateDbHelper(activity).getAllRecords();
        // getAllRecords returns the newest record first, so the last rate shown is at index 0 and
        // rate i is at rates.length - 1 - i.
        for (int i = 0; i < rates.length; i++) {
            assertEquals(activity.getString(bands[i]), saved.get(rates.length - 1 - i).getStatus());
        }
    }

    @Test
    public void menuOpensEmptyHistoryAndHelp_ShareSendsText() {
        // menu_pro opens the history screen, which starts empty with its empty-state view visible.
        shadowOf(activity).clickMenuItem(R.id.menu_pro);
        PulseHistoryActivity history = Robolectric.buildActivity(PulseHistoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = history.findViewById(R.id.pulse_history_list);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.pulse_history_empty).getVisibility());
        // One record is inserted directly so that the clear item has something to delete.
        new HeartRateDbHelper(history).insertRecord("70", "x", "y");
        shadowOf(history).clickMenuItem(R.id.pulse_history_clear);
        assertTrue(new HeartRateDbHelper(history).getAllRecords().isEmpty());

        shadowOf(activity).clickMenuItem(R.id.menu_help);
        TextView help = ShadowDialog.getLatestDialog().findViewById(R.id.texth);
        assertTrue(help.getText().toString().startsWith("How to measure"));

        ((ViewGroup) activity.findViewById(R.id.muteCardio).getParent()).getChildAt(1).performClick();
        // The share button is the second child of the mute control's parent; the started intent
        // carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser intent does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.app_pkg_name)));
    }

    private CircularSeekBar seekBar() {
        return activity.findViewById(R.id.circularSeekBar1);
    }

    /**
     * Reads the current text of a TextView on the heart-rate screen by its id.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
