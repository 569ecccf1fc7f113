/*
 * Feeds accelerometer readings through Robolectric's sensor manager to test shake-to-clear. It
 * then opens the calculator's settings screen to check its preferences and the effect of Rounding
 * and Theme on the calculator. setUp registers the fake accelerometer before any activity is
 * built, so the calculator can find it.
 */
package electron.media.pro.allsmarttool.calc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.calculator.CalculatorAct;
import electron.media.pro.allsmarttool.functionality.calculator.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.CalculatorFragment;


import static electron.media.pro.allsmarttool.calc.CalcKeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShakeAndSettingsTest {
    /**
     * Shadow of the application's sensor manager, used to send readings.
     */
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() {
        resetState();
        Context app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    /** Three jolts; the calculator takes a shake only half a second after the one before. */
    private void shake() throws InterruptedException {
        // Real time passes here, so back-to-back shake calls cost at least 600 ms each.
        Thread.sleep(600);
        for (float x : new float[] {20, 0, 20}) {
            // Each reading goes to every listener registered for the accelerometer, with x
            // swinging 20, 0, 20 and y and z at 0.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {x, 0, 0}).build());
        }
        // Runs whatever the listener posted to the main looper before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shakeClearsTheDisplayAndOnTheGraphPageTheGraphs() throws InterruptedException {
        // Shake must be on before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Shake", true).commit();
        Robolectric.buildActivity(CalculatorAct.class).setup();
        press("1", "2");
        shake();
        shake();
        assertEquals("", display());
        assertEquals("Display cleared", ShadowToast.getTextOfLatestToast());
        // On page 0, the graph page, a shake removes the graphs instead of clearing the display.
        CalculatorAct.pager.setCurrentItem(0);
        shake();
        assertEquals("Graphs removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsHoldEveryKeyAndRoundingTakesEffect() {
        CalculatorAct calculator = Robolectric.buildActivity(CalculatorAct.class).setup().get();
        shadowOf(calculator).clickMenuItem(R.id.calc_setup);
        // The menu item only records the intent, so the settings activity is built on its own.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(calculator).getNextStartedActivity().getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        for (String key : new String[] {"Theme", "Fullscreen", "ScreenOn", "Format", "Shake", "buttonStyle",
                "Orientation", "Vibration", "VibrationWidget", "AngleMode", "Fontsize", "Buttonsize",
                "GraphAdding", "Rounding", "history"}) {
            // The key names the missing preference in the failure message.
            assertNotNull(key, fragment.findPreference(key));
        }
        ((ListPreference) fragment.findPreference("Rounding")).setValue("8");
        // ListPreference.setValue persists 8, so the calculator rounds 1/3 to eight decimals.
        press("1", "/", "3");
        assertEquals("0.33333333", result());
    }

    @Test
    public void lightThemeMakesTheCalculatorAndGraphPagesLightWithDarkText() {
        // setChecked stores the theme before the calculator is built, so the calculator reads it
        // on creation.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBoxPreference) ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("Theme")).setChecked(true);
        CalculatorAct calculator = Robolectric.buildActivity(CalculatorAct.class).setup().get();
        // Expect black display text and white backgrounds on the calculator page and on Biggest.
        assertEquals(Color.BLACK, CalculatorAct.display.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) CalculatorFragment.calculatorView.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) calculator.findViewById(R.id.Biggest).getBackground()).getColor());
    }
}
