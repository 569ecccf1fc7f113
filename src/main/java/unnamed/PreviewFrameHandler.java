/*
 * Receives a camera preview frame and posts it once to the Handler set through setHandler. The
 * message carries the camera resolution as arg1 and arg2 and the raw frame bytes as obj.
 * CameraManager sets the handler before each frame request and clears it in stopPreview, and after
 * one delivery the handler is dropped, so any further frames are only logged.
 */
package unnamed;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class PreviewFrameHandler implements Camera.PreviewCallback {

  private static final String tag = PreviewFrameHandler.class.getSimpleName();

  private final CameraConfigManager configManager;
  private Handler handler;
  private int message;
  private final boolean useOneShotPreview;

  public PreviewFrameHandler(CameraConfigManager configManager, boolean useOneShotPreview) {
    this.configManager = configManager;
    this.useOneShotPreview = useOneShotPreview;
  }

  public void setHandler(Handler handler, int message) {
    this.handler = handler;
    this.message = message;
  }

  public void onPreviewFrame(byte[] data, Camera camera) {
    Log.d(tag, "onPreviewFrame()");
    Point cameraResolution = configManager.getCameraResolution();
    // In persistent-callback mode, unregistering here keeps delivery to one frame per request, the
    // same as one-shot mode.
    if (!useOneShotPreview) {
      camera.setPreviewCallback(null);
    }
    if (handler != null) {
      Message message = handler.obtainMessage(this.message, cameraResolution.x, cameraResolution.y, data);
      message.sendToTarget();
      handler = null;
    } else {
      Log.d(tag, "Got preview callback, but no handler for it");
    }
  }
}
