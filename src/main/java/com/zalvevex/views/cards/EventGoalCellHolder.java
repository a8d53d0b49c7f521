/*
 * Shows one goal in a match timeline, placing it on the home or away half of the row according to
 * the event's side. setData fills only the chosen half with the scorer's name, the minute, an
 * optional assist and the photo, and hides the other half. Both halves have their own views, so
 * the two branches are mirror images that differ only in which fields they write.
 */
package com.zalvevex.views.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSIEvent;
import com.zalvevex.util.ImageSize;

public class EventGoalCellHolder extends MainViewHolder {
    public ImageView homeImage;
    public View home;
    public TextView homeName;
    public TextView homeMinute;
    public TextView homeAssist;

    public ImageView awayImage;
    public View away;
    public TextView awayName;
    public TextView awayMinute;
    public TextView awayAssist;

    private GSIEvent episode;

    public EventGoalCellHolder(View itemView) {
        super(itemView);

        homeImage = (ImageView) itemView.findViewById(R.id.event_row_goal_home_player_img);
        home = itemView.findViewById(R.id.event_row_goal_home);
        homeName = (TextView) itemView.findViewById(R.id.event_row_goal_home_player_name);
        homeMinute = (TextView) itemView.findViewById(R.id.event_row_goal_home_minute);
        homeAssist = (TextView) itemView.findViewById(R.id.event_row_goal_home_assist);

        awayImage = (ImageView) itemView.findViewById(R.id.event_row_goal_away_player_img);
        away = itemView.findViewById(R.id.event_row_goal_away);
        awayName = (TextView) itemView.findViewById(R.id.event_row_goal_away_player_name);
        awayMinute = (TextView) itemView.findViewById(R.id.event_row_goal_away_minute);
        awayAssist = (TextView) itemView.findViewById(R.id.event_row_goal_away_assist);
    }

    public void setData(Context context, GSIEvent episode) {
        this.episode = episode;

        // Both halves get an explicit visibility on every bind, since a recycled row may still
        // show the side of a previous goal.
        if (episode.isHome()) {
            away.setVisibility(View.GONE);
            home.setVisibility(View.VISIBLE);

            // The name and the photo both come from getPerson without a null check, so every goal
            // event must carry a person.
            homeName.setText(episode.getPerson().getName());
            // A minute of 45 is shown as "45'".
            homeMinute.setText(episode.getMinute() + "'");
            // With an assist the line reads like "(Name)". Without one the line is hidden rather
            // than left blank, so a recycled row cannot keep an earlier assister's name.
            if (episode.getAssist() != null) {
                homeAssist.setText("(" + episode.getAssist().getName() + ")");
                homeAssist.setVisibility(View.VISIBLE);
            } else {
                homeAssist.setVisibility(View.GONE);
            }

            GSHelper.loadImage(context, episode.getPerson().getFoto_url(), homeImage, R.drawable.player, ImageSize.SMALL);
        } else {
            // Any event not marked home goes on the away half.
            away.setVisibility(View.VISIBLE);
            home.setVisibility(View.GONE);

            awayName.setText(episode.getPerson().getName());
            awayMinute.setText(episode.getMinute() + "'");
            if (episode.getAssist() != null) {
                awayAssist.setText("(" + episode.getAssist().getName() + ")");
                awayAssist.setVisibility(View.VISIBLE);
            } else {
                awayAssist.setVisibility(View.GONE);
            }

            GSHelper.loadImage(context, episode.getPerson().getFoto_url(), awayImage, R.drawable.player, ImageSize.SMALL);
        }
    }
}
