/*
 * Checks the calculator's plotting by drawing the plot view into a bitmap with native graphics and
 * counting the pixels of each curve colour. AsyncTasks run inline and the main looper is idled
 * after each key, so a curve is drawn before it is counted. The GraphAdding preference decides
 * whether a new curve is appended, replaces the old one, or asks the user.
 */
package electron.media.pro.allsmarttool.calc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.calculator.CalculatorAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static electron.media.pro.allsmarttool.calc.CalcKeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest {
    /**
     * These are the colours of the first and second curve; only pixels of exactly these values
     * count.
     */
    private static final int FIRST = Color.rgb(1, 217, 250), SECOND = Color.rgb(90, 250, 0);
    private CalculatorAct activity;

    @Before
    public void setUp() {
        resetState();
        // Paused AsyncTasks run their background work at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start(String graphAdding) {
        if (graphAdding != null) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("GraphAdding", graphAdding).commit();
        }
        activity = Robolectric.buildActivity(CalculatorAct.class).setup().get();
    }

    private void type(String... keys) {
        press(keys);
        ShadowLooper.idleMainLooper();
    }

    /** How many pixels of the plot are drawn in the colour. */
    private int pixels(int color) {
        // The plot is the first child of graph1; createBitmap throws if the plot has not been laid
        // out to a non-zero size.
        View plot = ((ViewGroup) activity.findViewById(R.id.graph1)).getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(plot.getWidth(), plot.getHeight(), Bitmap.Config.ARGB_8888);
        plot.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void typingXPlotsAndAcKeepsTheCurveOnThePageZeroGraph() {
        start("Always append");
        // Typing x turns the result line into a hint and plots x²; with appending on, x+1 then
        // draws in the second colour beside it.
        type("x", "^", "2");
        assertEquals("Swipe right to see the graph ", result());
        assertTrue(pixels(FIRST) > 0);
        type("AC", "x", "+", "1");
        assertTrue(pixels(FIRST) > 0);
        assertTrue(pixels(SECOND) > 0);
        CalculatorAct.pager.setCurrentItem(0);
        assertEquals("Graph", CalculatorAct.mode);
    }

    @Test
    public void overrideReplacesTheKeptCurve() {
        start("Always override");
        // When overriding, x+1 takes the first colour and the second colour is never drawn.
        type("x", "AC", "x", "+", "1");
        assertTrue(pixels(FIRST) > 0);
        assertEquals(0, pixels(SECOND));
    }

    @Test
    public void askingRemembersTheChoice() {
        // null leaves GraphAdding unset, so typing x asks; ticking the box and pressing the
        // negative button saves Always append.
        start(null);
        type("x");
        AlertDialog ask = dialog();
        ((CheckBox) ask.findViewById(R.id.checkBox1)).setChecked(true);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Always append", CalculatorAct.getSetting("GraphAdding"));
        assertTrue(pixels(FIRST) > 0);
    }
}
