/*
 * Exercises the launcher screens under Robolectric: AllToolsActivity, whose sixteen slots each
 * hold an icon as child 0 and a label as child 1, and the Alltools icon grid. Permissions are
 * granted through the shadow application before an activity is built. Refusals are replayed by
 * calling onRequestPermissionsResult directly, with 1 for storage, 2 for the camera and 11 after
 * the notepad slot's request. Robolectric records permission requests as started activities, so
 * the helpers drain the started-activity queue and keep only the last intent.
 */
package electron.media.pro.allsmarttool.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.activities.Alltools;
import electron.media.pro.allsmarttool.functionality.AllToolsActivity;
import electron.media.pro.allsmarttool.functionality.currency.CurrencyAct;
import electron.media.pro.allsmarttool.functionality.flash.FlashAct;
import electron.media.pro.allsmarttool.functionality.pulse.HeartrateAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Package prefix that is joined to each tool's short class name.
     */
    private static final String PKG = "electron.media.pro.allsmarttool.functionality.";
    /**
     * Granting all six lets each tested slot start its screen without first asking for a
     * permission.
     */
    private static final String[] ALL = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With no arguments nothing is granted, so launching triggers the storage request.
     */
    private AllToolsActivity launch(String... granted) {
        shadowOf(app).grantPermissions(granted);
        return Robolectric.buildActivity(AllToolsActivity.class).setup().get();
    }

    /** The last intent the activity started (permission requests count too), or null. */
    private static Intent lastStarted(android.app.Activity activity) {
        Intent last = null;
        // Draining empties the queue, so each call also discards earlier starts; the storage test
        // relies on this to clear the queue before pressing a button.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static String started(android.app.Activity activity) {
        Intent last = lastStarted(activity);
        // Null when nothing was started or when the last intent names no component, as for a
        // permission request.
        return last == null || last.getComponent() == null ? null : last.getComponent().getClassName();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the work posted by the button run before the assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsSixteenLabelledToolsThatOpenTheirScreens() {
        AllToolsActivity activity = launch(ALL);
        int[] slots = {R.id.main_act_ll_compass, R.id.main_act_ll_vibrometer, R.id.main_act_ll_mag_detector,
                R.id.main_act_ll_altimeter, R.id.main_act_ll_tracker, R.id.main_act_ll_flash,
                R.id.main_act_ll_converter, R.id.main_act_ll_magnifier, R.id.main_act_ll_calculator,
                R.id.main_act_ll_abacus, R.id.main_act_ll_mirror, R.id.main_act_ll_stopwatch,
                R.id.main_act_ll_metal, R.id.main_act_ll_sound, R.id.main_act_ll_dic, R.id.main_act_ll_laps};
        String[] tools = {"compass.CompassAct", "vibrometer.VibrometerAct", "magdetector.MagDetectorAct",
                "altimeter.AltimeterAct", "leveler.LevelerAct", "flash.FlashAct", "unitconverter.UnitConverterAct",
                "magnifier.MagnifierAct", "calculator.CalculatorAct", "abacus.AbacusAct", "mirror.MirrorAct",
                "notepad.NotePadAct", "map.MapsAct", "soundmeter.SoundAct", "dic.TransAct", "stoptimer.StopAct"};
        String[] labels = {"Compass", "Vibration Meter", "Metal Detector", "Altimeter", "Spirit Level", "Torch",
                "Unit Converter", "Magnifier", "Calculator", "Abacus", "Mirror", "Notepad", "Map", "Sound Meter",
                "Translator", "Stopwatch"};
        // The arrays are parallel by index, and slot ids do not follow the tool they open:
        // main_act_ll_stopwatch opens notepad.NotePadAct and main_act_ll_laps opens the stopwatch.
        for (int i = 0; i < slots.length; i++) {
            LinearLayout slot = activity.findViewById(slots[i]);
            assertEquals(labels[i], ((TextView) slot.getChildAt(1)).getText().toString());
            slot.getChildAt(0).performClick();
            assertEquals(PKG + tools[i], started(activity));
        }
    }

    @Test
    public void storageRefusalExplainsThenFinishesOrOpensSettings() {
        AllToolsActivity activity = launch();
        // With nothing granted, launching asks for permissions at once.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // A rationale flag of true selects the all_perm explanation, and declining it finishes the
        // launcher.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        activity.onRequestPermissionsResult(1, storage, denied);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.all_perm), shadowOf(rationale).getMessage().toString());
        click(rationale, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        activity = launch();
        // A rationale flag of false selects the all_perm_critical dialog instead, whose positive
        // button opens the app's details in system settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        activity.onRequestPermissionsResult(1, storage, denied);
        AlertDialog critical = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.all_perm_critical), shadowOf(critical).getMessage().toString());
        // Clears earlier starts so the next read sees only the settings intent.
        lastStarted(activity);
        click(critical, DialogInterface.BUTTON_POSITIVE);
        Intent settings = lastStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void toolAsksForItsPermissionAndOpensOnceGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AllToolsActivity> controller = Robolectric.buildActivity(AllToolsActivity.class).setup();
        AllToolsActivity activity = controller.get();
        LinearLayout flash = activity.findViewById(R.id.main_act_ll_flash);
        flash.getChildAt(0).performClick();
        // With storage granted but not the camera, tapping the torch opens nothing and asks for
        // the camera.
        assertEquals(null, started(activity));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // the system's permission dialog pauses the activity
        controller.pause();

        // A refusal with the rationale flag set shows the cam_perm explanation.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.cam_perm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Granting and then reporting success starts FlashAct without another tap.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(FlashAct.class.getName(), started(activity));
    }

    @Test
    public void notepadStorageDenialsEndAfterTheReadRequest() {
        AllToolsActivity activity = launch();
        ((LinearLayout) activity.findViewById(R.id.main_act_ll_stopwatch)).getChildAt(0).performClick();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Denying the write request with code 11 makes the activity ask for read next.
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, denied);
        ShadowActivity.PermissionsRequest read = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, read.requestedPermissions[0]);
        activity.onRequestPermissionsResult(11, read.requestedPermissions, denied);
        // Denying read as well issues no further request, so the last request stays the same
        // object.
        assertSame(read, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void keepScreenOnFollowsThePreference() {
        AllToolsActivity activity = launch(ALL);
        // The flag is on when the preference has never been set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Each launch builds a new activity, which reads the preference again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_main_keep_screen_on", false).commit();
        activity = launch(ALL);
        assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void headerMenuButtonOpensAllToolsSharesAndCreatesShortcutsThatOpenTheirTool() {
        AllToolsActivity activity = launch(ALL);
        ((ViewGroup) activity.findViewById(R.id.tool_box_main_act_upper_layout)).getChildAt(0).performClick();
        // The header layout's first child is the menu button, and its popup holds three items.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(3, menu.size());
        menu.performIdentifierAction(R.id.main_menu_all_tools, 0);
        assertEquals(Alltools.class.getName(), started(activity));

        menu.performIdentifierAction(R.id.main_menu_share, 0);
        // Share goes through a chooser.
        Intent chooser = lastStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        menu.performIdentifierAction(R.id.main_menu_short_cut, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The shortcut dialog's list is found by searching the dialog's view tree.
        ListView rows = findList(dialog.getWindow().getDecorView());
        assertEquals(35, rows.getAdapter().getCount());
        // row 19: heart rate
        View row = rows.getAdapter().getView(19, null, rows);
        // Tapping the row view itself, not an item click on the list, installs the shortcut. The
        // last broadcast carries the shortcut's target intent.
        row.performClick();
        Intent install = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(HeartrateAct.class.getName(), target.getComponent().getClassName());
    }

    private static ListView findList(View view) {
        // Searches depth-first and returns the first ListView in child order, or null if the tree
        // has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void allToolsIconsOpenTheirTools() {
        shadowOf(app).grantPermissions(ALL);
        Alltools activity = Robolectric.buildActivity(Alltools.class).setup().get();
        // With everything granted, heart rate and currency open on the first tap.
        activity.findViewById(R.id.heartrate).performClick();
        assertEquals(HeartrateAct.class.getName(), started(activity));
        activity.findViewById(R.id.currencyact).performClick();
        assertEquals(CurrencyAct.class.getName(), started(activity));
        // gated icons: the first tap opens the window, the next one starts the tool
        activity.findViewById(R.id.torch).performClick();
        activity.findViewById(R.id.torch).performClick();
        assertEquals(FlashAct.class.getName(), started(activity));
    }

    @Test
    public void heartRateIconAsksForTheCameraFirst() {
        Alltools activity = Robolectric.buildActivity(Alltools.class).setup().get();
        activity.findViewById(R.id.heartrate).performClick();
        assertEquals(null, started(activity));
        // Without the camera granted nothing starts, and the camera is asked for with request code
        // 2, the code the launcher's torch flow also answers to.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
