/*
 * Shows a pull-to-refresh list of the user's matches and notifications, both read from app-wide
 * instances stored under "my_matches" and "my_notifications". onCreateView binds the views in
 * initUI and then builds the adapter in initRecycleView. Tapping a match or a club opens another
 * activity and marks the page, so its next onStart reloads from the server. Every reload, from a
 * swipe or from updateMyEventsFromServer, goes through onRefresh; on success it notifies the
 * optional EventsUpdatedListener and reads both shared instances into the adapter again.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.activities.ClubActivity;
import com.zalvevex.activities.MatchActivity;
import com.zalvevex.activities.UpgradeActivity;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSGatherToolInfo;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.models.NotificationsCollection;
import com.zalvevex.util.listeners.ClubChosenListener;
import com.zalvevex.util.listeners.EventsUpdatedListener;
import com.zalvevex.util.listeners.MatchChosenListener;
import com.zalvevex.views.MatchesRecycleAdapter;

public class MyEventsPage extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout listRefresher;
	private RecyclerView listView;
    private LinearLayout dummyView;
    private TextView dummyText;
	private MatchesRecycleAdapter adapter;
    private ProgressBar bottomProgressBar;
    private EventsUpdatedListener eventsUpdatedListener;
	/**
	 * Set by the match and club taps just before leaving the page. onStart reloads once while it
	 * is true and then clears it, so a restart that did not come through those taps sends no
	 * request.
	 */
	private boolean wasInInnerActivity = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initUI must run first, because initRecycleView uses listView, listRefresher and the
		// placeholder, which stay null until initUI assigns them.
		View root = initUI(inflater, container);
        initRecycleView();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(wasInInnerActivity) {
			updateMyEventsFromServer();
			wasInInnerActivity = false;
		}
	}

	private void initRecycleView() {
		LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(verticalLayoutManager);
		MatchesCollection matches = (MatchesCollection) GSAppContext.getInstance("my_matches");
		NotificationsCollection notifications = (NotificationsCollection) GSAppContext.getInstance("my_notifications");

		adapter = new MatchesRecycleAdapter(getActivity(), matches, notifications, true);
		adapter.setMatchChosenListener(new MatchChosenListener() {
			@Override
            public void matchChosen(GSMatch match) {
				wasInInnerActivity = true;
				// A match that has privileges opens at once. When privileges are null,
				// loadFullMatchInfoAndOpen fetches the match first and shows a progress dialog
				// while it waits.
				if (match.getPrivileges() != null) {
                    MatchActivity.openMatchActivityWithMatch(match, getActivity());
                } else {
                    loadFullMatchInfoAndOpen(match);
                }			}
		});
		adapter.setClubChosenListener(new ClubChosenListener() {
			@Override
			public void onClubChosen(GSClub club) {
				wasInInnerActivity = true;
				// Only a club whose trial status is ReadyToActivate goes to the upgrade screen,
				// and every other status opens the club itself. The status is read without a null
				// check, so the club must carry trial info.
				if(club.getGathertool_trial_info().getStatus() == GSGatherToolInfo.Status.ReadyToActivate) {
					UpgradeActivity.openUpgradeActivityForClub(club, getActivity());
				} else {
					ClubActivity.openClubActivityWith(club, getActivity(), false);
				}
			}

			// Search clicks from the adapter do nothing on this page.
			@Override
			public void onSearchClubClicked() {}
		});

        listView.setAdapter(adapter);

        // With zero items the placeholder is shown and the list hidden; one or more items reverse
        // that.
        setDummyHidden(adapter.getItemCount() > 0);

		// Pull-to-refresh
        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
	}

    private void loadFullMatchInfoAndOpen(final GSMatch match) {
        GSHelper.showProgressDialog(getActivity(), getString(R.string.match_loading));
        // Both callbacks hide the progress dialog first, so it closes whether the load succeeds or
        // fails. On success the same match object that was passed to loadMatchInfo is opened.
        final GSCallback callback = new GSCallback() {
            @Override
            public void onSuccess() {
                GSHelper.hideProgressDialog();
                MatchActivity.openMatchActivityWithMatch(match, getActivity());
            }

            @Override
            public void onError(String error, int code) {
                GSHelper.hideProgressDialog();
                GSHelper.showShortSnack(getActivity(), getString(R.string.cannot_load_match), true);
            }
        };

        new GSDataLoader(getActivity()).loadMatchInfo(match, callback);
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.my_events_page, container, false);
		listRefresher = (SwipeRefreshLayout) root.findViewById(R.id.events_page_refresher);
		listView = (RecyclerView) root.findViewById(R.id.events_page_list);
        dummyView = (LinearLayout) root.findViewById(R.id.events_page_dummy);
        dummyText = (TextView) root.findViewById(R.id.events_page_dummy_text);
        bottomProgressBar = (ProgressBar) root.findViewById(R.id.events_page_bottom_progress);
        return root;
    }

    private void setDummyHidden(boolean listIsVisible) {
        dummyView.setVisibility(listIsVisible ? View.GONE : View.VISIBLE);
        listView.setVisibility(listIsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
	public void onRefresh() {
		// Both outcomes hide the bottom progress bar. On success matchesUpdated stops the swipe
		// spinner, and on error it is stopped here, so the spinner never stays on after a reply.
		GSDataLoader dataLoader = new GSDataLoader(getActivity());
		dataLoader.loadMyNearestMatches(new GSCallback() {
            @Override
            public void onSuccess() {
                // The listener may never have been set, so it is checked for null, and it is told
                // before the list is redrawn.
                if (eventsUpdatedListener != null) {
                    eventsUpdatedListener.eventsUpdated();
                }

                matchesUpdated();
				bottomProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message, int errorCode) {
				listRefresher.setRefreshing(false);
                bottomProgressBar.setVisibility(View.GONE);
            }
        });
	}

    public void updateMyEventsFromServer() {
		// The bottom bar marks a load that no swipe started, and onRefresh hides it again when the
		// reply arrives.
		bottomProgressBar.setVisibility(View.VISIBLE);
		onRefresh();
	}

    private void matchesUpdated() {
		// The shared instances are looked up again rather than reused, so the adapter gets
		// whatever objects are stored under these keys at this moment.
		MatchesCollection matches = (MatchesCollection) GSAppContext.getInstance("my_matches");
		NotificationsCollection notifications = (NotificationsCollection) GSAppContext.getInstance("my_notifications");
		adapter.setMatches(matches);
		adapter.setNotifications(notifications);

		adapter.notifyDataSetChanged();
        listRefresher.setRefreshing(false);

        // The placeholder is decided again after every successful load, so a list that becomes
        // empty shows the placeholder.
        setDummyHidden(adapter.getItemCount() > 0);
    }

    public void setEventsUpdatedListener(EventsUpdatedListener eventsUpdatedListener) {
        this.eventsUpdatedListener = eventsUpdatedListener;
    }
}
