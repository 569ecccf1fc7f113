/*
 * Exercises the map screen under Robolectric, with the platform Geocoder replaced by the
 * KnownPlaces shadow, so every lookup answers from three fixed places instead of a network
 * service. Tests cover the device-location card, the search-suggestion content provider, view and
 * search intents delivered to one running activity, and the static address formatter. Geocoding
 * results can reach the views after the test thread moves on, so assertions read text through
 * await, which polls a view while draining the main looper.
 */
package electron.media.pro.allsmarttool.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.map.MapsAct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsActTest.KnownPlaces.class)
public class MapsActTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Address lines go in from index 0 in the order given, which is the order formatAddress joins
     * them in.
     */
    private static Address place(String feature, double lat, double lng, String... lines) {
        Address a = new Address(Locale.US);
        a.setFeatureName(feature);
        a.setLatitude(lat);
        a.setLongitude(lng);
        for (int i = 0; i < lines.length; i++) a.setAddressLine(i, lines[i]);
        return a;
    }

    /**
     * Two entries contain "Eiffel" and one does not, so a suggestion query for "Eiffel" returns
     * exactly two rows. Big Ben sits nearest to the device fix used below.
     */
    static final List<Address> PLACES = Arrays.asList(
            place("Eiffel Tower", 48.8584, 2.2945, "Champ de Mars, 5 Av. Anatole France", "75007 Paris"),
            place("Eiffel Bridge", 42.0, 2.8, "Pont de les Peixateries Velles", "17004 Girona"),
            place("Big Ben", 51.5007, -0.1246, "Westminster", "London SW1A 0AA"));

    /** The geocoder's answers: places whose name or address holds the query, or the nearest one. */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            for (Address a : PLACES) {
                String all = (a.getFeatureName() + ", " + MapsAct.formatAddress(a, true)).toLowerCase();
                if (all.contains(name.toLowerCase()) && found.size() < max) found.add(a);
            }
            return found;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Picks the nearest place by plain Euclidean distance in degrees. For (51.5, -0.12),
            // Big Ben is about 0.0047 away against about 3.6 for the Eiffel Tower. The strict
            // less-than keeps the earlier place on a tie, and the answer is always a one-element
            // list.
            Address nearest = PLACES.get(0);
            for (Address a : PLACES) {
                if (Math.hypot(a.getLatitude() - lat, a.getLongitude() - lng)
                        < Math.hypot(nearest.getLatitude() - lat, nearest.getLongitude() - lng)) nearest = a;
            }
            return new ArrayList<>(Arrays.asList(nearest));
        }
    }

    private static String await(MapsAct act, int id, String part) throws InterruptedException {
        TextView view = act.findViewById(id);
        // Polls for up to 100 rounds of 20 ms, about two seconds, idling the main looper each time
        // so posted results reach the view. On timeout it returns the current text, so the failing
        // assertion shows what was actually displayed.
        for (int i = 0; i < 100 && !view.getText().toString().contains(part); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return view.getText().toString();
    }

    @Test
    public void showsTheDeviceLocationWithItsAddress() throws Exception {
        // Needs both the fine-location grant and an enabled GPS provider holding a last known fix
        // for the activity to have a position to show.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        here.setTime(1000);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MapsAct act = Robolectric.buildActivity(MapsAct.class).setup().get();
        // The card shows a heading, each address line, then the coordinates to five decimals: 51.5
        // becomes 51.50000 and -0.12 becomes -0.12000.
        assertEquals("My location\nWestminster\nLondon SW1A 0AA\n51.50000, -0.12000",
                await(act, R.id.map_my_place, "Westminster"));
    }

    @Test
    public void suggestionsAndSearchesShowThePlace() throws Exception {
        // The selection argument "Eiffel" is the query the provider answers. Both Eiffel entries
        // match it.
        Cursor c = app.getContentResolver().query(Uri.parse("content://"
                        + "electron.media.pro.allsmarttool.functionality.map.MySuggestionProvider/search_suggest_query"),
                null, " ?", new String[] {"Eiffel"}, null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // The first suggestion line is the first address line, while the intent data holds the
        // whole address joined with commas.
        assertEquals("Champ de Mars, 5 Av. Anatole France", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String data = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        assertEquals("Champ de Mars, 5 Av. Anatole France, 75007 Paris", data);

        // picking the suggestion
        ActivityController<MapsAct> controller = Robolectric.buildActivity(MapsAct.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(data))).setup();
        MapsAct act = controller.get();
        assertEquals("Eiffel Tower\nChamp de Mars, 5 Av. Anatole France\n75007 Paris\n48.85840, 2.29450",
                await(act, R.id.map_found_place, "48.8"));

        // submitting a typed query on the same screen
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "big ben");
        // newIntent hands the search to the existing activity. The lower-case query still matches
        // because KnownPlaces compares case-insensitively.
        controller.newIntent(search);
        assertTrue(await(act, R.id.map_found_place, "Big Ben").startsWith("Big Ben\nWestminster"));
        // No place contains "Atlantis", so the geocoder returns an empty list and the view shows
        // the not-found message built from the query.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Atlantis"));
        assertEquals(app.getString(R.string.map_not_found, "Atlantis"), await(act, R.id.map_found_place, "Atlantis"));
    }

    @Test
    public void formatAddressJoinsTheLines() {
        Address a = place("x", 0, 0, "1 Main St", "Springfield");
        assertEquals("1 Main St, Springfield", MapsAct.formatAddress(a, true));
        assertEquals("1 Main St\nSpringfield", MapsAct.formatAddress(a, false));
        // An address with no lines formats to the empty string.
        assertEquals("", MapsAct.formatAddress(new Address(Locale.US), true));
    }
}
