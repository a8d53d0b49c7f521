package com.zalvevex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvevex.models.GSStandingGroup;
import com.zalvevex.models.GSTournament;
import com.zalvevex.pages.GoalScoresPage;
import com.zalvevex.pages.StandingsPage;

import java.util.ArrayList;
import java.util.List;

// adapter for 2 tabs - standings and goal scores
public class StatsPagesAdapter extends FragmentStatePagerAdapter {

    // page with actual standings
    private final StandingsPage standingsPage = new StandingsPage();

    // page with goal scorers
    private final GoalScoresPage goalScoresPage;

    // tabs (fragment and title) shown by this adapter
    private final List<TabPage> pages;

    /**
     * Standings are handed over once here; this adapter offers no way to replace them later.
     */
    public StatsPagesAdapter(final FragmentActivity activity, List<GSStandingGroup> standings) {
        super(activity.getSupportFragmentManager());

        // give standings to display
        standingsPage.setStandings(standings);

        goalScoresPage = new GoalScoresPage();

        // Position 0 is the standings table and 1 is the goal scorers.
        pages  = new ArrayList<>();
        pages.add(new TabPage(standingsPage, activity.getString(R.string.TABLE)));
        pages.add(new TabPage(goalScoresPage, activity.getString(R.string.BOMBERS)));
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

    // loads goal scores of the given tournament
    public void loadGoalScores(GSTournament tournament) {
        // The constructor does not load goal scores; callers trigger loading per tournament here.
        goalScoresPage.loadGoalScores(tournament);
    }
}
