/*
 * Lists a match's events with pull-to-refresh. setData can arrive before or after the view exists:
 * the match and events are kept in fields and handed to the adapter once initRecycleView creates
 * it. A refresh loads the match episodes, then the match log, merges both into events with
 * GSHelper.covertToEvents and feeds them back through setData. The waiting view shows only after
 * startSpinner and before any data is shown.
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
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSEpisode;
import com.zalvevex.models.GSIEvent;
import com.zalvevex.models.GSLog;
import com.zalvevex.models.GSMatch;
import com.zalvevex.views.EventsRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MatchEventsPage extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout listRefresher;
    private RecyclerView listView;
    private View waitingView;
    private LinearLayout dummyView;
    private EventsRecycleAdapter adapter;
    private List<GSIEvent> events = new ArrayList<>();
    private GSMatch match;
    private List<GSEpisode> episodes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initUI(inflater, container);
        initRecycleView();
        return view;
    }

    /**
     * The adapter is built from the fields, so data given to setData before the view existed
     * appears at once.
     */
    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        adapter = new EventsRecycleAdapter(getActivity(), match, events);
        listView.setAdapter(adapter);
        setDummyHidden(adapter.getItemCount() > 0);
        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.match_events_page, container, false);
        listRefresher = (SwipeRefreshLayout) view.findViewById(R.id.match_events_refresher);
        listView = (RecyclerView) view.findViewById(R.id.match_events_list);
        waitingView = view.findViewById(R.id.match_events_waiting_view);
        dummyView = (LinearLayout) view.findViewById(R.id.match_events_dummy);
        return view;
    }

    /**
     * True shows the list and hides the placeholder; in both cases the waiting view is hidden,
     * which ends the startSpinner state.
     */
    private void setDummyHidden(boolean visible) {
        dummyView.setVisibility(visible ? View.GONE : View.VISIBLE);
        listView.setVisibility(visible ? View.VISIBLE : View.GONE);
        waitingView.setVisibility(View.GONE);
    }

    /**
     * Before onCreateView the adapter is null, and the data is only stored for initRecycleView.
     */
    public void setData(GSMatch match, List<GSIEvent> events) {
        this.match = match;
        this.events = events;
        if (adapter != null) {
            adapter.setData(match, events);
            adapter.notifyDataSetChanged();
            setDummyHidden(adapter.getItemCount() > 0);
        }
    }

    @Override
    public void onRefresh() {
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        GSCallback<List<GSEpisode>> episodesCallback = new GSCallback<List<GSEpisode>>() {

            @Override
            public void onSuccess() {
                episodes = callbackedObject;
                refreshLogs();
            }

            @Override
            public void onError(String error, int statusCode) {
                listRefresher.setRefreshing(false);
            }

        };
        dataLoader.loadEpisodesForMatch(match, episodesCallback);
    }

    /**
     * Merges the log with whatever episodes were last loaded, which is an empty list before any
     * refresh.
     */
    public void refreshLogs() {
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        GSCallback<List<GSLog>> logCallback = new GSCallback<List<GSLog>>() {

            @Override
            public void onSuccess() {
                List<GSIEvent> events = GSHelper.covertToEvents(episodes, callbackedObject);
                setData(match, events);
                listRefresher.setRefreshing(false);
            }

            @Override
            public void onError(String error, int statusCode) {
                listRefresher.setRefreshing(false);
            }

        };
        dataLoader.loadLogForMatch(match, logCallback);
    }

    /**
     * Acts only while no match is known, and needs the views from onCreateView.
     */
    public void startSpinner() {
        if (match == null) {
            waitingView.setVisibility(View.VISIBLE);
            dummyView.setVisibility(View.GONE);
        }
    }
}
