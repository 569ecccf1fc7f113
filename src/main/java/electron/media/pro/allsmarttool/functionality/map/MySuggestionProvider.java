/*
 * Answers search-suggestion queries by geocoding the typed text. query passes the first selection
 * argument to searchLocations, which asks Geocoder for up to maxResults places and returns them as
 * rows of a MatrixCursor in the PROJECTION columns.
 */
package electron.media.pro.allsmarttool.functionality.map;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.IOException;
import java.util.List;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
    private static final String[] PROJECTION = new String[] {BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA };
    private static int maxResults = 0;

    static {
        maxResults = 10;
    }

    /**
     * setupSuggestions must run in the constructor, and the authority given here has to match the
     * one the provider is declared under.
     */
    public MySuggestionProvider() {
        setupSuggestions("electron.media.pro.allsmarttool.functionality.map.MySuggestionProvider", DATABASE_MODE_QUERIES);
    }

    private Cursor searchLocations(String query, String[] projection) {
        // A null query becomes "" so that toLowerCase cannot throw.
        if (query == null) {
            query = "";
        }
        String formattedQuery = query.toLowerCase();
        Geocoder geocoder = new Geocoder(getContext());
        MatrixCursor c = new MatrixCursor(PROJECTION);
        List<Address> addrList;
        try {
            addrList = geocoder.getFromLocationName(formattedQuery, maxResults);
            for (int idx = 0; idx < addrList.size(); idx++) {
                Address currentAddr = addrList.get(idx);
                // In each row, _ID is the list index, the two text lines are the address's first
                // two lines, and the intent data is MapsAct.formatAddress of the address.
                c.addRow(new String[]{ String.valueOf(idx),
                        currentAddr.getAddressLine(0), currentAddr.getAddressLine(1),
                        MapsAct.formatAddress(currentAddr, true)
                });
            }
        } catch (IOException e) {
            // The lookup throws before any row is added, so on IOException the cursor comes back
            // empty.
            e.printStackTrace();
        }
        return c;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String query = selectionArgs[0];
        return searchLocations(query, projection);
    }
}
