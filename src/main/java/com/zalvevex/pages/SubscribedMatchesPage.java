/*
 * Shows the user's favourite matches in a swipe-to-refresh list that works in two modes: every
 * match from now on, paged by swipes, or the matches of one day picked in a calendar. selectedDate
 * tells the modes apart: null means the full list in matchesCollection, and any date means
 * oneDayCollection. Each load ends in matchesUpdated, which puts a collection in the adapter,
 * hides the waiting view, stops the refresh spinner and picks between the list and the empty-state
 * view. Opening a match sets a flag so that the next onStart refreshes the shown collection, which
 * updateMatchesFromServer does only after the first load has finished.
 */
package com.zalvevex.pages;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class SubscribedMatchesPage extends Fragment implements SwipyRefreshLayout.OnRefreshListener {
    private SwipyRefreshLayout listRefresher;
    private RecyclerView listView;
    private FrameLayout dummyView;
    private MatchesRecycleAdapter adapter;
    /**
     * Main collection, starting empty. The loaders get this very instance, and their callbacks
     * then show it without any reply object, so first, newer and older loads all go into it.
     */
    private MatchesCollection matchesCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.Favourite);
    private View waitingView;
    private boolean wasInMatchActivity = false;
    private ProgressBar bottomProgressBar;
    /**
     * Replaced by a new instance on each calendar load. Those instances pass true as the third
     * constructor argument, while this initial one uses the two-argument form.
     */
    private MatchesCollection oneDayCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.Favourite);
    /**
     * Null while the full list is shown. It is set before a day is requested and cleared by the
     * show-all listener. It also gives the calendar its start day and the date shown in the
     * one-day header.
     */
    private Date selectedDate = null;
    private TextView dummyText;
    private TextView showAllMatchesButton;
    private TextView dummyHeaderText;
    /**
     * Set in both callbacks of the first load. A failed first load still lets later server updates
     * run.
     */
    private boolean firstTimeLoadingIsDone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initUI(inflater, container);

        initRecycleView();

        // Runs on every creation of the view, so a recreated view loads the list again from the
        // start.
        loadMatchesFirstTime();

        return view;
    }

    private void loadMatchesFirstTime() {
        new GSDataLoader(getActivity()).loadMatchesFromNow(this.matchesCollection,
                new GSCallback() {
                    @Override
                    public void onSuccess() {
                        firstTimeLoadingIsDone = true;
                        matchesUpdated(matchesCollection);

                        // Only a successful first load scrolls. It jumps to the index the
                        // collection reports as nearest.
                        listView.scrollToPosition(matchesCollection.getNearestMatchesPosition());
                    }

                    @Override
                    public void onError(String e, int errorCode) {
                        firstTimeLoadingIsDone = true;
                        // The collection is still shown on failure, so the waiting view goes away
                        // and the empty-state view can appear, together with an error snack.
                        matchesUpdated(matchesCollection);
                        GSHelper.showShortSnack(SubscribedMatchesPage.this.getActivity(), e, true);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a start after opening a match refreshes the list. The flag is cleared so that later
        // starts don't refresh again, and the very first start does nothing because the flag
        // begins false.
        if (wasInMatchActivity) {
            updateMatchesFromServer();
            wasInMatchActivity = false;
        }
    }

    private void initRecycleView() {
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(llManager);

        adapter = new MatchesRecycleAdapter(
                getActivity(), matchesCollection, new NotificationsCollection(new ArrayList<>()));

        adapter.setMatchChosenListener(new MatchChosenListener() {
            @Override
            public void matchChosen(GSMatch match) {
                openMatch(match);
            }
        });

        // The same listener also serves the header button in initUI, so both lead back to the full
        // list.
        adapter.setShowAllMatchesListener(this.showAllMatchesListener);
        listView.setAdapter(adapter);

        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    private void openMatch(GSMatch match) {
        this.wasInMatchActivity = true;

        MatchActivity.openMatchActivityWithMatch(match , this.getActivity());
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.sub_matches_page, container, false);

        listRefresher = (SwipyRefreshLayout) view.findViewById(R.id.sub_matches_page_refresher);
        listView = (RecyclerView) view.findViewById(R.id.sub_matches_page_list);
        dummyView = (FrameLayout) view.findViewById(R.id.sub_matches_page_dummy);
        waitingView = view.findViewById(R.id.sub_matches_page_waiting);
        bottomProgressBar = (ProgressBar) view.findViewById(R.id.sub_matches_page_progress);
        dummyText = (TextView) view.findViewById(R.id.sub_matches_page_dummy_text);

        showAllMatchesButton = (TextView) view.findViewById(R.id.sub_matches_show_all_matches_button);
        // showAllMatchesListener is a field initializer, so it is already set when onCreateView
        // runs.
        showAllMatchesButton.setOnClickListener(this.showAllMatchesListener);

        dummyHeaderText = (TextView) view.findViewById(R.id.sub_matches_header_text);

        return view;
    }

    public void openCalendar() {
        FragmentManager fm = this.getActivity().getFragmentManager();

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                // The picker's year, month and day go to makeDate unchanged, and the day is loaded
                // at once.
                Date date = GSHelper.makeDate(year, monthOfYear, dayOfMonth);
                loadMatchesForDate(date);
            }
        };

        // Reopening the calendar starts on the last chosen day, or on today when none is chosen.
        Date startDate = (this.selectedDate == null) ?  new Date() : this.selectedDate;

        GSHelper.showDatePickerWithMatchTypes(fm, onDateSetListener, startDate, this.getActivity());
    }

    private void loadMatchesForDate(Date date) {
        // Set before the request, so one-day mode starts at once: swipe refreshes are ignored and
        // server updates target oneDayCollection while the day loads.
        this.selectedDate = date;
        GSHelper.showProgressDialog(getActivity(), getString(R.string.loading));

        new GSDataLoader(getActivity()).loadMatchesForDay(
                GSMatch.Type.Favourite,
                date,
                new GSCallback<List<GSMatch>>() {
                    @Override
                    public void onSuccess() {
                        // The loaded list becomes a fresh one-day collection, so the previous
                        // day's matches are dropped.
                        oneDayCollection = new MatchesCollection(callbackedObject, GSMatch.Type.Favourite, true);
                        GSHelper.hideProgressDialog();
                        matchesUpdated(oneDayCollection);
                    }

                    @Override
                    public void onError(String e, int errorCode) {
                        // A failed day load shows an empty one-day collection with no snack, so
                        // the user sees the no-matches-in-this-period text with the date header.
                        oneDayCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.Favourite, true);
                        GSHelper.hideProgressDialog();
                        matchesUpdated(oneDayCollection);
                    }
                }
        );
    }

    View.OnClickListener showAllMatchesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes back to the full list as it stands, without reloading it. oneDayCollection is
            // kept but is no longer shown.
            selectedDate = null;
            matchesUpdated(matchesCollection);
        }
    };

    /**
     * hidden=true shows the list and hides the empty-state view, and false does the reverse, so
     * exactly one of them is visible.
     */
    private void setDummyHidden(boolean hidden) {
        dummyView.setVisibility(hidden? View.GONE : View.VISIBLE);
        listView.setVisibility(hidden? View.VISIBLE : View.GONE);
    }

    public void onScrolledUp() {
        // Fetches matches newer than those held. On success matchesUpdated stops the spinner, and
        // on error the spinner is only stopped and the list is left as it was.
        new GSDataLoader(getActivity()).loadNewerMatches(this.matchesCollection,
                new GSCallback() {
                    @Override
                    public void onSuccess() {
                        matchesUpdated(matchesCollection);
                    }

                    @Override
                    public void onError(String e, int errorCode) {
                        listRefresher.setRefreshing(false);
                    }
                });
    }

    public void onScrolledDown() {
        // Fetches older matches into the same collection. Either outcome stops the spinner.
        new GSDataLoader(getActivity()).loadOlderMatches(this.matchesCollection,
                new GSCallback() {
                    @Override
                    public void onSuccess() {
                        listRefresher.setRefreshing(false);
                        matchesUpdated(matchesCollection);
                    }

                    @Override
                    public void onError(String e, int errorCode) {
                        listRefresher.setRefreshing(false);
                    }
                });
    }

    /**
     * Refreshes whichever collection is on screen, chosen when the call starts; the reply then
     * shows the collection on screen by then. It has no effect before the first load has finished.
     */
    public void updateMatchesFromServer() {
        if (this.firstTimeLoadingIsDone) {
            // The bottom bar shows while the update runs and is hidden in both callbacks.
            this.bottomProgressBar.setVisibility(View.VISIBLE);

            // Final, so the anonymous callback below can capture it.
            final MatchesCollection collectionForUpdate = (this.selectedDate == null) ? matchesCollection : oneDayCollection;

            new GSDataLoader(getActivity()).updateMatches(
                    collectionForUpdate,
                    new GSCallback() {
                        @Override
                        public void onSuccess() {
                            Log.e("SUBSCRIBED", "update from server: DONE");
                            matchesUpdated((selectedDate == null) ? matchesCollection : oneDayCollection);
                            bottomProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(String e, int errorCode) {
                            // A failed update leaves the list unchanged and shows no message.
                            bottomProgressBar.setVisibility(View.GONE);
                        }
                    }
            );
        }
    }

    private void matchesUpdated(MatchesCollection newCollection) {
        // Each load path ends here, so this is where the waiting view is first hidden.
        waitingView.setVisibility(View.GONE);

        adapter.setMatches(newCollection);
        adapter.notifyDataSetChanged();
        listRefresher.setRefreshing(false);

        // Only size decides the empty state: a one-day collection with 0 matches shows the dummy,
        // and one with 3 matches shows the list.
        this.setDummyHidden(newCollection.size() > 0);

        // The button and header visibility follow only the one-day flag and not the size, so they
        // stay visible over a non-empty one-day list too.
        if (newCollection.oneDayMatches) {
            this.showAllMatchesButton.setVisibility(View.VISIBLE);
            this.dummyHeaderText.setVisibility(View.VISIBLE);

            this.dummyText.setText(R.string.no_matches_found_in_this_period);
            // Reads selectedDate, which is non-null whenever a one-day collection is shown,
            // because each calendar load sets it first.
            this.dummyHeaderText.setText(GSHelper.dateToHumanStr(this.getContext(), selectedDate));
        } else {
            this.dummyText.setText(R.string.no_matches);
            this.showAllMatchesButton.setVisibility(View.GONE);
            this.dummyHeaderText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Swipes page only the full list. In one-day mode the spinner is stopped at once and
        // nothing loads.
        if (this.selectedDate == null) {
            // A swipe from the bottom loads older matches, and any other direction loads newer
            // ones.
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
