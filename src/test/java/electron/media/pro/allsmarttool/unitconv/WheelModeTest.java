/*
 * Drives the wheel-mode converter, where one wheel picks the input unit, another picks the output
 * unit, and the keypad enters the value. Preferences written before launch choose the mode, the
 * category, the wheel positions and the hidden units. settle() follows the launches and swaps
 * whose results are checked, because the screen refreshes after a delay off the main thread and
 * wheel moves finish on the looper. The tests cover length conversion and swapping, currency rates
 * checked against CurrencyConverter2, fuel with a hidden unit, the keep-screen-on setting, and
 * switching between list and wheel mode through the mode dialog.
 */
package electron.media.pro.allsmarttool.unitconv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.unitconverter.UnitConverterAct;
import electron.media.pro.allsmarttool.functionality.unitconverter.UnitConverterActListMode;
import electron.media.pro.allsmarttool.functionality.unitconverter.UnitConverterActWheelMode;
import electron.media.pro.allsmarttool.functionality.unitconverter.UnitConverterSetupAct;
import electron.media.pro.allsmarttool.functionality.widget.adapters.WheelView;
import unnamed.Converter;
import unnamed.CurrencyConverter.Direction;
import unnamed.CurrencyConverter2;
import unnamed.UnitConversion;

@RunWith(RobolectricTestRunner.class)
public class WheelModeTest {
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets wheel moves end, and first the screen's own delayed refresh (100 ms, off the main thread). */
    private static void settle() {
        try {
            // A real sleep, because the delayed refresh runs off the main thread and the looper's
            // fake clock cannot advance it.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Then one virtual second of the main looper runs the posted refresh and the end of any
        // wheel scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void wheelsConvertAndSwap() {
        prefs.edit().putInt("pref_converter_mode", 0).putInt("pref_converter_category_wheelin_101", 6)
                .commit(); // wheel mode, mile to km
        Activity launcher = Robolectric.buildActivity(UnitConverterAct.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // With mode 0 saved, the launcher opens wheel mode.
        assertEquals(UnitConverterActWheelMode.class.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(UnitConverterActWheelMode.class, next).setup().get();
        // Waits for the first refresh, so the wheels show the saved units before anything is
        // typed.
        settle();
        a.findViewById(R.id.converter_act_wheel_mode_btn_1).performClick();
        // 1 mile is 1.609344 km.
        assertEquals("1.609344", text(a, R.id.converter_act_wheel_mode_tv_output_text));
        a.findViewById(R.id.converter_act_wheel_mode_btn_swap).performClick();
        settle();
        assertEquals("km", text(a, R.id.converter_act_wheel_mode_tv_input_sub_unit));
        // After the swap, 1 km is 0.621371192237 miles, the reciprocal of 1.609344 shown to 12
        // decimals.
        assertEquals("0.621371192237", text(a, R.id.converter_act_wheel_mode_tv_output_text));
    }

    /** Turns a wheel to the currency with the given code. */
    private static void turn(Activity a, int wheel, String code) {
        int i = 0;
        // Wheel positions are taken from the order loadUnitList returns, which has to match the
        // wheel's items. A matching code is set without animation.
        for (UnitConversion unit : new Converter(a).loadUnitList()) {
            if (unit.code.equals(code))
                ((WheelView) a.findViewById(wheel)).setCurrentItem(i, false);
            i++;
        }
    }

    @Test
    public void hundredDollarsAreShownInACurrencyAtTheCurrencyConvertersRate() {
        prefs.edit().putInt("pref_converter_mode", 0).commit();
        Activity launcher = Robolectric.buildActivity(UnitConverterAct.class).setup().get();
        Activity a = Robolectric.buildActivity(UnitConverterActWheelMode.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        settle();
        a.findViewById(R.id.converter_act_wheel_mode_ll_category).performClick();
        // Child 0 of the dialog's custom view holds a row of tabs at child 0 and the unit list at
        // child 1.
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ListView rows = (ListView) ((ViewGroup) dialog.getChildAt(0)).getChildAt(1);
        ((ViewGroup) ((ViewGroup) dialog.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick(); // currencies
        // Row 0 of the currency list selects the currency category.
        rows.getAdapter().getView(0, null, rows).performClick();
        assertEquals("Currency", text(a, R.id.converter_act_wheel_mode_tv_unit_category));
        turn(a, R.id.converter_act_wheel_mode_wheel_input, "USD");
        a.findViewById(R.id.converter_act_wheel_mode_btn_1).performClick();
        a.findViewById(R.id.converter_act_wheel_mode_btn_0).performClick();
        a.findViewById(R.id.converter_act_wheel_mode_btn_0).performClick();
        // The expected values come from a separate CurrencyConverter2 on the same activity, reset
        // first.
        CurrencyConverter2 rates = new CurrencyConverter2(a);
        rates.reset();
        for (String code : new String[] { "JPY", "ZAR" }) {
            // Turning the output wheel converts the same 100 USD into each code in turn.
            turn(a, R.id.converter_act_wheel_mode_wheel_output, code);
            assertEquals(code, text(a, R.id.converter_act_wheel_mode_tv_output_sub_unit));
            assertEquals(rates.convert("USD", code, Direction.BASE_TO_QUOTE, 100, 0),
                    Double.parseDouble(text(a, R.id.converter_act_wheel_mode_tv_output_text).replace(",", "")), 1e-3);
        }
        // The output flag has an image for the last currency, ZAR.
        assertNotNull(((ImageView) a.findViewById(R.id.converter_act_wheel_mode_iv_out_flag)).getDrawable());
    }

    @Test
    public void fuelWithAHiddenUnitConvertsByUnit() {
        // The output wheel starts at position 1 of the three units left shown.
        prefs.edit().putInt("pref_converter_category", 115).putInt("pref_converter_category_wheelout_115", 1)
                .putString("pref_converter_category_selected_115", "false:true:true:true").commit();
        // Started without the launcher's intent, it still reads the saved category and wheel
        // positions.
        Activity a = Robolectric.buildActivity(UnitConverterActWheelMode.class).setup().get();
        a.findViewById(R.id.converter_act_wheel_mode_btn_1).performClick(); // 10 L/100km
        a.findViewById(R.id.converter_act_wheel_mode_btn_0).performClick();
        // The same by-unit result as in list mode: 235.2145833333 / 10.
        assertEquals("23.52145833333", text(a, R.id.converter_act_wheel_mode_tv_output_text)); // mpg (US)
    }

    @Test
    public void settingsKeepTheScreenOn() {
        // The setup screen's checkbox writes the preference before the converter starts.
        Activity setup = Robolectric.buildActivity(UnitConverterSetupAct.class).setup().get();
        ((CheckBoxPreference) ((UnitConverterSetupAct) setup)
                .findPreference("pref_converter_keep_screen_on")).setChecked(true);
        Activity a = Robolectric.buildActivity(UnitConverterActWheelMode.class).setup().get();
        // The flag is expected on the converter as soon as it starts.
        assertNotEquals(0, a.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void modeDialogSwitchesBetweenModes() {
        UnitConverterActListMode list = Robolectric.buildActivity(UnitConverterActListMode.class).setup().get();
        // Item 0 of the mode dialog selects wheel mode and starts it.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.con_mode));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // wheel
        assertEquals(UnitConverterActWheelMode.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // A launcher built afterwards opens wheel mode, so the choice was saved.
        Activity launcher = Robolectric.buildActivity(UnitConverterAct.class).setup().get();
        assertEquals(UnitConverterActWheelMode.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        Activity wheel = Robolectric.buildActivity(UnitConverterActWheelMode.class).setup().get();
        // The wheel screen's mode entry is selected here through the menu item id 1.
        wheel.onOptionsItemSelected(new RoboMenuItem(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // list
        // Item 1 of the dialog selects list mode and starts it.
        assertEquals(UnitConverterActListMode.class.getName(),
                shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());
    }
}
