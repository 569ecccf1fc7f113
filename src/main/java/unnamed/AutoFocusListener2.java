/*
 * Passes one camera auto-focus result to a Handler. setHandler arms it with a handler and a
 * message code. onAutoFocus posts that code with the success flag 1500 ms later, clears
 * CameraManager2's autoFocusing flag and disarms itself.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class AutoFocusListener2 implements Camera.AutoFocusCallback{

	private static final String logTag = AutoFocusListener2.class.getSimpleName();
	
	private Handler handler;
	private int message;
		
	//Handler
	public void setHandler(Handler handler_, int message_) {
		this.handler=handler_;
		this.message=message_;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if(handler!=null) {
			Message msg = handler.obtainMessage(message, Boolean.valueOf(success));
			handler.sendMessageDelayed(msg, 1500);
			
			// Later callbacks only log until setHandler is called again.
			handler=null;
		CameraManager2.getInstance().autoFocusing=false;
			Log.d(logTag, "Got auto-focus callback");
		} else
			Log.d(logTag, "Got auto-focus callback, but no handler for it");
	}

}
