/*
 * Holds one process-wide camera wrapper. init creates it and getInstance returns it, or null
 * before init. openDriver opens or reuses the camera, attaches the preview surface and applies
 * configuration parameters, reading them from the camera only on the first successful open.
 * startPreview, requestAutoFocus and requestPreviewFrame act only while a camera is open, and the
 * last two only while it is previewing. stopPreview and closeDriver reset that state. Frames and
 * autofocus results reach callers' handlers through the shared PreviewFrameCallback and
 * AutoFocusListener2 instances, which are re-pointed on each request.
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

// Controls the single camera instance

@SuppressWarnings("deprecation")
public final class CameraManager2 {
	private boolean initialized;
	private boolean previewing;
	public Camera camera;
	public boolean autoFocusing = false;
	private static final String LOG_TAG = CameraManager2.class.getSimpleName();
	private static CameraManager2 instance;

	private final CameraConfigManager configManager;
	public static final int SDK_VERSION;
	private Rect framingRect;
	private Rect previewRect;
	private final boolean useOneShotPreview;
	private final PreviewFrameCallback previewCallback;
	private final AutoFocusListener2 autoFocusCallback;

	static {
		int sdkVersion;
		try {
			// An unparsable SDK string falls back to 10000 instead of failing class
			// initialisation.
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
			sdkVersion = 10000;
		}
		SDK_VERSION = sdkVersion;
	}

	public static CameraManager2 getInstance() {
		return instance;
	}

	private CameraManager2(Context context) {
		configManager = new CameraConfigManager(context);
		// One-shot preview callbacks are used when the SDK level is above 3; otherwise a
		// continuous callback is registered and later removed.
		useOneShotPreview = Integer.parseInt(Build.VERSION.SDK) > 3;
		previewCallback = new PreviewFrameCallback(configManager,
				useOneShotPreview);
		autoFocusCallback = new AutoFocusListener2();
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new CameraManager2(context);
		}
	}
	public void setCamera(Camera camera){
		this.camera = camera;
	}
	public void requestAutoFocus(Handler handler, int message) {

		// The autoFocusing flag blocks a second autofocus request while one is pending. It is set
		// here and cleared by closeDriver.
		if (camera != null && previewing && !autoFocusing) {
			autoFocusCallback.setHandler(handler, message);
			camera.autoFocus(autoFocusCallback);
			autoFocusing = true;
			Log.d(LOG_TAG, "onGoingAutoFocus = " + autoFocusing);
		}
	}

	public void openDriver(SurfaceHolder holder, int cameraSrcIndex) {

		if (camera == null) {
			// Camera.open(int) needs API level 9. Older levels open the default camera and ignore
			// cameraSrcIndex.
			if (Build.VERSION.SDK_INT >= 9) {
				camera = Camera.open(cameraSrcIndex);
			} else {
				camera = Camera.open();
			}
			// If no camera was returned, the method stops before any surface or parameter setup.
			if (camera == null) {
				return;
			}
			// Rotates the preview display by 90 degrees.
			camera.setDisplayOrientation(90);
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			// Releasing and nulling the camera on a surface failure lets a later openDriver call
			// start from a fresh open.
			camera.release();
			camera = null;
			return;
		}
		// initialized is never reset, so initFromCamera runs once per manager lifetime, while
		// applyParameters runs on every open.
		if (!initialized) {
			initialized = true;
			configManager.initFromCamera(camera);
		}
		configManager.applyParameters(camera);
	}
	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Clearing these flags makes startPreview and requestAutoFocus usable again after the
			// next openDriver.
			previewing = false;
			autoFocusing = false;
			previewRect = null;
			framingRect = null;
		}
	}
	
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			Log.d(LOG_TAG, "requestPreviewFrame()");
			previewCallback.setHandler(handler, message);
			// A one-shot callback delivers a single frame. The continuous callback removes itself
			// in PreviewFrameCallback.onPreviewFrame.
			if (useOneShotPreview) {
				camera.setOneShotPreviewCallback(previewCallback);
			} else {
				camera.setPreviewCallback(previewCallback);
			}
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
			// The continuous callback is removed before stopping. The handlers are then nulled so
			// that late callbacks find no target.
			if (!useOneShotPreview) {
				camera.setPreviewCallback(null);
			}
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);

			previewing = false;
		}
	}
}
