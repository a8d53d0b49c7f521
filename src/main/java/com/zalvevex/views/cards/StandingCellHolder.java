/*
 * Fills one league table row from a standing: the club logo and title, then place, games played,
 * wins, draws, losses and points.
 */
package com.zalvevex.views.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSStanding;
import com.zalvevex.util.ImageSize;

public class StandingCellHolder extends MainViewHolder {

    public ImageView image;
    public TextView name, number, games, wins, draws, loses, score;

    /**
     * Every view is looked up once here, so setData only assigns values.
     */
    public StandingCellHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.standing_row_image);
        name = (TextView) itemView.findViewById(R.id.standing_row_name);
        number = (TextView) itemView.findViewById(R.id.standing_row_number);
        games = (TextView) itemView.findViewById(R.id.standing_row_games_count);
        wins = (TextView) itemView.findViewById(R.id.standing_row_wins);
        draws = (TextView) itemView.findViewById(R.id.standing_row_draws);
        loses = (TextView) itemView.findViewById(R.id.standing_row_loses);
        score = (TextView) itemView.findViewById(R.id.standing_row_score);
    }

    public void setData(Context context, GSStanding standing) {
        GSHelper.loadImage(context, standing.getClub().getLogo(), image, R.drawable.club, ImageSize.SMALL);
        name.setText(standing.getClub().getTitle());
        // Each number is concatenated with an empty string so TextView receives text. Passing a
        // bare int to setText would make it look up a string resource with that id and fail or
        // show the wrong text.
        number.setText("" + standing.getPlace());
        games.setText("" + standing.getPlayed());
        wins.setText("" + standing.getWins());
        draws.setText("" + standing.getDraws());
        loses.setText("" + standing.getLoses());
        score.setText("" + standing.getPoints());
    }
}
