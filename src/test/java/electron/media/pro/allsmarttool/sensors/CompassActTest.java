/*
 * Tests the compass screen under Robolectric by pushing sensor readings through SensorEvents,
 * simulating GPS fixes and a geocoder answer, and reading back views, dialogs and window flags.
 * startWithoutLocation hands the orientation, magnetic and pressure types to SensorEvents before
 * creating the screen, and start first grants both location permissions. The label a DirectionView
 * shows is found by drawing the view into a bitmap canvas and taking the last string the shadow
 * canvas recorded. The last test builds a CompassView and a DirectionView on their own to check
 * how bearings are wrapped and named.
 */
package electron.media.pro.allsmarttool.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.compass.CompassAct;
import electron.media.pro.allsmarttool.functionality.compass.CompassSetupAct;
import electron.media.pro.allsmarttool.functionality.views.CompassView;
import electron.media.pro.allsmarttool.functionality.views.DirectionView;
import java.util.Collections;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompassActTest {
    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static CompassAct start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return startWithoutLocation();
    }

    private static CompassAct startWithoutLocation() {
        // The three types are added before the screen is set up; the tests later send readings of
        // exactly these types.
        SensorEvents.add(Sensor.TYPE_ORIENTATION);
        SensorEvents.add(Sensor.TYPE_MAGNETIC_FIELD);
        SensorEvents.add(Sensor.TYPE_PRESSURE);
        return Robolectric.setupActivity(CompassAct.class);
    }

    /** The text DirectionView draws for a bearing. */
    static String directionText(View view) {
        // Measures at exactly 600 by 600 pixels so the view has a size, then draws it into a
        // bitmap of the same size.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // The last text drawn is taken as the direction label, with its surrounding spaces
        // trimmed.
        return shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1).text.trim();
    }

    private static String text(CompassAct activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHeadingPositionAddressAndPressure() throws Exception {
        CompassAct activity = start();
        // The screen's own geocoder is fetched and set to answer any lookup with one Paris
        // address.
        Geocoder geocoder = ReflectionHelpers.getField(activity, "geocoder");
        Address address = new Address(Locale.FRANCE);
        address.setThoroughfare("Rue de Rivoli");
        address.setLocality("Paris");
        address.setCountryName("France");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));

        // An azimuth of 90 reads as "E 90˚" before any location is known.
        SensorEvents.send(Sensor.TYPE_ORIENTATION, 90f, 0f, 0f);
        assertEquals("E 90˚", directionText(activity.findViewById(R.id.directionView)));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setAltitude(35.25);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // Polls every 50 ms for at most 100 rounds, about 5 s, until the screen has stored an
        // address.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(activity, "addressText") == null; i++) {
            Thread.sleep(50); // the geocoder answers on the tool's own thread
        }
        // Pressure and orientation are sent after the fix, so the views show values with the
        // location in effect.
        SensorEvents.send(Sensor.TYPE_PRESSURE, 1013.25f);
        SensorEvents.send(Sensor.TYPE_ORIENTATION, 90f, 0f, 0f);

        // With a location known, the dial bearing is the azimuth plus the magnetic declination at
        // that place and time, computed here the same way for comparison.
        float declination = new GeomagneticField(48.8566f, 2.3522f, 35.25f, System.currentTimeMillis()).getDeclination();
        assertEquals(90f + declination, ((CompassView) activity.findViewById(R.id.compassView)).getBearing(), 0.01f);
        assertEquals("Latitude: 48.8566", text(activity, R.id.compass_act_tv_latitude));
        assertEquals("Longitude: 2.3522", text(activity, R.id.compass_act_tv_longitude));
        // 35.25 m is shown with one decimal as 35.3, as 1013.25 becomes 1013.3 below.
        assertEquals("Altitude: 35.3 m", text(activity, R.id.compass_act_tv_altitude));
        // The address is thoroughfare, locality and country joined by commas, followed by the
        // fix's 12 m accuracy.
        assertEquals("Rue de Rivoli, Paris, France ± 12.0m", text(activity, R.id.compass_act_tv_address));
        assertEquals("Pressure: 1013.3", text(activity, R.id.compass_act_tv_barometer));
    }

    @Test
    public void dialTurnsWithoutLocationPermission() {
        CompassAct activity = startWithoutLocation();
        // Without location permission the screen still starts and the label follows the
        // orientation sensor: 180 reads as "S 180˚".
        SensorEvents.send(Sensor.TYPE_ORIENTATION, 180f, 0f, 0f);
        assertEquals("S 180˚", directionText(activity.findViewById(R.id.directionView)));
    }

    @Test
    public void modeDialogKeepsTheDialTurningAndTheRowsColoured() {
        CompassAct activity = start();
        // Item 3 of dialog 1 leaves the dial at the raw 90 while the direction label keeps
        // updating.
        activity.showDialog(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        SensorEvents.send(Sensor.TYPE_ORIENTATION, 90f, 0f, 0f);
        assertEquals(90f, ((CompassView) activity.findViewById(R.id.compassView)).getBearing(), 0.01f);
        assertEquals("E 90˚", directionText(activity.findViewById(R.id.directionView)));

        activity.showDialog(1);
        // Item 4 colours the position rows, checked on the latitude row turning comp_red.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(activity.getResources().getColor(R.color.comp_red),
                ((TextView) activity.findViewById(R.id.compass_act_tv_latitude)).getCurrentTextColor());
    }

    @Test
    public void gpsOffDialogClosesTheToolOnDecline() {
        // GPS is switched off before start so the screen shows its GPS dialog; declining it must
        // finish the screen.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        CompassAct activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.declineButtoncomp).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensHelpAndSetupWhoseSettingTakesEffect() {
        // The controller is kept so the screen can be paused and resumed after the setup screen
        // changes a preference.
        ActivityController<CompassAct> controller = Robolectric.buildActivity(CompassAct.class).setup();
        CompassAct activity = controller.get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.compass_help));
        TextView help = ShadowDialog.getLatestDialog().findViewById(R.id.texth);
        assertTrue(help.getText().toString().startsWith("Compass"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.compass_setup));
        assertEquals(CompassSetupAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        CompassSetupAct setup = Robolectric.setupActivity(CompassSetupAct.class);
        ((CheckBoxPreference) setup.findPreference(activity.getString(R.string.pref_compass_keep_screen_on))).setChecked(true);
        controller.pause().resume();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void bearingIsWrappedAndNamedBySector() {
        Context context = RuntimeEnvironment.getApplication();
        CompassView compass = new CompassView(context);
        // With true north on, the declination is added and the sum wrapped: 358 + 5 = 363, and 363
        // - 360 = 3.
        compass.setTrueNorth(true);
        compass.setDeclination(5f);
        compass.setBearing(358f);
        assertEquals(3f, compass.getBearing(), 0.01f);

        DirectionView direction = new DirectionView(context);
        // Each bearing is the centre of a 16-point sector and ends in .5, so the label gives the
        // sector name and the degree rounded up, as 67.5 gives ENE 68.
        String[] names = {"ENE 68˚", "ESE 113˚", "WSW 248˚", "WNW 293˚"};
        float[] bearings = {67.5f, 112.5f, 247.5f, 292.5f};
        for (int i = 0; i < names.length; i++) {
            direction.setBearing(bearings[i]);
            assertEquals(names[i], directionText(direction));
        }
    }
}
