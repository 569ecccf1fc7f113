/*
 * Turns a geocoder Address into the one short line that the compass shows under its dial: the
 * chosen fields in the given order, joined with ", ", with missing ones skipped.
 */
package unnamed;

import android.location.Address;

public class AddressFormatter {
    /**
     * The Address fields a line can hold.
     */
    public enum ProviderUpdate {
        THOROUGHFARE, LOCALITY, COUNTRY
    }

    /**
     * Street, town and country, in that order.
     */
    public static final ProviderUpdate[] PROVIDER_UPDATES = {
            ProviderUpdate.THOROUGHFARE, ProviderUpdate.LOCALITY, ProviderUpdate.COUNTRY
    };

    public String format(Address address, ProviderUpdate[] fields) {
        StringBuilder line = new StringBuilder();
        for (ProviderUpdate field : fields) {
            String value;
            switch (field) {
                case THOROUGHFARE:
                    value = address.getThoroughfare();
                    break;
                case LOCALITY:
                    value = address.getLocality();
                    break;
                default:
                    value = address.getCountryName();
                    break;
            }
            if (value != null) {
                if (line.length() > 0) {
                    line.append(", ");
                }
                line.append(value);
            }
        }
        return line.toString();
    }
}
