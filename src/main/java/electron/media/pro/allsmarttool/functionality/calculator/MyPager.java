/*
 * Extends ViewPager to track which page is shown and, on the graph page, to stop swipes from
 * starting in most of the screen. Each constructor installs one page listener whose onPageSelected
 * forwards to onPageChanged. onPageChanged sets CalculatorAct.mode and clears the one-time help
 * flags. Everything here depends on CalculatorAct.pager and CalculatorAct.activity having been set
 * in CalculatorAct.onCreate.
 */
package electron.media.pro.allsmarttool.functionality.calculator;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;

import unnamed.GraphFragment;

public class MyPager extends ViewPager {
    /**
     * True while the current page is neither 1 nor 2; read by onInterceptTouchEvent.
     */
    private boolean onGraphPage = false;
    private final ViewPager.OnPageChangeListener pageListener;

    // True when the touch lies in the right three quarters of the screen and no graph is being plotted
    private boolean isSwipeBlocked(float x, float y) {
        Display display = CalculatorAct.activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Integer division: on a 1080 px wide screen the bound is 270, so a touch at x = 300 is
        // blocked and one at x = 200 is not.
        return (!GraphFragment.plotting) && (x > point.x / 4);
    }

    /**
     * Reads the current item rather than newPage. Page 1 is the calculator; page 0, where
     * MainPagerAdapter puts the graph, counts as the graph page.
     */
    protected void onPageChanged(PagerAdapter adapter, int oldPage, int newPage) {
        // Page 2 clears Help3 and leaves mode unchanged.
        if (CalculatorAct.pager.getCurrentItem() == 2) {
            this.onGraphPage = false;
            if (CalculatorAct.getFlag("Help3")) {
                CalculatorAct.saveBoolean("Help3", false);
            }
        }
        else if (CalculatorAct.pager.getCurrentItem() == 1) {
            this.onGraphPage = false;
            CalculatorAct.mode = "Calculator";
        }
        else {
            this.onGraphPage = true;
            CalculatorAct.mode = "Graph";
            if (CalculatorAct.getFlag("Help2")) {
                CalculatorAct.saveBoolean("Help2", false);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false without calling super stops the pager from taking over the gesture, so
        // the child view receives it; everywhere else ViewPager's normal swipe detection runs.
        return (this.onGraphPage) && (isSwipeBlocked(event.getX(), event.getY()))
                ? false : super.onInterceptTouchEvent(event);
    }

    /**
     * PageListenerA and PageListenerB behave the same; lastPage starts at 0 and is passed on as
     * oldPage.
     */
    class PageListenerA implements ViewPager.OnPageChangeListener {
        int lastPage;
        final MyPager pager;

        PageListenerA(MyPager owner) {
            this.pager = owner;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            this.pager.onPageChanged(CalculatorAct.pager.getAdapter(), this.lastPage, position);
            this.lastPage = position;
        }
    }

    class PageListenerB implements ViewPager.OnPageChangeListener {
        int lastPage;
        final MyPager pager;

        PageListenerB(MyPager owner) {
            this.pager = owner;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            this.pager.onPageChanged(CalculatorAct.pager.getAdapter(), this.lastPage, position);
            this.lastPage = position;
        }
    }

    public MyPager(Context context) {
        super(context);
        pageListener = new PageListenerB(this);
        // setOnPageChangeListener holds a single listener, so another call to it would replace
        // this one and stop the mode tracking.
        setOnPageChangeListener(pageListener);
    }

    public MyPager(Context context, AttributeSet attribs){
        super(context,attribs);
        pageListener = new PageListenerA(this);
        setOnPageChangeListener(pageListener);
    }
}
