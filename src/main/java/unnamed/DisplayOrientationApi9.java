package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Sets the camera display orientation from the display rotation and camera info.
 */
public class DisplayOrientationApi9 {

    /**
     * Set the display orientation for the specified camera.
     *
     * @param activity Current visible activity.
     * @param cameraId Camera device identifier.
     * @param camera   Camera object reference.
     * @param rotateY  Rotation angle.
     * @return Degrees.
     */
    public static int computeDisplayOrientation(final Activity activity, final int cameraId, final Camera camera, final int rotateY) {
        int result;
        final android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;

        // Any rotation outside the four Surface constants is treated as 0 degrees.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so the sum is inverted. Example: orientation 270 with
            // display 90 gives (270+90)%360 = 0, then (360-0)%360 = 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Adding 360 keeps the operand non-negative, because Java's % keeps the sign of the
            // dividend. Example: orientation 90 with display 180 gives (90-180+360)%360 = 270.
            result = (info.orientation - degrees + 360) % 360;
        }
        // The user's rotateY is added and the sum wrapped to 0 to 359.
        result = (result + rotateY) % 360;

        try {
            camera.setDisplayOrientation(result);
        } catch (final Exception e) {
            // Ignored.
        }
        // The value is logged and returned even if setDisplayOrientation threw.
        LogUtil.logInfo("ApiLevel9", ">>> " + "setDisplayOrientation: " + result);
        return result;
    }
}
