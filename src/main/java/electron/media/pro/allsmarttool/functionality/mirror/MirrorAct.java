/*
 * Runs a front-camera mirror screen. onCreate decides landscape from the display and builds the
 * views. onResume opens the camera through CameraPreview and sizes the zoom bar, and onPause
 * releases the camera and nulls the field so that zoom changes stop reaching it. The inner
 * listeners and MaskView share the activity's protected fields: the light button flips lightOn,
 * which MaskView reads to paint a white fill with a clear rounded window; the play/pause button
 * sets playing from the preview's resume result; and the zoom bar writes its progress into the
 * camera parameters.
 */
package electron.media.pro.allsmarttool.functionality.mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;

import unnamed.PhysicalSizeView;
import unnamed.BaseDialogActivity;
import unnamed.CameraPreview;
import unnamed.LogUtil;

public class MirrorAct extends BaseDialogActivity {
    /**
     * Null before the first startCamera, after a failed open and after onPause; ZoomSeekListener
     * checks it before touching parameters.
     */
    protected Camera camera;
    protected LinearLayout overlayLayout;

    protected CameraPreview cameraPreview;
    protected MaskView maskView;
    protected SeekBar zoomSeekBar;
    protected ImageButton playPauseButton;
    protected ImageButton lightButton;
    /**
     * Read from the camera parameters in startCamera; in this code it is only logged.
     */
    protected int minExposure;
    /**
     * Reset to false each time startCamera opens a camera.
     */
    protected boolean cameraStarted;
    /**
     * Set in onCreate before initViews, because the CameraPreview constructor takes it. A square
     * display also counts as landscape, since the test is width >= height.
     */
    protected boolean landscape;
    /**
     * The light button acts only while this is true; PlayPauseListener sets it from
     * resumePreview's result.
     */
    protected boolean playing = true;
    /**
     * MaskView.onDraw reads this on every redraw to choose between the white fill and a
     * transparent mask.
     */
    protected boolean lightOn = false;
    LinearLayout buttonsLayout, mainLayout;

    /**
     * Needs setContentView to have run first, since every view here is looked up by id. It builds
     * the mask and the camera preview from the current display metrics and wires the three
     * controls to their listeners.
     */
    private void initViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        maskView = new MaskView(this,this, metrics);
        LinearLayout maskLayout = (LinearLayout) findViewById(R.id.mirror_whiteCarpetLayout);
        maskLayout.addView(maskView);

        overlayLayout = (LinearLayout) findViewById(R.id.mirror_overlayLayout);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mirror_cameraLayout);
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        mainLayout = (LinearLayout) findViewById(R.id.mirmain);
        cameraPreview = new CameraPreview(this, overlayLayout, metrics, landscape);
        // Inserting at index 0 places the preview first among the camera layout's children, so it
        // is drawn beneath the rest.
        layout.addView(cameraPreview, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        zoomSeekBar = (SeekBar) findViewById(R.id.seekBarMirror);
        zoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekListener(this));

        playPauseButton = (ImageButton) findViewById(R.id.buttonPausePlay);
        playPauseButton.setOnClickListener(new PlayPauseListener(this));

        lightButton = (ImageButton) findViewById(R.id.buttonLight);
        lightButton.setOnClickListener(new LightToggleListener(this));

    }


    @Override
    protected String getAppName() {
        return getString(R.string.appname_magglass);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mirror_act;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.appname_magglass);
    }

    @Override
    protected int getDialogIcon() {
        return R.drawable.app_ic_magnifer;
    }

    @Override
    public void exitActivity() {
        super.exitActivity();
    }

    /**
     * Called from onResume, after each onPause has released the camera. An exception from
     * openFrontCamera is only printed and leaves camera null. The parameter reads sit in their own
     * catch that drops errors. That leaves the rotation parse and setDisplayOrientation as the
     * only steps that can throw out to onResume, which then shows the connection-failure toast.
     */
    protected void startCamera() {
        try {
            camera = cameraPreview.openFrontCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (camera == null) {
            LogUtil.logInfo("Jordan|MagGlass", "startCamera: mCamera is null");
        } else {
            // The rotation preference is stored as a string and defaults to "0"; a value that is
            // not an integer makes parseInt throw here.
            int rotation = Integer.parseInt(preferences.getString(getString(R.string.pref_mirror_rotation), "0"));
            cameraPreview.setDisplayOrientation(rotation, this);
            cameraStarted = false;
            try {
                Camera.Parameters params = camera.getParameters();
                LogUtil.logVerbose("Jordan|MagGlass", "isSmoothZoomSupported() = " +
                        params.isSmoothZoomSupported());

                LogUtil.logVerbose("Jordan|MagGlass", "getMaxZoom() = " +
                        params.getMaxZoom());

                LogUtil.logVerbose("Jordan|MagGlass", "isZoomSupported() = " +
                        params.isZoomSupported());

                LogUtil.logVerbose("Jordan|MagGlass", "getSceneMode () = " +
                        params.getSceneMode());

                LogUtil.logVerbose("Jordan|MagGlass", "getSupportedFocusModes() = " +
                        params.getSupportedFocusModes());

                minExposure = params.getMinExposureCompensation();
                int maxExposure = params.getMaxExposureCompensation();

                LogUtil.logVerbose("Jordan|MagGlass", "getMinExposureCompensation() = " +
                        minExposure);

                LogUtil.logVerbose("Jordan|MagGlass", "getMaxExposureCompensation() = " +
                        maxExposure);

                // The seek bar drives zoom, so it spans the camera's zoom range from the current
                // zoom.
                if (params.isZoomSupported()) {
                    // For a camera reporting max zoom 30 at zoom 0, the bar runs from 0 to 30 and
                    // starts at 0. When setProgress changes the value, it also fires
                    // ZoomSeekListener.
                    zoomSeekBar.setMax(params.getMaxZoom());
                    zoomSeekBar.setProgress(params.getZoom());
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Window features are requested before setContentView, as Android requires. The action bar is
     * hidden, so the menu is reached through openMenu, and menuResId is set first so that openMenu
     * inflates this screen's menu.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuResId = R.menu.mirror_menu;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // Status bar colouring needs API 21, which is why this block is version-gated and NewApi
        // is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        getSupportActionBar().hide();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, a 1080×1920 display gives false (portrait) and 1920×1080 gives true.
        landscape = metrics.widthPixels >= metrics.heightPixels;

        setContentView(R.layout.mirror_act);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, both bars' backgrounds are set fully transparent.
        buttonsLayout.setBackgroundColor(Color.parseColor("#00000000"));
        mainLayout.setBackgroundColor(Color.parseColor("#00000000"));
        LogUtil.logInfo("Jordan|MagGlass", "onDestroy()");
    }

    /**
     * Only the back key reaches the base handler; every other key returns false, reported as
     * unhandled, without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
            default:
                break;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview releases the camera and the field is cleared, so the listeners see no camera
        // until onResume reopens it.
        cameraPreview.releaseCamera();
        camera = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Errors that escape startCamera are shown as a long toast instead of ending resume.
        try {
            startCamera();
        }
        catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(this, R.string.fail_to_connect_to_camera, Toast.LENGTH_LONG).show();
        }

        // Full brightness while visible; onStop hands brightness back to the system.
        setScreenBrightness(1.0f);
        // Both bars return to colorPrimary on every resume, whatever lightOn holds.
        buttonsLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mainLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void onPreferencesLoaded(SharedPreferences sharedPreferences, String key) {
        // Runs at the first load and on every change, whatever the key: it applies the landscape
        // setting.
        if( preferences.getBoolean(getString(R.string.pref_mirror_landscape_mode), false) ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStop() {
        setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        super.onStop();
    }

    /**
     * Both menu entries start their screen and then fall through to the base handler, whose result
     * is returned; clicks from the popup in openMenu arrive here too.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mirror_menu_setup) {
            startActivity(new Intent(this, MirrorSetupAct.class));
        } else if (item.getItemId() == R.id.mirror_menu_help) {
            startActivity(new Intent(this, MirrorHelpAct.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /** The menu button's click: the action bar is hidden, so the menu drops from the button. */
    public void openMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(menuResId);
        // Routing popup clicks through onOptionsItemSelected gives the popup the same handling as
        // an action-bar menu.
        popup.setOnMenuItemClickListener(this::onOptionsItemSelected);
        popup.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Full-view overlay that, while lightOn is set, draws a white light with a transparent rounded
     * window in it. The window's edges are kept in view pixels in left, top, right and bottom, and
     * a negative right marks them as not yet set. Pointer ids use -1 for no finger: one tracked
     * finger drags the window and two fingers span it.
     */
    public class MaskView extends PhysicalSizeView {
        private float lastX;
        private float lastY;
        private int activePointerId;
        private int secondPointerId;
        final MirrorAct activity;

        // the Rect you want to draw. This is initialised on the screen size
        float left, top, bottom, right;
        // the paint used for drawing this
        private Paint paint;
        public MaskView(MirrorAct activity, Context context, DisplayMetrics metrics) {
            super(context, metrics);
            this.activity=activity;
            right=-1;
            activePointerId=-1;
            secondPointerId=-1;
            paint = new Paint();
            right=-1;
            paint.reset();
            paint.setColor(Color.WHITE);
        }

        /**
         * The default window is inset by a seventh of the width on each side, a tenth of the
         * height at the top and a quarter at the bottom. For width 700 and height 1000 this gives
         * left 100, right 600, top 100 and bottom 750.
         */
        public void initSelection() {
            left = width/7;
            right = width-left;
            top = height/10;
            bottom = height - height/4;
        }

        /**
         * The CLEAR transfer mode makes the rounded rectangle erase the white fill to transparent
         * instead of painting over it, and the paint keeps that mode for later draws. The corner
         * radii are 20 pixels.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            // make the entire canvas white
            if (activity.lightOn) {
                canvas.drawColor(Color.WHITE);
                // draw the rectangle using the paint
                paint.setARGB(0, 0, 0, 0);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                canvas.drawRoundRect(new RectF(left, top, right, bottom), 20, 20, paint);
            }
            else {
                // With the light off, the mask paints nothing visible.
                canvas.drawColor(Color.TRANSPARENT);
            }
        }

        @Override
        public void onSizeChanged (int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // right is negative only before the first initSelection, so later size changes keep
            // the window the user arranged.
            if (right<0)
                initSelection();
        }


        /**
         * Always returns true, so the view keeps receiving the rest of a gesture after
         * ACTION_DOWN. The first finger's id and position start a drag, a second finger turns
         * later moves into spanning the window between both fingers, and a third finger is only
         * logged.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            final int action = ev.getAction();
            // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // match whichever finger caused them.
            switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {
                    final float x = ev.getX();
                    final float y = ev.getY();
                    lastX=x;
                    lastY=y;
                    activePointerId = ev.getPointerId(0);
                    LogUtil.logInfo("Jordan|MagGlass", "ACTION_DOWN: mActivePointerId set to " + activePointerId);
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN:
                    if (ev.getPointerCount()>2)
                        LogUtil.logInfo("Jordan|MagGlass", "ACTION_POINTER_DOWN: More than 2 fingers on screen!");
                    else {
                        // A second id is taken only when none is held yet.
                        if (ev.getPointerCount()==1 || secondPointerId!=-1)
                            LogUtil.logInfo("Jordan|MagGlass", "ACTION_POINTER_DOWN: Something's wrong!");
                        else {
                            secondPointerId = ev.getPointerId(1);
                            LogUtil.logInfo("Jordan|MagGlass", "ACTION_POINTER_DOWN: pointerId2 set to " + secondPointerId);
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE: {
                    if (activePointerId != -1) {
                        final float x = ev.getX(activePointerId);
                        final float y = ev.getY(activePointerId);

                        //if pointerId2 is on screen: calculate the big rect
                        if (secondPointerId != -1) {
                            final float x2 = ev.getX(secondPointerId);
                            final float y2 = ev.getY(secondPointerId);

                            LogUtil.logInfo("Jordan|MagGlass", "MOVE: " + x + ":" + y + " " + x2 + ":" + y2);

                            // The two fingers become opposite corners in either order. Fingers at
                            // (400, 50) and (100, 300) give left 100, right 400, top 50 and bottom
                            // 300.
                            if (x < x2) {
                                left = x;
                                right = x2;
                            } else {
                                left = x2;
                                right = x;
                            }

                            if (y < y2) {
                                top = y;
                                bottom = y2;
                            } else {
                                top = y2;
                                bottom = y;
                            }
                            invalidate();
                            // Returning here skips the update of lastX and lastY while two fingers
                            // are down.
                            return true;
                        }

                        // One finger shifts all four edges by its motion since the last event;
                        // moving from x 200 to x 230 adds 30 to both left and right.
                        final float dx = x - lastX;
                        final float dy = y - lastY;
                        lastX = x;
                        lastY = y;
                        top += dy;
                        bottom += dy;
                        left += dx;
                        right += dx;
                        invalidate();
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    LogUtil.logInfo("Jordan|MagGlass", ">>> ACTION_UP: " + ev.getPointerId((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    activePointerId = -1;
                    secondPointerId = -1;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    LogUtil.logInfo("Jordan|MagGlass", ">>> ACTION_POINTER_UP: " + pointerId);
                    // Lifting either tracked finger clears both ids, so the remaining finger no
                    // longer moves the window until a fresh ACTION_DOWN.
                    if (pointerId == secondPointerId) {
                        LogUtil.logInfo("Jordan|MagGlass", ">>> ACTION_POINTER_UP: tolto pointerId2");
                        activePointerId=-1;
                        secondPointerId=-1;
                    }
                    else if (pointerId == activePointerId) {
                        LogUtil.logInfo("Jordan|MagGlass", ">>> ACTION_POINTER_UP: tolto mActivePointerId");
                        activePointerId=-1;
                        secondPointerId=-1;
                    }
                    else {
                        LogUtil.logInfo("Jordan|MagGlass", ">>> ACTION_POINTER_UP: other pointer");
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    LogUtil.logInfo("Jordan|MagGlass", ">>> ACTION_CANCEL");
                    break;
                }
            }
            return true;
        }

    }


    /**
     * Maps the bar's progress straight to the camera zoom index. fromUser is not checked, so
     * programmatic changes run it too, and the setProgress in startCamera reapplies the zoom it
     * has just read.
     */
    class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
        final MirrorAct activity;
        ZoomSeekListener(MirrorAct activity){
            this.activity=activity;
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.logInfo("Jordan|MagGlass", "progress: " + progress);
            // Nothing happens while the camera is released or lacks zoom support.
            if (activity.camera != null && activity.camera.getParameters().isZoomSupported()) {
                Camera.Parameters parameters = activity.camera.getParameters();
                parameters.setZoom(progress);
                // Max is reset to the camera's zoom range on every change.
                activity.zoomSeekBar.setMax(parameters.getMaxZoom());
                activity.camera.setParameters(parameters);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogUtil.logVerbose("Jordan|MagGlass", "onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LogUtil.logVerbose("Jordan|MagGlass", "onStartTrackingTouch");
        }
    }

    /**
     * Acts only while playing. Turning the light on clears both bar backgrounds, goes full screen,
     * shows a toast and enlarges the buttons' bottom padding. Turning it off restores the fixed
     * bar colour, the normal padding and the non-full-screen window. The mask is then invalidated
     * so that onDraw picks up the new lightOn.
     */
    class LightToggleListener implements View.OnClickListener {
        final MirrorAct activity;
        LightToggleListener(MirrorAct activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            if (this.activity.playing) {
                this.activity.lightOn = !this.activity.lightOn;
                if (this.activity.lightOn) {
                    this.activity.lightButton.setImageResource(R.drawable.light_bulb_on);
                    this.activity.buttonsLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    this.activity.mainLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    Toast.makeText(this.activity.getBaseContext(), R.string.come_close, Toast.LENGTH_SHORT).show();
                    this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    this.activity.lightButton.setPadding(4,4,4,17);
                    this.activity.playPauseButton.setPadding(4,4,4,17);
                } else {
                    this.activity.lightButton.setImageResource(R.drawable.light_bulb);
                    this.activity.buttonsLayout.setBackgroundColor(Color.parseColor("#284a65"));
                    this.activity.mainLayout.setBackgroundColor(Color.parseColor("#284a65"));
                    this.activity.lightButton.setPadding(4,3,4,5);
                    this.activity.playPauseButton.setPadding(4,3,4,5);
                    this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }

                this.activity.maskView.invalidate();
            }
        }
    }

    class PlayPauseListener implements View.OnClickListener {
        MirrorAct activity;
        PlayPauseListener(MirrorAct activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            // playing follows whatever resumePreview reports rather than flipping on its own.
            boolean success = activity.cameraPreview.resumePreview();
                activity.playing = success;
                // While playing, the mask layout is shown and the window leaves full screen.
                // Otherwise the mask is hidden, so no light shows, the main bar takes colorPrimary
                // and the window goes full screen. lightOn is left unchanged in both cases.
                if (activity.playing) {
                    activity.playPauseButton.setImageResource(R.drawable.pause_mir);
                    LinearLayout maskLayout = (LinearLayout) activity.findViewById(R.id.mirror_whiteCarpetLayout);
                    maskLayout.setVisibility(View.VISIBLE);
                    activity.lightButton.setPadding(4,3,4,5);
                    activity.playPauseButton.setPadding(4,3,4,5);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                } else {
                    activity.playPauseButton.setImageResource(R.drawable.play_mir);
                    LinearLayout maskLayout = (LinearLayout) activity.findViewById(R.id.mirror_whiteCarpetLayout);
                    maskLayout.setVisibility(View.INVISIBLE);
                    activity.mainLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    activity.lightButton.setPadding(4,4,4,17);
                    activity.playPauseButton.setPadding(4,4,4,17);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
        }

    }
}
