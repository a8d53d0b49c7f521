/*
 * Shows the tournaments the user administers in a pull-to-refresh list, and opens the tournament,
 * trainings or search screen when the adapter reports a choice. onCreateView inflates the layout,
 * caches its three views, then builds the adapter from the list held in GSAppContext under
 * "admined_tournaments". A pull asks GSDataLoader for a fresh list, which replaces the adapter's
 * data and stops the spinner; a failed load only stops the spinner. The login click listener has
 * to be set before onCreateView runs, because it is handed to the adapter only once.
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
import com.zalvevex.models.GSTournament;
import com.zalvevex.util.listeners.TournamentChosenListener;
import com.zalvevex.views.TournamentsRecycleAdapter;

import java.util.List;

public class MyTournamentsPage extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Layout views cached by initUI; they stay null until onCreateView has run, and every method
     * below that touches them depends on that having happened.
     */
    private SwipeRefreshLayout listRefresher;
    private RecyclerView listView;
    private LinearLayout dummyView;

    private TournamentsRecycleAdapter adapter;
    /**
     * Kept only so initRecycleView can pass it to the adapter; setting it after the adapter is
     * built does not reach that adapter.
     */
    private View.OnClickListener onLoginClickListner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = initUI(inflater, container);

        initRecycleView();

        return view;
    }

    private void initRecycleView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(manager);

        // The adapter starts from the list cached in GSAppContext, so tournaments can show before
        // any refresh from the server.
        adapter = new TournamentsRecycleAdapter(getActivity(), true, true, (List<GSTournament>) GSAppContext.getInstance("admined_tournaments"));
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
            public void onTournamentUnsubscribeClicked(GSTournament tournament) {

            }
        });
        adapter.setOnLoginClickListener(onLoginClickListner);
        // The placeholder is hidden only when the adapter already has rows; with zero rows the
        // visibility is left as it was inflated.
        listView.setAdapter(adapter);

        // dummy

        if(adapter.getItemCount() > 0)
            setDummyHidden(true);

        // refresh

        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.my_tournaments_page, container, false);

        listRefresher = (SwipeRefreshLayout)view.findViewById(R.id.my_tournaments_page_refresher);
        listView = (RecyclerView)view.findViewById(R.id.my_tournaments_page_list);
        dummyView = (LinearLayout)view.findViewById(R.id.my_tournaments_page_dummy);

        return view;
    }

    /**
     * Shows exactly one of placeholder and list: hidden=true makes the list VISIBLE and the
     * placeholder GONE, false does the reverse.
     */
    private void setDummyHidden(boolean hidden) {
        dummyView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        listView.setVisibility(hidden ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // Each pull creates a new loader; on success the list arrives in the callback's
        // callbackedObject and is passed on, while on error only the spinner stops, so the old
        // rows stay on screen.
        new GSDataLoader(getActivity()).loadAdminedTournaments(new GSCallback<List<GSTournament>>() {
            @Override
            public void onSuccess() {
                tournamentsUpdated(callbackedObject);
            }

            @Override
            public void onError(String errorString, int errorCode) {
                listRefresher.setRefreshing(false);
            }
        });
    }

    /**
     * Swaps the adapter's data and redraws every row, then stops the spinner once the list is
     * current.
     */
    private void tournamentsUpdated(List<GSTournament> tournaments) {
        adapter.setTournaments(tournaments);
        adapter.notifyDataSetChanged();
        listRefresher.setRefreshing(false);
    }

    public void setOnLoginClickListner(View.OnClickListener onLoginClickListner) {
        this.onLoginClickListner = onLoginClickListner;
    }
}
