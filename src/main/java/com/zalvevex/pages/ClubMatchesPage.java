/*
 * Lists one club's matches in a RecyclerView with swipe-to-refresh at both ends. It keeps two
 * collections. matchesCollection loads from now on creation and grows by pulling up for newer or
 * down for older matches. oneDayCollection is rebuilt for each day picked in the calendar. A null
 * selectedDate means the running list is on screen. Every result passes through matchesUpdated,
 * which hands that collection to the adapter and sets the empty view, date header and show-all
 * button from its oneDayMatches flag. Opening a match marks the page, so the next onStart pulls
 * updates for the collection shown.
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
import com.zalvevex.models.GSClub;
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

public class ClubMatchesPage extends Fragment implements
		SwipyRefreshLayout.OnRefreshListener {
	private GSClub club;
	/**
	 * The 0L sits where loadMatchesForDate passes the club alias; setClub overwrites itemId with
	 * that alias.
	 */
	private MatchesCollection matchesCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.ForItem, 0L, GSMatch.ItemType.Club.text);
	private SwipyRefreshLayout listRefresher;
	private RecyclerView listView;
	private MatchesRecycleAdapter adapter;
	private FrameLayout dummyView;
	private ProgressBar bottomProgressBar;
	private View waitingView;
	private TextView dummyText;
	private TextView showAllMatchesButton;
	/**
	 * Set when a match is opened; onStart uses it to refresh once on return.
	 */
	private boolean wasInMatchActivity = false;
	private MatchesCollection oneDayCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.ForItem, 0L, GSMatch.ItemType.Club.text);
	private Date selectedDate = null;
	/**
	 * Gates updateMatchesFromServer. It is set when the first load ends, whether that load
	 * succeeded or not.
	 */
	private boolean firstTimeLoadingIsDone = false;
	private TextView dummyHeaderText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initUI finds the views that initRecycleView and the first load use, so it comes first.
		View view = initUI(inflater, container);
		initRecycleView();
		loadMatchesFirstTime();
		return view;
	}

	private void loadMatchesFirstTime() {
		new GSDataLoader(getActivity()).loadMatchesFromNow(matchesCollection, new GSCallback() {
			@Override
			public void onSuccess() {
				firstTimeLoadingIsDone = true;
				matchesUpdated(matchesCollection);
				// Jumps to the position the collection reports for the nearest matches instead of
				// the top.
				listView.scrollToPosition(matchesCollection.getNearestMatchesPosition());
			}

			@Override
			public void onError(String error, int code) {
				firstTimeLoadingIsDone = true;
				// The list is still refreshed before the error shows, which hides the waiting
				// view.
				matchesUpdated(matchesCollection);
				GSHelper.showShortSnack(getActivity(), error, true);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		if (wasInMatchActivity) {
			updateMatchesFromServer();
			wasInMatchActivity = false;
		}

	}

	private void initRecycleView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(layoutManager);
		// The adapter starts on the running list with an empty notifications collection;
		// matchesUpdated later swaps in whichever collection is shown.
		adapter = new MatchesRecycleAdapter(getActivity(), matchesCollection, new NotificationsCollection(new ArrayList<>()));
		adapter.setMatchChosenListener(new MatchChosenListener() {
			@Override
			public void matchChosen(GSMatch match) {
				openMatch(match);
			}
		});
		// This is the same listener as the show-all button's.
		adapter.setShowAllMatchesListener(showAllMatchesClickListener);
		listView.setAdapter(adapter);
		listRefresher.setOnRefreshListener(this);
		listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
	}

	private void openMatch(GSMatch match) {
		// The flag is set before opening, so the next onStart, on return, pulls updates.
		wasInMatchActivity = true;
		MatchActivity.openMatchActivityWithMatch(match, getActivity());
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
		showAllMatchesButton.setOnClickListener(showAllMatchesClickListener);

		dummyHeaderText = (TextView) view.findViewById(R.id.sub_matches_header_text);
		return view;
	}

	public void openCalendar() {
		FragmentManager fm = getActivity().getFragmentManager();
		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
             @Override
             public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                 loadMatchesForDate(GSHelper.makeDate(year, monthOfYear, dayOfMonth));
             }
         };

		// The picker opens on the last chosen day, or on today when none is chosen.
		Date selectedDateForCalendar = selectedDate == null ? new Date() : selectedDate;
		GSHelper.showDatePickerWithMatchTypes(fm, dateSetListener, selectedDateForCalendar, getActivity());
	}

	View.OnClickListener showAllMatchesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Switches back to the running list as already held; nothing is fetched.
			selectedDate = null;
			matchesUpdated(matchesCollection);
		}
	};

	private void loadMatchesForDate(Date date) {
		// Set before the request, since matchesUpdated prints this date in the header.
		selectedDate = date;
		GSHelper.showProgressDialog(getActivity(), getString(R.string.loading));
		new GSDataLoader(getActivity()).loadMatchesForDay(GSMatch.Type.ForItem, club.getAlias(), GSMatch.ItemType.Club.text, date, new GSCallback<List<GSMatch>>() {
			@Override
			public void onSuccess() {
				// Each result builds a new collection flagged oneDayMatches, which matchesUpdated
				// reads to show the date header and the show-all button.
				oneDayCollection = new MatchesCollection(callbackedObject, GSMatch.Type.ForItem, club.getAlias(), GSMatch.ItemType.Club.text);
				oneDayCollection.oneDayMatches = true;
				GSHelper.hideProgressDialog();
				matchesUpdated(oneDayCollection);
			}

			@Override
			public void onError(String error, int code) {
				// On error the day shows as empty: the dummy text reads
				// no_matches_found_in_this_period, with the date above it.
				oneDayCollection = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.ForItem, club.getAlias(), GSMatch.ItemType.Club.text);
				oneDayCollection.oneDayMatches = true;
				GSHelper.hideProgressDialog();
				matchesUpdated(oneDayCollection);
			}
		});

	}

	/**
	 * Exactly one of the dummy and the list is visible.
	 */
	private void setDummyHidden(boolean hidden) {
		dummyView.setVisibility(hidden ? View.GONE : View.VISIBLE);
		listView.setVisibility(hidden ? View.VISIBLE : View.GONE);
	}

	public void onScrolledUp() {
		new GSDataLoader(getActivity()).loadNewerMatches(matchesCollection, new GSCallback() {
			@Override
			public void onSuccess() {
				matchesUpdated(matchesCollection);
			}

			@Override
			public void onError(String error, int code) {
				// Only the spinner is stopped, and the list keeps its contents.
				listRefresher.setRefreshing(false);
			}
		});

	}

	public void onScrolledDown() {
		new GSDataLoader(getActivity()).loadOlderMatches(matchesCollection, new GSCallback() {
			@Override
			public void onSuccess() {
				listRefresher.setRefreshing(false);
				matchesUpdated(matchesCollection);
			}

			@Override
			public void onError(String error, int code) {
				listRefresher.setRefreshing(false);
			}
		});
	}

	public void updateMatchesFromServer(){
		// Before the first load has finished, this does nothing.
		if (firstTimeLoadingIsDone) {
			bottomProgressBar.setVisibility(View.VISIBLE);
			// The collection is fixed when the request starts. The result then shows the collection
			// on screen by then, as selectedDate may have changed meanwhile.
			final MatchesCollection collectionSnapshot = (selectedDate == null ? matchesCollection : oneDayCollection);
			new GSDataLoader(getActivity()).updateMatches(collectionSnapshot, new GSCallback() {
				@Override
				public void onSuccess() {
					Log.e("SUBSCRIBED", "update from server: DONE");
					matchesUpdated(selectedDate == null ? matchesCollection : oneDayCollection);
					bottomProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onError(String error, int code) {
					bottomProgressBar.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Every load result ends here. Example: a one-day collection with no matches hides the list
	 * and shows the dummy with no_matches_found_in_this_period, the chosen date as header and the
	 * show-all button. A non-empty running list shows just the list, with the header and button
	 * gone.
	 */
	private void matchesUpdated(MatchesCollection collection) {
		waitingView.setVisibility(View.GONE);

		adapter.setMatches(collection);
		adapter.notifyDataSetChanged();
		listRefresher.setRefreshing(false);
		setDummyHidden(collection.size() > 0);
		if (collection.oneDayMatches) {
			showAllMatchesButton.setVisibility(View.VISIBLE);
			dummyHeaderText.setVisibility(View.VISIBLE);
			dummyText.setText(getString(R.string.no_matches_found_in_this_period));
			dummyHeaderText.setText(GSHelper.dateToHumanStr(getContext(), selectedDate));
		} else {
			dummyText.setText(getString(R.string.no_matches));
			showAllMatchesButton.setVisibility(View.GONE);
			dummyHeaderText.setVisibility(View.GONE);
		}
	}


	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Edge paging applies only to the running list; with a day chosen, the spinner is simply
		// stopped.
		if (selectedDate == null) {
			// Pulling at the bottom fetches older matches; any other direction fetches newer ones.
			if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
				onScrolledDown();
			} else {
				onScrolledUp();
			}
		} else {
			listRefresher.setRefreshing(false);
		}

	}

	public void setClub(GSClub club) {
		this.club = club;
		// Both collections take the club alias as itemId, which the first load in onCreateView
		// needs, so call this before the view is created.
		matchesCollection.itemId = club.getAlias();
		oneDayCollection.itemId = club.getAlias();
	}

}
