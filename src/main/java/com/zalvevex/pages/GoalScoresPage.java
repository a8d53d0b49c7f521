/*
 * Shows a tournament's goal scores in a vertical list, with a waiting view visible until data
 * arrives. loadGoalScores sends at most one request per instance and passes the result, or an
 * empty list on error, to showGoalScores. showGoalScores hides the waiting view and fills the
 * adapter. Because it uses the views and the adapter, the result has to arrive after onCreateView
 * has run.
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
import android.widget.LinearLayout;

import com.zalvevex.R;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.models.GSGoalScore;
import com.zalvevex.models.GSTournament;
import com.zalvevex.views.GoalScoresAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoalScoresPage extends Fragment {

    private RecyclerView listView;
    private View waitingView;
    /**
     * Set on the first loadGoalScores call and never cleared, so later calls, even for another
     * tournament, send no request.
     */
    private boolean startedLoading = false;
    private GoalScoresAdapter adapter;
    private LinearLayout dummyView;
    private List<GSGoalScore> goalScores;

    public GoalScoresPage() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initUI(inflater, container);
        initRecycleView();
        return rootView;
    }


    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        // Starts with an empty list; showGoalScores later hands it the loaded rows.
        adapter = new GoalScoresAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(adapter);
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.goal_scores_page, container, false);
        listView = (RecyclerView)rootView.findViewById(R.id.goal_scores_list);
        waitingView = rootView.findViewById(R.id.goal_scores_waiting_view);
        dummyView = (LinearLayout)rootView.findViewById(R.id.goal_scores_dummy);
        return rootView;
    }

    public void loadGoalScores(GSTournament tournament) {
        if( !startedLoading ) {
            startedLoading = true;
            new GSDataLoader(getActivity()).loadGoalScores(tournament, new GSCallback<List<GSGoalScore>>() {
                @Override
                public void onSuccess() {
                    showGoalScores(callbackedObject);
                }

                @Override
                public void onError(String errorString, int errorCode) {
                    // An error takes the same path as a success with no rows, so the waiting view
                    // still goes away.
                    showGoalScores(new ArrayList<>());
                }
            });
        }
    }

    /**
     * Called from both loader outcomes; it swaps the waiting view for the list before giving the
     * rows to the adapter.
     */
    private void showGoalScores(List<GSGoalScore> goalScores) {
        waitingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        this.goalScores = goalScores;
        adapter.setGoalScores(goalScores);
    }
}
