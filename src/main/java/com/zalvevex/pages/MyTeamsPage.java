/*
 * Lists the user's clubs from the shared "players_clubs" instance with pull-to-refresh. onStart
 * puts that shared list into the adapter again each time the fragment starts, and a swipe asks the
 * data loader for the user's clubs and shows the list it returns. Tapping a club opens it, the
 * search entry opens club search, and the host can supply a login click listener. That listener
 * must be set before onCreateView, because initRecycleView hands it to the adapter only once.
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
import com.zalvevex.models.GSClub;
import com.zalvevex.util.listeners.ClubChosenListener;
import com.zalvevex.views.ClubsRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyTeamsPage extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout listRefresher;
	private RecyclerView listView;
    private LinearLayout dummyView;
	private ClubsRecycleAdapter adapter;
    /**
     * Held until initRecycleView gives it to the adapter; a value set after the view exists does
     * not reach the adapter.
     */
    private View.OnClickListener loginClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = initUI(inflater, container);
        initRecycleView();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The adapter is null until initRecycleView has run, so the refresh is skipped when no
		// view was created.
		if(adapter != null) {
			adapter.setClubs((List<GSClub>) GSAppContext.getInstance("players_clubs"));
			adapter.notifyDataSetChanged();
		}
	}

    private void initRecycleView() {
		LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(verticalLayoutManager);
		adapter = new ClubsRecycleAdapter(getActivity(), true, (List<GSClub>) GSAppContext.getInstance("players_clubs"));
        // If setLoginClickListener was not called before this point, the adapter receives null
        // here.
        adapter.setLoginClickListener(loginClickListener);
        adapter.setClubsChosenListener(new ClubChosenListener() {
			@Override
            public void onClubChosen(GSClub club) {
                ClubActivity.openClubActivityWith(club, getActivity(), false);
			}

            @Override
            public void onSearchClubClicked() {
                ClubsSearchActivity.open(getActivity());
            }
        });

        listView.setAdapter(adapter);
        // The placeholder is decided only here; clubsUpdated and onStart change the adapter's
        // clubs but leave visibility as set at creation.
        if(adapter.getItemCount() > 0) {
            setDummyHidden(true);
        }
		// Pull-to-refresh
        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.my_teams_page, container, false);
		listRefresher = (SwipeRefreshLayout) root.findViewById(R.id.my_teams_page_refresher);
		listView = (RecyclerView) root.findViewById(R.id.my_teams_page_list);
        dummyView = (LinearLayout) root.findViewById(R.id.my_teams_page_dummy);

        return root;
	}

    private void setDummyHidden(boolean listIsVisible) {
        dummyView.setVisibility(listIsVisible ? View.GONE : View.VISIBLE);
        listView.setVisibility(listIsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        GSDataLoader dataLoader = new GSDataLoader(getActivity());
        // Success passes the returned list, from callbackedObject, to clubsUpdated, which stops
        // the spinner; error stops it directly, so the spinner ends on either outcome.
        dataLoader.loadUserClubs(new GSCallback<ArrayList<GSClub>>() {
            @Override
            public void onSuccess() {
                clubsUpdated(callbackedObject);
            }

            @Override
            public void onError(String message, int errorCode) {
                listRefresher.setRefreshing(false);
            }
        });

	}

	private void clubsUpdated(List<GSClub> clubs) {
		adapter.setClubs(clubs);
		adapter.notifyDataSetChanged();
		listRefresher.setRefreshing(false);
	}

    /**
     * Must be called before onCreateView to take effect, since the field is read only when the
     * adapter is built.
     */
    public void setLoginClickListener(View.OnClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }
}
