/*
 * Runs a camera magnifier: a live camera preview drawn on a SurfaceView, with zoom from a slider
 * or a two-finger pinch, a torch toggle, tap or button autofocus, and a pause that freezes one
 * frame into an ImageView. The surface callbacks and onResume share the surfaceReady and
 * callbackPending flags, so the camera is opened through the CameraManager singleton only once a
 * surface exists. setupCameraControls must run before any zoom, flash or pinch code, because those
 * all use the camera and cameraParams it caches. Work from the preview callback and a short
 * startup thread is posted to uiHandler, so that view and camera updates happen on the thread that
 * built the activity.
 */
package electron.media.pro.allsmarttool.functionality.magnifier;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import electron.media.pro.allsmarttool.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

import unnamed.CameraManager;
import unnamed.PreviewHandler;
import unnamed.AppUtils;

public class MagnifierAct extends AppCompatActivity implements SurfaceHolder.Callback {

    class AutoFocusClickListener implements View.OnClickListener {

        public void onClick(View view) {
           MagnifierAct.this.triggerAutoFocus();
        }
    }

    class FlashClickListener implements View.OnClickListener {

        public void onClick(View view) {
            // Both branches take the same path through toggleFlash, which applies the new torch
            // mode and returns the new state. The branches differ only in which icon they show.
            if (flashOn) {//light bulb
                setFlashOn(MagnifierAct.this, toggleFlash(flashOn));
                flashButton.setImageResource(R.drawable.light_bulb);
            } else {
                setFlashOn(MagnifierAct.this, toggleFlash(flashOn));
                flashButton.setImageResource(R.drawable.light_bulb_on);
            }
        }
    }

    class PauseClickListener implements View.OnClickListener {

        public void onClick(View view) {
            if (camera == null) {
                return;
            }
            // When paused, this undoes the visibility change made when a frame was shown, which
            // returns the live preview to view. When not paused, it registers previewCallback so
            // that the next preview frame is captured once; the handler removes the callback again
            // after showing that frame.
            if (previewPaused) {//pause mir
                pauseButton.setImageResource(R.drawable.pause_mir);
                captureView.setVisibility(View.GONE);
                setPreviewPaused(MagnifierAct.this, false);
            } else {
                pauseButton.setImageResource(R.drawable.play_mir);
                camera.setPreviewCallback(previewCallback);
                setPreviewPaused(MagnifierAct.this, true);
            }
        }
    }

    class PreviewFrameCallback implements Camera.PreviewCallback {

        /**
         * Turns one raw preview frame into a rotated Bitmap. The frame is compressed to a JPEG at
         * quality 100 over the full width by height area, decoded, and then rotated 90 degrees.
         * The result goes to uiHandler as what=1, because the view update must happen on the
         * handler's thread.
         */
        public void onPreviewFrame(byte[] data, Camera previewCamera) {
            Log.d(MagnifierAct.TAG, "onPreviewFrame()");
            // The size and format are read again from the camera on every frame, because the
            // YuvImage has to be given the same dimensions and format as the byte array it wraps.
            android.hardware.Camera.Parameters parameters = previewCamera.getParameters();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;
            int format = parameters.getPreviewFormat();
            Log.d(MagnifierAct.TAG, (new StringBuilder()).append("width = ").append(width).append("  height = ").append(height).toString());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            (new YuvImage(data, format, width, height, null)).compressToJpeg(new Rect(0, 0, width, height), 100, stream);
            setCaptureBitmap(MagnifierAct.this, BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size()));
            setCaptureBitmap(MagnifierAct.this, AppUtils.rotateBitmap(captureBitmap, 90));
            android.os.Message message = uiHandler.obtainMessage();
            message.what = 1;
            uiHandler.sendMessage(message);
        }
    }

    class SeekbarStartThread extends Thread {

        /**
         * Waits 10 ms, then posts what=0 so that the saved zoom level is applied through the
         * handler's default branch rather than on this thread.
         */
        public void run() {
            Log.i(MagnifierAct.TAG, "SeekbarStartThread is run()");
            try {
                sleep(10L);
                android.os.Message message = uiHandler.obtainMessage();
                message.what = 0;
                uiHandler.sendMessage(message);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }
    }

    class UiHandler extends Handler {

        /**
         * The handler is built in the activity constructor, so it is bound to the thread that
         * creates the activity. Every message from the frame callback and from SeekbarStartThread
         * runs here.
         */
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case 1:
                    // show the captured frame
                    if (camera != null) {
                        camera.setPreviewCallback(null);
                    }
                    captureView.setImageBitmap(captureBitmap);
                    captureView.setVisibility(View.VISIBLE);
                    break;
                default:
                    // restore the saved zoom level
                    try {
                        setZoom(zoomLevel);
                        zoomSeekBar.setProgress(zoomLevel);
                        CameraManager.getInstance().autoFocusing = false;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
            }
        }
    }

    class ZoomSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {

        /**
         * Only drags by the user are handled. setProgress calls from pinch zoom or from the zoom
         * restore come in with fromUser false, so they start no autofocus.
         */
        public void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
            if (fromUser) {
                setZoomLevel(MagnifierAct.this, i);
                setZoom(zoomLevel);
                triggerAutoFocus();
            }
        }

        public void onStartTrackingTouch(SeekBar seekbar) {
        }

        public void onStopTrackingTouch(SeekBar seekbar) {
        }
    }

    private static final String TAG = MagnifierAct.class.getSimpleName();
    private ImageButton autoFocusButton;
    private Bitmap captureBitmap;
    /**
     * True until the first onResume registers this activity as the surface callback, so that the
     * registration happens once per created activity.
     */
    private boolean callbackPending;
    private Camera camera;
    private Camera.Parameters cameraParams;
    private ImageView captureView;
    private boolean deviceSupported = true;
    private PreviewHandler focusHandler;
    private ImageButton flashButton;
    private boolean flashOn;
    private Camera.PreviewCallback previewCallback;
    /**
     * True while the frozen frame is shown instead of the live preview.
     */
    private boolean previewPaused;
    private Handler uiHandler;
    private boolean useExFlash;
    /**
     * The zoom index that is saved in onStop and restored on resume. Slider drags and pinch zoom
     * change it.
     */
    private int zoomLevel;
    private SeekBar zoomSeekBar;
    private SurfaceHolder surfaceHolder;
    private int maxZoom;
    private int screenHeight;
    private SurfaceView previewView;
    /**
     * The number of pixels the finger distance must change to move the zoom by one index (see
     * setupCameraControls).
     */
    private int zoomStep;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. onResume uses it to choose whether to
     * open the camera now or to wait for the surface callback.
     */
    private boolean surfaceReady;
    private boolean keepScreenOn;
    private boolean multitouchZoom;
    private boolean touchAutoFocus;
    /**
     * The finger distance at which the current pinch started. 0 means no base is set yet.
     */
    private int pinchBaseDistance;
    private ImageButton pauseButton;
    public MagnifierAct() {
        uiHandler = new UiHandler();
        flashOn = false;
        previewPaused = false;
        previewCallback = new PreviewFrameCallback();
    }

    /**
     * Applies the zoom to the cached parameters and gives the same camera object back to
     * CameraManager, so both always hold the camera with the latest settings. Without a camera it
     * does nothing.
     */
    private void setZoom(int i) {
        if (camera == null) {
            return;
        }
        cameraParams.setZoom(i);
        camera.setParameters(cameraParams);
        CameraManager.getInstance().setCamera(camera);
    }

    /**
     * Any failure to open the camera is logged and swallowed. In that case focusHandler stays as
     * it was, which is null after onCreate or onPause.
     */
    private void initCamera(SurfaceHolder surfaceholder) {
        try {
            CameraManager.getInstance().openDriver(surfaceholder, 0);
            if (focusHandler == null) {
                focusHandler = new PreviewHandler();
            }
        } catch (Throwable throwable) {
            Log.w(TAG, throwable);
            return;
        }
    }

    static void setZoomLevel(MagnifierAct act, int i) {
        act.zoomLevel = i;
    }

    static void setCaptureBitmap(MagnifierAct act, Bitmap bitmap) {
        act.captureBitmap = bitmap;
    }

    static void setFlashOn(MagnifierAct act, boolean on) {
        act.flashOn = on;
    }

    /**
     * Returns the new torch state after applying it. The caller stores that value in flashOn,
     * which keeps the field and the camera's flash mode in step.
     */
    private boolean toggleFlash(boolean on) {
        if (camera == null) {
            return on;
        }
        if (on) {// turn the torch off
            cameraParams.setFlashMode("off");
            on = false;
        } else {// turn the torch on
            cameraParams.setFlashMode("torch");
            on = true;
        }
        camera.setParameters(cameraParams);
        CameraManager.getInstance().setCamera(camera);
        return on;
    }

    /**
     * Posts what=10 to focusHandler. initCamera creates that handler, and onPause quits it and
     * sets it back to null; while there is none (no camera open) nothing is focused.
     */
    private void triggerAutoFocus() {
        if (focusHandler == null) {
            return;
        }
        Message message = new Message();
        message.what = 10;
        focusHandler.sendMessage(message);
        Log.i(TAG, "AutoFocusing");
    }

    static void setPreviewPaused(MagnifierAct act, boolean paused) {
        act.previewPaused = paused;
    }

    private void setupCameraControls() {
        camera = CameraManager.getInstance().camera;
        // The camera failed to open: there is nothing to set up.
        if (camera == null) {
            return;
        }
        cameraParams = camera.getParameters();
        maxZoom = cameraParams.getMaxZoom();
        // Example: screenHeight 1920 and maxZoom 60 give 1.2 × 1920 / 60 = 38.4, which truncates
        // to a zoomStep of 38. If maxZoom is 0, the float division gives infinity and the cast
        // yields Integer.MAX_VALUE, so a pinch can never pass the threshold.
        zoomStep = (int) (1.2F * screenHeight / maxZoom);
        List flashModes = cameraParams.getSupportedFlashModes();
        boolean hasTorch = false;
        if (flashModes != null) {
            for (int i = 0; i < flashModes.size(); i++) {
                Log.i(TAG, (new StringBuilder()).append("flashMode[").append(i).append("] = ").append((String) flashModes.get(i)).toString());
                if (((String) flashModes.get(i)).equals("torch")) {
                    hasTorch = true;
                    Log.i(TAG, "There is Parameters.FLASH_MODE_TORCH!!!");
                }
            }

        }
        if (cameraParams.isZoomSupported()) {
            zoomSeekBar.setMax(maxZoom);
        } else {
            zoomSeekBar.setVisibility(View.GONE);
        }
        // The flash button appears only when the camera lists a torch mode, the user preference
        // allows it, and the device model passed isSupportedDevice.
        if (hasTorch && useExFlash && deviceSupported) {
            flashButton.setVisibility(View.VISIBLE);
        } else {
            flashButton.setVisibility(View.GONE);
        }
    }

    private boolean isSupportedDevice() {
        String s = android.os.Build.MODEL;
        String s1 = android.os.Build.DEVICE;
        Log.v(TAG, (new StringBuilder()).append("model = ").append(s).toString());
        Log.v(TAG, (new StringBuilder()).append("device = ").append(s1).toString());
        // A model name that contains either substring turns off deviceSupported, and
        // deviceSupported only controls whether the flash button is shown.
        if (s.contains("SHW-M180") || s.contains("IM-A690")) {
            return false;
        } else {
            return true;
        }
    }

    private void loadPreferences() {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        keepScreenOn = sharedpreferences.getBoolean("pref_magnifier_keep_screen_on", true);
        multitouchZoom = sharedpreferences.getBoolean("pref_magnifier_multitouch_zoom", true);
        touchAutoFocus = sharedpreferences.getBoolean("pref_magnifier_touch_auto_focus", true);
        useExFlash = sharedpreferences.getBoolean("pref_magnifier_use_exflash", true);
        zoomLevel = sharedpreferences.getInt("pref_magnifier_last_zoom_level", 0);
        Log.d(TAG, (new StringBuilder()).append("resetPreference() mZoomLevel = ").append(zoomLevel).toString());
        // onResume adds this same window flag just before calling this method, so this preference
        // decides the final state.
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void savePreferences() {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("pref_magnifier_last_zoom_level", zoomLevel);
        // commit writes synchronously, so the zoom level is stored before onStop returns.
        editor.commit();
        Log.d(TAG, (new StringBuilder()).append("savePreference() mZoomLevel = ").append(zoomLevel).toString());
    }

    public void Share(View view) {
        final String mimeType = "text/plain";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.subject));
        intent.putExtra("android.intent.extra.TEXT",(new StringBuilder()).append(getString(R.string.body)).append(getString(R.string.app_pkg_name)).toString());
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
    }

    public void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        Log.d(TAG, "onActivityResult()");
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    } 
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i(TAG, "onCreat()");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.magnifier_act);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        // The screen height is read only once, here, and every later zoomStep is based on that
        // value.
        deviceSupported = isSupportedDevice();
        screenHeight = ((WindowManager) getSystemService("window")).getDefaultDisplay().getHeight();
        Log.d(TAG, (new StringBuilder()).append("mScreenHeight = ").append(screenHeight).toString());
        captureView = (ImageView) findViewById(R.id.magnifier_act_iv_capture);
        autoFocusButton = (ImageButton) findViewById(R.id.magnifier_act_btn_auto_focus);
        flashButton = (ImageButton) findViewById(R.id.magnifier_act_btn_flash);
        pauseButton = (ImageButton) findViewById(R.id.magnifier_act_btn_pause);
        zoomSeekBar = (SeekBar) findViewById(R.id.magnifier_act_sbar_zoom_control);
        // These three values mean that the first onResume registers the surface callback and does
        // not open the camera itself.
        focusHandler = null;
        surfaceReady = false;
        callbackPending = true;
        zoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener());
        autoFocusButton.setOnClickListener(new AutoFocusClickListener());
        flashButton.setOnClickListener(new FlashClickListener());
        pauseButton.setOnClickListener(new PauseClickListener());
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        menu.add(0, 0, 0, R.string.menu_setup).setIcon(R.drawable.ic_action_settings);
        menu.add(0, 5, 0, R.string.camera_help);
        if (!AppUtils.getVersionName(this).contains("T")) {}
        return result;
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }

    public boolean onOptionsItemSelected(MenuItem menuitem) {
        switch (menuitem.getItemId()) {
            case 0:
                // Request code 1000 is not checked in onActivityResult; the new settings are
                // picked up through loadPreferences when this activity resumes.
                startActivityForResult(new Intent(this, MagnifierSetupAct.class), 1000);
                break;
            case 4:
                startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example Publisher")), 2000);
                break;
            case 5:
                startActivityForResult(new Intent(this, MagnifierHelpAct.class), 3000);
                break;
            default:
                break;
        }
        // false is always returned, even after one of the cases has started an activity.
        return false;
    }

    protected void onPause() {
        super.onPause();
        // The focus handler is quit and set to null so that initCamera builds a new one on the
        // next open.
        if (focusHandler != null) {
            focusHandler.quit();
            focusHandler = null;
        }
        CameraManager.getInstance().closeDriver();
        camera = null;
        // The closed camera's torch is off, so the state and icon say so too.
        flashOn = false;
        flashButton.setImageResource(R.drawable.light_bulb);
        Log.i(TAG, "onPause()");
    }

    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadPreferences();
        CameraManager.init(getApplication());
        previewView = (SurfaceView) findViewById(R.id.magnifier_act_preview_view);
        surfaceHolder = previewView.getHolder();
        // There are three paths. On the first resume, only the surface callback is registered.
        // When the surface already exists, for example when surfaceChanged calls back into here,
        // the camera is opened and the controls are set up. Otherwise the callback is registered
        // again while waiting for a new surface.
        if (callbackPending && !surfaceReady) {
            callbackPending = false;
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else if (surfaceReady) {
            initCamera(surfaceHolder);
            setupCameraControls();
            Log.d(TAG, "onResume() if inintControl()");
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        (new SeekbarStartThread()).start();
        Log.i(TAG, "onResume()");
    }

    protected void onStop() {
        super.onStop();
        savePreferences();
        Log.i(TAG, "onStop()");
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        int pointerCount = motionevent.getPointerCount();
        Log.d(TAG, (new StringBuilder()).append("count point = ").append(pointerCount).toString());
        float[] xs = new float[pointerCount];
        float[] ys = new float[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            xs[i] = motionevent.getX(i);
            ys[i] = motionevent.getY(i);
            Log.d(TAG, (new StringBuilder()).append("point [").append(i).append("] : x = ").append(xs[i]).append("    y = ").append(ys[i]).toString());
        }

        // ACTION_UP ends a gesture: it can trigger autofocus, and it clears the pinch base so that
        // the next two-finger move sets a new one.
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_UP:
                if (touchAutoFocus) {
                    triggerAutoFocus();
                }
                pinchBaseDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // pinch zoom: each zoomStep pixels of finger distance change is one zoom step
                if (multitouchZoom && camera != null && cameraParams.isZoomSupported() && pointerCount == 2) {
                    int zoom = cameraParams.getZoom();
                    int distance = (int) Math.sqrt(Math.pow(xs[0] - xs[1], 2D) + Math.pow(ys[0] - ys[1], 2D));
                    if (pinchBaseDistance == 0) {
                        pinchBaseDistance = distance;
                    }
                    int gap = distance - pinchBaseDistance;
                    Log.d(TAG, (new StringBuilder()).append("gap = ").append(gap).toString());
                    // Example: with a zoomStep of 38, a base of 300 px and a distance of 400 px,
                    // the gap is 100, the shift is 2, and the new zoom is the current zoom + 2.
                    // The base then becomes 400, so the leftover 24 px is dropped.
                    if (Math.abs(gap) > zoomStep) {
                        int zoomShift = gap / zoomStep;
                        int newZoom = zoomShift + zoom;
                        Log.d(TAG, (new StringBuilder()).append("zoomShift = ").append(zoomShift).toString());
                        // A zoom outside 0..maxZoom is ignored and the base is kept. Further moves
                        // are still measured from the old base.
                        if (newZoom <= maxZoom && newZoom >= 0) {
                            setZoomLevel(this, newZoom);
                            zoomSeekBar.setProgress(newZoom);
                            setZoom(newZoom);
                            pinchBaseDistance = distance;
                        }
                    }
                    Log.d(TAG, (new StringBuilder()).append("distance = ").append(distance).toString());
                }
                break;
        }

        return true;
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        Log.d(TAG, "surfaceChanged()");
        // onResume is run again from here, and because surfaceReady is now true, it takes the path
        // that sets up the camera controls.
        onResume();
    }
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // The guard means the camera is opened only once per surface; surfaceDestroyed clears it.
        if (!surfaceReady) {
            surfaceReady = true;
            Log.i(TAG, "surfaceCreated(surfaceHolder)");
            surfaceHolder = surfaceholder;
            initCamera(surfaceholder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        surfaceReady = false;
        Log.d(TAG, "surfaceDestroyed()");
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}
