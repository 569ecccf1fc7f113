/*
 * Registers shadow cameras for the camera tests. add records the camera info, opens the camera,
 * marks zoom as supported from 0 to 10, sets any flash modes, then writes the parameters back and
 * releases the camera. frontCamera registers the back camera first, so two cameras exist and the
 * front one takes id 1.
 */
package electron.media.pro.allsmarttool.camera;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

/** Gives the shadow cameras: back (0) and front (1), with torch and zoom where asked. */
final class CameraShadows {
    static Camera.Parameters backCamera(String... flashModes) {
        return add(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90, flashModes);
    }

    static Camera.Parameters frontCamera() {
        backCamera();
        return add(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    private static Camera.Parameters add(int id, int facing, int orientation, String... flashModes) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters params = camera.getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", 10);
        params.set("zoom", 0);
        // With no modes given, the supported flash modes stay unset.
        if (flashModes.length > 0) {
            shadowOf(params).setSupportedFlashModes(flashModes);
        }
        camera.setParameters(params);
        camera.release();
        return params;
    }
}
