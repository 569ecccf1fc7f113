package unnamed;

/**
 * A plain mutable holder for a mode, an enabled flag and an x/y position.
 */
public class ScanSettings
{
    public int mode;
    public boolean enabled;
    public float x;
    public float y;

    public ScanSettings()
    {
    }
}
