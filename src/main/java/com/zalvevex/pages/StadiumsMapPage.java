/*
 * Shows stadiums as markers on a Google map, with a bottom sheet for the tapped one, and lets the
 * user drop a pin to create a new stadium. setStadiums turns each stadium whose coordinates parse
 * into a Place in the static places list. onMapReady, or setStadiums once the map exists, draws
 * them through showPlaces and fills markers, which maps each marker back to its Place. Tapping a
 * marker fills the bottom sheet, and the select button reports selectedStadium to the listener.
 * letUserSpecifyPlaceInMap switches to an add mode: map taps place a single pin, and the add
 * button sends it to GSDataLoader.createStadium.
 */
package com.zalvevex.pages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.activities.PlacesActivity.Place;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSStadium;
import com.zalvevex.views.cards.StadiumRowHolder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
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

public class StadiumsMapPage extends Fragment implements View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    /**
     * Static, so this list is shared by every instance of this page and outlives the fragment;
     * clearPlaces and addPlace edit it without an instance.
     */
    private static List<Place> places = new ArrayList<>();
    private MapView mapView;
    private GoogleMap map;
    /**
     * Maps each drawn stadium marker to its Place; the new-place pin is never put here.
     */
    private Map<Marker, Place> markers = new HashMap<>();
    private View bottomSheet;
    private TextView bottomSheetTitle;
    private TextView bottomSheetAddress;
    private List<GSStadium> stadiums = new ArrayList<>();
    /**
     * Set by onMarkerClick and read by the select button in onClick.
     */
    private GSStadium selectedStadium = null;
    private View selectStadiumButton;
    private StadiumRowHolder.StadiumRowListener listener;
    private ImageView addPlaceButton;
    /**
     * Non-null only after letUserSpecifyPlaceInMap; while it is set, map taps place or move
     * newPlaceMarker.
     */
    private Place newPlace;
    /**
     * The one pin used in add mode; reset to null whenever the map is cleared, so the next tap
     * creates a fresh marker instead of moving a removed one.
     */
    private Marker newPlaceMarker = null;
    private Location currentLocation;

    public void setListener(StadiumRowHolder.StadiumRowListener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Initializes the Maps SDK so that BitmapDescriptorFactory can be used in getIcon.
        MapsInitializer.initialize(getActivity());

        return initUI(inflater, container, savedInstanceState);
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stadiums_map_page, container, false);

        mapView = (MapView) view.findViewById(R.id.stadiums_map);
        // MapView needs its host's lifecycle calls forwarded; onCreate must come first, and the
        // overrides below pass on onResume, onPause, onDestroy and onLowMemory.
        mapView.onCreate(savedInstanceState);
        // The map arrives later in onMapReady; until then map is null, and setStadiums and the
        // camera helpers check for that.
        mapView.getMapAsync(this);

        bottomSheet   = view.findViewById(R.id.stadiums_map_bottom_sheet);
        bottomSheetTitle   = (TextView) view.findViewById(R.id.stadiums_map_bottom_sheet_title);
        bottomSheetAddress = (TextView) view.findViewById(R.id.stadiums_map_bottom_sheet_address);

        selectStadiumButton = view.findViewById(R.id.stadiums_map_bottom_sheet_select_button);
        selectStadiumButton.setOnClickListener(this);

        addPlaceButton = (ImageView) view.findViewById(R.id.action_add_place);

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
        map = googleMap;
        map.setOnMarkerClickListener(this);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setMapToolbarEnabled(true);
        map.setOnMapClickListener(this);
        mapView.onResume();

        // Draws any places that setStadiums stored before the map was ready.
        showPlaces();
    }

    /**
     * Requires a ready map, since map.clear is called directly. Drops every stadium marker,
     * switches to the hybrid map type and centers on the given location, so the user can tap the
     * spot for the new place.
     */
    public void letUserSpecifyPlaceInMap(Place place, Location currentLocation){
        this.newPlace = place;
        this.currentLocation = currentLocation;

        clearPlaces();
        map.clear();
        // map.clear already removed the old pin from the map, so the reference must go too.
        newPlaceMarker = null;
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        locateCurrentLocation();
        markers.clear();
        hideBottomSheet();
    }
    /**
     * With stored places, draws them and centers on them; with none, falls back to the user's
     * location.
     */
    private void showPlaces(){
        if (places.size() > 0) {
            addMarkersToMap(map, places);
            locateStadiumsCenter();
        }
        else
            locateCurrentLocation();

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on bare map deselects the current marker and closes the sheet; setStadiums calls
        // this with null only for that reset.
        resetMarkersIconToDefault();
        hideBottomSheet();

        // Only in add mode; a null position, as passed from setStadiums, never places a pin.
        if (this.newPlace != null && latLng != null)
            addMarkerToMap(latLng);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false for the new pin leaves the tap to the map's default marker handling and
        // skips the stadium sheet, since the pin has no Place in markers.
        if (newPlaceMarker != null && marker.equals(newPlaceMarker))
            return false;

        resetMarkersIconToDefault();
        // Highlights the tapped marker after all others were reset, so at most one stadium marker
        // shows the selected icon.
        marker.setIcon(getIcon(R.drawable.gs_map_marker_selected));

        Place place = markers.get(marker);
        selectedStadium = place.stadium;
        String address = place.description!=null ? place.description:"";
        showBottomSheet(place.title, address, false);

        // True consumes the tap, so the map does not also move the camera or open an info window.
        return true;
    }

    private void addMarkersToMap(GoogleMap map, List<Place> places) {
        for (Place place : places) {
            // Each marker gets a freshly decoded and scaled icon from getIcon.
            Marker marker = map.addMarker(new MarkerOptions().position(place.coords).icon(getIcon(R.drawable.gs_map_marker)));
            markers.put(marker, place);
        }
    }

    private void addMarkerToMap(LatLng latLng) {
        // The first tap in add mode creates the pin; later taps move the same pin.
        if (newPlaceMarker == null)
            newPlaceMarker = map.addMarker(new MarkerOptions().icon(getIcon(R.drawable.gs_map_marker_selected)).position(latLng));
        else
            newPlaceMarker.setPosition(latLng);

        showBottomSheet(newPlace.title, newPlace.description, true);
        // The listener is replaced on every tap and reads the pin's position when pressed, so the
        // stadium is created at the last tapped spot.
        addPlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GSHelper.showProgressDialog(getActivity(), getString(R.string.proccessing));

                GSDataLoader loader = new GSDataLoader(getActivity());
                loader.createStadium(newPlaceMarker.getPosition(), newPlace.title, newPlace.description, new GSCallback<GSStadium>() {
                    @Override
                    public void onSuccess() {
                        GSHelper.hideProgressDialog();
                        // Hands the created stadium to the listener and restores the normal map
                        // type that letUserSpecifyPlaceInMap had switched to hybrid.
                        listener.stadiumSelected(callbackedObject);
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }

                    @Override
                    public void onError(String error, int errorCode) {
                        GSHelper.hideProgressDialog();
                        GSHelper.showShortSnack(getActivity(), error, true);
                    }
                });
            }
        });
    }

    private void showBottomSheet(String title, String address, boolean addNewStadium) {
        // Add mode shows the add button and hides the select button; stadium mode does the
        // opposite, so only one of the two is visible at a time.
        if (addNewStadium){
            addPlaceButton.setVisibility(View.VISIBLE);
            selectStadiumButton.setVisibility(View.GONE);
        }
        else {
            addPlaceButton.setVisibility(View.GONE);
            selectStadiumButton.setVisibility(View.VISIBLE);
        }
        bottomSheet.setVisibility(View.VISIBLE);
        bottomSheetTitle.setText(title);
        bottomSheetAddress.setText(address);
    }

    private void hideBottomSheet(){
        bottomSheet.setVisibility(View.GONE);
    }

    public static void clearPlaces(){
        places.clear();
    }

    public static void addPlace(Place place) {
        places.add(place);
    }

    @NonNull
    private BitmapDescriptor getIcon(int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        // Both sides are halved with integer division: a 96x72 image becomes 48x36, and a 95-pixel
        // side becomes 47.
        int ratio = 2;
        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / ratio, bitmap.getHeight() / ratio, false);
        return BitmapDescriptorFactory.fromBitmap(bitmapScaled);
    }

    private void  resetMarkersIconToDefault(){
        for (Marker marker : markers.keySet())
            marker.setIcon(getIcon(R.drawable.gs_map_marker));
    }

    public void setStadiums(List<GSStadium> stadiums) {
        // Removes the old markers from the map before the collections that track them are emptied.
        for (Marker marker:markers.keySet())
            marker.remove();

        places.clear();
        markers.clear();

        if (map!=null) {
            map.clear();
            newPlaceMarker = null;
            // Passing null only deselects and hides the bottom sheet; it places no pin.
            onMapClick(null);
        }

        this.stadiums = stadiums;
        for (GSStadium stadium : stadiums){
            try {
                // A missing or non-numeric lat or lng makes parsing throw, and that stadium is
                // skipped and gets no marker.
                LatLng latLng = new LatLng(Double.parseDouble(stadium.lat), Double.parseDouble(stadium.lng));
                Place place = new Place(latLng, stadium.name, stadium.address);
                place.stadium = stadium;
                addPlace(place);
            }
            catch (Exception ignore){}
        }

        // Without a ready map, the places wait in the list until onMapReady draws them.
        if (map!=null)
            showPlaces();
    }

    /**
     * Selects the stadium's marker as if it were tapped, or clears any selection when the stadium
     * has no marker, then centers on its coordinates at zoom 13.
     */
    public void showStadium(GSStadium stadium){
        Marker marker = findMarkerForStadium(stadium);
        if (marker != null){
            onMarkerClick(marker);
        }
        else {
            resetMarkersIconToDefault();
            hideBottomSheet();
            addPlaceButton.setVisibility(View.GONE);
        }
        // Coordinates that fail to parse leave the camera where it was.
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(Double.parseDouble(stadium.lat), Double.parseDouble(stadium.lng)));
            LatLngBounds bounds = builder.build();
            CameraPosition cameraPosition = new CameraPosition(bounds.getCenter(), 13, 0, 0);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        catch (Exception ignore){}

    }

    private Marker findMarkerForStadium(GSStadium stadium){
        for (Marker marker : markers.keySet()){
            // Compares by reference, so only the same GSStadium object that was given to
            // setStadiums finds its marker.
            if (markers.get(marker).stadium == stadium)
                return marker;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == selectStadiumButton){
            // selectedStadium belongs to the marker tapped last.
            listener.stadiumSelected(selectedStadium);
        }
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
        locateCurrentLocation();
    }

    /**
     * A bounds of one point has that point as its center, so the camera centers on the location at
     * zoom 13; with no location it only zooms in by 13 levels from the current zoom.
     */
    private void locateCurrentLocation(){
        if (map != null) {
            if (this.currentLocation!=null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(this.currentLocation.getLatitude(), this.currentLocation.getLongitude()));
                LatLngBounds bounds = builder.build();
                CameraPosition cameraPosition = new CameraPosition(bounds.getCenter(), 13, 0, 0);

                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            else {
                map.moveCamera(CameraUpdateFactory.zoomBy(13));
            }
        }
    }

    /**
     * Centers on the middle of the bounds around all places but keeps the fixed zoom 13, so widely
     * spread stadiums may fall outside the view. showPlaces calls this only when places is
     * non-empty, and building the bounds needs at least one point.
     */
    private void locateStadiumsCenter(){
        if (map != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // places holds the drawn markers: the stadiums whose coordinates parsed in setStadiums
            for (Place place : places) {
                builder.include(place.coords);
            }
            LatLngBounds bounds = builder.build();
            CameraPosition cameraPosition = new CameraPosition(bounds.getCenter(), 13, 0, 0);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }
}
