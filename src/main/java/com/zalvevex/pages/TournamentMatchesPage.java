/*
 * Shows a tournament's matches in a pull-to-refresh list, with one tab for all matches and one tab
 * per tour, and caches each tab's match collection after its first load. A host passes in the
 * initial collection and the tours through setMatchesAndTours, before or after the view exists.
 * initTabs builds the tabs on whichever of the two happens second, because only then are both the
 * tours and the tab view present. A tab click swaps currentMatchesCollection from the cache or
 * fetches it, and each successful load ends in matchesUpdated, which pushes the current collection
 * into the adapter and toggles the empty placeholder.
 */
package com.zalvevex.pages;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.activities.MatchActivity;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSTour;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.models.NotificationsCollection;
import com.zalvevex.util.listeners.MatchChosenListener;
import com.zalvevex.views.MatchesRecycleAdapter;
import com.zalvevex.views.OnTabSelectListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TournamentMatchesPage extends Fragment implements SwipyRefreshLayout.OnRefreshListener {

    private View mainView;
    private SwipyRefreshLayout listRefresher;
    private RecyclerView listView;
    private LinearLayout dummyView;


    private MatchesRecycleAdapter adapter;
    private ProgressBar bottomProgressBar;
    private List<GSTour> tours;
    private TabLayout tabLayout;
    private TextView dummyText;
    /**
     * Starts as an empty collection of type My so the adapter and the scroll calls have something
     * to bind before any tab is chosen; tab selection replaces it with a cached or newly loaded
     * collection.
     */
    private MatchesCollection currentMatchesCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.My);
    /**
     * Set by openMatch and cleared in onStart, so only a return from the match screen triggers a
     * server refresh, not every restart.
     */
    private boolean wasInMatchActivity = false;
    /**
     * Cache keyed by tab position: 0 holds the collection from setMatchesAndTours, and position n
     * (n ≥ 1) holds the matches of tours.get(n - 1) once they are loaded.
     */
    private HashMap<Integer, MatchesCollection> matchesByTabs = new HashMap<>();

    public TournamentMatchesPage() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initUI finds the views, initRecycleView needs listView and listRefresher,
        // and initTabs needs tabLayout.
        View layoutView = initUI(inflater, container);
        initRecycleView();
        initTabs();
        return layoutView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (wasInMatchActivity) {
            updateMatchesFromServer();
            wasInMatchActivity = false;
        }
    }

    private void initRecycleView() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(llm);

        adapter = new MatchesRecycleAdapter(getActivity(), currentMatchesCollection, new NotificationsCollection(new ArrayList<>()));
        adapter.setMatchChosenListener(new MatchChosenListener() {
            @Override
            public void matchChosen(GSMatch currentMatch) {
                openMatch(currentMatch);
            }
        });
        listView.setAdapter(adapter);


        // The list stays hidden behind the placeholder until setMatchesAndTours has supplied
        // tours.
        setDummyHidden(tours != null);
        if (currentMatchesCollection.size() > 0) {
            scrollToToday();
        }

        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }


    private void initTabs() {
        // With tours null nothing is added, and setMatchesAndTours calls this again once tours
        // arrive. Tab 0 is the "all" tab, so tour i lands at position i + 1, which
        // loadTourMatchesAndShow undoes with tabIndex - 1.
        if (tours != null) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.all));
            for (GSTour tour : tours) {
                tabLayout.addTab(tabLayout.newTab().setText(tour.getTitle()));
            }
        }
    }

    private void openMatch(GSMatch chosenMatch) {
        // The flag is raised before leaving so onStart knows to refresh the current collection
        // when this page returns.
        wasInMatchActivity = true;
        MatchActivity.openMatchActivityWithMatch(chosenMatch, getActivity());
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View layoutView = inflater.inflate(R.layout.tournament_matches_page, container, false);
        listRefresher = (SwipyRefreshLayout) layoutView.findViewById(R.id.tournament_matches_page_refresher);
        listView = (RecyclerView) layoutView.findViewById(R.id.tournament_matches_page_list);
        dummyView = (LinearLayout) layoutView.findViewById(R.id.tournament_matches_page_dummy);
        dummyText = (TextView) layoutView.findViewById(R.id.tournament_matches_page_dummy_text);
        bottomProgressBar = (ProgressBar) layoutView.findViewById(R.id.tournament_matches_page_progress);
        mainView = layoutView.findViewById(R.id.tournament_matches_page);

        tabLayout = (TabLayout) layoutView.findViewById(R.id.tournament_matches_page_tabs);
        tabLayout.setOnTabSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tourTabSelected(tab.getPosition());
            }
        });
        return layoutView;
    }

    private void tourTabSelected(int position) {
        // Example: with two tours, the first choice of position 2 calls loadTourMatchesAndShow(2),
        // which fetches tours.get(1); choosing that position again reuses the cached collection
        // without calling the loader.
        if (matchesByTabs.containsKey(position)) {
            currentMatchesCollection = matchesByTabs.get(position);
            matchesUpdated();
            scrollToToday();
        } else {
            loadTourMatchesAndShow(position);
        }
    }

    private void loadTourMatchesAndShow(final int tabIndex) {
        GSHelper.showProgressDialog(getActivity(), getString(R.string.match_loading));
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        // tabIndex - 1 skips the "all" tab; position 0 is stored by setMatchesAndTours rather than
        // loaded here.
        dataLoader.loadMatchesForTour(tours.get(tabIndex - 1), new GSCallback<MatchesCollection>() {
            @Override
            public void onSuccess() {
                // The loaded collection arrives in callbackedObject and is cached before display,
                // so later visits to this tab skip the loader. On error nothing is cached and the
                // previous collection stays on screen, so the next click on this tab tries again.
                matchesByTabs.put(tabIndex, callbackedObject);
                currentMatchesCollection = callbackedObject;
                matchesUpdated();
                scrollToToday();
                GSHelper.hideProgressDialog();
            }

            @Override
            public void onError(String message, int errorCode) {
                GSHelper.showShortSnack(getActivity(), R.string.cannot_load_match_for_tour, true);
                GSHelper.hideProgressDialog();
            }
        });
    }

    private void scrollToToday() {
        // After each tab switch the list jumps to the index the collection reports as nearest, not
        // to the top.
        listView.scrollToPosition(currentMatchesCollection.getNearestMatchesPosition());
    }

    private void setDummyHidden(boolean hidden) {
        // The placeholder and the refresher are shown one at a time: hiding one always shows the
        // other.
        dummyView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        listRefresher.setVisibility(hidden ? View.VISIBLE : View.GONE);
    }

    public void onScrolledUp() {
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        // On success the same currentMatchesCollection object that was passed to the loader is
        // bound again, and matchesUpdated also stops the top spinner.
        dataLoader.loadNewerMatches(currentMatchesCollection, new GSCallback() {
            @Override
            public void onSuccess() {
                matchesUpdated();
            }

            @Override
            public void onError(String message, int errorCode) {
                GSHelper.showShortSnack(getActivity(), message, true);
                // The spinner must be stopped here, because matchesUpdated, which normally stops
                // it, is not reached on failure.
                listRefresher.setRefreshing(false);
            }
        });
    }

    public void onScrolledDown() {
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        // Unlike the top pull, an error here shows no message; only the spinner is stopped.
        dataLoader.loadOlderMatches(currentMatchesCollection, new GSCallback() {
            @Override
            public void onSuccess() {
                listRefresher.setRefreshing(false);
                matchesUpdated();
            }

            @Override
            public void onError(String message, int errorCode) {
                listRefresher.setRefreshing(false);
            }
        });
    }

    public void updateMatchesFromServer() {
        // Shows the bottom progress bar instead of the pull spinner; success and failure both hide
        // it again.
        bottomProgressBar.setVisibility(View.VISIBLE);

        new GSDataLoader(getActivity()).updateMatches(currentMatchesCollection, new GSCallback() {
            @Override
            public void onSuccess() {
                matchesUpdated();
                bottomProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message, int errorCode) {
                GSHelper.showShortSnack(getActivity(), message, true);
                bottomProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void matchesUpdated() {
        // Binds the adapter to whichever collection is current, so both tab switches and loads
        // into the current collection pass through here; an empty collection brings the
        // placeholder back.
        adapter.setMatches(currentMatchesCollection);
        adapter.notifyDataSetChanged();
        listRefresher.setRefreshing(false);
        setDummyHidden(currentMatchesCollection.size() > 0);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // BOTTOM means the user pulled past the end, so older matches are requested; any other
        // direction fetches newer ones.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) onScrolledDown();
        else onScrolledUp();
    }

    public void setMatchesAndTours(MatchesCollection matches, List<GSTour> tours) {
        this.tours = tours;
        // Stores the initial collection as tab 0 but does not make it current; it is shown when
        // tab 0 is selected.
        matchesByTabs.put(0, matches);
        // adapter is non-null only after onCreateView, so this branch handles tours that arrive
        // after the view exists; before that, onCreateView builds the tabs itself.
        if (adapter != null) {
            initTabs();
            setDummyHidden(true);
        }
    }

}
