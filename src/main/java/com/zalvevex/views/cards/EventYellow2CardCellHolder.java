/*
 * Shows one card event in a match timeline using the yellow2 card layout, on the home or away half
 * of the row chosen by the event's side. setData fills the chosen half with the player's name, the
 * minute and the photo, and hides the other half. The binding matches the red card row, with only
 * the view ids differing.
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

public class EventYellow2CardCellHolder extends MainViewHolder {
    public ImageView homeImage;
    public View home;
    public TextView homeName;
    public TextView homeMinute;

    public ImageView awayImage;
    public View away;
    public TextView awayName;
    public TextView awayMinute;

    private GSIEvent episode;

    public EventYellow2CardCellHolder(View itemView) {
        super(itemView);

        homeImage = (ImageView) itemView.findViewById(R.id.event_row_yellow2_card_home_player_img);
        home = itemView.findViewById(R.id.event_row_yellow2_card_home);
        homeName = (TextView) itemView.findViewById(R.id.event_row_yellow2_card_home_player_name);
        homeMinute = (TextView) itemView.findViewById(R.id.event_row_yellow2_card_home_minute);

        awayImage = (ImageView) itemView.findViewById(R.id.event_row_yellow2_card_away_player_img);
        away = itemView.findViewById(R.id.event_row_yellow2_card_away);
        awayName = (TextView) itemView.findViewById(R.id.event_row_yellow2_card_away_player_name);
        awayMinute = (TextView) itemView.findViewById(R.id.event_row_yellow2_card_away_minute);
    }

    public void setData(Context context, GSIEvent episode) {
        this.episode = episode;

        // Both halves get an explicit visibility on every bind, so a recycled row cannot keep the
        // side of a previous event.
        if (episode.isHome()) {
            away.setVisibility(View.GONE);
            home.setVisibility(View.VISIBLE);

            // The name and the photo both come from getPerson without a null check, so the event
            // must carry a person.
            homeName.setText(episode.getPerson().getName());
            // A minute of 38 is shown as "38'".
            homeMinute.setText(episode.getMinute() + "'");

            GSHelper.loadImage(context, episode.getPerson().getFoto_url(), homeImage, R.drawable.player, ImageSize.SMALL);
        } else {
            // Every event not marked home is drawn on the away half with the mirrored views.
            away.setVisibility(View.VISIBLE);
            home.setVisibility(View.GONE);

            awayName.setText(episode.getPerson().getName());
            awayMinute.setText(episode.getMinute() + "'");

            GSHelper.loadImage(context, episode.getPerson().getFoto_url(), awayImage, R.drawable.player, ImageSize.SMALL);
        }
    }
}
