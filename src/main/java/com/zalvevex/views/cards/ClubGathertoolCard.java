/*
 * Shows a club's logo, title and gather tool trial text in a card, and reports the club when the
 * card is tapped. The constructor attaches the click listener to the whole card, and setData
 * stores the club and the listener that the click reads later. A tap reaches the listener only
 * after setData has run.
 */
package com.zalvevex.views.cards;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.listeners.ClubChosenListener;

public class ClubGathertoolCard extends MainViewHolder {
    public ClubGathertoolCard(View itemView) {
        super(itemView);
        initUI(itemView);
    }

    private void initUI(View itemView) {
        image = (ImageView) itemView.findViewById(R.id.club_gathertool_card_image);
        title = (TextView) itemView.findViewById(R.id.club_gathertool_card_title);
        text = (TextView) itemView.findViewById(R.id.club_gathertool_card_text);
        itemView.setOnClickListener(cardClickListener);
    }

    public void setData(GSClub club, Activity context, ClubChosenListener clubChosenListener) {
        this.context = context;
        this.club = club;

        GSHelper.loadImage(context, club.getLogo(), image, R.drawable.game, ImageSize.SMALL);
        text.setText(club.getGathertool_trial_info().getText());
        title.setText(club.getTitle());

        this.clubChosenListener = clubChosenListener;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initUI registers it.
     */
    View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clubChosenListener.onClubChosen(club);
        }
    };

    private GSClub club;
    private Activity context;
    public ImageView image;
    public TextView title;
    public TextView text;
    private ClubChosenListener clubChosenListener;
}
