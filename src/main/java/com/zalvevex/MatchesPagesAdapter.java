/*
 * Holds the match lists in tabs: the user's matches, subscribed matches and all matches. Outside
 * MainActivity.DEMO_MODE all three tabs are shown; in DEMO_MODE only the first. The update and
 * calendar methods forward to the page objects, which exist in either mode.
 */
package com.zalvevex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvevex.activities.MainActivity;
import com.zalvevex.pages.AllMatchesPage;
import com.zalvevex.pages.MyMatchesPage;
import com.zalvevex.pages.SubscribedMatchesPage;

import java.util.ArrayList;
import java.util.List;

public class MatchesPagesAdapter extends FragmentStatePagerAdapter {

    private final MyMatchesPage myMatchesFragment = new MyMatchesPage();
    private final SubscribedMatchesPage subMatchesFragment = new SubscribedMatchesPage();
    private final AllMatchesPage allMatchesFragment = new AllMatchesPage();

    private final List<TabPage> pages;


    public MatchesPagesAdapter(final FragmentActivity activity) {
        super(activity.getSupportFragmentManager());

            // An instance initializer of an anonymous ArrayList subclass fills the list. DEMO_MODE
            // is read once here, so the tab count is fixed for the life of this adapter.
            pages = new ArrayList<TabPage>(){{
                add(new TabPage(myMatchesFragment, activity.getString(R.string.MY)));

                if(!MainActivity.DEMO_MODE) {
                    add(new TabPage(subMatchesFragment, activity.getString(R.string.SUBSCRIPTIONS)));
                    add(new TabPage(allMatchesFragment, activity.getString(R.string.ALL)));
                }
            }};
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

    /**
     * Each update call targets one page object directly and does not depend on which tabs are in
     * the pager.
     */
    public void updateMyMatchesFromServer() {
        myMatchesFragment.updateMatchesFromServer();
    }

    public void updateFavMatchesFromServer() {
        subMatchesFragment.updateMatchesFromServer();
    }

    public void updateAllMatchesFromServer(){
        allMatchesFragment.updateMatchesFromServer();
    }

    /**
     * Positions follow the full tab order of my, subscriptions and all; any other position opens
     * nothing.
     */
    public void showCalendar(int position) {

        switch (position){

            case 0: myMatchesFragment.openCalendar(); break;
            case 1: subMatchesFragment.openCalendar(); break;
            case 2: allMatchesFragment.openCalendar(); break;
        }
    }
}
