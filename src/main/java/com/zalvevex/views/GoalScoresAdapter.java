/*
 * Shows a goal-scorer table with a fixed header row above one row per scorer. Position 0 is always
 * the header, and positions from 1 map to goalScores.get(position - 1). getItemCount,
 * getItemViewType and onBindViewHolder all rely on this offset. setGoalScores swaps the list and
 * refreshes the view.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.models.GSGoalScore;
import com.zalvevex.views.cards.GoalScoreCellHolder;
import com.zalvevex.views.cards.MainViewHolder;

import java.util.List;

public class GoalScoresAdapter extends RecyclerView.Adapter<MainViewHolder> {
  private static final int ROW = 23;
  private static final int HEADER = 12;

  private final Activity context;
  private List<GSGoalScore> goalScores;

  public GoalScoresAdapter(Activity activity, List<GSGoalScore> list) {
    this.context = activity;
    this.goalScores = sorted(list);
  }

  @Override
  public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (viewType == HEADER){
      view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.goal_scores_header_row, parent, false);
      return new MainViewHolder(view);
    } else {
      view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.goal_score_row, parent, false);
      return new GoalScoreCellHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(MainViewHolder mainHolder, final int position) {
    // The header row has no data, so binding starts at position 1.
    if (position != 0) {
      GoalScoreCellHolder holder = (GoalScoreCellHolder) mainHolder;
      // The adapter position is passed along, which is 1 for the first scorer, so the holder gets
      // a 1-based rank.
      holder.setData(context, goalScores.get(position - 1), position);
    }
  }

  @Override
  public int getItemCount() {
    // One extra row for the header, so an empty list still shows it; for example, three scorers
    // give four rows.
    return goalScores.size() + 1;
  }

  @Override
  public int getItemViewType(int i) {
    if (i == 0) {
      return HEADER;
    } else {
      return ROW;
    }
  }

  public void setGoalScores(List<GSGoalScore> goalScores) {
    this.goalScores = goalScores;
    this.notifyDataSetChanged();
  }

  private List<GSGoalScore> sorted(List<GSGoalScore> list) {
    return list;
  }
}
