package com.zalvevex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvevex.models.GSTour;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.pages.TournamentMatchesPage;

import java.util.List;

// adapter for the tournament screen - one page with the tournament's matches, a tab per tour
public class TournamentPagesAdapter extends FragmentStatePagerAdapter {

    // page with matches of the tournament
    private final TournamentMatchesPage matchesPage = new TournamentMatchesPage();

    public TournamentPagesAdapter(final FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
    }

    @Override
    public Fragment getItem(int position) {
        return matchesPage;
    }

    @Override
    public int getCount() {
        return 1;
    }

    // hands the loaded matches and tours to the matches page
    public void setMatchesAndTours(MatchesCollection matches, List<GSTour> tours) {
        matchesPage.setMatchesAndTours(matches, tours);
    }
}
