/*
 * Binds a tournament to a row held in a SwipeLayout, showing its championship's title, city and
 * logo. A tap on the surface view reports tournamentChosen, and a tap on the unsubscribe view
 * reports onTournamentUnsubscribeClicked.
 */
package com.zalvevex.views.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSTournament;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.listeners.TournamentChosenListener;

public class TournamentRowHolder extends MainViewHolder {

    public TextView name, underName, unsubscribe;
    public ImageView image;
    public SwipeLayout swipeLayout;
    public View surfaceView;

    /**
     * Set by setData; the surface listener reads it when tapped, so it reports whichever
     * tournament was bound last.
     */
    private GSTournament tournament;

    public TournamentRowHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.tournament_row_name);
        underName = (TextView) itemView.findViewById(R.id.tournament_row_under_name);
        image = (ImageView) itemView.findViewById(R.id.tournament_row_image);
        surfaceView = itemView.findViewById(R.id.tournament_row_surface);
        unsubscribe = (TextView) itemView.findViewById(R.id.tournament_row_unsubscribe);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.tournament_row_swipe);
    }

    /**
     * All shown text and the logo come from the tournament's championship, not from the tournament
     * itself.
     */
    public void setData(Context context, final GSTournament tournament, final TournamentChosenListener listener) {
        this.tournament = tournament;
        name.setText(tournament.getChampionship().getTitle());
        underName.setText(tournament.getChampionship().getCity());
        GSHelper.loadImage(context, tournament.getChampionship().getLogo(), image,
                R.drawable.ic_empty_tournaments, ImageSize.SMALL);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.tournamentChosen(TournamentRowHolder.this.tournament);
            }
        });
        // Unlike the surface listener, this one captures the parameter at bind time. Both
        // listeners are replaced on each setData call, so they agree for the current binding.
        unsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTournamentUnsubscribeClicked(tournament);
            }
        });
    }

}
