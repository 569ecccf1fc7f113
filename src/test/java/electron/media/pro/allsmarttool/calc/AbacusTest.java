/*
 * Drives the abacus screen under Robolectric with synthetic touch events on its beads view, and
 * reads each column's value from its TextView. start builds a fresh activity, x and y turn a
 * column and row into pixels of the beads view, and touch packs one MotionEvent with a pointer for
 * each coordinate pair. Multi-finger gestures are therefore a series of touch calls. Column 0
 * shows in abacus_act_tv_value_01, column 1 in _02, and so on.
 */
package electron.media.pro.allsmarttool.calc;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.abacus.AbacusAct;
import electron.media.pro.allsmarttool.functionality.abacus.AbacusSetupAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbacusTest {
    private AbacusAct activity;
    private View beads;

    private void start() {
        // x and y read the beads view's size, so start must run before them.
        activity = Robolectric.buildActivity(AbacusAct.class).setup().get();
        beads = activity.findViewById(R.id.abacus_act_abacus_beads_view);
    }

    /** x of the centre of column (0 is the rightmost), y of row as a fraction of the 7.3 rows. */
    private float x(int column) {
        // The width splits into 12 columns: at width 1200, column 0 sits at 100 × 11.5 = 1150 and
        // column 11 at 50.
        return beads.getWidth() / 12f * (11.5f - column);
    }

    private float y(float row) {
        // At height 730 each row is 100 pixels, so row 6.5 is y = 650 and row 0.5 is y = 50.
        return beads.getHeight() / 7.3f * row;
    }

    private void touch(int action, float... xy) {
        // Coordinates come as x, y pairs; pointer i gets id i, and an odd trailing value is
        // dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the remaining arguments are meta state, button
        // state, x and y precision 1, device id, edge flags, source and flags, all 0.
        beads.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private String value(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void draggingBeadsShowsColumnValuesAndResetClearsThem() {
        start();
        // In the rightmost column, a drag up from row 6.5 reads 4, and a drag down from row 0.5
        // then raises it to 9.
        touch(MotionEvent.ACTION_DOWN, x(0), y(6.5f));
        touch(MotionEvent.ACTION_MOVE, x(0), y(5.8f));
        touch(MotionEvent.ACTION_UP, x(0), y(5.8f));
        assertEquals("4", value(R.id.abacus_act_tv_value_01));
        touch(MotionEvent.ACTION_DOWN, x(0), y(0.5f));
        touch(MotionEvent.ACTION_MOVE, x(0), y(1.2f));
        touch(MotionEvent.ACTION_UP, x(0), y(1.2f));
        assertEquals("9", value(R.id.abacus_act_tv_value_01));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // With no preference set, the bead move vibrated, and the second entry of its pattern is
        // 25.
        assertEquals(25, shadowOf(vibrator).getPattern()[1]);

        // Dragging the bottom bead down leaves the column as it is.
        touch(MotionEvent.ACTION_DOWN, x(3), y(6.5f));
        touch(MotionEvent.ACTION_MOVE, x(3), y(7.2f));
        assertEquals("0", value(R.id.abacus_act_tv_value_04));
        // A finger pressed past the right edge and moved changes nothing.
        touch(MotionEvent.ACTION_DOWN, beads.getWidth(), y(6.5f));
        touch(MotionEvent.ACTION_MOVE, beads.getWidth(), y(5.8f));
        assertEquals("9", value(R.id.abacus_act_tv_value_01));

        activity.findViewById(R.id.abacus_act_btn_reset).performClick();
        assertEquals("0", value(R.id.abacus_act_tv_value_01));
    }

    @Test
    public void aSecondFingerDragsFromItsOwnGrabPoint() {
        start();
        // Finger one rests at column 5 while finger two lands at column 1 row 0.5 and moves to
        // 1.2. Only column 1 changes, to 5, and column 5 stays 0.
        touch(MotionEvent.ACTION_DOWN, x(5), y(3.5f));
        touch(MotionEvent.ACTION_POINTER_2_DOWN, x(5), y(3.5f), x(1), y(0.5f));
        touch(MotionEvent.ACTION_MOVE, x(5), y(3.5f), x(1), y(1.2f));
        assertEquals("5", value(R.id.abacus_act_tv_value_02));
        assertEquals("0", value(R.id.abacus_act_tv_value_06));
    }

    @Test
    public void menuResetsShowsHelpAndOpensSetupWhoseSwitchesTakeEffect() {
        // commit writes synchronously before start, so the activity reads vibration as off when it
        // is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_abacus_make_vibrate", false).commit();
        start();
        touch(MotionEvent.ACTION_DOWN, x(0), y(6.5f));
        touch(MotionEvent.ACTION_MOVE, x(0), y(5.8f));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertNull(shadowOf(vibrator).getPattern());
        // The menu's reset item shares the reset button's id.
        shadowOf(activity).clickMenuItem(R.id.abacus_act_btn_reset);
        assertEquals("0", value(R.id.abacus_act_tv_value_01));

        shadowOf(activity).clickMenuItem(R.id.abacus_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("Abacus", ((TextView) help.findViewById(R.id.texth)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.abacus_setup);
        // Robolectric only records the started intent, so the setup screen is built on its own
        // below.
        assertEquals(AbacusSetupAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AbacusSetupAct setup = Robolectric.buildActivity(AbacusSetupAct.class).setup().get();
        for (String key : new String[] {"pref_abacus_keep_screen_on", "pref_abacus_shake_reset",
                "pref_abacus_make_sound", "pref_abacus_make_vibrate"}) {
            // Each key serves as the failure message when its preference is missing.
            assertNotNull(key, setup.findPreference(key));
        }
    }
}
