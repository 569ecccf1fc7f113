/*
 * Tests the sound meter against a shadowed MediaRecorder whose amplitude the test sets. Each test
 * goes through start(), which fixes the amplitude and the saved dB offset, builds the activity and
 * runs its looper for 8 s of virtual time so that readings reach the views. The tests cover the dB
 * value and label, reading again after the activity is left or after the microphone was busy,
 * calibration from the menu, and the dB scale of the graph.
 */
package electron.media.pro.allsmarttool.sensors2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.widget.NumberPicker;
import android.widget.TextSwitcher;
import android.widget.TextView;
import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.soundmeter.SoundAct;
import electron.media.pro.allsmarttool.functionality.views.SoundView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundActTest.Microphone.class)
public class SoundActTest {
    /** The recorder's amplitude, given while it records. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static, so a test can set it before the activity makes its recorder.
         */
        static int amplitude;
        /**
         * While true, start() fails as if another app held the microphone.
         */
        static boolean busy;

        @Implementation
        protected int getMaxAmplitude() {
            // Reports the amplitude only in the recording state, so a recorder that failed to
            // start, or was stopped, reads 0.
            return getState() == STATE_RECORDING ? amplitude : 0;
        }

        @Override
        @Implementation
        protected void start() {
            if (busy) {
                throw new IllegalStateException("microphone in use");
            }
            // Otherwise the base shadow moves the recorder into the recording state.
            super.start();
        }
    }

    private ActivityController<SoundAct> start(int amplitude, int savedCalibration) {
        Microphone.amplitude = amplitude;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("calibr", savedCalibration).commit();
        ActivityController<SoundAct> controller = Robolectric.buildActivity(SoundAct.class).setup();
        // Advances the main looper's clock so that the activity's posted periodic readings run.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        return controller;
    }

    private static String text(SoundAct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Robolectric's ViewAnimator shadow keeps TextSwitcher writing each text into child 1. */
    static String label(android.app.Activity a, int id) {
        return ((TextView) ((TextSwitcher) a.findViewById(id)).getChildAt(1)).getText().toString();
    }

    @Test
    public void levelInDbFromTheMicrophone() throws InterruptedException {
        // 5827 / 32767 is -15 dB below full scale, which reads 90 dB: 75 dB
        SoundAct a = start(5827, 0).get();
        assertEquals("75", text(a, R.id.volumelevel));
        Thread.sleep(2000); // the label changes at most every 2 s of the wall clock
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("75", text(a, R.id.settingsdb));
        assertEquals(a.getString(R.string.seventy), label(a, R.id.switcher));
    }

    @Test
    public void readsAgainAfterReturning() {
        ActivityController<SoundAct> c = start(5827, 0);
        // Takes the activity through a full stop and restart, so its recording has to be set up
        // again afterwards.
        c.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("75", text(c.get(), R.id.settingsdb));
    }

    @Test
    public void readsOnceTheMicrophoneIsFreeAgain() {
        Microphone.busy = true;
        // With the shadow's start() throwing, the activity has to survive its first attempt to
        // record.
        ActivityController<SoundAct> c = start(5827, 0);
        Microphone.busy = false;
        // Resuming tries the recorder again, now that start() succeeds.
        c.pause().resume();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("75", text(c.get(), R.id.settingsdb));
    }

    @Test
    public void levelBelowMinusTenShowsTheLowestLabel() {
        // 3 gives 9.2 dB; with the offset -30 the level is -20.8 dB
        SoundAct a = start(3, -30).get();
        // The level is shown rounded to a whole number, so -20.8 appears as -21.
        assertEquals("-21", text(a, R.id.volumelevel));
        assertEquals(a.getString(R.string.szero), label(a, R.id.switcher));
    }

    @Test
    public void calibrationFromTheMenuCancelKeepsTheSavedOffsetOkSavesTheNewOne() {
        SoundAct a = start(5827, 5).get();
        NumberPicker picker = a.findViewById(R.id.picker);
        for (int button : new int[] {R.id.cancel, R.id.ok}) {
            // Each pass opens the calibration panel from the menu: cancel on the first pass, ok on
            // the second.
            shadowOf(a).clickMenuItem(R.id.sound_calibrate);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // 0 is View.VISIBLE, so the panel is showing.
            assertEquals(0, a.findViewById(R.id.calibrate_wrapper).getVisibility());
            // The picker still opens at 25 on the second pass, so cancel left the saved offset 5
            // in place. In these expectations, picker 25 pairs with offset 5 and picker 40 with
            // offset -10.
            assertEquals(25, picker.getValue());
            // the user turns the picker to -10
            ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker, "setValueInternal",
                    ClassParameter.from(int.class, 40), ClassParameter.from(boolean.class, true));
            // The reflective call above passes true so the picker's change listener fires, as it
            // would for a user's scroll. Then cancel or ok is pressed.
            a.findViewById(button).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Only ok saved, so -10 replaced 5.
        assertEquals(-10, PreferenceManager.getDefaultSharedPreferences(a).getInt("calibr", 0));
        // The same 75 dB reading with the new offset of -10 shows 65.
        assertEquals("65", text(a, R.id.volumelevel));
        a.onBackPressed();
    }

    @Test
    public void graphUsesTheReadingsDbScale() {
        SoundView view = new SoundView(RuntimeEnvironment.getApplication());
        float[] levels = new float[3];
        double[] amplitudes = {32767, 32767, 0};
        for (int i = 0; i < 3; i++) {
            // The view is fed raw amplitudes, and its magnitude field holds the dB value it will
            // draw.
            view.setSensorValue(amplitudes[i]);
            levels[i] = ReflectionHelpers.getField(view, "magnitude");
        }
        // Full scale maps to 90, the same top as the activity's readout.
        assertEquals(90f, levels[1], 0.01f);
        // A zero amplitude must give exactly 0, even though the logarithm of 0 is negative
        // infinity.
        assertEquals(0f, levels[2], 0f);
    }
}
