/*
 * Backs a two-tab pager with one events-list fragment and one map fragment, both created once with
 * the adapter and kept in the pages list in tab order. The pager reads fragments and titles
 * through getItem, getCount and getPageTitle. The activity reaches the same two instances through
 * the forwarding methods below to refresh events, pass the location or read the selected stadium.
 */
package com.zalvevex;

import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvevex.models.GSStadium;
import com.zalvevex.pages.MapPage;
import com.zalvevex.pages.MyEventsPage;
import com.zalvevex.util.listeners.BottomSheetDelegate;
import com.zalvevex.util.listeners.EventsUpdatedListener;

import java.util.ArrayList;
import java.util.List;

// allows to switch between My Events list and Map view
public class PlayerPagesAdapter extends FragmentStatePagerAdapter {

    // fragment to show user's events
    private final MyEventsPage myEventsFragment = new MyEventsPage();

    // object to show a map
    private final MapPage mapFragment;

    // tabs (fragment and title) shown by this adapter
    private final List<TabPage> pages;

    public PlayerPagesAdapter(final FragmentActivity activity,
                              BottomSheetDelegate bottomSheetDelegate) {
        super(activity.getSupportFragmentManager());

        // At this point eventsUpdatedListener has not been assigned yet and is still null; the
        // real listener reaches the fragment only through setEventsUpdatedListener.
        myEventsFragment.setEventsUpdatedListener(eventsUpdatedListener);

        mapFragment = new MapPage();
        mapFragment.setBottomSheetDelegate(bottomSheetDelegate);

        // Index 0 is the events tab and index 1 the map tab; getItem and getPageTitle both index
        // this list, so any position outside 0..1 throws.
        pages = new ArrayList<TabPage>() {{
            add(new TabPage(myEventsFragment, activity.getString(R.string.MY_EVENTS)));
            add(new TabPage(mapFragment, activity.getString(R.string.SPORT_MAP)));
        }};
    }

    @Override
    public Fragment getItem(int index) {
        return pages.get(index).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    // refresh list of my events
    public void updateMyEventsFromServer() {
        if (myEventsFragment != null)
            myEventsFragment.updateMyEventsFromServer();
    }

    private EventsUpdatedListener eventsUpdatedListener;

    /**
     * Stores the listener and hands it to the events fragment, replacing whatever the fragment
     * held before.
     */
    public void setEventsUpdatedListener(EventsUpdatedListener listener) {
        eventsUpdatedListener = listener;
        if (myEventsFragment != null)
            myEventsFragment.setEventsUpdatedListener(eventsUpdatedListener);
    }

    public void setCurrentLocation(Location currentLocation) {
        if (mapFragment != null)
            mapFragment.setCurrentLocation(currentLocation);
    }

    // when user clicks plus to add new place
    public void onAddPlaceClick() {
        mapFragment.onAddPlaceClick();
    }

    // returns currently selected stadium
    public GSStadium getSelectedStadium() {
        if (mapFragment != null)
            return mapFragment.getSelectedStadium();
        else
            return null;
    }
}
