/*
 * Checks the measuring, relayout and drawing of the RedCircle view under Robolectric. circlesDrawn
 * renders the view onto a bitmap the size of its layout and counts the circles recorded by the
 * canvas shadow. That count is how the tests tell what was painted.
 */
package electron.media.pro.allsmarttool.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import electron.media.pro.allsmarttool.functionality.RedCircle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedCircleTest {
    private static int circlesDrawn(RedCircle view) {
        // The 100 by 102 bitmap matches the bounds the tests lay the view out in.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 102, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getCirclePaintHistoryCount();
    }

    @Test
    public void wrappedSizeHoldsAcrossPassesAndANewBorderRelaysOut() {
        RedCircle view = new RedCircle(RuntimeEnvironment.getApplication());
        int atMost = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST);
        // Measuring twice with the same specs checks that the wrapped size stays the same from one
        // pass to the next.
        for (int pass = 0; pass < 2; pass++) {
            view.measure(atMost, atMost);
            assertEquals(100, view.getMeasuredWidth());
            assertEquals(102, view.getMeasuredHeight());
        }
        view.layout(0, 0, 100, 102);
        // Right after layout nothing is pending, so the request that follows setBorderWidth can
        // only come from the new border.
        assertFalse(view.isLayoutRequested());
        view.setBorderWidth(10);
        assertTrue(view.isLayoutRequested());
    }

    @Test
    public void drawsAnyDrawableAndNothingOnceItIsCleared() {
        RedCircle view = new RedCircle(RuntimeEnvironment.getApplication());
        int exact = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(exact, exact);
        view.layout(0, 0, 100, 102);
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        // A plain colour drawable is enough to get both circles drawn. Clearing the drawable
        // leaves nothing drawn, not even the ring.
        assertEquals(2, circlesDrawn(view)); // border ring and image
        view.setImageDrawable(null);
        assertEquals(0, circlesDrawn(view));
    }
}
