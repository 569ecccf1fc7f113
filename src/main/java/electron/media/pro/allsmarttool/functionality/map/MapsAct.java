package electron.media.pro.allsmarttool.functionality.map;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import electron.media.pro.allsmarttool.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import unnamed.NamedLocation;

/**
 * The map tool. The Google map view needs Google Play services at run time, so this screen shows
 * the places themselves: the device's last known location and the place searched for, each with
 * its address and coordinates. Searches come from the search dialog, whose suggestions
 * MySuggestionProvider gives: a typed query arrives as ACTION_SEARCH, a picked suggestion as
 * ACTION_VIEW with the place's formatted address as data.
 */
public class MapsAct extends Activity {

    private TextView myPlace;
    private TextView foundPlace;

    /**
     * The address lines as one text, joined by ", " on a single line or by line breaks.
     */
    public static String formatAddress(Address address, boolean singleLine) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                text.append(singleLine ? ", " : "\n");
            }
            text.append(address.getAddressLine(i));
        }
        return text.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_act);
        myPlace = (TextView) findViewById(R.id.map_my_place);
        foundPlace = (TextView) findViewById(R.id.map_found_place);
        findViewById(R.id.map_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchRequested();
            }
        });
        showLastLocation();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void showLastLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            // no location permission: nothing to show
        }
        if (last == null) {
            myPlace.setText(R.string.map_no_location);
        } else {
            new Lookup(myPlace, null, new LatLng(last.getLatitude(), last.getLongitude())).start();
        }
    }

    private void handleIntent(Intent intent) {
        String query = null;
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            query = intent.getDataString();
        }
        if (query != null) {
            foundPlace.setText(R.string.map_searching);
            new Lookup(foundPlace, query, null).start();
        }
    }

    private static String describe(NamedLocation place, Address address) {
        return place.name + "\n" + (address == null ? "" : formatAddress(address, false) + "\n")
                + String.format(Locale.US, "%.5f, %.5f", place.location.latitude, place.location.longitude);
    }

    /**
     * Asks the geocoder off the main thread, by name for a query or by coordinates for the
     * device's location, and shows the answer in the given view.
     */
    class Lookup extends Thread {
        final TextView view;
        final String query;
        final LatLng position;

        Lookup(TextView view, String query, LatLng position) {
            this.view = view;
            this.query = query;
            this.position = position;
        }

        @Override
        public void run() {
            List<Address> found = null;
            try {
                Geocoder geocoder = new Geocoder(MapsAct.this);
                found = query != null ? geocoder.getFromLocationName(query, 1)
                        : geocoder.getFromLocation(position.latitude, position.longitude, 1);
            } catch (IOException | IllegalArgumentException e) {
                // no geocoder answer: the place shows without its address
            }
            Address address = found == null || found.isEmpty() ? null : found.get(0);
            final String text;
            if (query == null) {
                text = describe(new NamedLocation(getString(R.string.map_my_location), position), address);
            } else if (address == null) {
                text = getString(R.string.map_not_found, query);
            } else {
                String name = address.getFeatureName() != null ? address.getFeatureName() : query;
                text = describe(new NamedLocation(name, new LatLng(address.getLatitude(), address.getLongitude())), address);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setText(text);
                }
            });
        }
    }
}
