/*
 * Lists the clubs the user follows, loaded as the Likes type, and lets a swipe action unfollow
 * one. The list is loaded when the view is made, on each start once the adapter exists, and on a
 * pull-to-refresh. Each load ends in clubsUpdated, which replaces the held list, hides the waiting
 * view, picks between the list and the empty-state view and stops the spinner. A successful
 * unfollow removes the club from the local list without reloading.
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
import com.zalvevex.util.listeners.ClubSwipeActionsListener;
import com.zalvevex.views.ClubsRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubscribedTeamsPage extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout listRefresher;
    private RecyclerView listView;
    private LinearLayout dummyView;
    private View waitingView;
    private ClubsRecycleAdapter adapter;
    /**
     * Starts empty and is handed to the adapter at setup. clubsUpdated later swaps it for each
     * loaded list.
     */
    private List<GSClub> clubs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initUI(inflater, container);

        initRecycleView();
        loadFavTeams();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // adapter is null only before initRecycleView has run. Once it is set, every start reloads
        // from the server.
        if (this.adapter != null) {
            this.loadFavTeams();
        }
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.sub_teams_page, container, false);

        listRefresher = (SwipeRefreshLayout) view.findViewById(R.id.sub_teams_page_refresher);
        listView = (RecyclerView) view.findViewById(R.id.sub_teams_page_list);
        dummyView = (LinearLayout) view.findViewById(R.id.sub_teams_page_dummy);
        waitingView = view.findViewById(R.id.sub_teams_page_waiting);
        return view;
    }

    private void initRecycleView() {
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(llManager);

        adapter = new ClubsRecycleAdapter(getActivity(), true, this.clubs);
        adapter.setSwipeActionsEnabled(true);

        adapter.setSwipeActionsListener(new ClubSwipeActionsListener() {
            @Override
            public void onUnsubscribeClicked(GSClub club) {
                // The swipe action unfollows on the server first. The row goes away only after
                // that succeeds.
                unsubscribeFromClub(club);
            }
        });

        adapter.setClubsChosenListener(new ClubChosenListener() {
            @Override
            public void onClubChosen(GSClub club) {
                ClubActivity.openClubActivityWith(club, SubscribedTeamsPage.this.getActivity(), false);
            }

            @Override
            public void onSearchClubClicked() {
                // The chosen listener also handles the search-club entry and opens club search.
                ClubsSearchActivity.open(getActivity());
            }
        });

        listView.setAdapter(adapter);

        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    private void unsubscribeFromClub(final GSClub club) {
        // A blocking progress dialog covers the request and is hidden in both callbacks.
        GSHelper.showProgressDialog(this.getActivity(), this.getString(R.string.loading));
        new GSDataLoader(this.getActivity()).unfollowClub(club, new GSCallback() {
            @Override
            public void onSuccess() {
                GSHelper.hideProgressDialog();
                removeClub(club);
            }

            @Override
            public void onError(String e, int errorCode) {
                GSHelper.hideProgressDialog();
                // On failure the club stays in the list and the error text is shown in a snack.
                GSHelper.showShortSnack(getActivity() , e, true);
            }
        });
    }

    private void removeClub(GSClub club) {
        // List.remove drops the first club that equals the given one. If none matches, the list
        // stays the same but the adapter is still refreshed.
        this.clubs.remove(club);

        adapter.setClubs(this.clubs);
        adapter.notifyDataSetChanged();
    }

    private void loadFavTeams() {
        new GSDataLoader(getActivity()).loadClubs(
                GSClub.Type.Likes,
                new GSCallback<ArrayList<GSClub>>() {
                    @Override
                    public void onSuccess() {
                        clubsUpdated(callbackedObject);
                        // The loaded list is also registered under the key "favourite_clubs",
                        // after it has been shown here.
                        GSAppContext.registerInstance(callbackedObject, "favourite_clubs");
                    }

                    @Override
                    public void onError(String e, int errorCode) {
                        GSHelper.showShortSnack(getActivity(), e, true);
                        // On failure the current list is shown again, so the waiting view hides
                        // and the spinner stops.
                        clubsUpdated(clubs);
                    }
                }
        );
    }

    @Override
    public void onRefresh() {
        this.loadFavTeams();
    }

    private void clubsUpdated(List<GSClub> newClubs) {
        // The loaded list becomes the held one, so later removals act on it.
        this.clubs = newClubs;

        waitingView.setVisibility(View.GONE);

        // Zero clubs shows the empty-state view, and any club shows the list.
        setDummyHidden(clubs.size() > 0);

        adapter.setClubs(this.clubs);
        adapter.notifyDataSetChanged();

        listRefresher.setRefreshing(false);
    }

    private void setDummyHidden(boolean hidden) {
        dummyView.setVisibility(hidden? View.GONE : View.VISIBLE);
        listView.setVisibility(hidden? View.VISIBLE : View.GONE);
    }
}
