/*
 * Stand-in for the Google Maps SDK's Marker: a point on the map with an icon and an optional
 * title. Every change is reported to the map that owns it, so the map view redraws.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map that drew this marker; told about every change. */
    public interface Owner {
        void markerChanged(Marker marker);
    }

    private final Owner owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private boolean removed;

    public Marker(MarkerOptions options, Owner owner) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        owner.markerChanged(this);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        owner.markerChanged(this);
    }

    public String getTitle() {
        return title;
    }

    /** Takes the marker off its map; a second call does nothing. */
    public void remove() {
        if (!removed) {
            removed = true;
            owner.markerChanged(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
