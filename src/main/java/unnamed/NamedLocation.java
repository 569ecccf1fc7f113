/*
 * Pairs a display name with a map coordinate; both fields are fixed at construction.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public class NamedLocation {
    public final String name;
    public final LatLng location;

    public NamedLocation(String name, LatLng location) {
        this.name = name;
        this.location = location;
    }
}
