package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

/**
 * Chooses the preview size of the camera for the screen and applies it. CameraManager and
 * CameraManager2 read the camera once through initFromCamera and apply the choice on every open.
 */
public final class CameraConfigManager {

    private static final String tag = CameraConfigManager.class.getSimpleName();

    private final Context context;
    private Point cameraResolution;

    public CameraConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Picks the supported preview size whose aspect is nearest the screen's, turned to landscape
     * as the camera sees it (the tools show it at 90 degrees), the larger one on a tie.
     */
    public void initFromCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int longSide = Math.max(display.getWidth(), display.getHeight());
        int shortSide = Math.min(display.getWidth(), display.getHeight());
        float screenAspect = shortSide == 0 ? 0 : (float) longSide / shortSide;
        Camera.Size best = parameters.getPreviewSize();
        float bestDiff = Float.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                float diff = Math.abs((float) size.width / size.height - screenAspect);
                if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        cameraResolution = new Point(best.width, best.height);
        Log.d(tag, "Camera resolution: " + cameraResolution);
    }

    /**
     * Sets the chosen preview size. It is set only when it differs, so a call while the preview
     * runs changes nothing.
     */
    public void applyCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size current = parameters.getPreviewSize();
        if (current == null || current.width != cameraResolution.x || current.height != cameraResolution.y) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            camera.setParameters(parameters);
        }
    }

    public void applyParameters(Camera camera) {
        applyCameraParameters(camera);
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }
}
