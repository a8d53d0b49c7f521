/*
 * Fragment that lists the favourite tournaments held app-wide under fav_tournaments, opens a
 * tournament, trainings or search from the list, and lets a row be swiped to unsubscribe.
 * Unsubscribing is refused for tournaments the user administers, found through a map keyed by
 * championship identity. An allowed unsubscribe is sent to the server and, on success, the
 * tournament is removed from the stored list. Pull-to-refresh reloads the favourites and hands
 * them to the adapter.
 */
package com.zalvevex.pages;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvevex.R;
import com.zalvevex.activities.TournamentActivity;
import com.zalvevex.activities.TournirsSearchActivity;
import com.zalvevex.activities.TrainingsActivity;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSTournament;
import com.zalvevex.util.listeners.TournamentChosenListener;
import com.zalvevex.views.TournamentsRecycleAdapter;

import java.util.HashMap;
import java.util.List;

public class AllTournamentsPage extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout listRefresher;
    private RecyclerView listView;
    private LinearLayout dummyView;
    private TournamentsRecycleAdapter adapter;
    /**
     * Built on first use from the admined_tournaments list and reused afterwards, so later changes
     * to that list are not seen by this page.
     */
    private HashMap<Long, GSTournament> adminedTournamentsMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initUI(inflater, container);
        initRecycleView();
        return view;
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(linearLayoutManager);
        // Starts from the favourites already held by GSAppContext; the page sends no request until
        // a refresh.
        adapter = new TournamentsRecycleAdapter(getActivity(), true, true, (List<GSTournament>) GSAppContext.getInstance("fav_tournaments"));
        adapter.setSwipeActionsEnabled(true);
        adapter.setTournamentChosenListener(new TournamentChosenListener() {
            @Override
            public void tournamentChosen(GSTournament tournament) {
                TournamentActivity.openTournamentActivityWith(tournament, getActivity());
            }

            @Override
            public void trainingsChosen() {
                TrainingsActivity.openWith(getActivity());
            }

            @Override
            public void onSearchTournamentsChosen() {
                TournirsSearchActivity.open(getActivity());
            }

            @Override
            public void onTournamentUnsubscribeClicked(final GSTournament tournament) {
                if (isTournamentAdmined(tournament)) {
                    // The refused row was already swiped away; redrawing the list shows it again.
                    GSHelper.showShortSnack(getActivity(), R.string.you_cannot_unsubscrice_from_your_own_tournir, true);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // A progress dialog covers the request, and the row is removed only once the
                // server confirms.
                GSHelper.showProgressDialog(getActivity(), getString(R.string.loading));
                GSDataLoader loader = new GSDataLoader(getActivity());
                loader.unfollowTournament(tournament, new GSCallback() {
                    @Override
                    public void onSuccess() {
                        GSHelper.hideProgressDialog();
                        removeTournament(tournament);
                    }

                    @Override
                    public void onError(String message, int code) {
                        GSHelper.hideProgressDialog();
                        GSHelper.showShortSnack(getActivity(), message, true);
                        // As for an admined tournament, the swiped row is shown again.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        listView.setAdapter(adapter);
        // The empty-state view is hidden at creation only when favourites already exist.
        if (adapter.getItemCount() > 0) {
            setDummyHidden(true);
        }
        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    /**
     * Compares by championship identity, not by tournament: with admined tournaments on
     * championships 7 and 9, any tournament whose championship identity is 9 counts as admined.
     */
    private boolean isTournamentAdmined(GSTournament tournament) {
        List<GSTournament> tournaments = (List<GSTournament>) GSAppContext.getInstance("admined_tournaments");
        if (adminedTournamentsMap == null) {
            adminedTournamentsMap = new HashMap<>();
            for (GSTournament tour : tournaments) {
                // Several admined tournaments on one championship share a key; only the key
                // matters for the check.
                adminedTournamentsMap.put(tour.getChampionship().getIdentity(), tour);
            }
        }
        return adminedTournamentsMap.containsKey(tournament.getChampionship().getIdentity());
    }

    /**
     * Removes the first equal tournament from the list got under fav_tournaments and gives that
     * list to the adapter again so the row disappears.
     */
    private void removeTournament(GSTournament tournament) {
        List<GSTournament> tournaments = (List<GSTournament>) GSAppContext.getInstance("fav_tournaments");
        tournaments.remove(tournament);
        adapter.setTournaments(tournaments);
        adapter.notifyDataSetChanged();
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.all_tournaments_page, container, false);
        listRefresher = (SwipeRefreshLayout) view.findViewById(R.id.all_tournaments_page_refresher);
        listView = (RecyclerView) view.findViewById(R.id.all_tournaments_page_list);
        dummyView = (LinearLayout) view.findViewById(R.id.all_tournaments_page_dummy);
        return view;
    }

    private void setDummyHidden(boolean isHidden) {
        dummyView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        listView.setVisibility(isHidden ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // Only a successful load replaces the rows; on error the current rows stay and the spinner
        // stops.
        GSDataLoader newLoader = new GSDataLoader(getActivity());
        newLoader.loadFavouriteTournaments(new GSCallback<List<GSTournament>>() {
            @Override
            public void onSuccess() {
                tournamentsUpdated(callbackedObject);
            }

            @Override
            public void onError(String message, int code) {
                listRefresher.setRefreshing(false);
            }
        });
    }

    /**
     * Also ends the spinner started by the pull gesture.
     */
    private void tournamentsUpdated(List<GSTournament> tournaments) {
        adapter.setTournaments(tournaments);
        adapter.notifyDataSetChanged();
        listRefresher.setRefreshing(false);
    }
}
