/*
 * Receives the camera's auto-focus result and forwards it once to the Handler set through
 * setCallback, with the success flag as the message object, delivered 1500 ms later. After that
 * delivery the handler is dropped and CameraManager's pending-focus flag is reset, so
 * CameraManager can request another focus.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class AutoFocusListener implements Camera.AutoFocusCallback {

  private static final String tag = AutoFocusListener.class.getSimpleName();

  private Handler handler;
  private int message;

  public void setCallback(Handler handler, int message){
    this.handler = handler;
    this.message = message;
  }

  public void onAutoFocus(boolean success, Camera camera) {
    if (handler != null) {
      Message delelayMsg = this.handler.obtainMessage(this.message,Boolean.valueOf(success));
      this.handler.sendMessageDelayed(delelayMsg, 1500L);
      this.handler = null;
      CameraManager.getInstance().autoFocusing = false;
      Log.d(tag, "Got auto-focus callback");
    } else {
      Log.d(tag, "Got auto-focus callback, but no handler for it");
    }
  }

}
