/*
 * Lists the user's trainings, loading newer entries on a pull from the top and older ones on a
 * pull from the bottom through SwipyRefreshLayout. The collection comes from GSAppContext under
 * "my_trainings"; GSDataLoader is given that same object, and on success matchesUpdated rebinds
 * the adapter to it and sets the placeholder texts. Opening a match sets a flag so the next
 * onStart reloads from the server, and a training left in TrainingCreationActivity.training is
 * opened once on start. While selectedDate is set, pulls do nothing and server updates target
 * oneDayCollection instead.
 */
package com.zalvevex.pages;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.activities.MatchActivity;
import com.zalvevex.activities.TrainingCreationActivity;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.models.NotificationsCollection;
import com.zalvevex.util.listeners.MatchChosenListener;
import com.zalvevex.views.MatchesRecycleAdapter;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Date;

public class MyTrainingsPage extends Fragment implements SwipyRefreshLayout.OnRefreshListener {

    private SwipyRefreshLayout listRefresher;
    private RecyclerView listView;
    private FrameLayout dummyView;
    private TextView dummyText;
    private TextView showAllMatchesButton;
    private TextView dummyHeaderText;
    private ProgressBar bottomProgressBar;

    /**
     * Replaced in initRecycleView by the shared instance from GSAppContext; this empty collection
     * only covers the time before onCreateView.
     */
    private MatchesCollection trainingsCollection = new MatchesCollection(new ArrayList<>(), GSMatch.GameType.Training);
    private MatchesRecycleAdapter adapter;
    /**
     * Set whenever a match screen is opened, so coming back to this page triggers one server
     * update in onStart.
     */
    private boolean wasInMatchActivity = false;
    /**
     * With selectedDate non-null the page works on this collection: pulls are stopped at once and
     * updateTrainingsFromServer refreshes it; null means the full list is in use.
     */
    private MatchesCollection oneDayCollection = new MatchesCollection(new ArrayList<>(), GSMatch.GameType.Training);
    private Date selectedDate = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = initUI(inflater, container);

        initRecycleView();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reload after returning from a match screen; clearing the flag means later starts without
        // such a visit send no request.
        if(wasInMatchActivity) {
            updateTrainingsFromServer();
            wasInMatchActivity = false;
        }

        // A training passed in TrainingCreationActivity.training is opened once; clearing the
        // static field stops it reopening on every later start, and openMatch sets the reload flag
        // for the return.
        if(TrainingCreationActivity.training != null) {
            openMatch(TrainingCreationActivity.training);
            TrainingCreationActivity.training = null;
        }
    }

    private void initRecycleView() {
        trainingsCollection = (MatchesCollection) GSAppContext.getInstance("my_trainings");
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(manager);

        adapter = new MatchesRecycleAdapter(getActivity(), trainingsCollection, new NotificationsCollection(new ArrayList<>()));
        adapter.setMatchChosenListener(new MatchChosenListener() {
            @Override
            public void matchChosen(GSMatch match) {
                openMatch(match);
            }
        });
        // The same listener serves the adapter's show-all action and the button wired in initUI,
        // so both reset the date filter the same way.
        adapter.setShowAllMatchesListener(showAllMatchesClickListener);
        listView.setAdapter(adapter);

        // dummy
        setDummyHidden(adapter.getItemCount() > 0);

        // Starts the list at the entry the collection reports as nearest rather than at the top.
        listView.scrollToPosition(trainingsCollection.getNearestMatchesPosition());

        // infinite scroll

        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    /**
     * The flag is set before the activity opens so that onStart, which runs when this page comes
     * back, sees it.
     */
    private void openMatch(GSMatch match) {
        wasInMatchActivity = true;
        MatchActivity.openMatchActivityWithMatch(match, getActivity());
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.my_matches_page, container, false);

        listRefresher = (SwipyRefreshLayout)view.findViewById(R.id.my_matches_page_refresher);
        listView = (RecyclerView)view.findViewById(R.id.my_matches_page_list);
        dummyView = (FrameLayout)view.findViewById(R.id.my_matches_page_dummy);
        dummyText = (TextView)view.findViewById(R.id.my_matches_page_dummy_text);
        showAllMatchesButton = (TextView) view.findViewById(R.id.my_matches_show_all_matches_button);
        showAllMatchesButton.setOnClickListener(showAllMatchesClickListener);
        dummyHeaderText = (TextView) view.findViewById(R.id.my_matches_header_text);
        bottomProgressBar = (ProgressBar) view.findViewById(R.id.my_matches_page_progress);

        return view;
    }

    private void setDummyHidden(boolean hidden) {
        dummyView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        listView.setVisibility(hidden ? View.VISIBLE : View.GONE);
    }

    /**
     * Pull from the top adds newer trainings to trainingsCollection; on success matchesUpdated
     * stops the spinner, on error it is stopped directly and the list is left as it was.
     */
    public void onScrolledUp() {
        new GSDataLoader(getActivity()).loadNewerMatches(trainingsCollection, new GSCallback() {
            @Override
            public void onSuccess() {
                matchesUpdated(trainingsCollection);
            }

            @Override
            public void onError(String errorString, int errorCode) {
                listRefresher.setRefreshing(false);
            }
        });
    }

    public void onScrolledDown() {
        // Pull from the bottom fetches older trainings into the same collection; on error only the
        // spinner stops and the rows stay unchanged.
        new GSDataLoader(getActivity()).loadOlderMatches(trainingsCollection, new GSCallback() {
            @Override
            public void onSuccess() {
                listRefresher.setRefreshing(false);
                matchesUpdated(trainingsCollection);
            }

            @Override
            public void onError(String errorString, int errorCode) {
                listRefresher.setRefreshing(false);
            }
        });
    }

    public void updateTrainingsFromServer() {
        // This update is shown by the bottom progress bar, not the pull spinner, and both callback
        // branches hide the bar again.
        bottomProgressBar.setVisibility(View.VISIBLE);
        // Chosen once, when the request starts; the view is then redrawn from the collection on
        // screen by the time the reply comes.
        MatchesCollection updatedCollection = selectedDate == null ? trainingsCollection : oneDayCollection;
        new GSDataLoader(getActivity()).updateMatches(updatedCollection, new GSCallback() {
            @Override
            public void onSuccess() {
                matchesUpdated(selectedDate == null ? trainingsCollection : oneDayCollection);
                bottomProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorString, int errorCode) {
                bottomProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The parameter hides the field of the same name, so everything here applies to the collection
     * passed in. The placeholder shows when it has zero entries; its oneDayMatches flag picks the
     * one-day empty text, the show-all button and a header built from selectedDate, otherwise the
     * general empty text with button and header hidden.
     */
    private void matchesUpdated(MatchesCollection trainingsCollection) {
        adapter.setMatches(trainingsCollection);
        adapter.notifyDataSetChanged();
        listRefresher.setRefreshing(false);
        setDummyHidden(trainingsCollection.size() > 0);

        if(trainingsCollection.oneDayMatches) {
            showAllMatchesButton.setVisibility(View.VISIBLE);
            dummyHeaderText.setVisibility(View.VISIBLE);
            dummyText.setText(R.string.no_trainings_found_in_this_period);
            dummyHeaderText.setText(GSHelper.dateToHumanStr(getContext(), selectedDate));
        }else {
            dummyText.setText(R.string.no_trainings);
            showAllMatchesButton.setVisibility(View.GONE);
            dummyHeaderText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // Pull direction picks the load: BOTTOM fetches older trainings, any other direction newer
        // ones. With a date selected no load runs and the spinner is stopped at once so it does
        // not keep turning.
        if(selectedDate == null) {
            if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
                onScrolledDown();
            } else {
                onScrolledUp();
            }
        }else {
            listRefresher.setRefreshing(false);
        }
    }

    /**
     * Clears the date filter and redraws from the full collection without asking the server.
     */
    View.OnClickListener showAllMatchesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedDate = null;
            matchesUpdated(trainingsCollection);
        }
    };
}
