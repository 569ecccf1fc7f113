package electron.media.pro.allsmarttool.sensors;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Gives the host's sensors to the tools: adds a sensor, then sends it readings. */
final class SensorEvents {
    private SensorEvents() {
    }

    static ShadowSensorManager manager() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    static void add(int type) {
        manager().addSensor(ShadowSensor.newInstance(type));
    }

    /** Sends the reading to every listener registered for the sensor of that type. */
    static void send(int type, float... values) {
        Context context = RuntimeEnvironment.getApplication();
        Sensor sensor = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
        manager().sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).setTimestamp(1).build(), sensor);
    }
}
