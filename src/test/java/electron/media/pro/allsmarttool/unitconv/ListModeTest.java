/*
 * Drives the list-mode unit converter, which converts the number typed on its keypad into every
 * shown unit of the chosen category and lists the results row by row. Each test launches
 * UnitConverterAct, checks that it forwards to list mode, and starts list mode with that same
 * intent. Preferences written first choose the category and the hidden units. Helpers read a row's
 * value or unit code from fresh adapter views, and DialogRows taps the rows, checkboxes and
 * buttons of the category, unit and shown-units dialogs. The tests cover length, fuel, currency
 * rates from CurrencyConverter2, hiding units, and temperature's refusal to hide any.
 */
package electron.media.pro.allsmarttool.unitconv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.unitconverter.UnitConverterAct;
import electron.media.pro.allsmarttool.functionality.unitconverter.UnitConverterActListMode;
import unnamed.CurrencyConverter.Direction;
import unnamed.CurrencyConverter2;

@RunWith(RobolectricTestRunner.class)
public class ListModeTest {
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private UnitConverterActListMode start() {
        UnitConverterAct launcher = Robolectric.buildActivity(UnitConverterAct.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The launcher must forward to list mode. The test then starts list mode with the same
        // intent and its extras.
        assertEquals(UnitConverterActListMode.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UnitConverterActListMode.class, next).setup().get();
    }

    private static ListView list(UnitConverterActListMode a) {
        return a.findViewById(R.id.converter_act_list_mode_lv_result);
    }

    /** The value shown in row i of the result list. */
    private static String row(UnitConverterActListMode a, int i) {
        // getView with no recycled view builds a fresh row. Its value sits in the row's second
        // column, on the first line, at child 1.
        ViewGroup row = (ViewGroup) list(a).getAdapter().getView(i, null, list(a));
        ViewGroup line = (ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        return ((TextView) line.getChildAt(1)).getText().toString();
    }

    private static void click(UnitConverterActListMode a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void oneMileIsListedInEveryLengthUnit() {
        prefs.edit().putInt("pref_converter_category", 104).commit(); // weight
        UnitConverterActListMode a = start();
        click(a, R.id.converter_act_list_mode_ll_category);
        // Row 0 of the category dialog selects length, replacing the saved category.
        new DialogRows(ShadowDialog.getLatestDialog()).click(0); // length
        click(a, R.id.converter_act_list_mode_btn_unit);
        new DialogRows(ShadowDialog.getLatestDialog()).click(6); // mile
        click(a, R.id.converter_act_list_mode_btn_1);
        assertEquals("1.609344", row(a, 0)); // km
        // Values are grouped with commas.
        assertEquals("1,609.344", row(a, 1)); // m
        assertEquals("63,360", row(a, 9)); // in
        // The sign key negates the input, so every row turns negative.
        click(a, R.id.converter_act_list_mode_btn_sign);
        assertEquals("-1.609344", row(a, 0));
    }

    @Test
    public void savedFuelCategoryWithAHiddenUnitConvertsByUnit() {
        // The string holds one flag per unit of the category. The first unit is hidden, which
        // leaves three rows.
        prefs.edit().putInt("pref_converter_category", 115)
                .putString("pref_converter_category_selected_115", "false:true:true:true").commit();
        UnitConverterActListMode a = start();
        assertEquals(3, list(a).getAdapter().getCount());
        click(a, R.id.converter_act_list_mode_btn_1); // 10 L/100km
        click(a, R.id.converter_act_list_mode_btn_0);
        // With the first unit hidden, the row positions shift, yet the conversion follows the
        // units: 235.2145833333 / 10 mpg (US).
        assertEquals("23.52145833333", row(a, 1)); // mpg (US)
    }

    /** Row i's line of flag, value and unit code. */
    private static ViewGroup line(UnitConverterActListMode a, int i) {
        return (ViewGroup) ((ViewGroup) list(a).getAdapter().getView(i, null, list(a))).getChildAt(1);
    }

    private static int rowOf(UnitConverterActListMode a, String code) {
        int i = 0;
        // Searches from row 0 for the row whose line shows the code.
        while (!((TextView) line(a, i).getChildAt(1)).getText().toString().equals(code))
            i++;
        return i;
    }

    @Test
    public void hundredDollarsAreListedInEveryCurrencyAtTheCurrencyConvertersRates() {
        UnitConverterActListMode a = start();
        click(a, R.id.converter_act_list_mode_ll_category);
        DialogRows d = new DialogRows(ShadowDialog.getLatestDialog());
        ((ViewGroup) ((ViewGroup) d.rows.getParent()).getChildAt(0)).getChildAt(1).performClick(); // currencies
        // After the dialog is switched to currencies, its row 0 selects the currency category.
        d.click(0);
        assertEquals("Currency", ((TextView) a.findViewById(R.id.converter_act_list_mode_tv_unit_category)).getText());
        click(a, R.id.converter_act_list_mode_btn_unit);
        // The unit dialog is taken to list units in the same order as the result list, so the USD
        // row found there is clicked.
        new DialogRows(ShadowDialog.getLatestDialog()).click(rowOf(a, "USD"));
        click(a, R.id.converter_act_list_mode_btn_1);
        click(a, R.id.converter_act_list_mode_btn_0);
        click(a, R.id.converter_act_list_mode_btn_0);
        // A separate CurrencyConverter2 on the same activity, reset first, supplies the expected
        // rates.
        CurrencyConverter2 rates = new CurrencyConverter2(a);
        rates.reset();
        for (String code : new String[] { "EUR", "ZAR" })
            assertEquals(rates.convert("USD", code, Direction.BASE_TO_QUOTE, 100, 0),
                    Double.parseDouble(row(a, rowOf(a, code)).replace(",", "")), 1e-3);
        // The flag image in the ZAR row has a drawable.
        assertNotNull(((ImageView) ((ViewGroup) line(a, rowOf(a, "ZAR")).getChildAt(0)).getChildAt(0)).getDrawable());
        int shown = list(a).getAdapter().getCount();
        d = openShownUnits(a);
        // Unchecks the first two units, so confirming drops two rows.
        d.toggle(0, 1);
        d.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(shown - 2, list(a).getAdapter().getCount());
    }

    private DialogRows openShownUnits(UnitConverterActListMode a) {
        shadowOf(a).clickMenuItem(R.id.con_fav);
        return new DialogRows(ShadowDialog.getLatestDialog());
    }

    /** Taps rows and boxes of the converter's list dialogs as a user would. */
    private static class DialogRows {
        final AlertDialog dialog;
        final ListView rows;

        DialogRows(Dialog dialog) {
            this.dialog = (AlertDialog) dialog;
            // Searches the dialog's whole view tree, because the list sits inside the dialog's
            // layout rather than at its top.
            rows = find(dialog.getWindow().getDecorView());
        }

        /**
         * Depth-first; returns the first ListView it meets, or null when the tree has none.
         */
        static ListView find(View v) {
            if (v instanceof ListView)
                return (ListView) v;
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    ListView l = find(((ViewGroup) v).getChildAt(i));
                    if (l != null)
                        return l;
                }
            return null;
        }

        void click(int position) {
            // Clicks a row view that the adapter builds, not one on screen.
            rows.getAdapter().getView(position, null, rows).performClick();
        }

        void toggle(int... positions) {
            // Child 2 of a row is its checkbox.
            for (int p : positions)
                ((ViewGroup) rows.getAdapter().getView(p, null, rows)).getChildAt(2).performClick();
        }

        void press(int button) {
            dialog.getButton(button).performClick();
            // Runs whatever the button posted, so the list reflects the choice before the next
            // assertion.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void shownUnitsDialogHidesUnits() {
        UnitConverterActListMode a = start();
        DialogRows d = openShownUnits(a);
        d.toggle(0, 2, 3); // hide km, cm, mm
        d.press(DialogInterface.BUTTON_POSITIVE);
        // The 11 length units, less the 3 hidden, leave 8 rows.
        assertEquals(8, list(a).getAdapter().getCount());
        click(a, R.id.converter_act_list_mode_btn_1); // 1 m
        // Metres have become the first shown row.
        assertEquals("1", row(a, 0));
        assertEquals("1,000,000", row(a, 1)); // µm
    }

    @Test
    public void shownUnitsCancelOrOneUnitKeepsTheSelection() {
        UnitConverterActListMode a = start();
        DialogRows d = openShownUnits(a);
        d.toggle(0);
        d.press(DialogInterface.BUTTON_NEGATIVE);
        // Cancel keeps all 11 rows.
        assertEquals(11, list(a).getAdapter().getCount());
        d = openShownUnits(a);
        d.toggle(0, 1, 2, 3, 4, 5, 6, 7, 8, 9); // leaves one unit
        d.press(DialogInterface.BUTTON_POSITIVE);
        // Keeping only one unit is refused, so all 11 rows stay.
        assertEquals(11, list(a).getAdapter().getCount());
        d = openShownUnits(a); // opens again without a crash
        assertTrue(d.dialog.isShowing());
    }

    @Test
    public void temperatureRefusesToHideUnits() {
        prefs.edit().putInt("pref_converter_category", 105).commit();
        UnitConverterActListMode a = start();
        shadowOf(a).clickMenuItem(R.id.con_fav);
        // For temperature, a message appears instead of the shown-units dialog.
        assertEquals(a.getString(R.string.converter_dlg_alart_temperature_massage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(a, R.id.converter_act_list_mode_btn_1); // 100 °C
        click(a, R.id.converter_act_list_mode_btn_0);
        click(a, R.id.converter_act_list_mode_btn_0);
        // Row 1 is °F, and 100 °C gives 212.
        assertEquals("212", row(a, 1)); // °F
    }
}
