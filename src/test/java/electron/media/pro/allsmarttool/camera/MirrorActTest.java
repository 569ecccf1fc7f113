/*
 * Tests the mirror activity, whose camera preview lives in a CameraPreview view. start runs the
 * activity through setup and takes the CameraPreview as the first child of the camera layout, and
 * its SurfaceView as that view's first child. It then feeds the surface callbacks at 720 by 1000
 * and idles the main looper, and tests read the private camera field by reflection. Most tests
 * register the front camera first, and rotation or orientation preferences must be committed
 * before start. Other tests cover the light mask, the menus and help screen, frame conversion and
 * dialogs.
 */
package electron.media.pro.allsmarttool.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.mirror.MirrorAct;
import electron.media.pro.allsmarttool.functionality.mirror.MirrorHelpAct;
import electron.media.pro.allsmarttool.functionality.mirror.MirrorSetupAct;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import unnamed.CameraPreview;

@RunWith(RobolectricTestRunner.class)
public class MirrorActTest {

    private MirrorAct start() {
        MirrorAct act = Robolectric.buildActivity(MirrorAct.class).setup().get();
        CameraPreview preview = (CameraPreview) ((android.view.ViewGroup) act.findViewById(R.id.mirror_cameraLayout)).getChildAt(0);
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        preview.surfaceCreated(surface.getHolder());
        preview.surfaceChanged(surface.getHolder(), 0, 720, 1000);
        ShadowLooper.idleMainLooper();
        return act;
    }

    private static Camera camera(MirrorAct act) {
        return ReflectionHelpers.getField(act, "camera");
    }

    @Test
    public void frontPreviewZoomsFreezesAndUnfreezes() {
        CameraShadows.frontCamera();
        MirrorAct act = start();
        Camera camera = camera(act);
        // frontCamera registers ids 0 and 1, and the activity must open id 1, the front camera.
        assertEquals(1, org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        // With the front camera's reported orientation of 270 and the default screen rotation, the
        // expected display orientation is 90.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        SeekBar zoom = act.findViewById(R.id.seekBarMirror);
        assertEquals(10, zoom.getMax());
        // A setProgress from code, not from a user drag, is still expected to set the zoom to 4.
        zoom.setProgress(4);
        assertEquals(4, camera.getParameters().getZoom());

        View pause = act.findViewById(R.id.buttonPausePlay);
        pause.performClick();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Delivers a blank NV21 frame of the preview size; the frozen image must then be the
        // overlay's bitmap background, and the white layer must be hidden.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        View overlay = act.findViewById(R.id.mirror_overlayLayout);
        assertTrue(overlay.getBackground() instanceof BitmapDrawable);
        assertEquals(View.INVISIBLE, act.findViewById(R.id.mirror_whiteCarpetLayout).getVisibility());
        // Unpausing drops the bitmap background and shows the white layer again.
        pause.performClick();
        assertFalse(overlay.getBackground() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, act.findViewById(R.id.mirror_whiteCarpetLayout).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lightModeWhitensTheScreen() {
        CameraShadows.frontCamera();
        MirrorAct act = start();
        act.findViewById(R.id.buttonLight).performClick();
        assertEquals(act.getString(R.string.come_close), ShadowToast.getTextOfLatestToast());
        View mask = ((android.view.ViewGroup) act.findViewById(R.id.mirror_whiteCarpetLayout)).getChildAt(0);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        mask.draw(new android.graphics.Canvas(bitmap));
        // The mask is expected to be opaque white at the corner and fully transparent (0) at the
        // centre.
        assertEquals(0xFFFFFFFF, bitmap.getPixel(2, 2));
        assertEquals(0, bitmap.getPixel(mask.getWidth() / 2, mask.getHeight() / 2));
    }

    @Test
    public void rotationAndLandscapeSettingsApply() {
        CameraShadows.frontCamera();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_mirror_rotation", "270").putBoolean("pref_mirror_landscape_mode", true).commit();
        MirrorAct act = start();
        assertEquals(0, shadowOf(camera(act)).getDisplayOrientation()); // 90 + 270 wraps to 0
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
    }

    @Test
    public void menuOpensSetupAndHelp() {
        MirrorAct act = start(); // no front camera: the screen still opens
        // No camera is registered here; pause is pressed, and the popup is then opened from the
        // fourth child (index 3) of the button row.
        act.findViewById(R.id.buttonPausePlay).performClick();
        ((android.view.ViewGroup) act.findViewById(R.id.buttonsLayout)).getChildAt(3).performClick();
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Runs the setup item as if tapped, which must start the setup screen.
        menu.getMenu().performIdentifierAction(R.id.mirror_menu_setup, 0);
        Intent setup = shadowOf(act).getNextStartedActivity();
        assertNotNull(Robolectric.buildActivity(MirrorSetupAct.class, setup).setup().get()
                .findPreference(act.getString(R.string.pref_mirror_rotation)));
        act.onOptionsItemSelected(new RoboMenuItem(R.id.mirror_menu_help));
        MirrorHelpAct help = Robolectric.buildActivity(MirrorHelpAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        TextView body = help.findViewById(R.id.mirror_help_tv_cont_instruction);
        // The help body starts hidden, and tapping its title shows it.
        assertEquals(View.GONE, body.getVisibility());
        help.findViewById(R.id.mirror_help_tv_title_instruction).performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
    }

    @Test
    public void frozenFrameKeepsItsGreys() {
        // A 2 by 2 NV21 frame: four luma bytes of 100, then one V,U pair of 128, the neutral
        // chroma value.
        byte[] nv21 = {100, 100, 100, 100, (byte) 128, (byte) 128};
        int[] out = new int[4];
        new CameraPreview(RuntimeEnvironment.getApplication(), null, new android.util.DisplayMetrics()).convertYuvToArgb(out, nv21, 2, 2);
        // Neutral chroma leaves luma 100 (0x64) in all three channels with full alpha, giving
        // 0xFF646464.
        assertEquals(0xFF646464, out[0]);
    }

    @Test
    public void dialogsShowTheirMessage() {
        MirrorAct act = start();
        act.showDialog(3);
        // Dialog id 3 must carry the timer_expired message; id 5 only has to show.
        assertEquals(act.getString(R.string.timer_expired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        act.showDialog(5);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
