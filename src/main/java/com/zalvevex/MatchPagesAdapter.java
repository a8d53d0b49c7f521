/*
 * Pairs two tabs for one match: events and players. setMatch and refreshPlayersList reach only the
 * players page, while setEpisodesAndLogs and startSpinner reach only the events page, so each
 * tab's data arrives through its own calls.
 */
package com.zalvevex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSEpisode;
import com.zalvevex.models.GSLog;
import com.zalvevex.models.GSMatch;
import com.zalvevex.pages.MatchEventsPage;
import com.zalvevex.pages.MatchPlayersPage;

import java.util.ArrayList;
import java.util.List;

public class MatchPagesAdapter extends FragmentStatePagerAdapter {

    /**
     * Both pages are created with the adapter, so the forwarding methods can reach them before the
     * pager shows them.
     */
    private final MatchEventsPage matchEventsPage = new MatchEventsPage();
    private final MatchPlayersPage matchPlayersPage = new MatchPlayersPage();

    private final List<TabPage> pages;

    public MatchPagesAdapter(FragmentActivity activity) {

        super(activity.getSupportFragmentManager());

        pages = new ArrayList<>();
        pages.add(new TabPage(matchEventsPage, activity.getString(R.string.EVENTS)));
        pages.add(new TabPage(matchPlayersPage, activity.getString(R.string.PLAYERS)));
    }

    /**
     * The team is passed on with the match to the players page.
     */
    public void setMatch(GSMatch m, GSMatch.Team team){

        matchPlayersPage.setMatch(m, team);
    }

    public void refreshPlayersList(){

        matchPlayersPage.refreshPlayersList();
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
     * GSHelper.covertToEvents merges episodes and logs into one event list, which goes to the
     * events page together with the match.
     */
    @SuppressWarnings("unchecked")
    public void setEpisodesAndLogs(List<GSEpisode> episodes, List<GSLog> logs, GSMatch m) {

        matchEventsPage.setData(m, GSHelper.covertToEvents(episodes, logs));
    }

    public void startSpinner() {

        matchEventsPage.startSpinner();
    }
}
