/*
 * Runs a compass screen that combines orientation and pressure sensors, location updates, reverse
 * geocoding and an optional camera preview behind the dial. Orientation events go through
 * updateOrientation into CompassView and DirectionView and then into updateViews, which redraws
 * the text rows from fields that location callbacks and the address thread fill in.
 * GpsLocationListener filters each fix with isBetterLocation, copies coordinates into the shared
 * fields, derives magnetic declination and starts an AddressLookupThread that writes addressText.
 * onResume registers sensor and location listeners, and onStop and onDestroy remove them. The
 * preview's lifetime is driven by the surface callbacks, the mode dialog and onPause.
 */
package electron.media.pro.allsmarttool.functionality.compass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.views.CompassView;
import electron.media.pro.allsmarttool.functionality.views.DirectionView;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import unnamed.AddressFormatter;
import unnamed.CameraManager;
import unnamed.PreviewHandler;

/**
 * Acts as its own sensor listener and surface callback, so registration and unregistration always
 * pass this activity.
 */
public class CompassAct extends Activity implements SensorEventListener, SurfaceHolder.Callback {
    private static final String TAG = CompassAct.class.getSimpleName();
    private TextView longitudeView;
    private TextView latitudeView;
    private TextView altitudeView;
    private TextView barometerView;
    private TextView addressView;
    private SensorManager sensorManager;
    private CompassView compassView;
    private RelativeLayout rootLayout;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    Dialog gpsDialog;
    LocationManager gpsLocationManager;
    /**
     * Index chosen in the mode dialog, also saved under "pref_compass_mode"; modes 0 to 3 hide the
     * preview surface.
     */
    private int mode;
    private int subMode;

    /**
     * Only reacts to message 10, which clears the camera manager's auto-focus flag.
     */
    private Handler handler = new CompassHandler(this);

    /**
     * Last value from the pressure sensor; 0.0 hides the barometer row until a reading arrives.
     */
    private double pressure;

    private DirectionView directionView;

    private boolean pendingFlag = false;
    private boolean readyFlag = true;
    private boolean addressVisible = true;
    private boolean coordsVisible = true;
    /**
     * Passed to CompassView on every orientation update.
     */
    private boolean trueNorth = true;

    /**
     * Degrees from GeomagneticField, refreshed on each location fix and handed to CompassView.
     */
    private float declination;
    private PreviewHandler previewWorker;
    /**
     * Fix currently accepted by isBetterLocation; the coordinate fields below are copied from it.
     */
    private Location lastLocation;
    private LocationListener locationListener;
    private LocationManager locationManager;
    /**
     * Written by AddressLookupThread and read by updateViews; stays null until a lookup succeeds.
     */
    private String addressText;
    private boolean previewActive;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; restartPreview uses it to choose
     * whether the holder still needs setup.
     */
    private boolean surfaceReady;
    private double latitude;
    private double longitude;
    private float accuracy;
    private Geocoder geocoder;
    private Address address;
    private double altitude;

    /**
     * Lets the inner listener and thread classes log under the activity's tag.
     */
    static String getTag() {
        return TAG;
    }

    //   stop compass preview
    private void stopPreview() {
        // Quits the worker, closes the camera and drops the reference, so the next startPreview
        // builds a fresh worker.
        if (previewWorker != null) {
            previewWorker.quit();
            CameraManager.getInstance().closeDriver();
            previewWorker = null;
        }
    }

    //   start compass preview
    private void startPreview(SurfaceHolder paramSurfaceHolder) {
        try {
            // Any failure while opening the camera is logged and swallowed, so the screen keeps
            // working without a preview.
            CameraManager.getInstance().openDriver(paramSurfaceHolder, 0);
            // A worker is created only when none exists, so repeated surface callbacks reuse the
            // same one.
            if (previewWorker == null) {
                previewWorker = new PreviewHandler();
            }
            return;
        } catch (Throwable err) {
            Log.w(TAG, err);
            return;
        }
    }

    /**
     * Null-safe string equality: two nulls count as equal, and one null against a non-null counts
     * as unequal.
     */
    private boolean stringsEqual(String s1, String s2) {

        if (s1 != null) {
            return s1.equals(s2);
        }
        if (s2 == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the text rows from the shared fields, and runs after every orientation event and
     * every accepted location update.
     */
    private void updateViews() {
        Resources resources = getResources();
        int colorId = 0;

        // Every mode from 0 to 3 uses the same colour, and mode 4 takes the sub-mode's colour; any
        // other value leaves colorId at 0.
        switch (mode) {
            case 0:
                colorId = resources.getColor(R.color.comp_red);
                break;
            case 1:
                colorId = resources.getColor(R.color.comp_red);
                break;
            case 2:
                colorId = resources.getColor(R.color.comp_red);
                break;
            case 3:
                colorId = resources.getColor(R.color.comp_red);
                break;
            case 4:
                switch (subMode) {
                    case 0:
                        colorId = resources.getColor(R.color.comp_red);

                        break;
                    case 1:
                        colorId = resources.getColor(R.color.comp_red);
                        break;
                    case 2:
                        colorId = resources.getColor(R.color.red);

                        break;
                    case 3:
                        colorId = resources.getColor(R.color.green);
                        break;
                    case 4:
                        colorId = resources.getColor(R.color.blue);
                        break;
                }
                break;
        }

        addressView.setTextColor(colorId);
        longitudeView.setTextColor(colorId);
        latitudeView.setTextColor(colorId);
        altitudeView.setTextColor(colorId);
        barometerView.setTextColor(colorId);

        // The address row needs both a looked-up address and the visibility flag, and it shows the
        // fix accuracy after the text, e.g. "… ± 12.0m".
        if ((addressText != null) && (addressVisible)) {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(addressText + " ± " + accuracy + "m");
            addressView.setTextSize(14);
        } else {
            addressView.setVisibility(View.GONE);
        }

        // A coordinate of exactly 0.0 is treated as "no fix yet", so a row stays hidden until the
        // value is non-zero.
        if ((longitude != 0.0) && (coordsVisible)) {
            longitudeView.setVisibility(View.VISIBLE);
            // Rounds to seven decimals: 12.345678912 becomes 123456789.12, then 123456789 after
            // rounding, then 12.3456789.
            longitudeView.setText(resources.getText(R.string.compass_act_tv_longitude_title) + " " + String.valueOf(Math.round(longitude * 10000000) / 10000000d));
            longitudeView.setTextSize(14);
        } else {
            longitudeView.setVisibility(View.GONE);
        }

        if ((latitude != 0.0) && (coordsVisible)) {
            latitudeView.setVisibility(View.VISIBLE);
            latitudeView.setText(resources.getText(R.string.compass_act_tv_latitude_title) + " " + String.valueOf(Math.round(latitude * 10000000) / 10000000d));
            latitudeView.setTextSize(14);
        } else {
            latitudeView.setVisibility(View.GONE);
        }

        if ((altitude != 0.0) && (coordsVisible)) {
            altitudeView.setVisibility(View.VISIBLE);
            // Rounds to one decimal: 123.456 becomes 1234.56, then 1235, then 123.5, and " m" is
            // appended after it.
            altitudeView.setText(resources.getText(R.string.compass_act_tv_altitude_title) + " " + String.valueOf(Math.round(altitude * 10) / 10d));
            altitudeView.append(" m");
            altitudeView.setTextSize(14);
        } else {
            altitudeView.setVisibility(View.GONE);
        }

        if ((pressure != 0.0) && (coordsVisible)) {
            barometerView.setVisibility(View.VISIBLE);
            // Uses the same one-decimal rounding as altitude, applied to the raw sensor value.
            barometerView.setText(resources.getText(R.string.compass_act_tv_barometer_title) + " " + String.valueOf(Math.round(pressure * 10) / 10d));
            barometerView.setTextSize(14);
        } else {
            barometerView.setVisibility(View.GONE);
        }
    }

    private void refreshMode() {
        switch (mode) {
            default:
                break;

            case 0:
                break;
        }
    }

    /**
     * Re-initialises the camera manager with this activity each time the surface changes before
     * opening the preview again.
     */
    private void restartPreview() {
        CameraManager.init(this);
        if (surfaceReady) {
            startPreview(surfaceHolder);
        } else {
            // When the surface is not ready yet, the holder is set up with this callback and push
            // buffers before the open is tried.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            startPreview(surfaceHolder);
        }
    }

    /**
     * Arguments come from onSensorChanged as roll, azimuth and pitch; only the bearing is passed
     * on to the views.
     */
    private void updateOrientation(float inclination, float bearing, float elevation) {
        switch (mode) {
            case 3:
                float northCourse = bearing;
                if (trueNorth) {
                    northCourse = bearing + declination;
                }
                // The course is corrected already, so the dial takes it without its own
                // declination.
                compassView.setTrueNorth(false);
                compassView.setBearing((northCourse + 360) % 360);
                directionView.setBearing(compassView.getBearing());
                compassView.invalidate();
                directionView.invalidate();
                break;

            default:
                // CompassView holds the bearing that counts: DirectionView is handed
                // compassView.getBearing() instead of the raw value, so both views show the same
                // reading.
                if (compassView != null) {
                    compassView.setTrueNorth(trueNorth);
                    compassView.setBearing(bearing);
                    directionView.setBearing(compassView.getBearing());
                    compassView.invalidate();
                    directionView.invalidate();
                }
                break;
        }
        // Called on every sensor event, so the text rows refresh at the sensor rate and not only
        // when location changes.
        updateViews();
    }

    /**
     * Builds a new dialog on each call; LinkMovementMethod makes links in the HTML help text
     * clickable.
     */
    public void showHelpDialog() {
        final Dialog helpDialog = new Dialog(CompassAct.this, R.style.hidetitle);
        helpDialog.setContentView(R.layout.custom_hp);
        TextView help_text = (TextView) helpDialog.findViewById(R.id.texth);
        help_text.setMovementMethod(LinkMovementMethod.getInstance());
        Button dialogButton = (Button) helpDialog.findViewById(R.id.button1);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });
        help_text.setText(Html.fromHtml(getString(R.string.compass_html)));
        helpDialog.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        String[] colorModes = this.getResources().getStringArray(R.array.compass_mode_list);

        switch (id) {

            case 1:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.compass_act_dlg_compass_list_title)
                        .setItems(colorModes, new ModeDialogListener(this)).create();
                break;
        }

        return dialog;
    }

    @SuppressLint("NewApi")
	@Override
    // on application create
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The status bar colour can only be set from Lollipop on, and it needs system-bar drawing
		// turned on and translucency turned off first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// finally change the color
			window.setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_blue_lite));
		}
        // Window features must be requested before setContentView adds content, which is why this
        // comes first.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        setContentView(R.layout.compass_act);

        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        rootLayout = (RelativeLayout) findViewById(R.id.compass_act_rl_layout);

        directionView = (DirectionView) findViewById(R.id.directionView);

        compassView = (CompassView) findViewById(R.id.compassView);

        addressView = (TextView) findViewById(R.id.compass_act_tv_address);
        longitudeView = (TextView) findViewById(R.id.compass_act_tv_longitude);
        latitudeView = (TextView) findViewById(R.id.compass_act_tv_latitude);
        altitudeView = (TextView) findViewById(R.id.compass_act_tv_altitude);
        barometerView = (TextView) findViewById(R.id.compass_act_tv_barometer);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Without a magnetometer the screen still opens; the warning toast is queued twice in a
        // row.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
            int i = 0;

            while (i < 2) {
                Toast.makeText(this, R.string.compass_mag_sensor_missing, Toast.LENGTH_LONG).show();

                i += 1;
            }
        }

        gpsDialog = new Dialog(this, R.style.hidetitle);
        gpsLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // If GPS is off, the dialog offers location settings or leaves the screen.
        if (!gpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDialog();
        }

        surfaceView = (SurfaceView) findViewById(R.id.compass_act_preview_view);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(this);

        if (locationManager != null) {
            geocoder = new Geocoder(this);
            // Without either location permission, onCreate returns here, before the preview
            // fields, the location listener and the touch listener are set.
            if (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Seeds lastLocation so that the first live fix has something to compare against in
            // isBetterLocation.
            this.lastLocation = locationManager.getLastKnownLocation(pickProvider(locationManager));
        }

        previewWorker = null;
        surfaceReady = false;
        locationListener = new GpsLocationListener(this);

        compassView.setOnTouchListener(new CompassTouchListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate general available Options Menu
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.compass_menu, menu);
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        return;
    }

    // Application onDestroy method
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes the same two listeners that onResume registers; any exception is only
            // printed, so shutdown always goes on.
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE));
            locationManager.removeUpdates(locationListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "onDestroy()");
    }

    // Some menu button listener
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;
        // The setup screen is started for a result with request code 0.
        switch (item.getItemId()) {
            case R.id.compass_setup:
                intent = new Intent(this, CompassSetupAct.class);
                this.startActivityForResult(intent, 0);

                break;
            // Help dialog
            case R.id.compass_help:
                showHelpDialog();
                break;
        }
        return false;
    }

    // Application pause
    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground; the surface callbacks
        // open it again.
        stopPreview();
        Log.i(TAG, "onPause()");
    }

    // Application onResume
    @Override
    protected void onResume() {
        super.onResume();

        // Initialize some default parameters
        updateOrientation(0, 0, 0);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_compass_keep_screen_on), false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        try {
            // Each registration has its own try, so a missing sensor does not stop the other one.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_FASTEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), SensorManager.SENSOR_DELAY_FASTEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same permission gate as onCreate: without it, the dial still turns, but no location
        // listener is registered and the GPS dialog check is skipped.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Minimum time 0 and distance 0 ask for every update the chosen provider produces.
        locationManager.requestLocationUpdates(pickProvider(locationManager), 0l, 0.0f, locationListener);
        updateViews();
        refreshMode();

        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);

        boolean enable = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Closes the GPS dialog when the user comes back with GPS turned on, and shows it again
        // otherwise.
        if (enable) {

            gpsDialog.dismiss();


        } else {

            showGpsDialog();

        }

        Log.i(TAG, "onResume()");
    }

    // Call when sensor value change
    @Override
    public void onSensorChanged(SensorEvent event) {
        // For TYPE_ORIENTATION, values[0] is azimuth, values[1] pitch and values[2] roll; events
        // are skipped until compassView exists.
        if ((event.sensor.getType() == Sensor.TYPE_ORIENTATION) && (compassView != null)) {
            float roll = event.values[2];

            this.updateOrientation(roll, event.values[0], event.values[1]);
        }

        if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            // Only stored here; the barometer row picks it up on the next updateViews.
            pressure = event.values[0];
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.i(TAG, "onStart()");
    }

    // App stop
    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Mirrors onDestroy, so listeners are removed as soon as the activity is hidden, and
            // onResume registers them again.
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE));
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onStop()");
    }

    // Update address info
    public void onLookupResult(AddressFormatter.ProviderUpdate[] fields) {
        if (lastLocation != null) {
            this.latitude = lastLocation.getLatitude();
            this.longitude = lastLocation.getLongitude();
            this.accuracy = lastLocation.getAccuracy();
            this.altitude = lastLocation.getAltitude();
            new AddressLookupThread(this).start();
        }
    }

    // Pick the best location provider
    public String pickProvider(LocationManager locationManager) {
        Criteria locationCriteria = new Criteria();
        locationCriteria.setAltitudeRequired(false);
        locationCriteria.setSpeedRequired(false);
        locationCriteria.setBearingRequired(false);
        locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);

        String bestProvider = locationManager.getBestProvider(locationCriteria, true);

        // In case if there are no providers return network by default
        if (bestProvider == null) {
            bestProvider = LocationManager.NETWORK_PROVIDER;
        }

        Log.i(TAG, "BestProvider = " + bestProvider);
        return bestProvider;
    }

    /**
     * Sends a plain-text share through the system chooser; the body is the body string followed by
     * the package-name string.
     */
    public void Share(View Share) { // create a new Intent
        Intent sharing = new Intent(Intent.ACTION_SEND);
        sharing.setType("text/plain");
        sharing.putExtra(android.content.Intent.EXTRA_SUBJECT, this.getString(R.string.subject));
        sharing.putExtra(android.content.Intent.EXTRA_TEXT, this.getString(R.string.body) + this.getString(R.string.app_pkg_name)); // prepare the share intent
        startActivity(Intent.createChooser(sharing, this.getString(R.string.share_via)));
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    // Decides whether a new location fix should replace the current one
    protected boolean isBetterLocation(Location paramLocation1, Location paramLocation2) {
        boolean LocationChanged = true;
        if (paramLocation2 != null) {
            // Times are in milliseconds: more than 30 s newer always wins, and more than 30 s
            // older always loses.
            long timeDifference = paramLocation1.getTime() - paramLocation2.getTime();
            boolean farFuture = timeDifference > 30000;
            boolean farBackward = timeDifference < -30000;
            boolean newer = timeDifference > 0;
            if (farFuture) {
                LocationChanged = true;
            } else if (farBackward) {
                LocationChanged = false;
            } else {
                // Accuracy is a radius in metres, so a negative difference means the new fix is
                // more precise; the int cast truncates, e.g. a difference of 0.5 counts as equal.
                int accuracy = (int) (paramLocation1.getAccuracy() - paramLocation2.getAccuracy());
                boolean inaccurate = accuracy > 0;
                boolean moreAccurate = accuracy < 0;
                boolean farLessAccurate = accuracy > 200;
                // True only when both fixes come from the same provider, compared null-safely.
                boolean sameProvider = stringsEqual(paramLocation1.getProvider(), paramLocation2.getProvider());
                if (moreAccurate) {
                    LocationChanged = true;
                } else if ((newer) && (!inaccurate)) {
                    LocationChanged = true;
                } else if ((newer) && (!farLessAccurate) && (sameProvider)) {
                    LocationChanged = true;
                } else {
                    LocationChanged = false;
                }
            }
        }
        return LocationChanged;
    }

    /**
     * Reuses the single gpsDialog instance and sets its content and buttons again on each call.
     */
    private void showGpsDialog() {
        gpsDialog.setContentView(R.layout.custom_comp);
        Button dialogButtonSettings = (Button) gpsDialog.findViewById(R.id.acceptButtoncomp);

        dialogButtonSettings.setOnClickListener(
                new CompassAct.OpenSettingsClickListener(this)
        );
        Button dialogButtonCancel = (Button) gpsDialog.findViewById(R.id.declineButtoncomp);
        dialogButtonCancel.setOnClickListener(
                new CompassAct.DismissClickListener(this)
        );
        gpsDialog.show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int format, int width, int height) {
        // Each size or format change reopens the preview through restartPreview.
        restartPreview();
        Log.i(TAG, "surFaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
        // The guard makes sure the preview is opened only once per surface lifetime.
        if (!surfaceReady) {
            surfaceReady = true;
            Log.i(TAG, "surfaceCreated(surfaceHolder)");
            startPreview(paramSurfaceHolder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
        surfaceReady = false;
    }

    // Clears the camera auto-focus flag on message 10
    class CompassHandler extends Handler {
        /**
         * Holds the activity reference even though handleMessage reads only the camera manager.
         */
        final CompassAct activity;

        CompassHandler(CompassAct paramCompass) {
            activity = paramCompass;
        }

        public void handleMessage(Message paramMessage) {
            switch (paramMessage.what) {
                default:
                    return;
                case 10:
                    CameraManager.getInstance().autoFocusing = false;
                    return;
            }
        }
    }


    // fetch new address location info
    class AddressLookupThread extends Thread {
        final CompassAct activity;

        AddressLookupThread(CompassAct paramCompass) {
            this.activity = paramCompass;
        }

        /**
         * Runs the blocking geocoder call off the UI thread; the result is only stored, and the
         * address row shows it at the next updateViews.
         */
        public void run() {
            Log.i(CompassAct.getTag(), "GetAddressThread is run()");
            try {
                List<Address> locationList = geocoder.getFromLocation(latitude, longitude, 1);
                // A null or empty result keeps the previous addressText, and an IOException is logged
                // the same way, so the last address stays on screen.
                if (locationList != null && !locationList.isEmpty()) {
                    address = locationList.get(0);
                    AddressFormatter formatter = new AddressFormatter();
                    addressText = formatter.format(address, AddressFormatter.PROVIDER_UPDATES);
                }
            } catch (IOException ioException) {
                Log.i(CompassAct.getTag(), "IOException e");
            }

        }
    }

    // Used for mode chooser for compass
    class ModeDialogListener implements DialogInterface.OnClickListener {
        final CompassAct activity;

        ModeDialogListener(CompassAct paramCompass) {
            this.activity = paramCompass;
        }

        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            // The dialog item index becomes the mode directly, so the order of
            // R.array.compass_mode_list decides the mapping.
            mode = paramInt;
            compassView.setMode(mode);
            directionView.setMode(mode);
            if (mode == 0 || mode == 1 || mode == 2 || mode == 3) {
                previewActive = false;
                surfaceView.setVisibility(View.GONE);
                stopPreview();
            }
            refreshMode();

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
            editor.putInt("pref_compass_mode", paramInt);
            // commit writes the preference synchronously before the views are redrawn.
            editor.commit();

            // Redraws with a zero bearing so the new mode's colours and views show at once.
            updateOrientation(0, 0, 0);
        }
    }

    // Exit button of gps status
    class DismissClickListener implements View.OnClickListener {
        final CompassAct activity;

        DismissClickListener(CompassAct paramCompass) {
            this.activity = paramCompass;
        }

        public void onClick(View paramView) {
            // Declining GPS closes the whole compass screen, not just the dialog.
            activity.gpsDialog.dismiss();
            activity.finish();
        }
    }

    // Setting GPS button of gps status
    class OpenSettingsClickListener implements View.OnClickListener {
        final CompassAct activity;

        OpenSettingsClickListener(CompassAct paramCompass) {
            this.activity = paramCompass;
        }

        public void onClick(View paramView) {
            // Opens the system location-settings screen; onResume dismisses the dialog after the
            // user comes back with GPS on.
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }

    class GpsLocationListener implements LocationListener {
        final CompassAct activity;

        GpsLocationListener(CompassAct paramCompass) {
            this.activity = paramCompass;
        }

        public void onLocationChanged(Location paramLocation) {
            // isBetterLocation returns true when lastLocation is null, so lastLocation is always
            // set before it is read below.
            if (activity.isBetterLocation(paramLocation, activity.lastLocation)) {
                activity.lastLocation = paramLocation;
                activity.onLookupResult(AddressFormatter.PROVIDER_UPDATES);
            }
            // A rejected fix still refreshes the fields, from the fix that was kept.
            accuracy = activity.lastLocation.getAccuracy();
            latitude = activity.lastLocation.getLatitude();
            longitude = activity.lastLocation.getLongitude();
            altitude = activity.lastLocation.getAltitude();
            updateViews();
            // Declination depends on position, altitude and the current time, so it is recomputed
            // on every fix.
            declination = new GeomagneticField((float) latitude, (float) longitude, (float) altitude
                    , Calendar.getInstance().getTimeInMillis()
            ).getDeclination();
            compassView.setDeclination(declination);
            Log.i(CompassAct.getTag(), "onLocationChanged()");
        }

        @Override
        public void onProviderDisabled(String provider) {

            Log.i(CompassAct.getTag(), "onProviderDisabled()");
            // Both callbacks re-request updates from a newly picked provider, since the set of
            // enabled providers has just changed; this needs either location permission.
            if (ActivityCompat.checkSelfPermission(CompassAct.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(CompassAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                activity.locationManager.requestLocationUpdates(activity.pickProvider(activity.locationManager), 0, 0.0f, activity.locationListener);
            }

        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(CompassAct.getTag(), "onProviderEnabled()");
            if (ActivityCompat.checkSelfPermission(CompassAct.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(CompassAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                activity.locationManager.requestLocationUpdates(activity.pickProvider(activity.locationManager), 0, 0.0f, activity.locationListener);
            }
        }

        public void onStatusChanged(String paramString, int paramInt, Bundle paramBundle) {
            Log.i(CompassAct.getTag(), "Location Provider onStatusChanged = " + paramString);

        }
    }

    class CompassTouchListener implements View.OnTouchListener {
        final CompassAct activity;

        CompassTouchListener(CompassAct paramCompass) {
            this.activity = paramCompass;
        }

        /**
         * When the preview is active, a touch down sends message 10 to the preview worker.
         */
        public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
            switch (paramMotionEvent.getAction()) {
                default:
                    return false;
                case MotionEvent.ACTION_DOWN:
                    if (activity.previewActive) {
                        Message message = new Message();
                        message.what = 10;
                        activity.previewWorker.sendMessage(message);
                    }

            }
            // Always returns false, so the touch is not consumed and still reaches the compass
            // view.
            return false;
        }
    }
}
