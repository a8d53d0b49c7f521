/*
 * Shows one team's players for a match and lets the user add or invite players. setMatch stores
 * the match and team, and once the view exists passes them to the adapter; the list or the empty
 * placeholder is shown depending on the adapter's item count. A pull-to-refresh or a finished
 * invitation reloads players through GSDataLoader and redraws the list. The adapter reports add
 * and invite taps back through the PlayersListListener methods.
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
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.activities.PlayerFormActivity;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSPerson;
import com.zalvevex.util.PlayerInviter;
import com.zalvevex.util.listeners.OnFinishListener;
import com.zalvevex.util.listeners.PlayersListListener;
import com.zalvevex.views.PlayersRecylceAdapter;

public class MatchPlayersPage extends Fragment implements SwipeRefreshLayout.OnRefreshListener, PlayersListListener {

    private SwipeRefreshLayout listRefresher;
    private RecyclerView listView;
    private LinearLayout dummyView;
    private PlayersRecylceAdapter adapter;
    private TextView dummyText;
    private LinearLayout waitView;
    private GSMatch match;
    /**
     * Selects the club used for adding and inviting; any value other than Home means the away
     * club.
     */
    private GSMatch.Team team;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initUI(inflater, container);
        initRecycleView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows the list or the placeholder for the empty adapter first, then applies a match that was
     * set before the view existed.
     */
    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        adapter = new PlayersRecylceAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        refreshPlayersList();
        if (match != null) {
            showPlayers(match);
        }
        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.match_players_page, container, false);
        listRefresher = (SwipeRefreshLayout) view.findViewById(R.id.match_players_refresher);
        listView = (RecyclerView) view.findViewById(R.id.match_players_list);
        dummyView = (LinearLayout) view.findViewById(R.id.match_players_dummy);
        dummyText = (TextView) view.findViewById(R.id.match_players_dummy_text);
        waitView = (LinearLayout) view.findViewById(R.id.match_players_waiting);
        return view;
    }

    /**
     * Hides the placeholder, the list and the waiting view, then shows only the one passed in.
     */
    private void setViewVisible(View view) {
        dummyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Before the view exists only the fields are set, and initRecycleView applies them later. A
     * null match is stored but not shown.
     */
    public void setMatch(GSMatch match, GSMatch.Team team) {
        this.match = match;
        this.team = team;
        if (adapter != null && match != null) {
            showPlayers(match);
        }
    }

    /**
     * The adapter always gets the match, but visibility is recomputed only once the match reports
     * its players loaded.
     */
    private void showPlayers(GSMatch match) {
        adapter.setMatch(match, team);
        if (match.playersLoaded()) {
            refreshPlayersList();
        }
    }

    public void refreshPlayersList() {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 0) {
            setViewVisible(listView);
        } else {
            setViewVisible(dummyView);
        }
    }

    @Override
    public void onRefresh() {
        reloadPlayers();
    }

    /**
     * Both callbacks redraw the list and stop the refresh indicator, so a failed load still ends
     * the spinner.
     */
    private void reloadPlayers() {
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        GSCallback callback = new GSCallback() {
            @Override
            public void onSuccess() {
                refreshPlayersList();
                listRefresher.setRefreshing(false);
            }

            @Override
            public void onError(String error, int statusCode) {
                refreshPlayersList();
                listRefresher.setRefreshing(false);
            }
        };
        dataLoader.loadPlayersForMatch(match, callback);
    }

    @Override
    public void onAddPlayerClick() {
        // Opens the player form for the home club when team is Home, and for the away club
        // otherwise.
        PlayerFormActivity.openPlayerFormWith(team == GSMatch.Team.Home ? match.getHome_club() : match.getAway_club(), getActivity());
    }

    @Override
    public void onInvitePlayerClick(GSPerson player) {
        GSClub club = team == GSMatch.Team.Home ? match.getHome_club() : match.getAway_club();
        PlayerInviter inviter = new PlayerInviter(getActivity(), club, player, match);
        // Reloads once the inviter finishes, so the list reflects the invitation.
        inviter.tryInvite(new OnFinishListener() {
            @Override
            public void onFinish() {
                reloadPlayers();
            }
        });
    }
}
