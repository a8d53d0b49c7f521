/*
 * Binds a match or a training session to a card and reports taps on it. The constructor finds
 * every view once and makes the card its own click listener. setData stores the match and
 * listener, then makes three independent choices. The score pad image depends on the started
 * status. Score or flash depends on the played flag. Training layout or game layout depends on the
 * subtype. The colour line and date line are set the same way in both layouts. setData must run
 * before a tap, since onClick uses the stored listener without a null check.
 */
package com.zalvevex.views.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSMatch;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.listeners.MatchChosenListener;

public class MatchCard extends MainViewHolder implements View.OnClickListener {
    private GSMatch match;
    public View colorLine;
    public TextView titleText;
    public TextView dateText;
    public ImageView titleIcon;
    public TextView homeName;
    public TextView awayName;
    public TextView clubName;
    public TextView clubCity;
    public TextView homeScore;
    public TextView awayScore;
    public ImageView homeImage;
    public ImageView awayImage;
    public ImageView clubImage;
    public View scorePad;
    public View flash;
    public View gameInfo;
    public View trainingInfo;
    public ImageView matchCardScore;
    private MatchChosenListener listener;

    public MatchCard(View itemView) {
        super(itemView);
        colorLine = itemView.findViewById(R.id.match_card_color_line);
        titleText = (TextView) itemView.findViewById(R.id.match_card_title_text);
        dateText = (TextView) itemView.findViewById(R.id.match_card_datetime);
        titleIcon = (ImageView) itemView.findViewById(R.id.match_card_champ_img);
        homeName = (TextView) itemView.findViewById(R.id.match_card_home_name);
        awayName = (TextView) itemView.findViewById(R.id.match_card_away_name);
        clubName = (TextView) itemView.findViewById(R.id.match_card_club_name);
        clubCity = (TextView) itemView.findViewById(R.id.match_card_club_city);
        homeScore = (TextView) itemView.findViewById(R.id.match_card_home_score);
        awayScore = (TextView) itemView.findViewById(R.id.match_card_away_score);
        homeImage = (ImageView) itemView.findViewById(R.id.match_card_home_img);
        awayImage = (ImageView) itemView.findViewById(R.id.match_card_away_img);
        clubImage = (ImageView) itemView.findViewById(R.id.match_card_club_img);
        scorePad = itemView.findViewById(R.id.match_card_score_pad);
        flash = itemView.findViewById(R.id.match_card_flash);
        gameInfo = itemView.findViewById(R.id.match_card_game_info);
        trainingInfo = itemView.findViewById(R.id.match_card_training_info);
        matchCardScore = (ImageView) itemView.findViewById(R.id.match_card_score);
        itemView.setOnClickListener(this);
    }

    public void setData(GSMatch match, Context context, MatchChosenListener listener) {

        this.listener = listener;
        this.match = match;

        // Only the Started status gets the green pad; every other status gets the default pad.
        if (match.getPlayedStatus() == GSMatch.PlayedStatus.Started)
            matchCardScore.setImageResource(R.drawable.score_pad_green);
        else
            matchCardScore.setImageResource(R.drawable.score_pad);

        // The played flag is lower-cased first, so both "N" and "n" mean not played: the score pad
        // is hidden and the flash view is shown instead.
        if (match.getPlayed().toLowerCase().equals("n")) {
            scorePad.setVisibility(View.GONE);
            flash.setVisibility(View.VISIBLE);

        } else {
            scorePad.setVisibility(View.VISIBLE);
            flash.setVisibility(View.GONE);
            homeScore.setText(match.getScore().getHome() + "");
            // Scores above 9 use text size 18 and lower scores use 22, so 12 is drawn at 18 and 9
            // at 22 (setTextSize with a float uses sp).
            homeScore.setTextSize(match.getScore().getHome() > 9 ? 18 : 22);
            awayScore.setText(match.getScore().getAway() + "");
            awayScore.setTextSize(match.getScore().getAway() > 9 ? 18 : 22);
        }


        // Training cards show only the home club and the building; game cards show the season and
        // both clubs.
        if (match.getMobile_subtype() == GSMatch.Subtype.Training) {
            titleText.setText(R.string.training);
            gameInfo.setVisibility(View.GONE);
            trainingInfo.setVisibility(View.VISIBLE);
            titleIcon.setImageResource(R.drawable.game);
            clubName.setText(match.getHome_club().getTitle());
            // With no building, the not_set string appears in the city field.
            clubCity.setText(match.getBuilding() == null ? clubCity.getContext().getString(R.string.not_set) : match.getBuilding().getTitle());
            GSHelper.loadImage(context, match.getHome_club().getLogo(), clubImage, R.drawable.club, ImageSize.SMALL);


        } else {
            titleText.setText(match.getSeason().getTitle());
            gameInfo.setVisibility(View.VISIBLE);
            trainingInfo.setVisibility(View.GONE);
            GSHelper.loadImage(context, match.getSeason().getLogo(), titleIcon, R.drawable.game, ImageSize.SMALL);
            homeName.setText(match.getHome_club().getTitle());
            awayName.setText(match.getAway_club().getTitle());
            GSHelper.loadImage(context, match.getHome_club().getLogo(), homeImage, R.drawable.club, ImageSize.SMALL);
            GSHelper.loadImage(context, match.getAway_club().getLogo(), awayImage, R.drawable.club, ImageSize.SMALL);
        }

        // The colour comes from the subtype value, so it is applied the same way for trainings and
        // games.
        colorLine.setBackgroundColor(match.getMobile_subtype().color);

        // The human-readable date is followed by whatever matchTimeToStr returns for this match
        // with ", " as its second argument.
        dateText.setText(GSHelper.dateToHumanStr(context, match.getDate()) + GSHelper.matchTimeToStr(match, ", "));
    }

    @Override
    public void onClick(View v) {
        // Reports the match stored by the most recent setData.
        listener.matchChosen(match);
    }
}
