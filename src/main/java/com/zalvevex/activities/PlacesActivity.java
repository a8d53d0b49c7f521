package com.zalvevex.activities;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvevex.R;
import com.zalvevex.models.GSStadium;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the places of the static list on a map, a marker each, with the camera on their centre.
 * Callers fill the list with clearPlaces and addPlace before starting the screen.
 */
public class PlacesActivity extends GSActionBarActivity implements OnMapReadyCallback {

    private static List<Place> places = new ArrayList<>();

    private MapView mapView;

    public static void clearPlaces() {
        places.clear();
    }

    public static void addPlace(Place place) {
        places.add(place);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);
        showBackIcon();
        showTitle(getTitle().toString());

        MapsInitializer.initialize(this);
        mapView = (MapView) findViewById(R.id.places_map);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapView.onResume();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Place place : places) {
            googleMap.addMarker(new MarkerOptions().position(place.coords).title(place.title));
            builder.include(place.coords);
        }

        // build() throws when nothing was included, so an empty list leaves the camera alone.
        if (places.size() > 0)
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(builder.build().getCenter(), 13, 0, 0)));
    }

    /**
     * A point on a map: its coordinates, title and description, and the stadium it stands for when
     * there is one.
     */
    public static class Place {
        public LatLng coords;
        public String title;
        public String description;
        public GSStadium stadium;

        public Place(LatLng coords, String title, String description) {
            this.coords = coords;
            this.title = title;
            this.description = description;
        }
    }
}
