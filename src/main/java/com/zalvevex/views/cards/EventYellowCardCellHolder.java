/*
 * Binds one yellow-card event into a list cell that has a home side and an away side. The
 * constructor looks up the views of both sides once. setData then shows only the side picked by
 * the event's home flag and hides the other. It fills that side's player name, minute and small
 * photo, with the player drawable as the placeholder.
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

public class EventYellowCardCellHolder extends MainViewHolder {
    public View home;
    public TextView homeMinute;
    public TextView homeName;
    public ImageView homeImage;
    public View away;
    public TextView awayMinute;
    public ImageView awayImage;
    public TextView awayName;
    /**
     * Holds the event passed to the most recent setData call.
     */
    private GSIEvent episode;

    public EventYellowCardCellHolder(View itemView) {
        super(itemView);
        homeImage = (ImageView) itemView.findViewById(R.id.event_row_yellow_card_home_player_img);
        home = itemView.findViewById(R.id.event_row_yellow_card_home);
        homeName = (TextView) itemView.findViewById(R.id.event_row_yellow_card_home_player_name);
        homeMinute = (TextView) itemView.findViewById(R.id.event_row_yellow_card_home_minute);
        awayImage = (ImageView) itemView.findViewById(R.id.event_row_yellow_card_away_player_img);
        away = itemView.findViewById(R.id.event_row_yellow_card_away);
        awayName = (TextView) itemView.findViewById(R.id.event_row_yellow_card_away_player_name);
        awayMinute = (TextView) itemView.findViewById(R.id.event_row_yellow_card_away_minute);

    }

    public void setData(Context context, GSIEvent episode) {
        this.episode = episode;

        // Both sides have their visibility set on every call, because a recycled holder may still
        // show the side from an earlier event.
        if (episode.isHome()) {
            away.setVisibility(View.GONE);
            home.setVisibility(View.VISIBLE);
            homeName.setText(episode.getPerson().getName());
            // The minute gets an apostrophe appended, so minute 37 shows as 37'.
            homeMinute.setText(episode.getMinute() + "'");
            GSHelper.loadImage(context, episode.getPerson().getFoto_url(), homeImage, R.drawable.player, ImageSize.SMALL);
        } else {
            away.setVisibility(View.VISIBLE);
            home.setVisibility(View.GONE);
            awayName.setText(episode.getPerson().getName());
            awayMinute.setText(episode.getMinute() + "'");
            GSHelper.loadImage(context, episode.getPerson().getFoto_url(), awayImage, R.drawable.player, ImageSize.SMALL);
        }
    }

}
