/*
 * Exercises the altimeter screen under Robolectric by granting location permissions, simulating
 * GPS fixes through the shadow LocationManager, and reading the resulting texts and private dial
 * and graph fields. A nested shadow accepts GPS status listeners so that the screen can register
 * one. Each fix waits 1.5 s of real time and then drains the main looper, because the screen's
 * updaters run on their own threads. Each test that starts the screen destroys it through the
 * shared controller at the end, and the last test calls the static coordinate formatter directly.
 */
package electron.media.pro.allsmarttool.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.provider.Settings;
import android.widget.TextView;
import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.altimeter.AltimeterAct;
import electron.media.pro.allsmarttool.functionality.altimeter.AltimeterSetupAct;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AltimeterActTest.GpsStatusLocationManager.class)
public class AltimeterActTest {
    /**
     * The host's shadow refuses GpsStatus listeners above API 30, which Android itself does only
     * for apps that target above 30; this app targets 25.
     */
    @Implements(LocationManager.class)
    public static class GpsStatusLocationManager extends ShadowLocationManager {
        @Implementation
        @Override
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            // Reporting success lets the screen register its listener; that listener never
            // receives status events here.
            return true;
        }

        @Implementation
        @Override
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    /**
     * Holds the controller of the screen started last, so a test can drive its lifecycle and
     * destroy it.
     */
    private ActivityController<AltimeterAct> controller;

    @Before
    public void grant() {
        // Runs before each test, so every screen starts with both location permissions unless a
        // test revokes one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private AltimeterAct start() {
        controller = Robolectric.buildActivity(AltimeterAct.class).setup();
        return controller.get();
    }

    private static void fix(double latitude, double longitude, double altitude) throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(altitude);
        // An accuracy of 5 m and the current time make the fix fresh and precise.
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(fix);
        Thread.sleep(1500); // the dial and graph updaters tick on their own threads
        ShadowLooper.idleMainLooper();
    }

    private static String text(AltimeterAct activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAltitudeOnDialAndGraphAndKeepsUpdatingAfterReturning() throws Exception {
        AltimeterAct activity = start();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fix(48.8584, 2.2945, 120);
        assertEquals("120.0 m", text(activity, R.id.altimeter_act_tv_alt));
        // 48.8584 is 48° plus 0.8584*60 = 51.504', giving 51' and 0.504*60 = 30.24", shown as 30;
        // the longitude works out the same way to 2°17'40".
        assertEquals("48°51'30\"N 2°17'40\"E", text(activity, R.id.altimeter_act_tv_lon));
        assertEquals(120f, (float) ReflectionHelpers.getField(activity.findViewById(R.id.altimeter_act_dial), "altitude"), 0.01f);
        ArrayList<Float> graph = ReflectionHelpers.getField(activity, "altitudeHistory");
        assertEquals(120f, graph.get(graph.size() - 1), 0.01f);

        // Takes the screen through a full stop and restart; the 130 m fix afterwards must still
        // reach the altitude text.
        controller.pause().stop().restart().start().resume();
        fix(48.8584, 2.2945, 130);
        assertEquals("130.0 m", text(activity, R.id.altimeter_act_tv_alt));
        controller.pause().stop().destroy();
    }

    @Test
    public void setupScreenSwitchesToFeet() throws Exception {
        AltimeterAct activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.alti_setup));
        assertEquals(AltimeterSetupAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The setup screen writes the unit preference, and the pause and resume let the altimeter
        // read it again.
        AltimeterSetupAct setup = Robolectric.setupActivity(AltimeterSetupAct.class);
        ((ListPreference) setup.findPreference("pref_altimeter_unit")).setValue("ft");
        controller.pause().resume();
        fix(0, 0, 100);
        // 100 m divided by 0.3048 m per foot is 328.08, shown with one decimal.
        assertEquals("328.1 ft", text(activity, R.id.altimeter_act_tv_alt));
        controller.pause().stop().destroy();
    }

    @Test
    public void gpsOffDialogOpensLocationSettings() {
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AltimeterAct activity = start();
        // With GPS off the screen shows a dialog whose accept button opens the system location
        // settings and sets confirmLocation.
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptButtontr).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue((boolean) ReflectionHelpers.getField(activity, "confirmLocation"));
        controller.pause().stop().destroy();
    }

    @Test
    public void opensWithoutFineLocation() {
        // Only fine location is revoked; the test passes if the screen starts and closes without
        // throwing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        controller.pause().stop().destroy();
    }

    @Test
    public void hemisphereFollowsTheSignBelowOneDegree() {
        // Below one degree the degree part is 0 and has no sign, so the hemisphere must come from
        // the value's sign: -0.5 gives 0°30'0"S and -0.25 gives 0°15'0"W.
        assertEquals("0°30'0\"S 0°15'0\"W", AltimeterAct.formatCoordinates(-0.5, "", -0.25));
        // Seconds are rounded, not truncated: 0.8688*60 = 52.128', and 0.128*60 = 7.68" shows as
        // 8.
        assertEquals("33°52'8\"S 151°12'33\"E", AltimeterAct.formatCoordinates(-33.8688, "", 151.2093));
    }
}
