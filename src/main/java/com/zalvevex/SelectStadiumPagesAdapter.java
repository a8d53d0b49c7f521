package com.zalvevex;

import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvevex.activities.PlacesActivity;
import com.zalvevex.models.GSStadium;
import com.zalvevex.pages.StadiumsListPage;
import com.zalvevex.pages.StadiumsMapPage;
import com.zalvevex.views.cards.StadiumRowHolder;

import java.util.ArrayList;
import java.util.List;

// page with 2 tabs - list of stadiums and map to pick a place
public class SelectStadiumPagesAdapter extends FragmentStatePagerAdapter {

    // fragment with list of near stadiums
    private final StadiumsListPage stadiumsListPage = new StadiumsListPage();

    // fragment with map and all stadiums
    private final StadiumsMapPage stadiumsMapPage;

    // tabs (fragment and title) shown by this adapter
    private List<TabPage> pages;

    /**
     * Both pages get the same row listener, so a stadium picked in the list or on the map reaches
     * one handler.
     */
    public SelectStadiumPagesAdapter(final FragmentActivity activity, final StadiumRowHolder.StadiumRowListener stadiumRowListener) {
        super(activity.getSupportFragmentManager());

        stadiumsListPage.setListener(stadiumRowListener);
        stadiumsMapPage = new StadiumsMapPage();
        stadiumsMapPage.setListener(stadiumRowListener);
        // Position 0 is the nearby list and 1 is the map.
        pages = new ArrayList<>();
        pages.add(new TabPage(stadiumsListPage, activity.getString(R.string.NEAR)));
        pages.add(new TabPage(stadiumsMapPage, activity.getString(R.string.ON_MAP)));
    }

    // updates list of stadium in both pages
    public void setStadiums(List<GSStadium> stadiums) {
        // The same list goes to both pages, so list and map show the same stadiums.
        stadiumsListPage.setStadiums(stadiums);
        stadiumsMapPage.setStadiums(stadiums);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    // displays the given stadium on map
    public void showStadiumInMap(GSStadium stadium) {
        stadiumsMapPage.showStadium(stadium);
    }

    // lets user pick a place on map
    public void letUserSpecifyPlaceInMap(PlacesActivity.Place entity, Location currentLocation) {
        // Only the map page takes part; the list page is not told about the place being specified.
        stadiumsMapPage.letUserSpecifyPlaceInMap(entity, currentLocation);
    }

    // when user delivered his location
    public void setCurrentLocation(Location currentLocation) {
        // The location goes only to the map page.
        stadiumsMapPage.setCurrentLocation(currentLocation);
    }
}
