/*
 * Shows the device's altitude and coordinates from location fixes, with an animated dial and a
 * graph of recent altitudes. LocationUpdateListener keeps the better of each new fix and the
 * previous one, moves the current altitude into previousAltitude and resets the animation step.
 * Two background threads, started in onResume, post messages to UpdateHandler (dial every 10 ms,
 * graph every second). On the
 * main thread, that handler steps the dial toward the new altitude and appends the current
 * altitude to the bounded history the graph draws. Preferences choose the unit and the screen-on
 * behaviour, and record whether location was already confirmed; onStop stops the threads and
 * updates and saves that flag.
 */
package electron.media.pro.allsmarttool.functionality.altimeter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.views.AltimeterDialView;
import electron.media.pro.allsmarttool.functionality.views.AltimeterGraphView;

import java.util.ArrayList;

import unnamed.ToastUtil;

public class AltimeterAct extends Activity {
    private static final String logTag = AltimeterAct.class.getSimpleName();

    LocationManager gpsLocationManager;
    private DialUpdater dialUpdater;
    private LocationManager locationManager;
    private boolean keepScreenOn;
    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * Altitude before the latest fix; the dial animation interpolates from this value to altitude.
     */
    private double previousAltitude;
    /**
     * Set to 0 on each fix and incremented by UpdateHandler while it is at most ANIMATION_STEPS,
     * so it rests at 31 once the dial reaches the new altitude.
     */
    private int animationStep;
    private GraphUpdater graphUpdater;
    private Location lastLocation;
    private TextView altitudeText;
    private TextView latitudeText;
    private TextView longitudeText;
    private String unit;
    Dialog gpsDialog;
    private Toast toast;
    private AltimeterDialView dialView;
    private AltimeterGraphView graphView;
    private RelativeLayout mainLayout;
    GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);
    /**
     * Altitude samples appended by UpdateHandler; trimming before each add keeps it at 301 entries
     * at most.
     */
    private ArrayList<Float> altitudeHistory = new ArrayList<Float>();
    private LocationListener locationListener = new LocationUpdateListener(this);
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * that thread's looper and may touch views.
     */
    private Handler updateHandler = new UpdateHandler(this);
    private static final int DIALOG_GPS_WARNING = 0;
    private static final int DIALOG_CONFIRMATION = 1;
    /**
     * With one dial message about every 10 ms, stepping 0 through 30 moves the dial to a new
     * altitude in roughly a third of a second.
     */
    private static final int ANIMATION_STEPS = 30;
    private static final int ALTITUDE_QUEUE_SIZE = 300;
    private static final int UPDATE_DIAL = 0;
    private static final int UPDATE_GRAPH = 1;

    /**
     * Read from preferences in onResume, set by the settings button and written back in onStop;
     * while false, onResume shows the confirmation dialog instead of starting updates.
     */
    private boolean confirmLocation = false;


    //the share button
    public void Share(View view) {

        // Sends a plain-text share intent whose body is the body string followed by the
        // package-name string, offered through a system chooser.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        //subject
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
        //body
        String body = getString(R.string.body) + getString(R.string.app_pkg_name);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));

    }

    /**
     * Closes the GPS dialog and finishes the activity, so declining leaves the altimeter screen.
     */
    class DeclineClickListener implements View.OnClickListener {

        final AltimeterAct act;

        DeclineClickListener(AltimeterAct act) {
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            act.gpsDialog.dismiss();
            act.finish();

        }
    }

    class SettingsClickListener implements View.OnClickListener {
        final AltimeterAct act;

        SettingsClickListener(AltimeterAct act) {
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            // Opens the system location settings, marks location as confirmed so later resumes
            // skip the confirmation dialog, and requests updates at once in case a provider is
            // already enabled.
            act.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            act.confirmLocation = true;
            act.startLocationUpdates();
        }
    }

    /**
     * A custom dialog box
     */
    private void showGpsDialog() {

        // custom dialog
        gpsDialog.setContentView(R.layout.custom_alti);

        // The content view is set again on every call, so the buttons and their listeners are
        // looked up fresh each time the dialog is shown.
        Button acceptButton = (Button) gpsDialog.findViewById(R.id.acceptButtontr);
        // if button is clicked, open the location settings
        acceptButton.setOnClickListener(new SettingsClickListener(this));

        Button declineButton = (Button) gpsDialog.findViewById(R.id.declineButtontr);
        declineButton.setOnClickListener(new DeclineClickListener(this));


        gpsDialog.show();

    }

    /**
     * Converts decimal degrees to whole degrees, minutes and seconds via total rounded seconds.
     * For 48.8584: round(175890.24) = 175890, deg 48, remainder 3090, min 51, sec 30, giving
     * 48°51'30"N. The second value gets the same treatment with E/W.
     */
    public static String formatCoordinates(double latitude, String decimal, double longitude) {

        String str;
        try {
            int factor = (int) Math.round(latitude * 3600);
            int deg = factor / 3600;
            // Java's % keeps the dividend's sign. For -33.8688, the seconds are -121928, deg is
            // -33, and the remainder is -3128, so abs gives 3128 = 52 min 8 sec, printed as
            // 33°52'8"S.
            factor = Math.abs(factor % 3600);
            int min = factor / 60;
            int sec = factor % 60;

            str = Math.abs(deg) + "\u00B0" + min + "\'" + sec + "\"" + ((latitude >= 0) ? "N" : "S");

            factor = (int) Math.round(longitude * 3600);
            deg = factor / 3600;
            factor = Math.abs(factor % 3600);
            min = factor / 60;
            sec = factor % 60;

            str += " " + Math.abs(deg) + "\u00B0" + min + "\'" + sec + "\"" + ((longitude >= 0) ? "E" : "W");

        } catch (Exception e) {
            // If formatting throws, both values are printed with five decimals on separate lines.
            str = String.format("%8.5f", latitude) + "\n" + String.format("%8.5f", longitude);
        }

        return str;
    }

    private boolean valuesEqual(String s1, String s2) {
        // Null-tolerant equality: two nulls count as equal, and a single null never equals a
        // string.
        return s1 != null ? s1.equals(s2) : s2 == null;
    }

    private void updateDisplay() {

        Resources resources = this.getResources();

        // Latitude and longitude are rounded to eight decimal places before being converted to
        // degrees, minutes and seconds.
        String locationString = formatCoordinates(Math.round(latitude * 100000000) / 100000000.0, "", Math.round(longitude * 100000000) / 100000000.0);

        float altitude_chk;
        // Any unit other than "m" is treated as feet. 100 m becomes 328.084, then 3280.84 after
        // multiplying by 10, rounded to 3281, and shown as 328.1.
        if (unit.equals("m"))
            altitude_chk = Math.round(altitude * 10) / 10.0f;
        else
            altitude_chk = Math.round(altitude * 3.28084f * 10) / 10.0f;

        String altitudeString = altitude_chk + " " + resources.getString(unit.equals("m") ? R.string.altimeter_act_unit_m : R.string.altimeter_act_unit_ft);

        StringBuilder message;

        message = new StringBuilder();

        message.append(locationString);

        altitudeText.setText(altitudeString);
        // The combined latitude/longitude string goes to longitudeText; altitudeText gets the
        // value with its unit label.
        longitudeText.setText(message);
    }

    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Seeds lastLocation with the provider's cached fix, so the first real fix has
            // something to be compared against in isBetterLocation.
            lastLocation = locationManager.getLastKnownLocation(findBestProvider(locationManager));

            if (locationManager.isProviderEnabled(findBestProvider(locationManager))) {

                ToastUtil.showToast(this,toast,R.string.altimeter_act_toast_enable_gps);
                // Zero minimum time and distance asks for every fix the provider produces.
                locationManager.requestLocationUpdates(findBestProvider(locationManager),
                        0, 0, locationListener);

            } else
                showDialog(DIALOG_GPS_WARNING);
        }
}

    public String findBestProvider(LocationManager lm) {

        Criteria criteria = new Criteria();
        // Asks for the best enabled provider with fine accuracy, with no altitude, speed or
        // bearing requirement; if none qualifies, it falls back to the network provider name.
        criteria.setAltitudeRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setBearingRequired(false);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        String bestProvider = lm.getBestProvider(criteria, true);

        if (bestProvider == null) {
            bestProvider = LocationManager.NETWORK_PROVIDER;
        }

        Log.i(AltimeterAct.logTag, "BestProvider = " + bestProvider);

        return bestProvider;

    }

    public void loadPreferences() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults: the screen stays on, location is not yet confirmed, and the unit is metres.
        keepScreenOn = prefs.getBoolean("pref_altimeter_keep_screen_on", true);
        confirmLocation = prefs.getBoolean("pref_altimeter_location_confirm", false);
        unit = prefs.getString("pref_altimeter_unit", "m");

        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Returns true when there is no previous fix. A fix more than 30 s newer always wins and one
     * more than 30 s older always loses; otherwise accuracy decides, followed by freshness and
     * provider.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation != null) {
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > 30000;
            boolean isSignificantlyOlder = timeDelta < -30000;
            boolean isNewer = timeDelta > 0;

            if (isSignificantlyNewer) {
                return true;
            } else if (isSignificantlyOlder) {
                return false;
            }

            // A larger accuracy value means a less precise fix; the int cast truncates fractions,
            // so a 0.9 m difference counts as equal.
            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            boolean isFromSameProvider = valuesEqual(location.getProvider(),
                    currentBestLocation.getProvider());

            // Example: a fix 10 s newer with accuracy 50 against 20 gives a delta of 30. That is
            // less accurate but not by more than 200, so it is accepted only when both fixes come
            // from the same provider.
            if (isMoreAccurate) {
                return true;
            } else if (isNewer && !isLessAccurate) {
                return true;
            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public void savePreferences() {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Only the confirmation flag is persisted; commit writes synchronously.
        editor.putBoolean("pref_altimeter_location_confirm", confirmLocation);
        editor.commit();

    }

    public void showHelpDialog() {

        Context mContext;
        mContext = this;


        // Help dialog built from the custom layout; LinkMovementMethod makes links in the HTML
        // text clickable.
        final Dialog dialog = new Dialog(mContext, R.style.hidetitle);
        dialog.setContentView(R.layout.custom_hp);

        TextView textv = (TextView) dialog.findViewById(R.id.texth);
        textv.setMovementMethod(LinkMovementMethod.getInstance());

        // set the close button
        Button btn = (Button) dialog.findViewById(R.id.button1);
        // if button is clicked, close the custom dialog
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        textv.setText(Html.fromHtml(getString(R.string.altimeter_html)));


        dialog.show();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this precedes
        // layout inflation.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar().setBackgroundDrawable( new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        // Status bar colouring needs API 21 or later; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_dark));
        }
        setContentView(R.layout.altimeter_act);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // The GPS status listener is set up only when fine location permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationManager.addGpsStatusListener(gpsStatusListener);
        }

            mainLayout = (RelativeLayout) findViewById(R.id.altimeter_act_main_ll);
        dialView = (AltimeterDialView) findViewById(R.id.altimeter_act_dial);
        altitudeText = (TextView) findViewById(R.id.altimeter_act_tv_alt);
        longitudeText = (TextView) findViewById(R.id.altimeter_act_tv_lon);
        latitudeText = (TextView) findViewById(R.id.altimeter_act_tv_lat);
        graphView = (AltimeterGraphView) findViewById(R.id.altimeter_act_graph);
        graphView.setPadding(0, 0, 0, 10);
        dialView.setTheme("dark");
        graphView.setTheme("dark");
        gpsDialog = new Dialog(this,R.style.hidetitle);
         // if GPS is off, ask the user to enable it
        gpsLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
         // Prompts for GPS as soon as the screen opens if the GPS provider is off.
         if (!gpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
         showGpsDialog();
         }


        if (locationManager != null) {
            startLocationUpdates();
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_GPS_WARNING) {
            showGpsDialog();
            return gpsDialog;
        }
        // DIALOG_CONFIRMATION: once confirmed, onResume starts the updates itself.
        return new AlertDialog.Builder(this)
                .setMessage(R.string.altimeter_act_dlg_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmLocation = true;
                        startLocationUpdates();
                    }
                })
                .setNegativeButton(R.string.cancel, null).create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.alti_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        locationManager.removeGpsStatusListener(gpsStatusListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.alti_setup:

                intent = new Intent(this, AltimeterSetupAct.class);
                // Opens the setup screen; on return, onResume reloads preferences so a changed
                // unit reaches the dial and graph.
                startActivityForResult(intent, 0);
                break;
                case 4:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Apps"));
                startActivity(intent);
                break;
            case R.id.alti_help:
                showHelpDialog();
                break;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        dialUpdater.stopRunning();
        graphUpdater.stopRunning();
    }

    /**
     * OnResume, adding every potentially active callbacks
     */
    @Override
    protected void onResume() {
        super.onResume();


        // Reloading here picks up changes made in the setup screen and resets confirmLocation from
        // storage.
        loadPreferences();

        if (!confirmLocation) {
            showDialog(DIALOG_CONFIRMATION);
        } else if (locationManager != null) {
            startLocationUpdates();
        }

        dialView.setUnit(unit);
        graphView.setUnit(unit);

        // Fresh thread objects are needed on each resume because a Thread cannot be started twice,
        // and onPause ended the previous ones.
        dialUpdater = new DialUpdater(this);
        dialUpdater.start();

        graphUpdater = new GraphUpdater(this);
        graphUpdater.start();

        // Re-checks GPS after returning from settings, dismissing the prompt once it is enabled
        // and showing it again otherwise.
        if (((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsDialog.dismiss();

        } else {
            showGpsDialog();
        }



    }


    /**
     * OnStop, stopping the updaters and the location updates
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Clearing the running flags lets each thread finish its current loop and exit.
        dialUpdater.stopRunning();
        graphUpdater.stopRunning();

        // Stops fix delivery while the activity is not visible; onResume requests updates again.
        locationManager.removeUpdates(locationListener);


        // Persists a confirmation given during this visit, so the next resume skips the
        // confirmation dialog.
        savePreferences();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Posts an UPDATE_DIAL message about every 10 ms until stopRunning is called; all drawing
     * happens in UpdateHandler.
     */
    class DialUpdater extends Thread {

        final AltimeterAct act;
        private volatile boolean running;

        private DialUpdater(AltimeterAct act) {
            this.act = act;
            running = true;
        }

        public void stopRunning() {
            running = false;
        }

        @Override
        public void run() {

            while (running) {
                Message message = act.updateHandler.obtainMessage();
                message.what = UPDATE_DIAL;
                act.updateHandler.sendMessage(message);

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like DialUpdater, but it posts UPDATE_GRAPH once a second, so the 301 samples span the five
     * minutes the graph labels.
     */
    class GraphUpdater extends Thread {

        final AltimeterAct act;
        private volatile boolean running;

        private GraphUpdater(AltimeterAct act) {
            this.act = act;
            running = true;
        }

        public void stopRunning() {
            running = false;
        }

        @Override
        public void run() {

            while (running) {
                Message message = act.updateHandler.obtainMessage();
                message.what = UPDATE_GRAPH;
                act.updateHandler.sendMessage(message);

                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A dial message steps the dial; a graph message appends one altitude sample.
     */
    static class UpdateHandler extends Handler {

        final AltimeterAct act;

        UpdateHandler(AltimeterAct act) {
            this.act = act;
        }

        @Override
        public void handleMessage(Message message) {

            switch(message.what) {

                case UPDATE_DIAL:

                    // Once the step passes ANIMATION_STEPS, the dial stays at the latest altitude
                    // until the next fix resets the step.
                    if(act.animationStep <= ANIMATION_STEPS) {

                        // Linear interpolation: with previous 100 and altitude 130, step 10 gives
                        // 100 + 10*30/30 = 110, and step 30 gives exactly 130.
                        act.dialView.setAltitude((float) (act.previousAltitude + ((act.animationStep * (act.altitude - act.previousAltitude)) / ANIMATION_STEPS)));
                        act.dialView.invalidate();

                        act.animationStep++;
                    }
                    break;

                case UPDATE_GRAPH:
                    // Dropping the oldest sample before adding keeps at most 301 entries, the
                    // newest last.
                    if(act.altitudeHistory.size() > ALTITUDE_QUEUE_SIZE) {
                        act.altitudeHistory.remove(0);
                    }

                    act.altitudeHistory.add((float) act.altitude);
                    act.graphView.setGraphData(act.altitudeHistory);
                    act.graphView.invalidate();
                    break;
            }
        }
    }

    class LocationUpdateListener implements LocationListener {

        final AltimeterAct act;

        LocationUpdateListener(AltimeterAct act) {
            this.act = act;
        }

        @Override
        public void onLocationChanged(Location location) {
            // A worse fix is ignored, and the stored lastLocation supplies the displayed values
            // instead.
            if (act.isBetterLocation(location, act.lastLocation)) {
                act.lastLocation = location;
            }

            // The old altitude is kept before overwriting so the dial can animate from it.
            act.previousAltitude = act.altitude;
            act.latitude = act.lastLocation.getLatitude();
            act.longitude = act.lastLocation.getLongitude();
            act.altitude = act.lastLocation.getAltitude();

            act.updateDisplay();

            // Resetting the step restarts the dial animation toward the new altitude.
            act.animationStep = 0;

            Log.i(AltimeterAct.logTag,"onLocationChanged()");

        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i(AltimeterAct.logTag,"onProviderDisabled()");
           // The unbraced if guards only the following requestLocationUpdates call, which always
           // targets the GPS provider whatever provider changed.
           if(ActivityCompat.checkSelfPermission(AltimeterAct.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                   ||ActivityCompat.checkSelfPermission(AltimeterAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED )


            act.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0, act.locationListener);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(AltimeterAct.logTag,"onProviderEnabled()");
            // Same guarded re-request as onProviderDisabled, again using the GPS provider.
            if(ActivityCompat.checkSelfPermission(AltimeterAct.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    ||ActivityCompat.checkSelfPermission(AltimeterAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED )

            act.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0, act.locationListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            Log.i(AltimeterAct.logTag,"Location Provider onStatusChanged = "+provider);

        }

    }

    class GpsStatusListener implements GpsStatus.Listener {

        final AltimeterAct act;

        GpsStatusListener(AltimeterAct act) {
            this.act = act;
        }

        @Override
        public void onGpsStatusChanged(int event) {

            switch (event) {
                // Only the first-fix event has an effect; started, stopped and satellite-status
                // events are ignored.
                case GpsStatus.GPS_EVENT_STARTED:
                    break;

                case GpsStatus.GPS_EVENT_STOPPED:
                    break;

                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    // Tells the user that GPS has its first fix.
                    ToastUtil.showToast(act,act.toast,R.string.altimeter_act_toast_fix_gps);

                    break;

                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    break;
            }
        }

    }



}
