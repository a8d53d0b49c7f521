/*
 * Lists the clubs of type Tournirs in a pull-to-refresh list, opening a club screen on tap and the
 * club search screen from the adapter's search action. loadTeams fetches the clubs when the view
 * is created, on each onStart once the adapter exists, and on each pull. Success and failure both
 * end in clubsUpdated, which hides the waiting view, switches between the empty placeholder and
 * the list, and stops the spinner. Successful results are also registered in the app context under
 * a fixed key.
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
import com.zalvevex.activities.ClubActivity;
import com.zalvevex.activities.ClubsSearchActivity;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.util.listeners.ClubChosenListener;
import com.zalvevex.views.ClubsRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class TournirTeamsPage extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout listRefresher;
    private RecyclerView listView;
    private LinearLayout dummyView;
    private View waitingView;

    private ClubsRecycleAdapter adapter;
    /**
     * The last list shown: it starts empty, is replaced on each successful load and is shown again
     * on failure.
     */
    private List<GSClub> clubs = new ArrayList<>();

    public TournirTeamsPage() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View layoutView = initUI(inflater, container);
        initRecycleView();
        loadTeams();


        return layoutView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // adapter is set in onCreateView, so this skips starts before the view exists; on the
        // first start after creation it loads again, alongside the load started in onCreateView.
        if (adapter != null) {
            loadTeams();
        }
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View layoutView = inflater.inflate(R.layout.tournir_teams_page, container, false);
        listRefresher = (SwipeRefreshLayout) layoutView.findViewById(R.id.tournir_teams_page_refresher);
        listView = (RecyclerView) layoutView.findViewById(R.id.tournir_teams_page_list);
        dummyView = (LinearLayout) layoutView.findViewById(R.id.tournir_teams_page_dummy);
        waitingView = layoutView.findViewById(R.id.tournir_teams_page_waiting);
        return layoutView;
    }

    private void initRecycleView() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(llm);

        adapter = new ClubsRecycleAdapter(getActivity(), true, clubs);
        // Swipe actions are turned off for this list, while taps still reach the chosen listener.
        adapter.setSwipeActionsEnabled(false);
        adapter.setClubsChosenListener(new ClubChosenListener() {

            @Override
            public void onClubChosen(GSClub chosenClub) {
                ClubActivity.openClubActivityWith(chosenClub, getActivity(), false);
            }

            @Override
            public void onSearchClubClicked() {
                ClubsSearchActivity.open(getActivity());
            }
        });
        listView.setAdapter(adapter);

        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    private void loadTeams() {
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        dataLoader.loadClubs(GSClub.Type.Tournirs, new GSCallback<ArrayList<GSClub>>() {
            @Override
            public void onSuccess() {
                clubsUpdated(callbackedObject);
                // The list shown on screen is also registered under "clubs_from_tournirs", so it
                // can be looked up by that key.
                GSAppContext.registerInstance(callbackedObject, "clubs_from_tournirs");
            }

            @Override
            public void onError(String message, int errorCode) {
                GSHelper.showShortSnack(getActivity(), message, true);
                // Showing the existing clubs again on failure still hides the waiting view and
                // stops the spinner, and leaves the previous list visible.
                clubsUpdated(clubs);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadTeams();
    }

    private void clubsUpdated(List<GSClub> clubs) {
        // Replaces the field with the loader's list, so after a success the field and the
        // registered instance refer to the same list.
        this.clubs = clubs;
        waitingView.setVisibility(View.GONE);
        // An empty list shows the placeholder in place of the list; for example, zero clubs gives
        // hidden = false.
        setDummyHidden(clubs.size() > 0);
        adapter.setClubs(clubs);
        adapter.notifyDataSetChanged();
        listRefresher.setRefreshing(false);
    }

    private void setDummyHidden(boolean hidden) {
        dummyView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        listView.setVisibility(hidden ? View.VISIBLE : View.GONE);
    }

}
