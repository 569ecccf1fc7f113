/*
 * Stand-in for the outside wheel widget library's text adapter: the rows a WheelView shows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelTextAdapter {

    protected AbstractWheelTextAdapter(Context context) {
    }

    /** The number of rows. */
    public abstract int getItemsCount();

    /** The view of row index, reusing cachedView when it is given. */
    public abstract View getItem(int index, View cachedView, ViewGroup parent);

    /** The text of row index. */
    protected abstract CharSequence getItemText(int index);
}
