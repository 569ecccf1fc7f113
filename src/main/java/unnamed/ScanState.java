package unnamed;

/**
 * A plain mutable holder with the same four fields as ScanSettings: mode, enabled, x and y.
 */
public class ScanState
{
    public int mode;
    public boolean enabled;
    public float x;
    public float y;

    public ScanState()
    {
    }
}
