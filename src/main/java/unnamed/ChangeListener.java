/*
 * Callback the converter model invokes after its state changes, so a view can redraw.
 */
package unnamed;

public interface ChangeListener {
    public void onChange();
}
