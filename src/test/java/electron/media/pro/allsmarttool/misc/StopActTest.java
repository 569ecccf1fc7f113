/*
 * Drives the stopwatch activity and its helpers (lap store, sound player, value animation) under
 * Robolectric. The choreographer is paused, so frames arrive only as frames() moves the looper
 * clock in 16 ms steps. run sleeps in real time because the watch counts wall-clock time, then
 * draws frames so the display catches up. counter parses the displayed time back into
 * milliseconds. The lap store and sound player come from getInstance, so setUp clears their laps
 * and played sounds before each test.
 */
package electron.media.pro.allsmarttool.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.stoptimer.SettingsActivity;
import electron.media.pro.allsmarttool.functionality.stoptimer.StopAct;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import unnamed.LapGroup;
import unnamed.LapTimeStore;
import unnamed.SoundPlayer;
import unnamed.ValueAnimation;

/**
 * The watch counts the wall clock while Robolectric's frames, 16 ms of its clock each, drive
 * its ticks.
 */
@RunWith(RobolectricTestRunner.class)
public class StopActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<StopAct> c;
    private StopAct act;

    @Before
    public void setUp() {
        // frames come only as the clock moves on, so a running watch lets the looper go idle
        ShadowChoreographer.setPaused(true);
        // setup takes the activity through create, start and resume, so the views and menu are
        // ready.
        c = Robolectric.buildActivity(StopAct.class).setup();
        act = c.get();
        LapTimeStore.getInstance().clearLapTimes(act);
        sounds().clearPlayed();
    }

    private static void frames(int n) {
        // Each step moves the main looper 16 ms, which lets one paused-choreographer frame run
        // along with any tasks due by then.
        for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private void toggle() {
        // The start button is driven by a raw ACTION_DOWN at (0, 0) rather than a click. In these
        // tests each call flips the watch between running and paused.
        act.findViewById(R.id.startButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Lets real time pass while running, then draws a few frames. */
    private static void run(long millis) throws InterruptedException {
        // The sleep lets real time pass, and the four frames, 64 ms of looper time, then refresh
        // the counter text.
        Thread.sleep(millis);
        frames(4);
    }

    private static long parse(CharSequence t) {
        // Splits the display on ':' and '.' into hours, minutes, seconds and milliseconds. For
        // example, "00:01:02.345" gives ((0*60 + 1)*60 + 2)*1000 + 345 = 62345. The last field is
        // added as it stands, so it must be whole milliseconds.
        String[] p = t.toString().split("[:.]");
        return ((Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 60 + Long.parseLong(p[2])) * 1000 + Long.parseLong(p[3]);
    }

    private long counter() {
        return parse(((TextView) act.findViewById(R.id.counter_text)).getText());
    }

    private ShadowSoundPool sounds() {
        // The SoundPool sits in a private field of the shared SoundPlayer, so it is read by
        // reflection to reach the shadow that records played resources.
        return shadowOf((SoundPool) ReflectionHelpers.getField(SoundPlayer.getInstance(app), "soundPool"));
    }

    @Test
    public void startsPausesResumesSurvivesRestartAndResets() throws Exception {
        toggle();
        run(600);
        // the hands turn about the dial's centre
        View dial = act.findViewById(R.id.swview);
        // The stored centre height equals half the dial's laid-out height, integer-divided, the
        // same way the test computes it.
        assertEquals(dial.getHeight() / 2, (int) ReflectionHelpers.getField(dial, "centerY"));
        toggle();
        frames(4);
        // The counter is read after the pause, and again after 300 ms of real time, and the two
        // must be equal.
        long first = counter();
        assertTrue(first >= 600);
        run(300);
        assertEquals(first, counter());
        toggle();
        run(300);
        // After resuming, the count goes on from where it stopped and adds at least the 300 ms
        // just slept.
        assertTrue(counter() >= first + 300);

        // leave while running: the notification brings the user back to the stopwatch
        c.pause().stop().destroy();
        // Leaving while running posts a notification whose content intent targets StopAct.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent back = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(StopAct.class.getName(), back.getComponent().getClassName());
        // The saved elapsed time is the baseline. The recreated activity must show at least 300 ms
        // more, so time kept counting while no activity existed, and coming back clears the
        // notification.
        long left = act.getSharedPreferences("SW_PREFS", 0).getInt("currenttime_int", 0);
        Thread.sleep(300);
        c = Robolectric.buildActivity(StopAct.class, back).setup();
        act = c.get();
        frames(4);
        assertTrue(act.isWatchRunning());
        assertTrue(counter() >= left + 300);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        // reset while running animates the hands back to zero and stops the watch
        act.findViewById(R.id.resetButton).performClick();
        // 100 ms into the reset the hands are still on their way back, so the counter is not yet
        // zero. After a further two seconds they reach zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(counter() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, counter());
        // Once the watch is reset to zero the reset button is disabled, and the next toggle starts
        // afresh with the start sound.
        assertFalse(act.findViewById(R.id.resetButton).isEnabled());
        sounds().clearPlayed();
        toggle();
        assertTrue(sounds().wasResourcePlayed(R.raw.start));
    }

    @Test
    public void lapsListBySessionWithSplitsAndClear() throws Exception {
        // The first session saves laps at about 200 ms and about 500 ms, is reset, and a second
        // session saves one lap.
        toggle();
        run(200);
        act.findViewById(R.id.saveButton).performClick();
        run(300);
        act.findViewById(R.id.saveButton).performClick();
        toggle();
        act.findViewById(R.id.resetButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        toggle();
        run(200);
        act.findViewById(R.id.saveButton).performClick();
        toggle();

        c.pause().stop().destroy();
        c = Robolectric.buildActivity(StopAct.class).setup();
        act = c.get();
        ListView list = act.findViewById(R.id.listview);
        // The list holds one row per session, newest first. Row 1 is the older session, with its
        // two laps listed latest first.
        assertEquals(2, list.getAdapter().getCount());
        LinearLayout older = (LinearLayout) list.getAdapter().getView(1, null, list);
        assertEquals(2, older.getChildCount());
        View lap2 = older.getChildAt(0), lap1 = older.getChildAt(1);
        assertEquals("Lap 2", ((TextView) lap2.findViewById(R.id.laptime_text)).getText());
        long t1 = parse(((TextView) lap1.findViewById(R.id.laptime_text2)).getText());
        long t2 = parse(((TextView) lap2.findViewById(R.id.laptime_text2)).getText());
        // A lap's diff is its time minus the previous lap's time, so the first lap's diff equals
        // its own time.
        assertEquals(t1, parse(((TextView) lap1.findViewById(R.id.lapdiff)).getText()));
        assertEquals(t2 - t1, parse(((TextView) lap2.findViewById(R.id.lapdiff)).getText()));
        assertEquals(1, ((LinearLayout) list.getAdapter().getView(0, null, list)).getChildCount());

        shadowOf(act).clickMenuItem(R.id.menu_clearlaps);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void soundsFollowTheToggle() throws Exception {
        toggle();
        // 1100 ms covers at least one whole second, which is when the second tick sounds.
        run(1100);
        assertTrue(sounds().wasResourcePlayed(R.raw.start));
        assertTrue(sounds().wasResourcePlayed(R.raw.sec_tick));
        act.findViewById(R.id.saveButton).performClick();
        assertTrue(sounds().wasResourcePlayed(R.raw.lap_time));
        toggle();

        // The audio menu item mutes the watch, so the next run plays neither the start sound nor
        // the tick. The last line flips audio back on.
        shadowOf(act).clickMenuItem(R.id.menu_audiotoggle);
        sounds().clearPlayed();
        toggle();
        run(1100);
        toggle();
        assertFalse(sounds().wasResourcePlayed(R.raw.start));
        assertFalse(sounds().wasResourcePlayed(R.raw.sec_tick));
        shadowOf(act).clickMenuItem(R.id.menu_audiotoggle);
    }

    @Test
    public void settingsFromTheMenuTakeEffect() throws Exception {
        shadowOf(act).clickMenuItem(R.id.stop_menu_settings);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        // The settings screen is built from the exact intent the menu started.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        // Each click flips one of the vibration, animation and tick checkboxes. The finally block
        // clicks them again whatever the assertions do.
        for (int id : new int[] {R.id.stop_vibration, R.id.stop_animation, R.id.stop_tick}) {
            ((CheckBox) settings.findViewById(id)).performClick();
        }
        try {
            // The watch is recreated so that it reads the changed settings when it starts.
            c.pause().stop().destroy();
            c = Robolectric.buildActivity(StopAct.class).setup();
            act = c.get();
            toggle();
            run(1100);
            // The vibrator shadow reports no vibration time over a run longer than one second.
            assertEquals(0, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
            assertFalse(sounds().wasResourcePlayed(R.raw.sec_tick));
            toggle();
            // no animation: reset shows zero at once
            act.findViewById(R.id.resetButton).performClick();
            // Two frames are enough for the counter to read zero.
            frames(2);
            assertEquals(0, counter());
        } finally {
            for (int id : new int[] {R.id.stop_vibration, R.id.stop_animation, R.id.stop_tick}) {
                ((CheckBox) settings.findViewById(id)).performClick();
            }
        }
    }

    @Test
    public void lapStoreKeepsSessionMarkersOverReload() {
        LapTimeStore store = LapTimeStore.getInstance();
        // Two laps, a session marker, then one lap. After a save and reload, grouping gives the
        // newest session first with one lap and the older one second with two, so the marker
        // survived storage.
        store.addLapTime(1000, null);
        store.addLapTime(2500, null);
        store.addStartMarker();
        store.addLapTime(700, null);
        store.saveLapTimes(app);
        store.loadLapTimes(app);
        java.util.ArrayList<LapGroup> groups = store.groupLapTimes();
        assertEquals(2, groups.size());
        assertEquals(1, groups.get(0).getValues().size());
        assertEquals(2, groups.get(1).getValues().size());
    }

    @Test
    public void valueAnimationRunsFromStartToEnd() {
        // The animation follows the system clock. At 250 ms of 1000 the value is exactly 250, and
        // after 1050 ms it is finished and holds its end value of 1000.
        ValueAnimation anim = ValueAnimation.ofInt(0, 1000);
        anim.setDuration(1000);
        anim.start();
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        assertFalse(anim.isFinished());
        assertEquals(250, anim.getValue());
        ShadowSystemClock.advanceBy(Duration.ofMillis(800));
        assertTrue(anim.isFinished());
        assertEquals(1000, anim.getValue());
        // A three-point float animation that has not been started does not report 0.
        assertNotEquals(0f, (Float) ValueAnimation.ofFloat(0f, 2f, 1f).getValue());
    }
}
