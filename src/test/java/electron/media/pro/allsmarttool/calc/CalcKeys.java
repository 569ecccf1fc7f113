/*
 * Static helpers shared by the calculator tests, which read and drive the tool through static
 * fields of CalculatorFragment, CalculatorAct and GraphFragment. resetState empties the history,
 * result, flags and graph series, so a test that calls it from @Before starts blank.
 */
package electron.media.pro.allsmarttool.calc;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.calculator.CalculatorAct;

import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.CalculatorFragment;
import unnamed.GraphFragment;

import static org.robolectric.Shadows.shadowOf;

/** Presses the calculator's keys by their labels, as a user does; clears the tool's shared state. */
final class CalcKeys {
    private CalcKeys() {
    }

    static void resetState() {
        CalculatorFragment.historyEntries.clear();
        CalculatorFragment.historyValues.clear();
        CalculatorFragment.setResult("");
        CalculatorFragment.showingResult = false;
        CalculatorFragment.plotMode = false;
        GraphFragment.clearSeries();
    }

    static void press(String... labels) {
        for (String label : labels) {
            // DEL is pressed by its id; every other key is found by its exact text.
            if (label.equals("DEL")) {
                CalculatorFragment.calculatorView.findViewById(R.id.buttondel).performClick();
            } else {
                // find returns null for a label no button shows, so the click then throws
                // NullPointerException.
                find(CalculatorFragment.calculatorView, label).performClick();
            }
        }
    }

    /** Picks the item of the dialog a key opened. */
    static void pick(int item) {
        // item is a 0-based position in the latest alert dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String display() {
        return CalculatorAct.display.getText().toString();
    }

    static String result() {
        return CalculatorAct.secondaryDisplay.getText().toString();
    }

    /**
     * Searches the view tree depth-first; the first button in child order whose whole text equals
     * the label wins.
     */
    private static Button find(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
