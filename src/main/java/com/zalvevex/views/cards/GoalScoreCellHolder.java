/*
 * Fills one row of a scorer table with a club logo, a rank number, the player name, matches,
 * goals, penalties and goals plus penalties. The rank is the position argument from the caller,
 * not any field of the score.
 */
package com.zalvevex.views.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSGoalScore;
import com.zalvevex.util.ImageSize;

public class GoalScoreCellHolder extends MainViewHolder {
    public ImageView image;
    public TextView number;
    public TextView name;
    public TextView matches;
    public TextView goals;
    public TextView penalties;
    public TextView goalsPlusPenalties;
    private GSGoalScore goalScore;

    public GoalScoreCellHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.goal_score_row_image);
        number = (TextView) itemView.findViewById(R.id.goal_score_row_number);
        name = (TextView) itemView.findViewById(R.id.goal_score_row_name);
        matches = (TextView) itemView.findViewById(R.id.goal_score_matches);
        goals = (TextView) itemView.findViewById(R.id.goal_score_goals);
        penalties = (TextView) itemView.findViewById(R.id.goal_score_penalties);
        goalsPlusPenalties = (TextView) itemView.findViewById(R.id.goal_score_goals_plus_penalties);
    }

    public void setData(Context context, GSGoalScore goalScore, int position) {
        this.goalScore = goalScore;
        // Only the first club's logo is used; with an empty club list an empty string is passed
        // instead of indexing the list.
        GSHelper.loadImage(context, goalScore.getClubs().size() > 0 ? goalScore.getClubs().get(0).getLogo() : "", image, R.drawable.club, ImageSize.SMALL);
        // Appending "" turns the int into text; setText with a bare int would be read as a string
        // resource id.
        number.setText(position + "");
        name.setText(goalScore.getPerson().getName());
        matches.setText(goalScore.getMatches_count() + "");
        goals.setText(goalScore.getGoals() + "");
        penalties.setText(goalScore.getPenalties() + "");
        // The two ints are added before the "" is appended, since evaluation runs left to right: 2
        // penalties and 5 goals show as 7, not 25.
        goalsPlusPenalties.setText(goalScore.getPenalties() + goalScore.getGoals() + "");
    }

}
