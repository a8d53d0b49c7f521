/*
 * Fragment that lists matches grouped by day, fetches newer and older matches through
 * pull-to-refresh at the top and bottom, and lets the user pick one day in a calendar. Two
 * collections are kept: matchesCollection grows as pages arrive, while oneDayCollection is
 * replaced on each date choice. selectedDate being null means the full list is on screen. Every
 * load ends in matchesUpdated, which binds a collection to the adapter and toggles the empty
 * state, and coming back from a match screen refreshes the list on screen.
 */
package com.zalvevex.pages;

import android.app.FragmentManager;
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
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSNotification;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.models.NotificationsCollection;
import com.zalvevex.util.listeners.MatchChosenListener;
import com.zalvevex.views.MatchesRecycleAdapter;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ma.mylibrary.materialdatetimepicker.date.DatePickerDialog;

public class AllMatchesPage extends Fragment implements SwipyRefreshLayout.OnRefreshListener {
    /**
     * Shown only in single-day mode; it shares its listener with the adapter's own show-all
     * action.
     */
    private TextView showAllMatchesButton;

    private MatchesRecycleAdapter adapter;
    private MatchesCollection matchesCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.All);
    private SwipyRefreshLayout listRefresher;
    private RecyclerView listView;
    private FrameLayout dummyView;

    /**
     * Set when a match screen opens and cleared in onStart once the refresh is sent, so each
     * return triggers one refresh.
     */
    private boolean wasInMatchActivity = false;
    private View waitingView;
    private ProgressBar bottomProgressBar;
    private MatchesCollection oneDayCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.All);
    /**
     * Null in full-list mode; otherwise the day on screen and the day the picker opens on.
     */
    private Date selectedDate = null;
    private TextView dummyText;
    private TextView dummyHeaderText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run first because initRecycleView uses the views it finds, and the adapter
        // must exist before the first load's callback reaches matchesUpdated.
        View view = initUI(inflater, container);
        initRecycleView();
        loadMatchesFirstTime();
        return view;
    }

    private void loadMatchesFirstTime() {
        GSDataLoader loader = new GSDataLoader(getActivity());
        loader.loadMatchesFromNow(matchesCollection, new GSCallback() {
            @Override
            public void onSuccess() {
                matchesUpdated(matchesCollection);
                // Scrolls to today's header, or the closest upcoming day's, as found by
                // getNearestMatchesPosition.
                listView.scrollToPosition(matchesCollection.getNearestMatchesPosition());
            }

            @Override
            public void onError(String message, int code) {
                GSHelper.showShortSnack(getActivity(), message, true);
                // Still binds the collection so the waiting view hides and the empty state can
                // show.
                matchesUpdated(matchesCollection);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart also runs on first display, when the flag is still false and no extra request is
        // made.
        if (wasInMatchActivity) {
            updateMatchesFromServer();
            wasInMatchActivity = false;
        }
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(linearLayoutManager);
        // Passes an empty notifications collection; this page lists matches only.
        adapter = new MatchesRecycleAdapter(getActivity(), matchesCollection, new NotificationsCollection(new ArrayList<GSNotification>()));
        adapter.setMatchChosenListener(new MatchChosenListener() {
            @Override
            public void matchChosen(GSMatch match) {
                openMatch(match);
            }
        });
        adapter.setShowAllMatchesListener(showAllMatchesClickListener);
        listView.setAdapter(adapter);
        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    private void openMatch(GSMatch match) {
        wasInMatchActivity = true;
        MatchActivity.openMatchActivityWithMatch(match, getActivity());
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.all_matches_page, container, false);
        listRefresher = (SwipyRefreshLayout) view.findViewById(R.id.all_matches_page_refresher);
        listView = (RecyclerView) view.findViewById(R.id.all_matches_page_list);
        dummyView = (FrameLayout) view.findViewById(R.id.all_matches_page_dummy);
        waitingView = view.findViewById(R.id.all_matches_page_waiting);
        dummyText = (TextView) view.findViewById(R.id.all_matches_dummy_text);
        showAllMatchesButton = (TextView) view.findViewById(R.id.all_matches_show_all_matches_button);
        // showAllMatchesClickListener is set by a field initializer at construction, so it is
        // already non-null here although declared further down.
        showAllMatchesButton.setOnClickListener(showAllMatchesClickListener);
        dummyHeaderText = (TextView) view.findViewById(R.id.all_matches_header_text);
        bottomProgressBar = (ProgressBar) view.findViewById(R.id.all_matches_page_progress);
        return view;
    }

    public void openCalendar() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                loadMatchesForDate(GSHelper.makeDate(year, monthOfYear, dayOfMonth));
            }
        };
        // Opens on the last chosen day, or on today in full-list mode.
        GSHelper.showDatePickerWithMatchTypes(fragmentManager, callback, selectedDate == null ? new Date() : selectedDate, getActivity());
    }

    private void loadMatchesForDate(Date date) {
        // Set before the request so matchesUpdated can show this day in the header, also when the
        // load fails.
        selectedDate = date;
        GSHelper.showProgressDialog(getActivity(), getString(R.string.loading));
        final GSDataLoader loader = new GSDataLoader(getActivity());
        loader.loadMatchesForDay(GSMatch.Type.All, date, new GSCallback<List<GSMatch>>() {
            @Override
            public void onSuccess() {
                oneDayCollection = new MatchesCollection(callbackedObject, GSMatch.Type.All, true);
                GSHelper.hideProgressDialog();
                matchesUpdated(oneDayCollection);
            }

            @Override
            public void onError(String message, int code) {
                // A failed load shows an empty one-day list, so the page shows the
                // no-matches-in-this-period text with the date and the show-all button.
                oneDayCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.All, true);
                GSHelper.hideProgressDialog();
                matchesUpdated(oneDayCollection);
            }
        });
    }

    View.OnClickListener showAllMatchesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns to the full list without a request; matchesCollection kept its matches while
            // a single day was shown.
            selectedDate = null;
            matchesUpdated(matchesCollection);
        }
    };

    private void setDummyHidden(boolean isHidden) {
        // Exactly one of the empty-state view and the list is visible at a time.
        dummyView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        listView.setVisibility(isHidden ? View.VISIBLE : View.GONE);
    }

    public void onScrolledUp() {
        GSDataLoader newLoader = new GSDataLoader(getActivity());
        newLoader.loadNewerMatches(matchesCollection, new GSCallback() {
            @Override
            public void onSuccess() {
                matchesUpdated(matchesCollection);
            }

            @Override
            public void onError(String message, int code) {
                // On success matchesUpdated stops the spinner; on error it must be stopped here.
                listRefresher.setRefreshing(false);
            }
        });
    }

    public void onScrolledDown() {
        GSDataLoader newLoader = new GSDataLoader(getActivity());
        // Older matches are merged into the same collection; a pull at the bottom calls this.
        newLoader.loadOlderMatches(matchesCollection, new GSCallback() {
            @Override
            public void onSuccess() {
                listRefresher.setRefreshing(false);
                matchesUpdated(matchesCollection);
            }

            @Override
            public void onError(String message, int code) {
                listRefresher.setRefreshing(false);
            }
        });
    }

    /**
     * Refreshes whichever collection is on screen. The target is captured up front, so a view
     * switch before the reply still updates the collection that was requested; the reply then
     * shows the collection on screen by then.
     */
    public void updateMatchesFromServer() {
        bottomProgressBar.setVisibility(View.VISIBLE);
        final MatchesCollection collectionToUpdate = selectedDate == null ? matchesCollection : oneDayCollection;
        GSDataLoader loader = new GSDataLoader(getActivity());
        loader.updateMatches(collectionToUpdate, new GSCallback() {
            @Override
            public void onSuccess() {
                matchesUpdated(selectedDate == null ? matchesCollection : oneDayCollection);
                bottomProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message, int code) {
                bottomProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so inside this method matchesCollection is
     * the collection passed in.
     */
    private void matchesUpdated(MatchesCollection matchesCollection) {
        waitingView.setVisibility(View.GONE);
        adapter.setMatches(matchesCollection);
        adapter.notifyDataSetChanged();
        listRefresher.setRefreshing(false);
        // Any row hides the empty state; an empty collection shows it.
        setDummyHidden(matchesCollection.size() > 0);
        // Only one-day collections get here with the show-all button and date header; selectedDate
        // is then set, since loadMatchesForDate assigns it before loading.
        if (matchesCollection.oneDayMatches) {
            showAllMatchesButton.setVisibility(View.VISIBLE);
            dummyHeaderText.setVisibility(View.VISIBLE);
            dummyText.setText(R.string.no_matches_found_in_this_period);
            dummyHeaderText.setText(GSHelper.dateToHumanStr(getContext(), selectedDate));
        } else {
            dummyText.setText(R.string.not_matches);
            showAllMatchesButton.setVisibility(View.GONE);
            dummyHeaderText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Paging applies only to the full list; in one-day mode the pull just stops its spinner.
        // BOTTOM loads older matches, any other direction newer ones.
        if (selectedDate == null) {
            if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                onScrolledDown();
            } else {
                onScrolledUp();
            }
        } else {
            listRefresher.setRefreshing(false);
        }
    }
}
