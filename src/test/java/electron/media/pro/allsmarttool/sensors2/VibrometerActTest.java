/*
 * Exercises the vibrometer screen by sending accelerometer readings through Robolectric's sensor
 * manager shadow, then reading its value rows, its label and its graph. The meter updates the
 * display from its own thread, so tickUntil sleeps and idles the main looper until an expected
 * state appears. The tests that start that thread pause the activity at the end to stop it.
 * Another test checks the setup screen's settings after a pause and resume, and the last checks a
 * bare VibrometerView.
 */
package electron.media.pro.allsmarttool.sensors2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.vibrometer.VibrometerAct;
import electron.media.pro.allsmarttool.functionality.vibrometer.VibrometerSetupAct;
import electron.media.pro.allsmarttool.functionality.views.VibrometerView;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VibrometerActTest {
    private final SensorManager sensors =
            RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    /**
     * A new instance is made for each test, and it is added to the manager only in the test that
     * sends readings.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private void shake(float x, float y, float z, int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
        }
    }

    /** The meter's own thread ticks the display every 15 ms; run its ticks until the condition holds. */
    private static void tickUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s of wall clock, before the final assertion
        // fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs whatever the meter thread has posted to the main thread since the last round.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String row(VibrometerAct a, int id) {
        // Child 1 of each value row holds the number with its unit.
        return ((TextView) ((LinearLayout) a.findViewById(id)).getChildAt(1)).getText().toString();
    }

    @Test
    public void readoutsLabelAndHeldSampleFromTheAccelerometer() throws InterruptedException {
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<VibrometerAct> c = Robolectric.buildActivity(VibrometerAct.class).setup();
        VibrometerAct a = c.get();
        VibrometerView graph = a.findViewById(R.id.vibrimeter_view);
        // a jolt of 10 m/s² over gravity: deviation 8 from the 5-event mean, level 9.6
        shake(0, 0, 19.8f, 1);
        shake(0, 0, 9.8f, 5);
        // The label is read through SoundActTest.label, which takes child 1 of the TextSwitcher.
        assertEquals(a.getString(R.string.vninety), SoundActTest.label(a, R.id.vswitcher));
        // Reset takes the current resting reading as the origin; clear and the wait for fresh
        // samples follow.
        a.findViewById(R.id.vibrometer_act_btn_reset_origin).performClick();
        a.findViewById(R.id.vibrometer_act_btn_clear).performClick();
        tickUntil(() -> graph.ySamples.size() > 20); // the resting values became the origin
        shake(1, 2, 9.8f, 5);
        // Against the origin (0, 0, 9.8), the reading (1, 2, 9.8) is expected as x -2, y -1 and z
        // 0. The rows show the sensor's y and x deltas swapped and with their signs turned.
        tickUntil(() -> row(a, R.id.vibrometer_act_ll_value_x).equals("-2.0 m/s\u00B2"));
        assertEquals("-1.0 m/s\u00B2", row(a, R.id.vibrometer_act_ll_value_y));
        assertEquals("0.0 m/s\u00B2", row(a, R.id.vibrometer_act_ll_value_z));

        // hold, then touch the graph 8 px into the trace: the sample drawn there comes back
        int tickSize = ReflectionHelpers.getField(graph, "tickSize");
        float xScale = ReflectionHelpers.getField(graph, "xScale");
        // Index of the sample drawn 8 px into the trace. With xScale 2, for example, it is 4.
        int sample = (int) (8 / xScale);
        // Waits until that sample exists before the graph is held.
        tickUntil(() -> graph.ySamples.size() > sample);
        a.findViewById(R.id.vibrometer_act_btn_hold).performClick();
        long now = SystemClock.uptimeMillis();
        // The expected trace begins at the graph's measured height plus the tick size, so this x
        // lies 8 px inside it.
        a.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                graph.getMeasuredHeight() + tickSize + 8, 100, 0));
        assertEquals(sample, graph.getGraphPositionX());
        // While the graph is held, the x row shows the touched sample negated and rounded to four
        // decimals.
        assertEquals(String.valueOf(Math.round(-graph.ySamples.get(sample) * 10000f) / 10000f) + " m/s\u00B2",
                row(a, R.id.vibrometer_act_ll_value_x));
        c.pause(); // ends the meter's ticking thread
    }

    @Test
    public void setupScreenFromTheMenuAndItsSettingsTakeEffect() {
        ActivityController<VibrometerAct> c = Robolectric.buildActivity(VibrometerAct.class).setup();
        VibrometerAct a = c.get();
        // Keep-screen-on is set before any setting has been changed.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        shadowOf(a).clickMenuItem(R.id.vibro_setup);
        assertEquals(VibrometerSetupAct.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        VibrometerSetupAct setup = Robolectric.buildActivity(VibrometerSetupAct.class).setup().get();
        ((CheckBoxPreference) setup.findPreference("pref_vibrometer_keep_screen_on")).setChecked(false);
        ((ListPreference) setup.findPreference("pref_vibrometer_sensor_sensitivity")).setValue("1");
        // The new settings are expected to take effect after this pause and resume.
        c.pause().resume();
        assertFalse((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The string "1" chosen in the list preference ends up as the int 1 in the field.
        assertEquals(1, (int) ReflectionHelpers.getField(a, "sensitivity"));
        c.pause();
    }

    @Test
    public void samplesBeforeTheGraphsFirstMeasureAreKept() {
        VibrometerView view = new VibrometerView(RuntimeEnvironment.getApplication());
        // The view has not been measured yet, but the y value 2 must still be stored as its first
        // sample.
        view.setSensorValue(new float[] {1, 2, 3});
        assertEquals(2f, view.ySamples.get(0), 0f);
    }
}
