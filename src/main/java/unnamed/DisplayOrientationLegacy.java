package unnamed;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Sets camera orientation through camera parameters.
 */
public class DisplayOrientationLegacy {

    /**
     * Set the "orientation" and "rotation" parameters of the camera.
     *
     * @param activity   Current visible activity.
     * @param cameraId   Camera device identifier.
     * @param camera     Camera object reference.
     * @param defDegrees Default orientation degrees.
     * @return Degrees.
     */
    public static int computeDisplayOrientation(final Activity activity, final int cameraId, final Camera camera, final int defDegrees) {
        // This value is returned for defDegrees 0 and for any value outside 0, 90, 180 and 270.
        // Those inputs change no parameters. Example: 0 gives portrait, rotation 0, and a result
        // of 90.
        int degrees = 90;
        try {
            final Camera.Parameters parameters = camera.getParameters();
            switch (defDegrees) {
                case 0:
                    parameters.set("orientation", "portrait");
                    parameters.set("rotation", 0);
                    break;
                case 90:
                    parameters.set("orientation", "landscape");
                    parameters.set("rotation", 0);
                    // Every non-zero case from the switch returns 180.
                    degrees = 180;
                    break;
                case 180:
                    parameters.set("orientation", "portrait");
                    parameters.set("rotation", 90);
                    degrees = 180;
                    break;
                case 270:
                    parameters.set("orientation", "landscape");
                    parameters.set("rotation", 90);
                    degrees = 180;
                    break;
            }
            // If getParameters or setParameters throws, the exception is swallowed and degrees is
            // still returned.
            camera.setParameters(parameters);
        } catch (Exception e) {
            // Ignored.
        }
        return degrees;
    }
}
