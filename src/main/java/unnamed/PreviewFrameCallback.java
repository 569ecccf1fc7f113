/*
 * Receives camera preview frames and forwards each one to the handler registered through
 * setHandler. The message carries the request code, the camera resolution's width and height as
 * arg1 and arg2, and the raw frame bytes. The handler is cleared after one delivery, so every
 * frame needs a fresh request.
 */
package unnamed;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class PreviewFrameCallback implements Camera.PreviewCallback {

	private static final String LOG_TAG = PreviewFrameCallback.class
			.getSimpleName();

	private final CameraConfigManager configManager;

	private Handler handler;
	private int message;
	private final boolean useOneShotPreview;

	public PreviewFrameCallback(CameraConfigManager configManager,
			boolean useOneShotPreview) {
		this.configManager = configManager;
		this.useOneShotPreview = useOneShotPreview;
	}

	public void setHandler(Handler previewHandler, int previewMessage) {
		this.handler = previewHandler;
		this.message = previewMessage;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Log.d(LOG_TAG, "onPreviewFrame()");
		Point cameraResolution = configManager.getCameraResolution();
		if (!useOneShotPreview) {
			// In continuous mode the callback unregisters itself, so only one frame arrives per
			// request.
			camera.setPreviewCallback(null);
		}
		if (handler != null) {
			Message msg = null;
			msg = handler.obtainMessage(message, cameraResolution.x,
					cameraResolution.y, data);
			msg.sendToTarget();
			// Until setHandler is called again, later frames are only logged and dropped.
			handler = null;
		} else {
			Log.d(LOG_TAG, "Got preview callback, but no handler for it");
		}
	}

}
