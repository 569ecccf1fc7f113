/*
 * Abstract activity base that sets up shared state for subclasses: onCreate builds the log tag
 * from getAppName, flags emulator builds, registers for default shared preference changes (undone
 * in onDestroy), resets state, mode and readiness, then calls the onPreferencesLoaded hook.
 * acquireWakeLock and releaseWakeLock form a pair guarded by wakeLockHeld, and each also sets the
 * window brightness. BoundServiceConnection stores the NotificationService taken from the binder
 * in boundService, then forwards to the serviceConnected or serviceDisconnected hook. The back key
 * goes through exitActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Random;

public abstract class BaseActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected SharedPreferences preferences;
    protected boolean enabled;
    /**
     * Set to true only in onCreate on emulator builds, and random is created only then, so random
     * stays null on real devices.
     */
    protected boolean emulator = false;
    protected int state;
    protected int mode;
    protected boolean ready;
    /**
     * Guards the lock so repeated acquire calls do not acquire twice and release never frees a
     * lock that is not held.
     */
    protected boolean wakeLockHeld = false;
    protected PowerManager.WakeLock wakeLock;
    protected Random random;
    /**
     * Used only until onCreate replaces it with a tag built from getAppName.
     */
    protected String tag = "DDCommon|BaseActivity";
    private ServiceConnection serviceConnection = new BoundServiceConnection(this);
    /**
     * Null until BoundServiceConnection receives the service, and null again after a disconnect.
     */
    protected NotificationService boundService;

    protected abstract String getAppName();

    protected abstract String getDialogTitle();

    protected abstract int getDialogIcon();

    @SuppressWarnings("deprecation")
    protected void acquireWakeLock(final float brightnessForced) {
        // The lock is created once and reused; its flags make the screen bright, turn it on when
        // acquired, and keep it on briefly after release.
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "sampleutils"
            );
        }

        // Brightness is forced only on the first acquire; for example, 1.0f gives full window
        // brightness until release.
        if (!wakeLockHeld) {
            LogUtil.logVerbose(tag, "wakeLock");
            wakeLock.acquire();
            wakeLockHeld = true;
            setScreenBrightness(brightnessForced);
        }
    }

    public void serviceDisconnected(ComponentName name) {
        LogUtil.logVerbose(tag, "myOnServiceDisconnected");
    }

    public void serviceConnected(ComponentName name, IBinder iBinder) {
        LogUtil.logVerbose(tag, "myOnServiceConnected");
    }

    /**
     * Called once at the end of onCreate with a null key, after the listener is registered, so
     * subclasses can read their initial settings.
     */
    protected void onPreferencesLoaded(SharedPreferences sharedPreferences, String key) {
    }

    /**
     * @param screenBrightness screenBrightness
     */
    protected void setScreenBrightness(float screenBrightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = screenBrightness;//需要被调整到的值
        getWindow().setAttributes(lp);
    }

    public void exitActivity() {
        finish();
    }

    @SuppressWarnings("deprecation")
    protected void releaseWakeLock() {
        // BRIGHTNESS_OVERRIDE_NONE hands window brightness back to the system setting.
        if (wakeLockHeld && wakeLock != null) {
            LogUtil.logVerbose(tag, "wakeUnlock");
            wakeLock.release();

            wakeLockHeld = false;
            setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the subclass's getAppName during onCreate, so that method must not depend on state
        // set up later.
        tag = "SwissArmy|" + getAppName();
        LogUtil.logVerbose(tag, "onCreate");
        LogUtil.logVerbose(tag, ">>> BaseActivity: " + "onCreate");
        if (Build.PRODUCT.equals("sdk") || Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")) {
            emulator = true;
            random = new Random();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //---register for preference change---
        preferences.registerOnSharedPreferenceChangeListener(this);

        state = Activity.RESULT_CANCELED;
        mode = Activity.RESULT_CANCELED;

        boundService = null;
        ready = false;

        // A null key marks a full initial load rather than a change to a single key.
        onPreferencesLoaded(preferences, null);
    }

    @Override
    protected void onDestroy() {
        LogUtil.logVerbose(tag, "onDestroy");
        // Matches the registration in onCreate; preferences is set only there.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through exitActivity so subclasses can override it. Other
        // keys return false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        LogUtil.logInfo(tag, "key pressed: " + keyCode);
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.logVerbose(tag, "onNewIntent()");
    }

    @Override
    protected void onPause() {
        LogUtil.logVerbose(tag, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtil.logVerbose(tag, "onResume");
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // 当直接修改SharePreference保存的值的时候，回调这里
    }

    @Override
    protected void onStart() {
        LogUtil.logVerbose(tag, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.logVerbose(tag, "onStop");
        super.onStop();
    }

    class BoundServiceConnection implements ServiceConnection {
        final BaseActivity activity;

        BoundServiceConnection(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // Cast the IBinder and get the service instance
            LogUtil.logInfo(activity.tag, "onServiceConnected");
            try {
                LogUtil.logInfo(activity.tag, "getInterfaceDescriptor() " + iBinder.getInterfaceDescriptor());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The cast holds only for a NotificationService.LocalBinder; any other binder throws
            // ClassCastException.
            NotificationService.LocalBinder binder = (NotificationService.LocalBinder) iBinder;
            // The service is stored before the hook runs, so serviceConnected already sees
            // boundService set.
            activity.boundService = binder.getService();
            activity.serviceConnected(name, iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.logInfo(activity.tag, "onServiceDisconnected");
            // Cleared before the hook runs, so serviceDisconnected sees no service.
            activity.boundService = null;
            activity.serviceDisconnected(name);
        }
    }
}
