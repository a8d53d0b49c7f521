/*
 * Supplies the teams pager with its tab fragments and titles, all built once in the constructor;
 * only the My teams fragment is kept in a field, so updateMyTeams can refresh it.
 */
package com.zalvevex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.zalvevex.activities.MainActivity;
import com.zalvevex.pages.MyTeamsPage;
import com.zalvevex.pages.SubscribedTeamsPage;
import com.zalvevex.pages.TournirTeamsPage;

import java.util.ArrayList;
import java.util.List;

// code is similar to TournamentsPagesAdapter

public class TeamsPagesAdapter extends FragmentStatePagerAdapter {

    private final MyTeamsPage myTeamsPage = new MyTeamsPage();
    private final List<TabPage> pages;

    public TeamsPagesAdapter(final FragmentActivity activity, View.OnClickListener loginListener) {
        super(activity.getSupportFragmentManager());

        // The caller's login click listener goes only to the My tab.
        myTeamsPage.setLoginClickListener(loginListener);

        // In demo mode the list holds one tab, otherwise three (My, Subscriptions, Tournaments),
        // and getCount reports that size.
        pages  = new ArrayList<TabPage>() {{
            add(new TabPage(myTeamsPage, activity.getString(R.string.MY)));
            if(!MainActivity.DEMO_MODE) {
                add(new TabPage(new SubscribedTeamsPage(), activity.getString(R.string.SUBSCRIPTIONS)));
                add(new TabPage(new TournirTeamsPage(), activity.getString(R.string.TOURNAMENTS)));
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
     * Reloads the My tab through its onRefresh.
     */
    public void updateMyTeams() {
        if (myTeamsPage != null)
            myTeamsPage.onRefresh();
    }
}
