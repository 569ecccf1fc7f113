/*
 * Metal detector: shows the magnetic field strength in µT from the magnetic-field sensor on the
 * MagDetectorView dial. Calibrate stores the present field as the reference; the text below the
 * dial then shows that reference and how far the field has moved from it, in percent, which rises
 * near iron and magnets.
 */
package electron.media.pro.allsmarttool.functionality.magdetector;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.views.MagDetectorView;

/**
 * Reads the magnetic-field sensor while the screen is resumed and passes each reading to the dial
 * view, keeping a copy for calibration. onResume registers the listener and onPause removes it, so
 * readings arrive only while the screen is in front. Pressing Calibrate hands the latest reading
 * to the view as its scale and stores its magnitude as the reference. From then on every reading
 * also refreshes the deviation text, which is left untouched while the reference is zero. The menu
 * opens an HTML help dialog, and Share sends a text through a chooser.
 */
public class MagDetectorAct extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager;
    private MagDetectorView magView;
    private TextView deviationView;
    /** Latest sensor values, stored as the reference by Calibrate. */
    private float[] fieldValues;
    /** Field strength at calibration in µT; 0 until Calibrate is pressed. */
    private float reference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        getSupportActionBar().setIcon(R.drawable.app_ic_mag);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.mag_detector_act);

        magView = (MagDetectorView) findViewById(R.id.mag_detector_view);
        deviationView = (TextView) findViewById(R.id.mag_detector_tv_deviation);
        findViewById(R.id.mag_detector_btn_calibrate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                calibrate();
            }
        });

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Without the sensor the screen still opens; the long toast is queued twice, so the
        // message shows twice in a row.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
            for (int i = 0; i < 2; i++) {
                Toast.makeText(this, R.string.mag_sensor_missing, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Takes the latest field as the reference that the deviation is measured from. */
    void calibrate() {
        // Before the first onSensorChanged there is no reading to take as the reference, so the
        // press does nothing.
        if (fieldValues == null) {
            return;
        }
        magView.setScaleFactor(fieldValues);
        // The magnitude of the three axes, e.g. (30, 40, 0) gives √(900 + 1600 + 0) = 50 µT.
        reference = (float) Math.sqrt(fieldValues[0] * fieldValues[0] + fieldValues[1] * fieldValues[1]
                + fieldValues[2] * fieldValues[2]);
        showDeviation();
    }

    private void showDeviation() {
        // Nothing is written until calibrate stores a positive magnitude, so no percent shows
        // before the first calibration, and a calibration at zero field keeps it hidden.
        if (reference > 0) {
            deviationView.setText(getString(R.string.mag_deviation, reference, magView.getPrecentOfMetalDetector()));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Copied because the framework may reuse the event's values array for later events, which
        // would change the stored reference input behind calibrate's back.
        fieldValues = event.values.clone();
        magView.setSensorValue(fieldValues);
        magView.invalidate();
        // Once calibrated, each reading updates the percent, which the view computes from the new
        // value and the scale set by calibrate.
        showDeviation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the sensor stops sending while the screen is
        // hidden; the UI rate is enough for redrawing the dial.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mag_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mag_help) {
            showHelpDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showHelpDialog() {
        final Dialog dialog = new Dialog(this, R.style.hidetitle);
        dialog.setContentView(R.layout.custom_hp);
        TextView text = (TextView) dialog.findViewById(R.id.texth);
        // Lets links in the HTML help text be tapped.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(Html.fromHtml(getString(R.string.mag_html)));
        Button btn = (Button) dialog.findViewById(R.id.button1);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void Share(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
        // The package-name string is appended straight after the body text, with no separator
        // added here.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }
}
