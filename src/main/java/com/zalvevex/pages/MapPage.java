/*
 * Shows stadiums as markers on a Google map and lets the user propose a new one. Stadium lists
 * come in through setStadiums, either from the host or from the nearest-stadiums load that
 * setCurrentLocation starts. They are parsed into the static places list, and once onMapReady has
 * supplied the map, showPlaces draws them and moves the camera. Tapping a marker selects its
 * stadium and opens the bottom sheet; tapping empty map drops a single proposed marker, and
 * onAddPlaceClick then runs the stadium form, whose result goes to GSDataLoader.createStadium and
 * comes back through setStadiums. The bottom-sheet delegate must be set before any map tap.
 */
package com.zalvevex.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.PlacesActivity;
import com.zalvevex.activities.StadiumFormActivity;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSStadium;
import com.zalvevex.util.listeners.BottomSheetDelegate;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapPage extends Fragment implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Tags the stadium form launch so that onActivityResult handles only that result.
     */
    private static final int PLACE_REQUEST_CODE = 123;
    private GoogleMap map;
    /**
     * Links each stadium marker to its place so onMarkerClick can find it; the proposed marker is
     * never added here.
     */
    private Map<Marker, PlacesActivity.Place> markers = new HashMap<>();
    /**
     * Static, so the list is shared by every instance and outlives the view; setStadiums clears
     * and refills it, and onMapReady draws whatever it holds.
     */
    private static List<PlacesActivity.Place> places = new ArrayList<>();
    private Location currentLocation;
    private BottomSheetDelegate bottomPanelDelegate;
    /**
     * The list last given to setStadiums; createStadium appends the new stadium to it and passes
     * it back in.
     */
    private List<GSStadium> stadiums = new ArrayList<>();
    private GSStadium selectedStadium = null;
    /**
     * At most one marker for a proposed stadium; it is removed whenever the markers are reset.
     */
    private Marker newPlaceMarker = null;
    private MapView mapView;
    /**
     * Position of the proposed marker, taken when the form opens so onActivityResult can build the
     * place after the form returns.
     */
    private LatLng savedPosition;
    private View.OnClickListener onLoginClickListener;

    public MapPage() {
    }

    public void setBottomSheetDelegate(BottomSheetDelegate bottomPanelDelegate) {
        this.bottomPanelDelegate = bottomPanelDelegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Initialized before any map use, since getIcon and the camera methods rely on
        // BitmapDescriptorFactory and CameraUpdateFactory.
        MapsInitializer.initialize(getActivity());
        View view = initUI(inflater, container, savedInstanceState);
        // fallback location until a real one is provided
        if (currentLocation == null) {
            currentLocation = new Location("");
            currentLocation.setLongitude(37.3313);
            currentLocation.setLatitude(55.4257);
        }
        return view;
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sport_map_page, container, false);
        mapView = (MapView) view.findViewById(R.id.sport_map);
        // The MapView gets the saved state, and getMapAsync calls onMapReady later; until then map
        // is null and the camera methods do nothing.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Places gathered by setStadiums before the map existed are drawn by the showPlaces call
        // below.
        map = googleMap;
        map.setOnMarkerClickListener(this);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        UiSettings settings = map.getUiSettings();
        settings.setMapToolbarEnabled(true);
        map.setOnMapClickListener(this);
        // MapView needs the host's lifecycle calls forwarded, as the overrides above do. Resume is
        // also issued here once the map is ready.
        mapView.onResume();
        showPlaces();
    }

    /**
     * With any places, draws their markers and centers on them; with none, moves to the current
     * location.
     */
    private void showPlaces() {
        if (places.size() > 0) {
            addMarkersToMap(map, places);
            locateStadiumsCenter();
        } else {
            locateCurrentLocation();
        }
    }

    /**
     * Jumps without animation to the center of the box around all places, at zoom 13; for places
     * at (55.0, 37.0) and (56.0, 38.0) the target is (55.5, 37.5).
     */
    private void locateStadiumsCenter() {
        if (map != null) {
            CameraUpdate cameraUpdate;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // places holds only the stadiums whose coordinates parsed, and build() throws when
            // nothing was included, which falls back to the current location.
            for (PlacesActivity.Place place: places) {
                builder.include(place.coords);
            }
            try {
                LatLngBounds bounds = builder.build();
                cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(bounds.getCenter(), 13, 0, 0));
                map.moveCamera(cameraUpdate);
            } catch (Exception e) {
                locateCurrentLocation();
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        resetMarkersIconToDefault();
        if (bottomPanelDelegate.isBottomSheetShown()) {
            bottomPanelDelegate.hideBottomSheet();
        } else if (latLng != null && !MainActivity.DEMO_MODE){
            addMarkerToMap(latLng);
            bottomPanelDelegate.showBottomSheet(getString(R.string.add_stadium), getString(R.string.click_to_add_stadium), true);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false for the proposed marker leaves the default map behavior and skips the
        // markers lookup, where it has no entry.
        if (newPlaceMarker != null && marker.equals(newPlaceMarker)) {
            return false;
        }
        resetMarkersIconToDefault();
        marker.setIcon(getIcon(R.drawable.gs_map_marker_selected));
        PlacesActivity.Place place = markers.get(marker);
        // Kept for getSelectedStadium; a null description is shown as an empty string.
        selectedStadium = place.stadium;
        String description = place.description;
        description = description == null ? "" : description;
        bottomPanelDelegate.showBottomSheet(place.title, description, false);
        return true;
    }

    private void addMarkersToMap(GoogleMap googleMap, List<PlacesActivity.Place> places) {
        for (PlacesActivity.Place place : places) {
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(place.coords)
                    .icon(getIcon(R.drawable.gs_map_marker)));
            markers.put(marker, place);
        }
    }

    /**
     * The first tap creates the proposed marker and later taps only move it.
     */
    private void addMarkerToMap(LatLng location) {
        if (newPlaceMarker == null) {
            newPlaceMarker = map.addMarker(new MarkerOptions().icon(getIcon(R.drawable.gs_map_marker_selected)).position(location));
        } else {
            newPlaceMarker.setPosition(location);
        }
    }

    /**
     * Appends without checking for duplicates; only setStadiums empties the list.
     */
    public static void addPlace(PlacesActivity.Place place) {
        places.add(place);
    }

    @NonNull
    private BitmapDescriptor getIcon(int id) {
        // Decodes the resource on each call and halves it without filtering, so a 96 by 128 image
        // becomes 48 by 64.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
        return BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, false));
    }

    /**
     * Restores every stadium marker to the default icon and drops the proposed marker.
     */
    private void resetMarkersIconToDefault() {
        for (Marker m: markers.keySet()) {
            m.setIcon(getIcon(R.drawable.gs_map_marker));
        }
        if (newPlaceMarker != null) {
            newPlaceMarker.remove();
            newPlaceMarker = null;
        }
    }

    /**
     * Rebuilds everything: the markers are removed and both collections cleared before parsing, so
     * repeated calls never stack markers. Without a map, the parsed places wait for onMapReady.
     */
    public void setStadiums(List<GSStadium> stadiums) {
        for (Marker m: markers.keySet()) {
            m.remove();
        }
        places.clear();
        markers.clear();
        if (map != null) {
            map.clear();
            onMapClick(null);
        }
        this.stadiums = stadiums;
        for (GSStadium s: stadiums) {
            try {
                // parseDouble throws on null or malformed text, such as an empty lat, and the
                // catch below drops that stadium.
                LatLng latLng = new LatLng(Double.parseDouble(s.lat), Double.parseDouble(s.lng));
                PlacesActivity.Place place = new PlacesActivity.Place(latLng, s.name, s.address);
                place.stadium = s;
                addPlace(place);
            } catch (Exception e) {
                // stadiums with invalid coordinates are skipped
            }
        }
        if (map != null) {
            showPlaces();
        }
    }

    /**
     * Moves the camera first, then starts the nearest-stadiums load, whose result replaces the
     * markers through setStadiums.
     */
    public void setCurrentLocation(Location location) {
        currentLocation = location;
        locateCurrentLocation();
        getNearestStadiums();
    }

    private void getNearestStadiums() {
        GSCallback<List<GSStadium>> callback = new GSCallback<List<GSStadium>>() {
            @Override
            public void onSuccess() {
                setStadiums(callbackedObject);
            }

            @Override
            public void onError(String error, int statusCode) {
                GSHelper.showShortSnack(getActivity(), error, true);
            }
        };
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        dataLoader.getNearestStadiums(callback);
    }

    /**
     * Bounds of one point center on that point, giving an animated move at zoom 13; with no
     * location, it only zooms in 13 levels from the current zoom.
     */
    private void locateCurrentLocation() {
        if (map != null) {
            if (currentLocation != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                LatLngBounds bounds = builder.build();

                CameraPosition cameraPosition = new CameraPosition(bounds.getCenter(), 13, 0, 0);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                map.animateCamera(cameraUpdate);
            } else {
                CameraUpdate zoom = CameraUpdateFactory.zoomBy(13);
                map.animateCamera(zoom);
            }
        }
    }

    /**
     * In demo mode the login listener must already be set. Otherwise the position of the marker
     * dropped by onMapClick is saved before the form opens.
     */
    public void onAddPlaceClick() {
        if (MainActivity.DEMO_MODE) {
            onLoginClickListener.onClick(null);
        } else {
            savedPosition = newPlaceMarker.getPosition();
            Intent intent = new Intent(getActivity(), StadiumFormActivity.class);
            startActivityForResult(intent, PLACE_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled forms are ignored; the name and address come back as the place_name and
        // place_address extras.
        if (requestCode == PLACE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String title = data.getStringExtra("place_name");
            String description = data.getStringExtra("place_address");
            PlacesActivity.Place place = new PlacesActivity.Place(savedPosition, title, description);
            createStadium(place);
        }
    }

    /**
     * The progress dialog is hidden in both callbacks. On success the new stadium is appended, and
     * setStadiums redraws every marker from the updated list.
     */
    private void createStadium(PlacesActivity.Place place) {
        GSHelper.showProgressDialog(getActivity(), getString(R.string.proccessing));
        GSCallback<GSStadium> callback = new GSCallback<GSStadium>() {
            @Override
            public void onSuccess() {
                GSHelper.hideProgressDialog();
                stadiums.add(callbackedObject);
                setStadiums(stadiums);
            }

            @Override
            public void onError(String error, int statusCode) {
                GSHelper.hideProgressDialog();
                GSHelper.showShortSnack(getActivity(),  error, true);
            }
        };
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        dataLoader.createStadium(place.coords, place.title, place.description, callback);
    }

    /**
     * The stadium of the last tapped marker; map taps do not reset it.
     */
    public GSStadium getSelectedStadium() {
        return selectedStadium;
    }

    public void setOnLoginClickListener(View.OnClickListener onLoginClickListener) {
        this.onLoginClickListener = onLoginClickListener;
    }
}
