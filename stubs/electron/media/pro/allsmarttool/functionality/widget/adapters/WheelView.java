/*
 * Stand-in for the outside wheel widget library's WheelView, which no registry here serves: a
 * vertical picker that draws its adapter's rows around the current item (highlighted in the
 * middle), scrolls when dragged, optionally wraps around, and tells its listeners each time the
 * current item changes. An animated move slides the rows and reports the change when it ends.
 */
package electron.media.pro.allsmarttool.functionality.widget.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractWheelTextAdapter;
import unnamed.OnWheelChangedListener;

public class WheelView extends View {
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private final Paint band = new Paint();
    private AbstractWheelTextAdapter adapter;
    private View[] rows = new View[0];
    private boolean cyclic;
    private int visibleItems = 5;
    private int current;
    private float offset; // how far the rows are pushed down, in pixels
    private float lastY;
    private ValueAnimator scroll;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        band.setColor(0x33FFFFFF);
    }

    /** Adds a listener told of each change of the current item. */
    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    /** Makes index the current item, sliding the rows there when animated. */
    public void setCurrentItem(int index, boolean animated) {
        int count = count();
        if (count == 0 || !cyclic && (index < 0 || index >= count))
            return;
        final int target = (index % count + count) % count;
        if (scroll != null)
            scroll.cancel();
        if (!animated || target == current) {
            moveTo(target);
            return;
        }
        scroll = ValueAnimator.ofFloat(0, (current - target) * itemHeight());
        scroll.setDuration(300);
        scroll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scroll.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                moveTo(target);
            }
        });
        scroll.start();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        return getHeight() / visibleItems;
    }

    private void moveTo(int index) {
        offset = 0;
        invalidate();
        if (index < 0 || index >= count() || index == current)
            return;
        int old = current;
        current = index;
        for (OnWheelChangedListener listener : listeners)
            listener.onChanged(this, old, index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        int height = itemHeight();
        if (count == 0 || height == 0)
            return;
        float top = (getHeight() - height) / 2f;
        canvas.drawRect(0, top, getWidth(), top + height, band);
        int half = visibleItems / 2 + 1 + Math.round(Math.abs(offset) / height);
        if (rows.length < 2 * half + 1)
            rows = new View[2 * half + 1];
        for (int k = -half; k <= half; k++) {
            int index = current + k;
            if (cyclic)
                index = (index % count + count) % count;
            else if (index < 0 || index >= count)
                continue;
            View row = adapter.getItem(index, rows[k + half], null);
            rows[k + half] = row;
            row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            row.layout(0, 0, getWidth(), height);
            canvas.save();
            canvas.translate(0, top + k * height + offset);
            row.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = itemHeight();
        if (count() == 0 || height == 0)
            return false;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (scroll != null)
                scroll.cancel();
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            offset += event.getY() - lastY;
            // a row pushed past half its height becomes the current one
            while (offset > height / 2f && (cyclic || current > 0)) {
                float rest = offset - height;
                moveTo((current - 1 + count()) % count());
                offset = rest;
            }
            while (offset < -height / 2f && (cyclic || current < count() - 1)) {
                float rest = offset + height;
                moveTo((current + 1) % count());
                offset = rest;
            }
            invalidate();
            break;
        default: // up or cancel: snap to the current row
            offset = 0;
            invalidate();
        }
        lastY = event.getY();
        return true;
    }
}
