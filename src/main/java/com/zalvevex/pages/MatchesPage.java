/*
 * Loads the user's matches in two steps, newer then older, into one collection registered in
 * GSAppContext as my_all_matches. It then replaces the waiting view with a tabbed pager. Each tab
 * that appears asks the adapter to refresh its matches from the server and records analytics. The
 * adapter exists only after that first load ends, whether it succeeds or fails, so tab refreshes
 * and showCalendar do nothing before then.
 */
package com.zalvevex.pages;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.MatchesPagesAdapter;
import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.views.OnTabSelectListener;

import java.util.ArrayList;

public class MatchesPage extends Fragment {

    private MatchesPagesAdapter adapter;

    /**
     * Tab indexes, matching the pager positions used by tabDidAppear and showCalendar.
     */
    private final int MY_MATCHES = 0;
    private final int FAV_MATCHES = 1;
    private final int ALL_MATCHES = 2;

    private View matchesView;
    private View waitingView;
    private int currentTab = MY_MATCHES;
    private View view;

    public MatchesPage() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.matches_page, container, false);
        initUI();
        loadNewMatches();
        return view;
    }

    /**
     * The empty collection is registered before loading, so it can be reached under its key while
     * the requests fill it; older matches are requested only after newer ones succeed.
     */
    private void loadNewMatches() {
        final MatchesCollection collection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.My);
        GSAppContext.registerInstance(collection, "my_all_matches");
        GSCallback callback = new GSCallback() {
            @Override
            public void onSuccess() {
                loadOldMatches(collection);
            }

            @Override
            public void onError(String error, int statusCode) {
                showInfo();
                GSHelper.showShortSnack(getActivity(), error, true);
            }
        };
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        dataLoader.loadNewerMatches(collection, callback);
    }

    /**
     * Both outcomes show the pager, and an error also shows a snack.
     */
    private void loadOldMatches(final MatchesCollection collection) {
        GSCallback callback = new GSCallback() {
            @Override
            public void onSuccess() {
                showInfo();
            }

            @Override
            public void onError(String error, int statusCode) {
                showInfo();
                GSHelper.showShortSnack(getActivity(), error, true);
            }
        };
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        dataLoader.loadOlderMatches(collection, callback);
    }


    private void initUI() {
        waitingView = view.findViewById(R.id.matches_page_waiting);
        matchesView = view.findViewById(R.id.matches_page);
    }

    /**
     * Runs once per created view, after both loads or after the first failure. An offscreen limit
     * of 4 keeps up to four pages on each side of the current one alive.
     */
    private void showInfo() {
        waitingView.setVisibility(View.GONE);
        matchesView.setVisibility(View.VISIBLE);

        final ViewPager pager = (ViewPager) view.findViewById(R.id.matches_page_pager);
        pager.setOffscreenPageLimit(4);
        setupViewPager(pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.matches_page_tabs);
        tabLayout.setupWithViewPager(pager);
        // A tap switches the page, remembers the tab and refreshes it.
        tabLayout.setOnTabSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
                currentTab = tab.getPosition();
                tabDidAppear(currentTab);
            }
        });
        // Demo mode hides only the tab strip; the pager stays.
        if (MainActivity.DEMO_MODE) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new MatchesPagesAdapter(getActivity());
        viewPager.setAdapter(adapter);
    }

    /**
     * Refreshes the tab that was last selected, which is the first one by default.
     */
    public void thisPageDidAppear() {
        tabDidAppear(currentTab);
    }

    /**
     * Positions outside the three constants do nothing. Each known tab triggers a server refresh,
     * a screen view and a tap event with value 0.
     */
    private void tabDidAppear(int position) {
        if (adapter != null) {
            switch (position) {
                case MY_MATCHES:
                    adapter.updateMyMatchesFromServer();
                    GSHelper.trackScreenView("Matches", "My");
                    GSHelper.trackEvent("Action", "Tap", "Matches.My", 0);
                    break;
                case FAV_MATCHES:
                    adapter.updateFavMatchesFromServer();
                    GSHelper.trackScreenView("Matches", "Subscribed");
                    GSHelper.trackEvent("Action", "Tap", "Matches.Subscribed", 0);
                    break;
                case ALL_MATCHES:
                    adapter.updateAllMatchesFromServer();
                    GSHelper.trackScreenView("Matches", "All");
                    GSHelper.trackEvent("Action", "Tap", "Matches.All", 0);
                    break;
            }
        }
    }

    public void showCalendar() {
        // As in tabDidAppear, there is no adapter before the first load finishes.
        if (adapter != null) {
            adapter.showCalendar(currentTab);
        }
    }
}
