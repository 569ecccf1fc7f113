/*
 * Turns horizontal flings on a view into onSwipeLeft or onSwipeRight calls. Subclasses override
 * those two, along with allowSwipe and onTouchStarted. Every touch event is fed to a
 * GestureDetector.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {

    public static boolean flingInProgress = false;

    private final GestureDetector detector = new GestureDetector(new GestureHandler());

    public boolean allowSwipe(){
        return true;
    }

    public void onSwipeLeft() {

    }

    public void onSwipeRight() {

    }

    public void onTouchStarted() {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        onTouchStarted();
        return detector.onTouchEvent(event);
    }

    final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {

            // Returning true here is what lets the detector go on to report a fling for the
            // gesture.
            return allowSwipe();

        }

        @Override
        public boolean onFling(MotionEvent start, MotionEvent finish, float velocityX, float velocityY) {

            flingInProgress=false;

            try {

                float xDiff = finish.getX() - start.getX();

                // mostly vertical movement is not handled
                if (Math.abs(xDiff) <= Math.abs(finish.getY() - start.getY()))
                    return false;

                // Both the horizontal distance and the horizontal velocity must exceed 100. For
                // example, xDiff -150 with vertical 20 and velocityX -400 calls onSwipeLeft.
                // Shorter horizontal flings are still consumed, without any callback.
                if (Math.abs(xDiff) > 100 && Math.abs(velocityX) > 100) {
                    if (xDiff > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                }
                return true;
            } catch (Exception e) {
            }
            return false;
        }

    }
}
