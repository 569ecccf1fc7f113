/*
 * Copies a fixed list of SharedPreferences entries into a Parcel, and writes them back into the
 * preferences when the Parcel is read. writeToParcel walks prefEntries and, for each key present
 * in the preferences, writes a record made of the magic number, the key name, a type code and the
 * value. readPrefs takes those records in order and stores each value with the matching editor
 * call. The preferences and Context are static fields set by the public constructor, so one
 * instance must be built that way before a Parcel can be read back through CREATOR.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import electron.media.pro.allsmarttool.R;

public class SettingsParcel implements Parcelable
{
    /**
     * Describes one preference: the string resource that holds its key name, its type code, and
     * the defaults passed to the typed getters when writing.
     */
    public static class PrefEntry
    {
        int    resId;
        // 1 boolean, 2 float, 3 int, 4 long, 5 string
        int    type;
        /**
         * The default for the numeric and boolean types, cast to the target type in writeToParcel;
         * for a boolean any non-zero value means true, so 1.0 gives true.
         */
        double defaultDouble;
        /**
         * The default for type 5; both constructors set it to the empty string.
         */
        String defaultString;

        /**
         * Used for the entries whose default is not zero, for example 1.0 for the two
         * volume-button booleans, which makes their default true.
         */
        public PrefEntry(final int newResId, final int newType, final double dbl)
        {
            this(newResId, newType);
            defaultDouble = dbl;
        }

        /**
         * Leaves the defaults at 0.0 and the empty string, so a boolean defaults to false, a
         * number to zero and a string to empty.
         */
        public PrefEntry(final int newResId, final int newType)
        {
            resId = newResId;
            type = newType;
            defaultDouble = 0.0;
            defaultString = "";
        }
    }

    // Magic number written before each preference entry
    private static final int                            RawPref                 = 123456789;

    /**
     * Each type code here must match how the preference is actually stored, because writeToParcel
     * calls the matching typed getter, and SharedPreferences throws ClassCastException when the
     * stored value has a different type. readPrefs does not use this list and takes each record's
     * key and type from the Parcel itself.
     */
    public static final PrefEntry[]                     prefEntries             = { new PrefEntry(R.string.pref_main_last_executed_version_number, 3)
                                                                                    , new PrefEntry(R.string.pref_main_last_confirmed_main_activity_splash, 3)
                                                                                    , new PrefEntry(R.string.pref_main_bg_color1, 3)
                                                                                    , new PrefEntry(R.string.pref_main_bg_color2, 3)
                                                                                    , new PrefEntry(R.string.pref_main_compatible_app_list, 5)
                                                                                    , new PrefEntry(R.string.pref_main_close_launcher_after_applet_start, 1)
                                                                                    , new PrefEntry(R.string.pref_chrono_keep_screen_on, 1)
                                                                                    , new PrefEntry(R.string.pref_chrono_use_volume_buttons_key, 1, 1.0)
                                                                                    , new PrefEntry(R.string.pref_compass_keep_screen_on, 1)
                                                                                    , new PrefEntry(R.string.pref_flashlight_color1, 3)
                                                                                    , new PrefEntry(R.string.pref_flashlight_color2, 3)
                                                                                    , new PrefEntry(R.string.pref_flashlight_flash_type, 3)
                                                                                    , new PrefEntry(R.string.pref_flashlight_last_confirmed_splash_dialog, 3)
                                                                                    , new PrefEntry(R.string.pref_flashlight_bg_color, 5)
                                                                                    , new PrefEntry(R.string.pref_flashlight_use_screen_light, 1)
                                                                                    , new PrefEntry(R.string.pref_flashlight_enable_camera_flash, 1)
                                                                                    , new PrefEntry(R.string.pref_flashlight_flash_use_start_preview, 1)
                                                                                    , new PrefEntry(R.string.pref_flashlight_set_max_bright, 1)
                                                                                    , new PrefEntry(R.string.pref_flashlight_use_volume_buttons_key, 1, 1.0)
                                                                                    , new PrefEntry(R.string.pref_level_last_confirmed_splash_dialog, 3)
                                                                                    , new PrefEntry(R.string.pref_level_keep_screen_on, 1)
                                                                                    , new PrefEntry(R.string.pref_level_calibration_x, 2)
                                                                                    , new PrefEntry(R.string.pref_level_calibration_y, 2)
                                                                                    , new PrefEntry(R.string.pref_magglass_keep_screen_on, 1)
                                                                                    , new PrefEntry(R.string.pref_magglass_last_zoom_value, 3)
                                                                                    , new PrefEntry(R.string.pref_magglass_rotation, 5)
                                                                                    , new PrefEntry(R.string.mirror_keep_screen_on, 1)
                                                                                    , new PrefEntry(R.string.pref_ruler_type, 3)
                                                                                    , new PrefEntry(R.string.pref_ruler_calibration, 2)
                                                                                    , new PrefEntry(R.string.pref_ruler_calibration_diagonal, 2)
                                                                                    , new PrefEntry(R.string.pref_ruler_last_confirmed_splash_dialog, 3)
                                                                                    , new PrefEntry(R.string.pref_ruler_keep_screen_on, 1)
                                                                                    , new PrefEntry(R.string.pref_timer_last_used_time, 5)
                                                                                    , new PrefEntry(R.string.pref_timer_start_with_last_value, 1)
                                                                                    , new PrefEntry(R.string.pref_timer_keep_screen_on, 1)
                                                                                    , new PrefEntry(R.string.pref_timer_max_alarm_volume, 1)
                                                                                    , new PrefEntry(R.string.pref_timer_alarm_use_speaker, 1)
                                                                                    , new PrefEntry(R.string.pref_speaker_saved_volume, 3)
                                                                                    , new PrefEntry(R.string.pref_speaker_saved_is_on, 1)
                                                                                    , new PrefEntry(R.string.pref_timer_enable_vibration, 1)
                                                                                    , new PrefEntry(R.string.pref_timer_alarm_duration, 5)
                                                                                    , new PrefEntry(R.string.pref_calculator_btn_vibration_feedback, 1)
                                                                                    , new PrefEntry(R.string.pref_calc_scientific_layout, 1)
                                                                                    , new PrefEntry(R.string.pref_calc_last_confirmed_splash_dialog, 3)
                                                                                    , new PrefEntry(R.string.pref_calculator_keep_screen_on, 1)
                                                                                    , new PrefEntry(R.string.pref_calculator_result_precision, 5)
                                                                                    , new PrefEntry(R.string.pref_mirror_keep_screen_on, 1)
                                                                                    , new PrefEntry(R.string.pref_unitconverter_openvkeyboard, 1) };

    /**
     * Static, so every instance, including those rebuilt from a Parcel, shares the preferences and
     * Context given to the most recent public constructor call.
     */
    protected static SharedPreferences                  preferences;
    protected static Context                            context;

    /**
     * Used by the Android Parcelable machinery to rebuild instances; rebuilding one writes the
     * parceled values into the preferences as a side effect.
     */
    public static final Parcelable.Creator<SettingsParcel> CREATOR               = new SettingsParcelCreator();

    /**
     * Stores its arguments in the static fields and not per instance, so it also changes what
     * every existing instance reads and writes.
     */
    public SettingsParcel(final SharedPreferences prefs, final Context ctx)
    {
        super();
        preferences = prefs;
        context = ctx;
    }

    /**
     * Reached through CREATOR; readPrefs edits the static preferences, so the public constructor
     * must have run earlier in the process.
     */
    private SettingsParcel(final Parcel in)
    {
        super();
        readPrefs(in);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written into the Parcel, so no special contents are reported.
        return 0;
    }

    /**
     * Reads records while more than four bytes remain, so each record must be consumed completely
     * before the next starts. A record is the magic int, the key string, the type int, and one
     * value whose encoding depends on the type. For example, an int entry is magic, key, 3 and an
     * int, and the branch for 3 reads exactly that one int.
     */
    public void readPrefs(final Parcel in)
    {
        // A single editor collects every put, and commit writes the collected changes to the
        // preferences.
        final SharedPreferences.Editor editor = preferences.edit();
        String keyname;
        int type;
        while (in.dataAvail() > 4)
        {
            // If the first int is not the magic number, nothing else of that record is read and
            // the loop goes on from the next int.
            if (in.readInt() == SettingsParcel.RawPref)
            {
                keyname = in.readString();
                type = in.readInt();
                // When the key is missing, the value is read and stored here; otherwise the switch
                // below reads it. Each entry therefore consumes exactly one value.
                if (!preferences.contains(keyname))
                {
                    // Add this settings
                    switch (type)
                    {
                        case 3:
                            editor.putInt(keyname, in.readInt());
                            break;
                        case 1:
                            // Booleans travel as ints: 0 becomes false and any other value becomes
                            // true.
                            editor.putBoolean(keyname, in.readInt() == 0 ? false : true);
                            break;
                        case 5:
                            editor.putString(keyname, in.readString());
                            break;
                        case 2:
                            // Type 2 reads a float, matching the writeFloat used for calibration
                            // entries such as the level and ruler ones.
                            editor.putFloat(keyname, in.readFloat());
                            break;
                        case 4:
                            editor.putLong(keyname, in.readLong());
                            break;
                        default:
                            break;
                    }
                }
                // This switch runs only for an existing key, where it reads the only value and
                // overwrites the stored one.
                else switch (type)
                {
                    case 3:
                        editor.putInt(keyname, in.readInt());
                        break;
                    case 1:
                        editor.putBoolean(keyname, in.readInt() == 0 ? false : true);
                        break;
                    case 5:
                        editor.putString(keyname, in.readString());
                        break;
                    case 2:
                        editor.putFloat(keyname, in.readFloat());
                        break;
                    case 4:
                        editor.putLong(keyname, in.readLong());
                        break;
                    default:
                        break;
                }
            }
            LogUtil.logErrorMessage(">>>", "Wrong magic number");
            editor.commit();
        }
        // A final commit after the loop, which is also reached when the Parcel holds no records at
        // all.
        editor.commit();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags)
    {
        // logVerbose discards its input, so this call produces no output.
        LogUtil.logVerbose(">>>", "writeToParcel <--");
        String keyname;
        for (final PrefEntry tri : SettingsParcel.prefEntries)
        {
            // Key names come from string resources, so the static context must be set before
            // writing.
            keyname = context.getString(tri.resId);
            // Keys not yet stored produce no record, so readPrefs leaves them untouched, and
            // because contains is checked first, the getter defaults are not reached for these
            // keys.
            if (preferences.contains(keyname))
            {
                // Write magic number
                out.writeInt(RawPref);
                // Write setting tuples
                out.writeString(keyname);
                // The type code comes before the value so that readPrefs knows which read call
                // matches the bytes that follow.
                out.writeInt(tri.type);
                // A type code outside 1 to 5 would write the header with no value; every entry in
                // prefEntries uses 1, 2, 3 or 5.
                switch (tri.type)
                {
                    case 1:
                        // For example, a stored true is written as the int 1, which readPrefs
                        // turns back into true because it is non-zero.
                        out.writeInt(preferences.getBoolean(keyname, tri.defaultDouble != 0.0) ? 1 : 0);
                        break;
                    case 2:
                        out.writeFloat(preferences.getFloat(keyname, (float) tri.defaultDouble));
                        break;
                    case 3:
                        out.writeInt(preferences.getInt(keyname, (int) tri.defaultDouble));
                        break;
                    case 4:
                        out.writeLong(preferences.getLong(keyname, (long) tri.defaultDouble));
                        break;
                    case 5:
                        out.writeString(preferences.getString(keyname, tri.defaultString));
                        break;
                }
            }
        }
    }

    /**
     * Forwards createFromParcel and newArray through two layers of helper methods, ending at the
     * private constructor and a plain array allocation of the requested size.
     */
    static class SettingsParcelCreator implements Parcelable.Creator<SettingsParcel> 
    {
        public SettingsParcel parseParcel(Parcel parcel)
        {
            return buildFromParcel(parcel);
        }

        public SettingsParcel buildFromParcel(Parcel parcel)
        {
            return new SettingsParcel(parcel);
        }

        public SettingsParcel[] allocArray(int size)
        {
            return buildArray(size);
        }

        public SettingsParcel[] buildArray(int size)
        {
            return new SettingsParcel[size];
        }

        @Override
        public SettingsParcel createFromParcel(Parcel paramParcel)
        {
            return parseParcel(paramParcel);
        }

        @Override
        public SettingsParcel[] newArray(int paramInt)
        {
            return allocArray(paramInt);
        }
    }

}
