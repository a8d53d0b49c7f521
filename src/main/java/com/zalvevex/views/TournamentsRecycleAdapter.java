/*
 * Builds the tournament list screen. The list holds an optional top row, one row per tournament
 * and an optional search row at the bottom. getItemCount rebuilds the items list of typed slots
 * from the current flags, MainActivity.DEMO_MODE and the tournaments list. getItemViewType and
 * onBindViewHolder then read items by position, so they rely on getItemCount having run first.
 * Clicks on rows are sent to the TournamentChosenListener or to the login click listener set from
 * outside.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.models.GSTournament;
import com.zalvevex.util.listeners.TournamentChosenListener;
import com.zalvevex.views.cards.GSRowHolder;
import com.zalvevex.views.cards.MainViewHolder;
import com.zalvevex.views.cards.TournamentRowHolder;

import java.util.ArrayList;
import java.util.List;

public class TournamentsRecycleAdapter extends RecyclerView.Adapter<MainViewHolder>{
    private final Activity context;
    /**
     * Gets tournament picks, training picks and search clicks. Set it before the rows can be
     * clicked.
     */
    private TournamentChosenListener listener;
    /**
     * View-type ids, stored in each AdapterItem.
     */
    private final static int TOURNAMENT = 13;
    private final static int TRAININGS = 12;
    private final static int SEARCH_ROW = 14;
    private final static int LOGIN_ROW = 11;
    /**
     * Rebuilt on every getItemCount call and read by position. Tournament entries keep an index
     * into tournaments.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private List<GSTournament> tournaments;

    /**
     * Read each time a tournament row is bound, so a change shows only on rows bound after it.
     */
    private boolean swipeActionsEnabled = false;
    private View.OnClickListener onLoginClickListener;
    private final boolean showSearchRow;
    private final boolean showTrainingsRow;
    
    public TournamentsRecycleAdapter(Activity context, boolean showSearchRow, boolean showTrainings,  List<GSTournament> tournaments){
        this.context = context;
        // A null list is replaced by an empty one, so the count and index code never has to check
        // for null.
        this.tournaments = notNull(tournaments);
        this.showSearchRow = showSearchRow;
        this.showTrainingsRow = showTrainings;
    }

    public void setTournaments(List<GSTournament> tournaments){
        this.tournaments = notNull(tournaments);
    }

    private List<GSTournament> notNull(List<GSTournament> tournaments) {
        if (tournaments!= null)
            return tournaments;
        return new ArrayList<>();
    }

    public void setTournamentChosenListener(TournamentChosenListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemViewType(final int position) {
        // Reads the items list that the last getItemCount built.
        return items.get(position).itemType;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TOURNAMENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tournament_row, parent, false);
            return new TournamentRowHolder(v);
        } else if (viewType == TRAININGS){
            // The trainings row and the remaining types (login and search) inflate the same gs_row
            // layout. They differ only in the text and the clicks set when they are bound.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_row, parent, false);
            return new GSRowHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_row, parent, false);
            return new GSRowHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        AdapterItem item = items.get(position);

        if (getItemViewType(position) == TOURNAMENT) {
            TournamentRowHolder trHolder = (TournamentRowHolder) holder;
            // itemPosition maps the list position back to a tournament index. Without a top row,
            // position 0 is tournament 0. With one, position 1 is.
            trHolder.setData(context, tournaments.get(item.itemPosition), listener);
            // Recycled holders keep their old swipe state, so it is set again on every bind.
            trHolder.swipeLayout.setSwipeEnabled(swipeActionsEnabled);
        }else if (getItemViewType(position) == TRAININGS) {
            GSRowHolder gsHolder = (GSRowHolder) holder;
            gsHolder.setData(R.string.trainings, R.string.empty_str);
            gsHolder.image.setImageResource(R.drawable.game);

            // A new click listener is set on every bind, replacing the one a recycled holder had.
            gsHolder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.trainingsChosen();
                }
            });
        } else if(getItemViewType(position) == LOGIN_ROW){
            GSRowHolder gsHolder = (GSRowHolder) holder;
            gsHolder.setData(R.string.enter_to_gs, R.string.authorize_to_get_your_tournaments);
            gsHolder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onLoginClickListener != null){
                        // The login listener gets null instead of the clicked view.
                        onLoginClickListener.onClick(null);
                    }
                }
            });
        }else {
            GSRowHolder gsHolder = (GSRowHolder) holder;
            gsHolder.setData(R.string.find_tournament, R.string.click_here_to_find_another_tournament);
            gsHolder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSearchTournamentsChosen();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The layout is recomputed from scratch on each call. Example: trainings shown, not in
        // demo mode, two tournaments and search shown gives [TRAININGS, T0, T1, SEARCH] and a
        // count of 4.
        items.clear();

        if(showTrainingsRow){
            // In demo mode the top slot becomes a login prompt instead of the trainings row.
            if(MainActivity.DEMO_MODE){
                items.add(new AdapterItem(LOGIN_ROW));
            }else{
                items.add(new AdapterItem(TRAININGS));
            }
        }

        for(int i =0; i < tournaments.size(); i++){
            items.add(new AdapterItem(TOURNAMENT, i));
        }

        if(showSearchRow)
            items.add(new AdapterItem(SEARCH_ROW));

        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setSwipeActionsEnabled(boolean swipeActionsEnabled) {
        this.swipeActionsEnabled = swipeActionsEnabled;
    }

    public void setOnLoginClickListener(View.OnClickListener onLoginClickListener) {
        this.onLoginClickListener = onLoginClickListener;
    }
}
