/*
 * Lists clubs for trainings, one cell layout per club. setClubs sorts the given list and refreshes
 * the view. Each cell is bound with the activity, its club and the ClubChosenListener.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.models.GSClub;
import com.zalvevex.util.listeners.ClubChosenListener;
import com.zalvevex.views.cards.ClubForTrainingCellHolder;
import com.zalvevex.views.cards.MainViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrainingTeamsAdapter extends RecyclerView.Adapter<MainViewHolder> {
    private final Activity context;
    private ClubChosenListener listener;
    /**
     * Starts empty, so the list shows nothing until setClubs is called.
     */
    private List<GSClub> clubs = new ArrayList<>();

    public TrainingTeamsAdapter(Activity context){
        this.context = context;
    }

    public void setClubsChosenListener(ClubChosenListener listener){
        this.listener = listener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_training_cell, parent, false);
        return new ClubForTrainingCellHolder(v);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        ClubForTrainingCellHolder tchHolder = (ClubForTrainingCellHolder) holder;
        tchHolder.setData(context, clubs.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    public void setClubs(List<GSClub> clubs){
        // Sorting happens before the refresh, so the rows are bound in sorted order.
        this.clubs = sorted(clubs);
        notifyDataSetChanged();
    }

    private List<GSClub> sorted(List<GSClub> clubs) {
        // Sorts the caller's list in place and returns that same list. Clubs with the gather tool
        // active come first. Within each of the two groups, clubs go in ascending sort_num.
        // Example: (active,5), (inactive,1), (active,2) becomes (active,2), (active,5),
        // (inactive,1).
        Collections.sort(clubs, new Comparator<GSClub>() {
            @Override
            public int compare(GSClub o1, GSClub o2) {
                if(o1.isGatherToolActive() == o2.isGatherToolActive()) {
                    if (o1.getSort_num() < o2.getSort_num())
                        return -1;
                    return o1.getSort_num() == o2.getSort_num() ? 0 : 1;
                }else if (o1.isGatherToolActive())
                    return -1;
                return 1;
            }
        });
        return clubs;
    }
}
