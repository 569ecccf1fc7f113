/*
 * Tests the magnifier activity on a shadow back camera. open runs the activity through setup, then
 * waits briefly in real time and idles the main looper, because the saved zoom comes back from a
 * short-lived thread. start registers the camera, feeds the surface callbacks at 320 by 470 and
 * waits the same way. Tests then read parameters from the camera held by the CameraManager
 * singleton. They cover slider and pinch zoom with the saved level, torch and autofocus, freezing
 * a preview frame, touches before the camera opens, and the setup, help and share actions.
 */
package electron.media.pro.allsmarttool.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.magnifier.MagnifierAct;
import electron.media.pro.allsmarttool.functionality.magnifier.MagnifierHelpAct;
import electron.media.pro.allsmarttool.functionality.magnifier.MagnifierSetupAct;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import unnamed.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class MagnifierActTest {
    /**
     * Kept so a test can pause and stop the same activity and then check what it saved.
     */
    private ActivityController<MagnifierAct> controller;

    private MagnifierAct open() throws Exception {
        controller = Robolectric.buildActivity(MagnifierAct.class).setup();
        Thread.sleep(30); // each resume brings the saved zoom back from a short thread
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private MagnifierAct start() throws Exception {
        CameraShadows.backCamera("off", "torch");
        MagnifierAct act = open();
        SurfaceHolder holder = ((SurfaceView) act.findViewById(R.id.magnifier_act_preview_view)).getHolder();
        act.surfaceCreated(holder);
        // The 470 px height sets the pinch step: 1.2 * 470 / 10 = 56.4 px per zoom level.
        act.surfaceChanged(holder, 0, 320, 470);
        Thread.sleep(30);
        ShadowLooper.idleMainLooper();
        return act;
    }

    private static Camera.Parameters params() {
        return CameraManager.getInstance().camera.getParameters();
    }

    /**
     * Builds a two-pointer ACTION_MOVE, with pointer ids 0 and 1 at x 100 and x 100 + gap on the
     * same row.
     */
    private static MotionEvent pinch(float gap) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[1].x = 100 + gap;
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void zoomsBySliderAndPinchAndKeepsTheZoom() throws Exception {
        MagnifierAct act = start();
        SeekBar slider = act.findViewById(R.id.magnifier_act_sbar_zoom_control);
        assertEquals(10, slider.getMax());
        // Calls the listener directly with fromUser true, as a drag on the slider would.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 3, true);
        assertEquals(3, params().getZoom());
        act.onTouchEvent(pinch(100));
        act.onTouchEvent(pinch(220)); // 120 px wider: two steps of 1.2 * 470 / 10 px
        // 120 px covers two 56.4 px steps (112.8) but not three (169.2), so zoom goes from 3 to 5
        // and the slider follows.
        assertEquals(5, params().getZoom());
        assertEquals(5, slider.getProgress());
        controller.pause().stop();
        // The level must be saved once the activity has paused and stopped.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(act).getInt("pref_magnifier_last_zoom_level", 0));
    }

    @Test
    public void torchButtonAndAutofocus() throws Exception {
        MagnifierAct act = start();
        View light = act.findViewById(R.id.magnifier_act_btn_flash);
        // Expected to be visible with a camera that lists torch among its flash modes.
        assertEquals(View.VISIBLE, light.getVisibility());
        light.performClick();
        assertEquals("torch", params().getFlashMode());
        light.performClick();
        assertEquals("off", params().getFlashMode());
        Camera camera = CameraManager.getInstance().camera;
        shadowOf(camera).invokeAutoFocusCallback(true, camera); // the focus from the start
        // Runs tasks the activity posted up to 1.5 s ahead, before the button is pressed.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        act.findViewById(R.id.magnifier_act_btn_auto_focus).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test // legacy graphics: the host's YuvImage makes no JPEG
    public void pauseFreezesAFrameAndShowsIt() throws Exception {
        MagnifierAct act = start();
        act.findViewById(R.id.magnifier_act_btn_pause).performClick();
        Camera.Size size = params().getPreviewSize();
        // An NV21 frame holds width*height luma bytes plus half as many interleaved chroma bytes,
        // hence * 3 / 2.
        shadowOf(CameraManager.getInstance().camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        ShadowLooper.idleMainLooper();
        ImageView still = act.findViewById(R.id.magnifier_act_iv_capture);
        assertEquals(View.VISIBLE, still.getVisibility());
        assertNotNull(((android.graphics.drawable.BitmapDrawable) still.getDrawable()).getBitmap());
        // A second press returns to the live view and hides the still.
        act.findViewById(R.id.magnifier_act_btn_pause).performClick();
        assertEquals(View.GONE, still.getVisibility());
    }

    @Test
    public void tapBeforeTheCameraOpensDoesNothing() throws Exception {
        MagnifierAct act = open();
        // No camera is registered and no surface exists; the test passes as long as these touches
        // throw nothing.
        act.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
        act.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void menuOpensSetupAndHelpAndShareSends() throws Exception {
        MagnifierAct act = open();
        // The options menu must hold an item with id 5, the one used for help below.
        assertNotNull(shadowOf(act).getOptionsMenu().findItem(5));
        act.onOptionsItemSelected(new RoboMenuItem(0));
        Intent setup = shadowOf(act).getNextStartedActivity();
        assertNotNull(Robolectric.buildActivity(MagnifierSetupAct.class, setup).setup().get().findPreference("pref_magnifier_use_exflash"));
        act.onOptionsItemSelected(new RoboMenuItem(5));
        MagnifierHelpAct help = Robolectric.buildActivity(MagnifierHelpAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        TextView title = help.findViewById(R.id.magnifier_help_tv_title_point);
        // Tapping the title expands its section; the title text stays the same and the content
        // becomes visible.
        title.performClick();
        assertEquals(help.getString(R.string.magnifier_help_title_point), title.getText().toString());
        assertEquals(View.VISIBLE, help.findViewById(R.id.magnifier_help_tv_cont_point).getVisibility());
        // Share is called with a null view and must start a chooser.
        act.Share(null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
    }
}
