/*
 * Checks the magnetic detector's deviation readout against a calibrated reference field, and the
 * notice it shows when the device has no magnetometer. Readings go straight to Robolectric's
 * sensor manager shadow.
 */
package electron.media.pro.allsmarttool.sensors2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;
import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.magdetector.MagDetectorAct;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagDetectorActTest {
    private final SensorManager sensors =
            RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);

    @Test
    public void deviationFromTheCalibratedField() {
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Added before the activity is built, so the activity can find the magnetometer and
        // register for it.
        shadowOf(sensors).addSensor(magnetometer);
        MagDetectorAct a = Robolectric.buildActivity(MagDetectorAct.class).setup().get();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetometer, new float[] {30, 0, 40}).build());
        // Calibrating takes the magnitude of the last field as the reference: the square root of
        // 30² + 0² + 40² is 50.
        a.findViewById(R.id.mag_detector_btn_calibrate).performClick();
        // 80 µT against the reference of 50: 60 % more
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetometer, new float[] {0, 48, 64}).build());
        // The second reading has magnitude √(48² + 64²) = √6400 = 80. The expected string is
        // formatted from the reference and the percentage.
        assertEquals(a.getString(R.string.mag_deviation, 50f, 60f),
                ((TextView) a.findViewById(R.id.mag_detector_tv_deviation)).getText().toString());
    }

    @Test
    public void missingSensorIsTold() {
        // No magnetometer is added in this test, so the activity finds none and reports it with a
        // toast.
        MagDetectorAct a = Robolectric.buildActivity(MagDetectorAct.class).setup().get();
        assertEquals(a.getString(R.string.mag_sensor_missing), ShadowToast.getTextOfLatestToast());
    }
}
