/*
 * Lists the user's matches in two modes. While selectedDate is null, it shows the shared
 * "my_all_matches" collection, which pulling at the top or bottom extends with newer or older
 * matches. Once a date is picked in the calendar, it shows oneDayCollection, loaded for that
 * single day, and pulls are ignored. matchesUpdated is the one place that puts a collection into
 * the adapter and sets the placeholder text, date header and show-all button, choosing between
 * them by the collection's oneDayMatches flag. The show-all listener clears selectedDate to return
 * to the full list without a request.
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
import java.util.List;

import ma.mylibrary.materialdatetimepicker.date.DatePickerDialog;

public class MyMatchesPage extends Fragment implements SwipyRefreshLayout.OnRefreshListener {
    private SwipyRefreshLayout listRefresher;
    private RecyclerView listView;
    private FrameLayout dummyView;
    private TextView dummyText;
    private MatchesRecycleAdapter adapter;
    private ProgressBar bottomProgressBar;
    private TextView showAllMatchesButton;

    /**
     * Assigned in initRecycleView from the shared instance; loadNewerMatches and loadOlderMatches
     * work on this same object.
     */
    private MatchesCollection matchesCollection;
    private boolean wasInMatchActivity = false;
    /**
     * Starts empty and is replaced, never modified, on each day load, whether that load succeeds
     * or fails.
     */
    private MatchesCollection oneDayCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.My);
    /**
     * Null means full-list mode; loadMatchesForDate sets it before its request and the show-all
     * listener clears it.
     */
    private Date selectedDate = null;
    private TextView dummyHeaderText;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initUI(inflater, container);
		initRecycleView();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// wasInMatchActivity is set only in openMatch, so this reload runs only after a match
		// screen was opened from here.
		if(wasInMatchActivity) {
			updateMatchesFromServer();
			wasInMatchActivity = false;
		}

		// TrainingCreationActivity leaves a new training in its static field; it is opened once
		// and then cleared, and openMatch also sets the flag, so the start after that screen
		// reloads.
		if(TrainingCreationActivity.training != null) {
			openMatch(TrainingCreationActivity.training);
			TrainingCreationActivity.training = null;
        }
    }

	private void initRecycleView() {
		matchesCollection = (MatchesCollection) GSAppContext.getInstance("my_all_matches");
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(verticalLayoutManager);
		// The notifications given here are a new empty list, and nothing in this page replaces
		// them later.
		adapter = new MatchesRecycleAdapter(getActivity(), matchesCollection, new NotificationsCollection(new ArrayList<>()));
		adapter.setMatchChosenListener(new MatchChosenListener() {
			@Override
            public void matchChosen(GSMatch match) {
                openMatch(match);
            }
		});

        adapter.setShowAllMatchesListener(showAllMatchesClickListener);

		listView.setAdapter(adapter);
		// Unlike matchesUpdated, this only hides the placeholder; with zero items the visibility
		// set in the layout stays.
		if(adapter.getItemCount() > 0) {
			setDummyHidden(true);
		}

		// Move list to nearest match
		int position = matchesCollection.getNearestMatchesPosition();
		// Scrolls to the index that the collection reports for its nearest matches, so the first
		// screen lands there rather than at the top.
		listView.scrollToPosition(position);

		// Pull-to-refresh
		listRefresher.setOnRefreshListener(this);
		listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
	}

	private void openMatch(GSMatch match) {
		wasInMatchActivity = true;
		MatchActivity.openMatchActivityWithMatch(match, getActivity());
	}

	@NonNull
	private View initUI(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.my_matches_page, container, false);

		listRefresher = (SwipyRefreshLayout) view.findViewById(R.id.my_matches_page_refresher);
		listView = (RecyclerView) view.findViewById(R.id.my_matches_page_list);
		dummyView = (FrameLayout) view.findViewById(R.id.my_matches_page_dummy);
		dummyText = (TextView) view.findViewById(R.id.my_matches_page_dummy_text);
        showAllMatchesButton = (TextView) view.findViewById(R.id.my_matches_show_all_matches_button);
        // showAllMatchesClickListener is a field initialized when the fragment is constructed, so
        // it is already set when onCreateView reaches here; the adapter is given the same
        // listener.
        showAllMatchesButton.setOnClickListener(showAllMatchesClickListener);
        dummyHeaderText = (TextView) view.findViewById(R.id.my_matches_header_text);
        bottomProgressBar = (ProgressBar) view.findViewById(R.id.my_matches_page_progress);
		return view;
	}

    public void openCalendar() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                Date date = GSHelper.makeDate(year, monthOfYear, dayOfMonth);
                loadMatchesForDate(date);
            }
        };
        // The picker opens on the last chosen date, or on today if none was chosen yet.
        Date dateToSelect = selectedDate != null ? selectedDate : new Date();
        GSHelper.showDatePickerWithMatchTypes(fragmentManager, onDateSetListener, dateToSelect, getActivity());
    }

    private void loadMatchesForDate(Date date) {
        // Set before the request, so onRefresh ignores pulls and updateMatchesFromServer targets
        // oneDayCollection even while the day is still loading.
        selectedDate = date;
        GSHelper.showProgressDialog(getActivity(), getString(R.string.loading));

        GSCallback callback = new GSCallback<List<GSMatch>>() {
            @Override
            public void onSuccess() {
                // The loaded list arrives in the callback's callbackedObject and becomes a new day
                // collection built with the extra true argument.
                oneDayCollection = new MatchesCollection(callbackedObject, GSMatch.Type.My, true);
                GSHelper.hideProgressDialog();
                matchesUpdated(oneDayCollection);
            }

            @Override
            public void onError(String message, int errorCode) {
                // On error the day collection becomes empty, so the screen shows the empty
                // placeholder for the chosen date instead of the matches it showed before.
                oneDayCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.My, true);
                GSHelper.hideProgressDialog();
                matchesUpdated(oneDayCollection);
            }
        };

        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        dataLoader.loadMatchesForDay(GSMatch.Type.My, date, callback);
    }

    private void setDummyHidden(boolean listIsVisible) {
        dummyView.setVisibility(listIsVisible ? View.GONE : View.VISIBLE);
        listView.setVisibility(listIsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // In day mode a pull does nothing but stop the spinner. In full-list mode a BOTTOM pull
        // loads older matches and any other direction loads newer ones.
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

	public void onScrolledUp() {
		// Success goes through matchesUpdated, which stops the spinner, and error stops it
		// directly.
		GSCallback callback = new GSCallback() {
			@Override
			public void onSuccess() {
				matchesUpdated(matchesCollection);
			}

			@Override
			public void onError(String message, int errorCode) {
				listRefresher.setRefreshing(false);
			}
		};
		GSDataLoader dataloader = new GSDataLoader(getActivity());
		dataloader.loadNewerMatches(matchesCollection, callback);
	}

	public void onScrolledDown() {
		GSCallback callback = new GSCallback() {
			@Override
			public void onSuccess() {
				// The spinner is stopped here and again inside matchesUpdated; both calls end in
				// the same state.
				listRefresher.setRefreshing(false);
				matchesUpdated(matchesCollection);
			}

			@Override
			public void onError(String message, int errorCode) {
				listRefresher.setRefreshing(false);
			}
		};
		GSDataLoader dataloader = new GSDataLoader(getActivity());
		dataloader.loadOlderMatches(matchesCollection, callback);
	}

	public void updateMatchesFromServer() {
        // Both callbacks hide the bottom bar again, so it disappears on either outcome.
        bottomProgressBar.setVisibility(View.VISIBLE);

		// Chosen when the call starts, so the result goes to the collection that was showing then,
		// even if the mode changes before it returns; the reply then shows the collection on screen
		// by then.
		final MatchesCollection collectionToUpdate = selectedDate == null ? matchesCollection : oneDayCollection;
		GSDataLoader dataLoader = new GSDataLoader(getActivity());

		GSCallback loadCallback = new GSCallback() {
			@Override
			public void onSuccess() {
				matchesUpdated(selectedDate == null ? matchesCollection : oneDayCollection);
                bottomProgressBar.setVisibility(View.GONE);
            }

			@Override
			public void onError(String message, int errorCode) {
                bottomProgressBar.setVisibility(View.GONE);
			}
		};
		dataLoader.updateMatches(collectionToUpdate, loadCallback);
	}

    /**
     * With the collection already in the adapter, the outcome depends on size and mode. An empty
     * one-day result shows the placeholder with the "no matches found in this period" text, the
     * date header and the show-all button. An empty full list shows the no_matches text with
     * header and button hidden.
     */
    private void matchesUpdated(MatchesCollection collection) {
        adapter.setMatches(collection);
        adapter.notifyDataSetChanged();
        listRefresher.setRefreshing(false);

        setDummyHidden(collection.size() > 0);

        if (collection.oneDayMatches) {
            showAllMatchesButton.setVisibility(View.VISIBLE);
            dummyHeaderText.setVisibility(View.VISIBLE);
            dummyText.setText(getString(R.string.no_matches_found_in_this_period));
            // The header shows selectedDate, which loadMatchesForDate sets before any one-day
            // collection is built.
            String dateString = GSHelper.dateToHumanStr(getContext(), selectedDate);
            dummyHeaderText.setText(dateString);
        } else {
            dummyText.setText(R.string.no_matches);
            showAllMatchesButton.setVisibility(View.GONE);
            dummyHeaderText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to full-list mode: clearing selectedDate makes later pulls and server updates use
     * matchesCollection again, and the collection already in memory is shown at once without a
     * request.
     */
    View.OnClickListener showAllMatchesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedDate = null;
            matchesUpdated(matchesCollection);
        }
    };
}
