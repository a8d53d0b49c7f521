/*
 * Shows one substitution in a match timeline on the home or away half of the row, picked by the
 * event's side. Each half has two player slots. The first slot shows the player from getToPerson,
 * and the second slot, whose fields are named assist, shows the player from getFromPerson. Each
 * slot gets its own name and photo, and the half also shows the shared minute.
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

public class EventReplacementCellHolder extends MainViewHolder {
    public ImageView homeImage;
    public View home;
    public TextView homeName;
    public TextView homeMinute;
    /**
     * Despite the assist naming, this slot and its image hold the player from getFromPerson.
     */
    public TextView homeAssistName;
    public ImageView homeAssistImage;

    public ImageView awayImage;
    public View away;
    public TextView awayName;
    public TextView awayMinute;
    public TextView awayAssistName;
    public ImageView awayAssistImage;

    private GSIEvent episode;

    public EventReplacementCellHolder(View itemView) {
        super(itemView);

        homeImage = (ImageView) itemView.findViewById(R.id.event_replacement_home_player1_img);
        home = itemView.findViewById(R.id.event_replacement_home);
        homeName = (TextView) itemView.findViewById(R.id.event_replacement_home_player1_name);
        homeMinute = (TextView) itemView.findViewById(R.id.event_replacement_home_minute);
        homeAssistName = (TextView) itemView.findViewById(R.id.event_replacement_home_player2_name);
        homeAssistImage = (ImageView) itemView.findViewById(R.id.event_replacement_home_player2_img);

        awayImage = (ImageView) itemView.findViewById(R.id.event_replacement_away_player1_img);
        away = itemView.findViewById(R.id.event_replacement_away);
        awayName = (TextView) itemView.findViewById(R.id.event_replacement_away_player1_name);
        awayMinute = (TextView) itemView.findViewById(R.id.event_replacement_away_minute);
        awayAssistName = (TextView) itemView.findViewById(R.id.event_replacement_away_player2_name);
        awayAssistImage = (ImageView) itemView.findViewById(R.id.event_replacement_away_player2_img);
    }

    public void setData(Context context, GSIEvent episode) {
        this.episode = episode;

        // Both halves are set on every bind so a recycled row shows only the current side.
        if (episode.isHome()) {
            away.setVisibility(View.GONE);
            home.setVisibility(View.VISIBLE);

            // A minute of 80 is shown as "80'"; the minute is the only value that does not come
            // from one of the two persons.
            homeMinute.setText(episode.getMinute() + "'");
            // getToPerson and getFromPerson are both read without a null check, so a substitution
            // event must carry both persons.
            homeName.setText(episode.getToPerson().getName());
            GSHelper.loadImage(context, episode.getToPerson().getFoto_url(), homeImage, R.drawable.player, ImageSize.SMALL);
            homeAssistName.setText(episode.getFromPerson().getName());
            GSHelper.loadImage(context, episode.getFromPerson().getFoto_url(), homeAssistImage, R.drawable.player, ImageSize.SMALL);
        } else {
            // Away events mirror the home branch field for field, using the away views.
            away.setVisibility(View.VISIBLE);
            home.setVisibility(View.GONE);

            awayMinute.setText(episode.getMinute() + "'");
            awayName.setText(episode.getToPerson().getName());
            GSHelper.loadImage(context, episode.getToPerson().getFoto_url(), awayImage, R.drawable.player, ImageSize.SMALL);
            awayAssistName.setText(episode.getFromPerson().getName());
            GSHelper.loadImage(context, episode.getFromPerson().getFoto_url(), awayAssistImage, R.drawable.player, ImageSize.SMALL);
        }
    }
}
