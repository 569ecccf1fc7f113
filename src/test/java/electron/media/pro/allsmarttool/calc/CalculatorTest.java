/*
 * Types expressions into the calculator by key label and checks the edit text (display) and the
 * live result line (result) as each key lands. @Before clears the shared static state. Each test
 * builds its own CalculatorAct, and some set a preference first.
 */
package electron.media.pro.allsmarttool.calc;

import android.preference.PreferenceManager;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.calculator.CalculatorAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static electron.media.pro.allsmarttool.calc.CalcKeys.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private CalculatorAct activity;

    @Before
    public void setUp() {
        resetState();
    }

    private void start() {
        activity = Robolectric.buildActivity(CalculatorAct.class).setup().get();
    }

    @Test
    public void keysEvaluateWhileTypingAndAcCarriesOn() {
        start();
        // Precedence applies: 3*4 is worked first, then 2 + 12 = 14.0.
        press("2", "+", "3", "*", "4");
        assertEquals("14.0", result());
        press("AC");
        assertEquals("", display());
        // After AC the display is empty, yet a leading operator continues from the last result,
        // 14.0.
        press("*", "2");
        assertEquals("14.0*2", display());
        assertEquals("28.0", result());
        press("DEL");
        assertEquals("14.0*", display());
        assertEquals("14.0", result());
        press("AC", "√", "9", ")", "^", "2", "\u2013", "(-)", "1");
        assertEquals("√(9)^2\u2013-1", display());
        assertEquals("10.0", result());
        // π after a number gets an implicit *, and 2π² ≈ 19.7392088022 to ten decimals.
        press("AC", "2", "π", "x²");
        assertEquals("2*π²", display());
        assertEquals("19.7392088022", result());
    }

    @Test
    public void editingInsideTheExpressionThenAtItsEnd() {
        start();
        press("(", "2", "+", "3");
        // With the cursor after the bracket, 1 goes in before 2, giving (12+3.
        CalculatorAct.display.setSelection(1);
        press("1");
        CalculatorAct.display.setSelection(display().length());
        press(")");
        assertEquals("(12+3)", display());
        assertEquals("15.0", result());
        CalculatorAct.display.selectAll();
        press("DEL");
        assertEquals("", display());
        press("1", "2", "3", "4");
        // A selection whose start is after its end still spans 23, and DEL removes it.
        CalculatorAct.display.setSelection(3, 1);
        press("DEL");
        assertEquals("14", display());
    }

    @Test
    public void recallInCommaFormatKeepsTheCursorAfterTheValue() {
        // Format off is the comma format, so the stored 2.5 comes back as 2,5.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Format", false).commit();
        start();
        press("2", ".", "5", "AC", "STO");
        pick(0);
        press("1", "+", "RCL");
        pick(0);
        press("2");
        assertEquals("1+2,52", display());
    }

    @Test
    public void inputTypedAfterARotationSurvivesAFocusChange() {
        ActivityController<CalculatorAct> controller = Robolectric.buildActivity(CalculatorAct.class).setup();
        press("1", "2");
        // recreate stands for a rotation; the typed 12 must survive it and the focus change that
        // follows.
        controller.recreate().windowFocusChanged(true);
        assertEquals("12", display());
        press("+", "3");
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals("12+3", display());
    }

    @Test
    public void percentAppliesToTheNumberBeforeItsOperator() {
        start();
        String[] ops = {"+", "\u2013", "*", "/"};
        String[] expected = {"220.0", "180.0", "20.0", "2000.0"};
        for (int i = 0; i < ops.length; i++) {
            press("AC", "2", "0", "0", ops[i], "1", "0", "%");
            assertEquals(ops[i], expected[i], result());
        }
        press("AC", "1", "0", "%");
        assertEquals("0.1", result());
        // Percents chain: 1 + 2% = 1.02, then adding 3% of that gives 1.02 × 1.03 = 1.0506.
        press("AC", "1", "+", "2", "%", "+", "3", "%");
        assertEquals("1.0506", result());
    }

    @Test
    public void nestedGroupsAndFunctionKeys() {
        start();
        // Brackets may stay open: √(sin(30°)) = √0.5.
        press("√", "trig");
        pick(0);
        press("3", "0");
        assertEquals("√(sin(30", display());
        assertEquals("0.7071067812", result());
        press("AC", "(", "1", "+", "(", "2", "+", "3", ")", ")");
        assertEquals("6.0", result());
        // An implicit * joins 2 and log; log(100) = 2, so the result is 4.0.
        press("AC", "2", "log");
        pick(0);
        press("1", "0", "0");
        assertEquals("2*log(100", display());
        assertEquals("4.0", result());
    }

    @Test
    public void angleModeHistoryAndMemory() {
        start();
        press("trig");
        pick(0);
        press("9", "0");
        assertEquals("1.0", result());
        // Switching to RAD re-evaluates the same sin(90 in radians.
        activity.findViewById(R.id.AngleText).performClick();
        assertEquals("RAD", CalculatorAct.angleText.getText().toString());
        assertEquals("0.8939966636", result());
        // AC keeps the expression it clears in the history, which the dialog opened by tapping
        // editText1 lists newest first. Picking an entry puts its value on the display.
        press("AC", "5", "*", "3", "AC");
        activity.findViewById(R.id.editText1).performClick();
        assertArrayEquals(new CharSequence[] {"5*3 = 15.0", "sin(90 = 0.8939966636"}, shadowOf(dialog()).getItems());
        pick(1);
        assertEquals("0.8939966636", display());

        press("AC", "5", "*", "3", "AC");
        press("STO");
        // Item 1 of the STO and RCL lists is memory B.
        pick(1);
        assertEquals("15.0 stored in B", ShadowToast.getTextOfLatestToast());
        press("RCL");
        pick(1);
        assertEquals("15.0", display());
        // MC sets the memories back to 0.
        press("MC");
        assertEquals("0", CalculatorAct.getSetting("B"));
        assertEquals("Memory cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyKeepsTheNewestEntriesUpToItsSize() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("history", "2").commit();
        start();
        // With a history size of 2, these four entries leave only 4 and 3.
        for (String n : Arrays.asList("1", "2", "3", "4")) {
            press(n, "AC");
        }
        activity.findViewById(R.id.editText1).performClick();
        assertArrayEquals(new CharSequence[] {"4 = 4.0", "3 = 3.0"}, shadowOf(dialog()).getItems());
        pick(1);
        assertEquals("3.0", display());
        // a result that is no number is not kept, so entries and values stay paired
        press("AC", "(", ")", "AC", "5", "AC");
        // The first AC kept 3.0, () was dropped, and 5 then left {5, 3.0} within size 2.
        activity.findViewById(R.id.editText1).performClick();
        assertArrayEquals(new CharSequence[] {"5 = 5.0", "3.0 = 3.0"}, shadowOf(dialog()).getItems());
    }
}
