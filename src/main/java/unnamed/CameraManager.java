/*
 * Holds the shared camera state behind a singleton that init creates once and getInstance returns,
 * which is null until init has run. Calls are expected in this order: init, openDriver,
 * startPreview, then requestAutoFocus and requestPreviewFrame, and finally stopPreview and
 * closeDriver. The camera, previewing and autoFocusing fields gate each request, so a call made
 * out of order does nothing. Focus and frame results go through one AutoFocusListener and one
 * PreviewFrameHandler, and each of these remembers a single Handler and message code.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private static final String tag = CameraManager.class.getSimpleName();
    /**
     * Parsed once in the static block; if Build.VERSION.SDK is not a number, the value falls back
     * to 10000.
     */
    public static final int sdkVersion;
    public boolean autoFocusing = false;
    private static CameraManager instance;
    private final CameraConfigManager configManager;
    private boolean previewing;
    private final boolean useOneShotPreview;
    /**
     * Public and also replaceable through setCamera; openDriver opens a new camera only while this
     * is null, so a camera set here is reused as it is.
     */
    public Camera camera;
    private Rect focusRect;
    private final PreviewFrameHandler previewCallback;
    private final AutoFocusListener autoFocusCallback;
    private Rect framingRect;
    private boolean surfaceInitialized;

    public static CameraManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public void setCamera(Camera mCamera) {
        camera = mCamera;
    }

    /**
     * Nothing is requested unless there is a camera, the preview is running and no focus request
     * is pending. autoFocusing is cleared by the focus callback and by closeDriver.
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing && !autoFocusing) {
            autoFocusCallback.setCallback(handler, message);
            camera.autoFocus(autoFocusCallback);
            autoFocusing = true;
            Log.d(tag, "onGoingAutoFocus = " + autoFocusing);
        }
    }

    // Opens the camera driver and initializes the hardware parameters.
    public void openDriver(SurfaceHolder holder, int cameraId) {
        // The rotation is applied after the null check, so a null result from Camera.open leaves
        // the driver closed.
        if (camera == null) {
            if (Build.VERSION.SDK_INT >= 9)
                camera = Camera.open(cameraId);
            else
                camera = Camera.open();
            if (camera == null) {
                return;
            }
            // 纠正图像方向
            camera.setDisplayOrientation(90);
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Reading the initial configuration from the camera happens only on the first openDriver;
        // later opens just reapply the stored parameters to the new camera.
        if (!surfaceInitialized) {
            surfaceInitialized = true;
            configManager.initFromCamera(camera);
        }
        configManager.applyCameraParameters(camera);
    }

    // Closes the camera driver if still in use.
    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Releasing the camera ends the preview and any pending focus, so both flags are reset
            // here; without this, the next startPreview or requestAutoFocus would be skipped.
            previewing = false;
            autoFocusing = false;
            framingRect = null;
            focusRect = null;
        }
    }

    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            Log.d(tag, "requestPreviewFrame()");
            previewCallback.setHandler(handler, message);
            // A one-shot callback fires for a single frame and then unregisters itself. In the
            // other mode the callback stays registered, and PreviewFrameHandler removes it after
            // the first frame.
            if (useOneShotPreview)
                camera.setOneShotPreviewCallback(previewCallback);
            else
                camera.setPreviewCallback(previewCallback);
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            if (!useOneShotPreview) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Clearing both handlers means a frame or focus callback that arrives after stopping
            // is only logged and is not posted to the old handler.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setCallback(null, 0);
            previewing = false;
        }
    }

    private CameraManager(Context context) {
        configManager = new CameraConfigManager(context);
        // For example, an SDK string of "8" gives 8 > 3, so one-shot preview callbacks are used;
        // "3" gives the persistent callback.
        useOneShotPreview = Integer.parseInt(Build.VERSION.SDK) > 3;
        previewCallback = new PreviewFrameHandler(configManager, useOneShotPreview);
        autoFocusCallback = new AutoFocusListener();
    }

    static {
        int sdkInt;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdkInt = 10000;
        }
        sdkVersion = sdkInt;
    }
}
