/*
 * Drives the calculator home-screen widget through Robolectric's widget shadow. Each test creates
 * a fresh widget instance, clicks its keys, lets the main looper deliver the broadcasts, and reads
 * the expression and result views back. setUp must clear the static expression before the widget
 * is created, because a static field outlives a single test. The second test also follows the
 * function picker activity and the button that opens the full calculator.
 */
package electron.media.pro.allsmarttool.calc;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.calculator.CalculatorAct;
import electron.media.pro.allsmarttool.functionality.calculator.CustomDialog;
import electron.media.pro.allsmarttool.functionality.calculator.MyWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class WidgetTest {
    private Context app;
    private ShadowAppWidgetManager widgets;
    private int id;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Cleared before createWidget so the new widget starts from an empty expression; the field
        // is static and would otherwise keep keys from an earlier test.
        MyWidgetProvider.expression = "";
        id = widgets.createWidget(MyWidgetProvider.class, R.layout.calc_widget);
    }

    /** Taps widget keys; each sends its broadcast to MyWidgetIntentReceiver. */
    private void tap(int... keys) {
        for (int key : keys) {
            widgets.getViewFor(id).findViewById(key).performClick();
            // Idling after each click delivers the broadcast and its widget update before the next
            // key, so the keys apply in order.
            ShadowLooper.idleMainLooper();
        }
    }

    private String text(int view) {
        return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
    }

    @Test
    public void keysBuildTheExpressionAndShowItsResult() {
        tap(R.id.button1, R.id.button2, R.id.buttonMultiply, R.id.button3, R.id.buttonAdd, R.id.button4);
        assertEquals("12*3+4", text(R.id.textView1));
        // 12*3+4 evaluates to 40, shown as the double 40.0.
        assertEquals("40.0", text(R.id.textView2));
        tap(R.id.buttondel);
        assertEquals("12*3+", text(R.id.textView1));
        // With a trailing operator the expression has no value, and the result view is expected to
        // be empty.
        assertEquals("", text(R.id.textView2));
        // C clears the expression, then the sign key starts a negative number before the digits.
        tap(R.id.buttonc, R.id.buttonToggleSign, R.id.button5, R.id.buttonDecimalPoint, R.id.button5,
                R.id.buttonSubtract, R.id.button2, R.id.buttonDivide, R.id.button8);
        // Subtraction is displayed with an en dash, and -5.5 - 2/8 = -5.5 - 0.25 = -5.75.
        assertEquals("-5.5\u20132/8", text(R.id.textView1));
        assertEquals("-5.75", text(R.id.textView2));
    }

    @Test
    public void funcPicksAFunctionAndAppOpensTheCalculator() {
        tap(R.id.button2, R.id.buttonfunc);
        assertEquals(CustomDialog.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the picker itself;
        // clicking the item at index 2 must append "^" and finish the picker.
        Activity picker = Robolectric.buildActivity(CustomDialog.class).setup().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("2^", text(R.id.textView1));
        assertEquals(true, picker.isFinishing());
        tap(R.id.button3);
        // 2^3 = 8, shown as 8.0.
        assertEquals("8.0", text(R.id.textView2));
        tap(R.id.buttonapp);
        assertEquals(CalculatorAct.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
