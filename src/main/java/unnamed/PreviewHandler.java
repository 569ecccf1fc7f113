/*
 * Runs a repeating focus-and-capture loop on the camera held by CameraManager. Construction starts
 * the preview and asks for a focus. Each focus result, message 10, asks for the next focus and for
 * a preview frame, and quit stops the preview. The state field gates the loop: it runs only in
 * PREVIEW and stops for good once quit sets DONE.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class PreviewHandler extends Handler {

    private static final String tag = PreviewHandler.class.getSimpleName();

    enum State {
        PREVIEW, SUCCESS, DONE
    }

    private State state;

    public PreviewHandler() {
        // Starting in SUCCESS is what lets requestNextPreview move the handler to PREVIEW and
        // issue the first focus request.
        state = State.SUCCESS;
        Log.d(tag, "Create previewHandler()1");
        // Start capturing previews.
        CameraManager.getInstance().startPreview();
        Log.d(tag, "Create previewHandler()2");
        requestNextPreview();
    }

    // Stops the preview.
    public void quit() {
        // Setting DONE before stopping means any focus message still queued is ignored by
        // handleMessage.
        state = State.DONE;
        CameraManager.getInstance().stopPreview();
    }

    private void requestNextPreview() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // The focus result arrives as message 10, which handleMessage handles by requesting
            // the next focus and a preview frame.
            CameraManager.getInstance().requestAutoFocus(this, 10);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10:
                if (state == State.PREVIEW) {
                    CameraManager.getInstance().requestAutoFocus(this, 10);
                }
                // falls through
            case 20:
                // Message 20 enters the switch here and only requests a frame, without a new
                // focus.
                if (state == State.PREVIEW) {
                    CameraManager.getInstance().requestPreviewFrame(this, 11);
                }
                break;
            default:
                break;
        }
    }
}
