/*
 * Flashlight screen that drives the camera torch through CameraManager2 and shows a full-screen
 * colored FlashView whose color, brightness and flicker change by touch. onResume resets the
 * camera. Once the preview surface exists, it opens the camera, checks for torch support and posts
 * a short-delayed message that runs applyFlashState. Until then it registers as the surface
 * callback, and surfaceChanged calls onResume again to finish the setup. A FlickerThread started
 * in onCreate sleeps flickerInterval milliseconds per loop and, in flicker mode, posts to
 * FlickerHandler, which flips flickerBright and reapplies the state on the handler's thread. The
 * interval is read from preferences on resume and written back on stop.
 */
package electron.media.pro.allsmarttool.functionality.flash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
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
import android.widget.TextView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.views.FlashView;

import java.util.Calendar;
import java.util.List;

import unnamed.CameraManager2;
import unnamed.PreviewHandler2;

public class FlashAct extends AppCompatActivity implements SurfaceHolder.Callback {

    static final private String tag = FlashAct.class.getSimpleName();

    private FlashView flashView;

    private boolean torchOn = false;
    SurfaceHolder previewHolder;//surefaceView 관련
    private Camera camera;
    /**
     * In flicker mode, true selects the bright phase (torch on if allowed, view at 255) and false
     * selects the dim phase (torch off, view at 10).
     */
    private boolean flickerBright = false;
    /**
     * Set once a horizontal drag has changed the color and cleared on ACTION_UP, so each gesture
     * steps the color at most once.
     */
    private boolean colorChanged = false;
    /**
     * Set when the preview surface is destroyed and cleared in onResume. While it is set,
     * FlickerHandler holds the bright phase instead of toggling.
     */
    private boolean surfaceLost = false;
    /**
     * Set by checkTorchSupport only when the camera lists the torch flash mode. Together with
     * torchAllowed it gates every setFlashMode call.
     */
    private boolean hasTorchMode = false;
    private PreviewHandler2 cameraHelper;//카메라 미리보기
    private boolean surfaceReady;//카메라 준비상태 여부 플래그
    /**
     * Fetched in checkTorchSupport and written back by applyFlashState. It is refreshed only while
     * a camera is present.
     */
    private Camera.Parameters cameraParams;

    //플레쉬 온오프
    private android.os.Handler flickerHandler = new FlickerHandler(this);

    //화면을 켠 상태로 유지할지 여부 플래그
    private boolean keepScreenOn = false;


    private Toast toast;


    /**
     * Its only job is to run applyFlashState. onResume posts to it 10 ms after opening the camera.
     */
    private android.os.Handler brightnessHandler = new ApplyStateHandler(this);

    /**
     * False for the models excluded in isFlashAllowedDevice. The torch is then never switched,
     * even when the camera supports it.
     */
    private boolean torchAllowed = true;

    private ImageButton flashButton;

    /**
     * Screen brightness as a window fraction, kept between 0.1 and 1 by vertical drags and scaled
     * by 255 for the FlashView.
     */
    private float brightness = 1;
    /**
     * FlashView color slot, cycled through 0 to 7 by horizontal drags outside flicker mode.
     */
    private int colorIndex = 0;
    /**
     * Anchor of the current drag. It is set on ACTION_DOWN and moved to the finger only when a
     * brightness or interval limit is hit.
     */
    private float downX;
    private float downY;
    /**
     * Volatile because FlickerThread polls it on its own thread.
     */
    private volatile boolean flickerRunning = true;
    private boolean flickerMode = false; //mode 판별
    /**
     * Flicker half-period in milliseconds, kept between 100 and 1000 by drags.
     */
    private int flickerInterval;
    private float touchX;
    private float touchY;

    /**
     * Drag divisors set in onCreate: 4000 for vertical brightness, 15 for horizontal interval
     * change.
     */
    private int brightnessScale;
    private int swipeScale;

    /**
     * Row 0 and slot 0 hold the latest touch-down position and time. Row 1 and slot 1 hold the
     * previous down, shifted there by isDoubleTap.
     */
    private float[][] touchHistory = new float[2][2];
    private long[] touchTimes = new long[2];


    static String getTag() {
        return tag;
    }

    //카메라 열기
    private void openCamera(SurfaceHolder holder) {
        // Any failure is only logged, so CameraManager2 may hold no camera afterwards.
        // checkTorchSupport then finds none and the torch stays unused. cameraHelper is created
        // once and kept until releaseCamera clears it.
        try {
            CameraManager2.getInstance().openDriver(holder, 0);
            if (this.cameraHelper == null) {
                this.cameraHelper = new PreviewHandler2();
            }
        } catch (Throwable e) {
            Log.w(tag, e);
        }
    }


    //카메라 종료
    private void releaseCamera() {
        // Runs from onPause, from onDestroy and at the start of every onResume, so each resume
        // starts from a closed camera.
        if (this.cameraHelper != null) {
            this.cameraHelper.quit();
            this.cameraHelper = null;
        }
        if (CameraManager2.getInstance().camera != null) {
            CameraManager2.getInstance().closeDriver();
        }
        // Clearing the local reference stops applyFlashState from writing parameters until
        // checkTorchSupport fetches the camera again.
        camera = null;
    }


    // 카메라 지원 체크
    private void checkTorchSupport() {
        // Without a camera (openCamera failed) there is no torch mode.
        camera = CameraManager2.getInstance().camera;
        if (camera != null) {
            cameraParams = camera.getParameters();
        }
        // Null when there is no camera or it reports no flash modes; either way hasTorchMode stays
        // false.
        List<String> flashModes = camera == null ? null : cameraParams.getSupportedFlashModes();
        hasTorchMode = false;
        if (flashModes != null) {
            for (int i = 0; i < flashModes.size(); ++i) {
                Log.i(tag, "flashMode[" + i + "] = " + flashModes.get(i));
                if (flashModes.get(i).equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    hasTorchMode = true;
                    Log.i(tag, "There is Parameters.FLASH_MODE_TORCH!!!");
                }
            }
        }
        // The same toast covers both causes: no torch mode, or a model excluded by
        // isFlashAllowedDevice.
        if (!hasTorchMode || !torchAllowed) {
            showToastResource(R.string.flash_toast_no_exflash);
        }
    }

    private boolean isFlashAllowedDevice() {
        String model = Build.MODEL;
        String device = Build.DEVICE;
        Log.i(tag, "model = " + model);
        Log.i(tag, "device = " + device);
        // A listed model gets false. torchAllowed is set only in onCreate, so the torch stays
        // untouched for the whole activity.
        if (model.contains("SHW-M180") || model.contains("IM-A690")) {
            return false;
        } else {
            return true;
        }
    }

    private void loadPreferences() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Defaults are a 300 ms interval, torch wanted, and screen allowed to sleep. The button
        // icon is synced here so it matches torchOn after every resume.
        this.flickerInterval = prefs.getInt("pref_flash_flicker_interval", 300);
        this.torchOn = prefs.getBoolean("pref_flash_use_exflash", true);
        flashButton.setImageResource(torchOn ? R.drawable.flash_main_on : R.drawable.flash_main_off);
        this.keepScreenOn = prefs.getBoolean("pref_flash_keep_screen_on",false);

        if (keepScreenOn == true)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void savePreferences() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the interval is written. A torch toggled by the button is not stored, so the next
        // resume takes torchOn from the preference again.
        editor.putInt("pref_flash_flicker_interval", this.flickerInterval);
        editor.commit();
    }


    /**
     * Torch is driven only when hasTorchMode and torchAllowed are both true; FlashView brightness
     * is still set in every branch, 255 for bright and 10 for the dim flicker phase. The camera
     * and cameraParams come from checkTorchSupport; without a camera only the view changes.
     */
    private void applyFlashState() {
        if (torchOn) {
            if (!flickerMode) {
                if (hasTorchMode && torchAllowed) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                flashView.setBrightness(Math.round(255));
            } else {
                if (flickerBright) {
                    if (hasTorchMode && torchAllowed) {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                    flashView.setBrightness(Math.round(255));
                } else {
                    if (hasTorchMode && torchAllowed) {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }
                    flashView.setBrightness(Math.round(10));
                }
            }
        } else {
            if (flickerMode) {
                if (hasTorchMode && torchAllowed) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                if (flickerBright) {
                    flashView.setBrightness(Math.round(255));
                } else {
                    flashView.setBrightness(Math.round(10));
                }
            } else {
                if (hasTorchMode && torchAllowed) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                flashView.setBrightness(Math.round(255));
            }
        }
        //parametrs 적용
        if (camera != null) {
            // setParameters is what actually switches the torch; the setFlashMode calls above only
            // edit cameraParams.
            camera.setParameters(cameraParams);
            CameraManager2.getInstance().setCamera(camera);
        }
    }

    public void toggleFlicker() {
        // Entering flicker mode keeps the last flickerBright value, so the first phase shown is
        // whichever was current; FlickerThread flips it from the next tick.
        if (flickerMode == true) {
            flickerMode = false;
            applyFlashState();
            showToastResource(R.string.flash_toast_off_flicker_mode);
        } else {
            flickerMode = true;
            applyFlashState();
            showToastResource(R.string.flash_toast_on_flicker_mode);
        }
    }

    public void setScreenBrightness(float brightness) {
        Window mywindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness;
        mywindow.setAttributes(lp);
    }

    public void showToastResource(int id) {
        String resourceString = getResources().getString(id);
        showToast(resourceString);
    }

    public void showToast(String string) {
        // One Toast is reused, so a rapid stream of messages, as during a drag, replaces the text
        // instead of queueing many toasts.
        if (this.toast != null) {
            this.toast.setText(string);
            this.toast.show();
        } else {
            this.toast = Toast.makeText(this, string,
                    Toast.LENGTH_SHORT);
            this.toast.show();
        }
    }


    /**
     * Each down is compared only with the one before it. Example: downs at (100, 200) at 1000 ms
     * and (120, 230) at 1250 ms differ by 20 px, 30 px and 250 ms, all under the 50 px and 300 ms
     * limits, so it returns true. The first down ever compares against zeros at time 0 and fails
     * the time test. Three quick taps give two matches.
     */
    public boolean isDoubleTap(float x, float y, long time) {
        // 현재터치를 0 번열에 저장, 과거터치를 1 번열로 이동
        this.touchHistory[1][0] = this.touchHistory[0][0];
        this.touchHistory[1][1] = this.touchHistory[0][1];
        this.touchHistory[0][0] = x;
        this.touchHistory[0][1] = y;

        //더블터치 시간
        this.touchTimes[1] = this.touchTimes[0];
        this.touchTimes[0] = time;

        //더블 터치 검사할 구간
        if ((Math.abs(this.touchHistory[0][0] - this.touchHistory[1][0]) < 50f)
                && (Math.abs(this.touchHistory[0][1] - this.touchHistory[1][1]) < 50f)
                && ((this.touchTimes[0] - this.touchTimes[1]) < 300)
                ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called when the activity is first created.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY); // 这句话必须写到setContentView前
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().setStatusBarColor(ActivityCompat.getColor(this,R.color.ku_dark));
        }

        Log.i(tag, "onCreat()");

        // brightness starts at 1, so the window opens at full brightness and the FlashView at 255.
        setScreenBrightness(brightness); // 화면 밝기 설정

        setContentView(R.layout.flash_act);


        TextView txtFlashG = (TextView) findViewById(R.id.tv_flash_g);
        TextView txtFlashI = (TextView) findViewById(R.id.tv_flash_i);

        previewHolder = ((SurfaceView) findViewById(R.id.flash_act_preview_view)).getHolder();

        // 단말기가 torch를 사용해도 되는지 check
        torchAllowed = isFlashAllowedDevice();

        // onResume follows onCreate and relies on surfaceReady being false, so that its first pass
        // registers the surface callback.
        this.cameraHelper = null;
        surfaceReady = false;

        flashButton = (ImageButton) findViewById(R.id.flash_act_btn_flash);


        //뷰 초기화
        flashView = (FlashView) findViewById(R.id.flashview);
        flashView.setColor(colorIndex);
        flashView.setBrightness(Math.round(brightness * 255f));

        //드레그에 따른 값
        brightnessScale = 4000;//밝기 단계수 Scale
        swipeScale = 15; // 화면 바꾸는 단계 수 Scale

        //스레드 실행

        new FlickerThread(this).start();


        flashButton.setOnClickListener(new FlashToggleListener(this)); // 플레쉬 토글

    }

    //앱 종료시 반드시 실행 //app close


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.menu_setup).setIcon(R.drawable.ic_action_settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 0 is the single entry added in onCreateOptionsMenu. Preferences are reloaded
        // when this screen resumes afterwards.
        if (item.getItemId() == 0) {
            startActivity(new Intent(this, FlashSetupAct.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // flickerMode is cleared first, so the thread's last wake-up posts nothing; clearing
        // flickerRunning then ends its loop after the current sleep.
        flickerMode = false;
        flickerRunning = false;

        releaseCamera(); // 카메라 정리 및 리스너 제거
        Log.i(tag, "onDestroy()");
    }


    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
        Log.i(tag, "onPause()");

    }


    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(tag, "onRestart");
    }


    @Override
    protected void onResume() {


        super.onResume();
        loadPreferences();
        // Clearing this lets FlickerHandler toggle phases again.
        this.surfaceLost = false;
        CameraManager2.init(getApplication());


        // Closing first means the repeat call from surfaceChanged reopens the camera rather than
        // opening it a second time.
        releaseCamera();

        // The first pass, with no surface yet, only registers the callback. surfaceCreated then
        // sets surfaceReady, and surfaceChanged re-enters onResume, which takes the second branch.
        if (surfaceReady == false) {
            previewHolder.addCallback(this);
            previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 구버전 호환을
            // 위해 넣어준 값
        } else if (surfaceReady == true) {
            //카메라 열기
            openCamera(previewHolder);
            //camera hardare setting
            checkTorchSupport();
            // The message runs after this setup returns, and applyFlashState then sets the torch
            // from torchOn.
            brightnessHandler.sendMessageDelayed(brightnessHandler.obtainMessage(), 10);
        }
        Log.i(tag, "onResume()");
    }

    //액티비티 시작


    public void onStart() {
        super.onStart();
        Log.i(tag, "onStart");
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with loadPreferences: the interval survives the activity, but the torch choice
        // does not.
        savePreferences();
        Log.i(tag, "onStop()");
    }

    // 더블탭: 깜빡임 모드 전환, 좌우 드래그: 색상 또는 깜빡임 간격, 상하 드래그: 밝기
    public boolean onTouchEvent(MotionEvent ev) {
        float curX = ev.getX();
        float curY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = curX;
                downY = curY;

                if (isDoubleTap(downX, downY, Calendar.getInstance().getTimeInMillis())) {
                    toggleFlicker();
                }
                break;
            case MotionEvent.ACTION_UP:
                colorChanged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = curX;
                touchY = curY;
                // Positive distanceX means the finger moved left of the anchor. Positive distanceY
                // means it moved up.
                float distanceX = downX - touchX;
                float distanceY = downY - touchY;
                if (flickerMode) {
                    // Changes start only after 30 px of drag. Dragging right raises the interval;
                    // at either limit the anchor resets so further drag starts from the clamp.
                    if (Math.abs(distanceX) >= 30f) {
                        // The anchor stays put between steps, so every move event subtracts the
                        // whole drag distance divided by 15 again. Example: 60 px left of the
                        // anchor subtracts 4 ms per event until the clamp at 100.
                        flickerInterval -= (int) (distanceX / this.swipeScale);
                        if (flickerInterval < 100) {
                            flickerInterval = 100;
                            downX = curX;
                            downY = curY;
                        }
                        if (flickerInterval > 1000) {
                            flickerInterval = 1000;
                            downX = curX;
                            downY = curY;
                        }
                        // Shows the interval in seconds with two decimals: 300 ms gives
                        // round(30.0) / 100 = 0.3, and 250 ms gives 0.25.
                        float lightTime = Math.round(flickerInterval / 10.0f) / 100.0f;
                        showToast("" + lightTime + " sec.");
                    }
                } else {
                    if (colorChanged == false) {
                        if (distanceX > 0) {
                            // A left drag of 50 px steps forward. From 7 it reaches 8 and the next
                            // check wraps it to 0, so the index stays within 0 to 7.
                            if ((distanceX >= 50f) && (colorIndex < 8)) {
                                ++colorIndex;
                                colorChanged = true;
                            }
                            if ((distanceX >= 50f) && (colorIndex == 8)) {
                                colorIndex = 0;
                                colorChanged = true;
                            }
                        }
                        if (distanceX < 0) {
                            // A right drag steps back; from 0 it reaches -1 and wraps to 7.
                            if ((distanceX <= -50f) && (colorIndex < 8)) {
                                --colorIndex;
                                colorChanged = true;

                            }
                            if ((distanceX <= -50f) && (colorIndex == -1)) {
                                colorIndex = 7;
                                colorChanged = true;
                            }
                        }

                        flashView.setColor(colorIndex);
                    }
                }
                // 수직방향, 상하이동
                if (Math.abs(distanceY) >= 30f) {
                    brightness += distanceY / brightnessScale;
                    // The window is updated only for in-range values. An overshoot is clamped, and
                    // the new anchor restarts the drag from the limit.
                    if ((brightness >= 0.1) && (brightness <= 1))
                        setScreenBrightness(brightness);
                    if (brightness < 0.1) {
                        brightness = 0.1f;
                        downX = curX;
                        downY = curY;
                    }
                    if (brightness > 1) {
                        brightness = 1;
                        downX = curX;
                        downY = curY;
                    }
                    flashView.setBrightness(Math.round(brightness * 255f));
                    showToast(getString(R.string.flash_toast_bri) + " " + Math.round(brightness * 100.0f) + "%");

                }
                break;
        }
        // Every touch is consumed, so no gesture reaches the default handling.
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {
        Log.i(tag, "surfaceChanged()");
        // Re-entering onResume with surfaceReady now true opens the camera and applies the flash
        // state. This also happens on each later surface size or format change.
        onResume();
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (this.surfaceReady == false) {
            this.surfaceReady = true;
            Log.i(tag, "surfaceCreated(surfaceHolder)");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surfaceLost = true;
        this.surfaceReady = false;
        // In flicker mode, one extra message makes FlickerHandler see surfaceLost and settle on
        // the bright phase.
        if (this.flickerMode) {
            flickerHandler.sendMessage(flickerHandler.obtainMessage());
        }
        Log.i(tag, "surfaceDestroyed()");
    }





    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    class FlashToggleListener implements View.OnClickListener {
        final FlashAct owner;

        FlashToggleListener(FlashAct act) {
            this.owner = act;
        }


        @Override
        public void onClick(View v) {
            // Both branches flip torchOn before applyFlashState, so the new state is the one
            // applied; the icon and toast then follow it.
            if (owner.torchOn) {
                owner.torchOn = !owner.torchOn;
                owner.applyFlashState();
                owner.flashButton.setImageResource(R.drawable.flash_main_off);
                owner.showToastResource(R.string.flash_toast_off);
            } else {
                owner.torchOn = !owner.torchOn;
                owner.applyFlashState();
                owner.flashButton.setImageResource(R.drawable.flash_main_on);
                owner.showToastResource(R.string.flash_toast_on);
            }
        }
    }


    //flickr처리 하는 부분


    class FlickerThread extends Thread {
        final FlashAct owner;

        FlickerThread(FlashAct act) {
            this.owner = act;
        }

        @Override
        public void run() {
            Log.i(FlashAct.getTag(), "FlickerThread is run()");
            // The interval is reread on each pass, so a drag takes effect after the current sleep.
            // An interrupt only cuts a sleep short.
            while (flickerRunning) {
                try {
                    Thread.sleep(flickerInterval);
                } catch (InterruptedException localInterruptedException) {
                }
                if (flickerMode) {
                    // Posting to the handler moves the phase change onto the thread that created
                    // this activity's fields.
                    flickerHandler.sendMessage(flickerHandler.obtainMessage());
                }
            }
        }
    }

    class FlickerHandler extends android.os.Handler {
        final FlashAct owner;

        FlickerHandler(FlashAct act) {
            this.owner = act;
        }

        @Override
        public void handleMessage(Message msg) {
            // While the surface is lost, the phase is pinned to bright instead of toggled.
            // Messages that arrive after flicker mode ends do nothing.
            if (owner.surfaceLost) {
                if (flickerMode) {
                    flickerBright = true;
                    applyFlashState();
                }
            } else if (owner.flickerMode) {
                flickerBright = !owner.flickerBright;
                applyFlashState();
            }
        }
    }

    //bright 처리하는 부분

    class ApplyStateHandler extends android.os.Handler {
        final FlashAct owner;

        ApplyStateHandler(FlashAct act) {
            this.owner = act;
        }

        @Override
        public void handleMessage(Message msg) {
            // Exceptions from applying the state are printed and dropped, so they do not propagate
            // out of the message handling.
            try {
                owner.applyFlashState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
