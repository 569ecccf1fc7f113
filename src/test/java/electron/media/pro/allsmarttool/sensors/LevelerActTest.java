/*
 * Drives the leveler screen in Robolectric by feeding orientation readings through SensorEvents
 * and reading the angles back from its LevelView. Each test starts from the activity that start()
 * builds once the orientation sensor is registered. The tests then cover calibration from the
 * tolerance button, calibration saved through the menu and picked up by a second activity, pausing
 * the sensor listener, and the help and setup menu entries. Readings reach every registered
 * listener, so a second activity created in a test hears them as well.
 */
package electron.media.pro.allsmarttool.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.preference.CheckBoxPreference;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.leveler.LevelerAct;
import electron.media.pro.allsmarttool.functionality.leveler.LevelerSetupAct;
import electron.media.pro.allsmarttool.functionality.views.LevelView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LevelerActTest {
    /**
     * Kept so tests can drive the lifecycle of this same activity with pause() and resume().
     */
    private ActivityController<LevelerAct> controller;
    private LevelerAct activity;

    @Before
    public void start() {
        // The sensor is added before the activity is built, so the activity finds it when setup()
        // starts it and registers its listener.
        SensorEvents.add(Sensor.TYPE_ORIENTATION);
        controller = Robolectric.buildActivity(LevelerAct.class).setup();
        activity = controller.get();
    }

    private void tilt(float pitch, float roll) {
        // Sends the same reading five times, and the assertions read the view only after the last
        // one. Yaw, the first value, is held at 0.
        for (int i = 0; i < 5; i++) {
            SensorEvents.send(Sensor.TYPE_ORIENTATION, 0f, pitch, roll);
        }
    }

    @Test
    public void showsTiltAndZeroesItOnCalibration() {
        LevelView level = activity.findViewById(R.id.levelView);
        tilt(45f, -10f);
        assertEquals(45f, level.getPitch(), 0.01f);
        // A roll of -10 is expected back as 10, so the view reports the size of the roll without
        // its sign.
        assertEquals(10f, level.getRoll(), 0.01f);

        activity.findViewById(R.id.ib_leveler_act_tolerance).performClick();
        // Accepting the tolerance dialog takes the current tilt as the new zero, so the same tilt
        // afterwards reads 0 on both axes.
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptButtoncali).performClick();
        tilt(45f, -10f);
        assertEquals(0f, level.getPitch(), 0.01f);
        assertEquals(0f, level.getRoll(), 0.01f);
    }

    @Test
    public void savedCalibrationIsKeptAcrossRestarts() {
        tilt(3f, -2f);
        shadowOf(activity).clickMenuItem(2);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog posted to the main looper, so the calibration is stored before
        // a second activity is built.
        ShadowLooper.idleMainLooper();
        // This fresh activity zeroes the 3 and -2 tilt only if it loaded the stored calibration
        // when it started.
        LevelerAct again = Robolectric.setupActivity(LevelerAct.class);
        tilt(3f, -2f);
        LevelView level = again.findViewById(R.id.levelView);
        assertEquals(0f, level.getPitch(), 0.01f);
        assertEquals(0f, level.getRoll(), 0.01f);
    }

    @Test
    public void pauseStopsTheReadingAndPlayResumesIt() {
        Button pause = activity.findViewById(R.id.ib_leveler_act_pause);
        pause.performClick();
        assertEquals(activity.getString(R.string.lev_play), pause.getText().toString());
        // Pausing unregisters the activity from the sensor manager; it does not just freeze the
        // display.
        assertFalse(SensorEvents.manager().hasListener(activity));
        // leaving and returning keeps the reading held
        controller.pause().resume();
        assertFalse(SensorEvents.manager().hasListener(activity));
        pause.performClick();
        // A second click on the same button registers the listener again.
        assertTrue(SensorEvents.manager().hasListener(activity));
    }

    @Test
    public void menuOpensHelpAndSetupWhoseSettingTakesEffect() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.level_help));
        TextView help = ShadowDialog.getLatestDialog().findViewById(R.id.texth);
        assertTrue(help.getText().toString().startsWith("Spirit level"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.level_setup));
        assertEquals(LevelerSetupAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        LevelerSetupAct setup = Robolectric.setupActivity(LevelerSetupAct.class);
        ((CheckBoxPreference) setup.findPreference("pref_leveler_keep_screen_on")).setChecked(true);
        // Checking the box writes the preference. The leveler is expected to apply it when it
        // passes through pause and resume.
        controller.pause().resume();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
