/*
 * Stand-in for the outside wheel widget library's change listener: told each time a wheel's
 * current item changes.
 */
package unnamed;

import electron.media.pro.allsmarttool.functionality.widget.adapters.WheelView;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
