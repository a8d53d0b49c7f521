package com.zalvevex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.zalvevex.activities.MainActivity;
import com.zalvevex.pages.AllTournamentsPage;
import com.zalvevex.pages.MyTournamentsPage;

import java.util.ArrayList;
import java.util.List;

// adapter for collecting tabs with my/all tournaments
// idea is basically the same all over the app - provide adapter with fragments and title

public class TournamentsPagesAdapter extends FragmentStatePagerAdapter {

    private final MyTournamentsPage myTournamentsPage = new MyTournamentsPage();
    private final AllTournamentsPage allTournamentsPage;
    private final List<TabPage> pages;

    public TournamentsPagesAdapter(final FragmentActivity activity, View.OnClickListener loginListener) {
        super(activity.getSupportFragmentManager());

        myTournamentsPage.setOnLoginClickListner(loginListener);

        // Created even in demo mode, when it is not added as a tab, so reloadFavTournaments always
        // has a page to call.
        allTournamentsPage = new AllTournamentsPage();

        // prepare all tabs (fragment & title) at once
        pages  = new ArrayList<TabPage>() {{
            add(new TabPage(myTournamentsPage, activity.getString(R.string.MY)));
            // In demo mode there is a single tab and getCount returns 1.
            if(!MainActivity.DEMO_MODE)
                add(new TabPage(allTournamentsPage, activity.getString(R.string.SUBSCRIPTIONS)));
        }};
    }

    // adapter provides fragments for every tab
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

    // refreshes the subscriptions tab
    public void reloadFavTournaments() {
        // This page is the one titled SUBSCRIPTIONS. It still refreshes in demo mode, although no
        // tab shows it.
        allTournamentsPage.onRefresh();
    }

    // refreshes the "My" tournaments tab
    public void reloadMyTournaments() {
        myTournamentsPage.onRefresh();
    }
}
