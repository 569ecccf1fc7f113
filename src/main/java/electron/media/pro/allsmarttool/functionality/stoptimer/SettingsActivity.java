package electron.media.pro.allsmarttool.functionality.stoptimer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import electron.media.pro.allsmarttool.R;

/**
 * The stopwatch's settings: vibration on start and pause, the hands' animation when the time is
 * set, and the tick each second. They live in the prefs "SW_SETTINGS" and are read through the
 * static getters; load brings them in when the stopwatch starts.
 */
public class SettingsActivity extends Activity {

    private static boolean vibration = true;
    private static boolean animation = true;
    private static boolean tickSound = true;

    public static boolean isVibrationEnabled() {
        return vibration;
    }

    public static boolean isAnimationEnabled() {
        return animation;
    }

    public static boolean isTickSoundEnabled() {
        return tickSound;
    }

    public static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SW_SETTINGS", Context.MODE_PRIVATE);
        vibration = prefs.getBoolean("vibration", true);
        animation = prefs.getBoolean("animation", true);
        tickSound = prefs.getBoolean("tick_sound", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_settings);
        load(this);
        bind(R.id.stop_vibration, "vibration", vibration);
        bind(R.id.stop_animation, "animation", animation);
        bind(R.id.stop_tick, "tick_sound", tickSound);
    }

    private void bind(int id, final String key, boolean value) {
        CheckBox box = (CheckBox) findViewById(id);
        box.setChecked(value);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                getSharedPreferences("SW_SETTINGS", MODE_PRIVATE).edit().putBoolean(key, checked).commit();
                load(SettingsActivity.this);
            }
        });
    }
}
