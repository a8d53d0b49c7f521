/*
 * Stand-in for the Google Maps SDK's OnMapReadyCallback: MapView.getMapAsync hands it the map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
