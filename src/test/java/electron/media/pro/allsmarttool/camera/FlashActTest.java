/*
 * Exercises the torch activity against a shadow back camera that lists "off" and "torch". setUp
 * registers the camera and runs the activity through setup. startPreview then feeds the surface
 * callbacks and advances the clock so the camera opens and the torch is applied. Tests read the
 * flash mode from the camera held by the CameraManager2 singleton. They cover the torch button and
 * its toasts, pause and resume, the double-tap strobe with its drag-set interval, the colour and
 * brightness drags, a press before any camera is open, and the menu route to the setup screen.
 */
package electron.media.pro.allsmarttool.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.flash.FlashAct;
import electron.media.pro.allsmarttool.functionality.flash.FlashSetupAct;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import unnamed.CameraManager2;

@RunWith(RobolectricTestRunner.class)
public class FlashActTest {
    private ActivityController<FlashAct> controller;
    private FlashAct act;

    @Before
    public void setUp() {
        CameraShadows.backCamera("off", "torch");
        controller = Robolectric.buildActivity(FlashAct.class).setup();
        act = controller.get();
    }

    @After
    public void tearDown() {
        controller.close(); // ends the strobe thread
    }

    /** The surface arrives: FlashAct opens the camera and applies the torch 10 ms later. */
    private Camera.Parameters startPreview() {
        SurfaceHolder holder = ((SurfaceView) act.findViewById(R.id.flash_act_preview_view)).getHolder();
        act.surfaceCreated(holder);
        act.surfaceChanged(holder, 0, 1, 1);
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The singleton holds the camera FlashAct opened, so this reads the parameters the
        // activity last applied.
        return CameraManager2.getInstance().camera.getParameters();
    }

    private void touch(int action, float x, float y) {
        act.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void torchStartsOnAndTheButtonTogglesIt() {
        // Committed before startPreview so the setting is in place when the preview starts; the
        // window must then carry FLAG_KEEP_SCREEN_ON.
        PreferenceManager.getDefaultSharedPreferences(act).edit().putBoolean("pref_flash_keep_screen_on", true).commit();
        Camera.Parameters params = startPreview();
        assertEquals("torch", params.getFlashMode());
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        act.findViewById(R.id.flash_act_btn_flash).performClick();
        assertEquals("off", CameraManager2.getInstance().camera.getParameters().getFlashMode());
        assertEquals("Torch off", ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.flash_act_btn_flash).performClick();
        assertEquals("torch", CameraManager2.getInstance().camera.getParameters().getFlashMode());
    }

    @Test
    public void pauseFreesTheCameraAndResumeLightsItAgain() {
        startPreview();
        // Kept because resume opens a new camera and the singleton then points at that one; pause
        // must have released this first one.
        Camera first = CameraManager2.getInstance().camera;
        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        controller.resume();
        // The same 10 ms wait as in startPreview lets the delayed torch step run after resume.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(CameraManager2.getInstance().camera).isPreviewing());
        assertEquals("torch", CameraManager2.getInstance().camera.getParameters().getFlashMode());
    }

    @Test
    public void doubleTapStrobesAndSidewaysDragSetsTheInterval() throws Exception {
        startPreview();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Two downs at the same point count as a double tap.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals("Strobe on", ShadowToast.getTextOfLatestToast());
        // A 150 px drag to the right is expected to give a 310 ms interval, shown as 0.31 sec.
        touch(MotionEvent.ACTION_MOVE, 250, 100);
        assertEquals("0.31 sec.", ShadowToast.getTextOfLatestToast());
        java.util.Set<String> modes = new java.util.HashSet<>();
        for (int i = 0; i < 10; i++) { // the strobe thread ticks in real time
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            modes.add(CameraManager2.getInstance().camera.getParameters().getFlashMode());
        }
        // About one second of sampling at a 310 ms interval must see both off and torch, so the
        // set holds exactly two modes.
        assertEquals(2, modes.size());
        controller.pause().stop();
        // The interval is expected in preferences only after the activity has paused and stopped.
        assertEquals(310, PreferenceManager.getDefaultSharedPreferences(act).getInt("pref_flash_flicker_interval", 0));
    }

    @Test
    public void dragsChangeTheColourAndTheBrightness() {
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        touch(MotionEvent.ACTION_MOVE, 360, 300); // right from colour 0 wraps to the last
        // The colour index is a private field of the flash view, read by reflection.
        assertEquals(7, (int) ReflectionHelpers.getField(act.findViewById(R.id.flashview), "color"));
        touch(MotionEvent.ACTION_UP, 360, 300);
        touch(MotionEvent.ACTION_DOWN, 300, 1000);
        touch(MotionEvent.ACTION_MOVE, 300, 0); // up: brighter, clamped to full
        touch(MotionEvent.ACTION_MOVE, 300, 3000); // down 3000 px: 75 % darker
        // Full brightness 1.0 minus 75 % leaves 0.25, checked within 0.01.
        assertEquals(0.25f, act.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals("Brightness 25%", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonWorksBeforeTheCameraOpens() {
        // startPreview is not called here, so no camera is open; the click must still answer with
        // the toast.
        act.findViewById(R.id.flash_act_btn_flash).performClick();
        assertEquals("Torch off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensTheSetupScreen() {
        act.onOptionsItemSelected(new RoboMenuItem(0));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(FlashSetupAct.class.getName(), next.getComponent().getClassName());
        // The captured intent starts the setup activity, whose preference screen must hold the
        // external-flash key.
        FlashSetupAct setup = Robolectric.buildActivity(FlashSetupAct.class, next).setup().get();
        assertTrue(setup.findPreference("pref_flash_use_exflash") != null);
    }
}
