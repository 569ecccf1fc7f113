/*
 * Drives a preview loop on the CameraManager2 singleton. Construction starts the preview and
 * requests autofocus with code 10. Message 10 requests autofocus again and then falls through to
 * request a preview frame with code 11. Message 20 only requests a frame. quit sets DONE, which
 * stops the loop, and stops the preview. CameraManager2.init and an open camera must come first,
 * because getInstance is otherwise null.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class PreviewHandler2 extends Handler {
	private static final String LOG_TAG = PreviewHandler2.class
			.getSimpleName();
	private State state;

	enum State {
		PREVIEW, SUCCESS, DONE
	}

	public PreviewHandler2() {
		// Starting in SUCCESS lets restartPreviewAndDecode move to PREVIEW and issue the first
		// autofocus request.
		state = State.SUCCESS;
		Log.d(LOG_TAG, "Create previewHandler()1");
		CameraManager2.getInstance().startPreview();
		Log.d(LOG_TAG, "Create previewHandler()2");
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 10:
			if (state == State.PREVIEW) {
				CameraManager2.getInstance().requestAutoFocus(this, 10);
			}
		// Case 10 has no break, so code 10 also requests a preview frame.
		case 20:
			if (state == State.PREVIEW) {
				// Loop again for new image
				CameraManager2.getInstance().requestPreviewFrame(this, 11);
			}
			break;
		}

	}

	private void restartPreviewAndDecode() {

		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager2.getInstance().requestAutoFocus(this, 10);
		}
	}

	public void quit() {
		state = State.DONE;
		CameraManager2.getInstance().stopPreview();
	}

}
