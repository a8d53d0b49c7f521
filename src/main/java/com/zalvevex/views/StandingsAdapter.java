/*
 * Shows standings as one list: a fixed header row at the top, then each group's title followed by
 * that group's standings. The constructor flattens the groups into the rows list once. Every
 * adapter callback shifts the position down by one to skip the header.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.models.GSStanding;
import com.zalvevex.models.GSStandingGroup;
import com.zalvevex.views.cards.MainViewHolder;
import com.zalvevex.views.cards.StandingCellHolder;
import com.zalvevex.views.cards.StandingGroupHolder;

import java.util.ArrayList;
import java.util.List;

public class StandingsAdapter extends RecyclerView.Adapter<MainViewHolder> {
    /**
     * Passed to each standing cell when it is bound.
     */
    private final Activity context;
    /**
     * Group titles (String) and GSStanding objects, in display order, without the header.
     */
    private List<Object> rows;
    /**
     * View-type ids: only need to differ from one another.
     */
    private final static int HEADER = 12;
    private final static int ROW = 23;
    private final static int GROUP = 45;

    public StandingsAdapter(Activity context, List<GSStandingGroup> data){
        this.context = context;
        rows = flatten(data);
    }

    @Override
    public int getItemViewType(final int position) {
        if (position == 0)
            return HEADER;
        if (rows.get(position - 1) instanceof String)
            return GROUP;
        return ROW;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.standings_header_row, parent, false);
            return new MainViewHolder(v);
        }else if (viewType == ROW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.standing_row, parent, false);
            return new StandingCellHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.standings_group_row, parent, false);
            return new StandingGroupHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // The header row gets no data, so binding at position 0 does nothing.
        if (position != 0) {
            if (getItemViewType(position) == ROW) {
                StandingCellHolder standingHolder = (StandingCellHolder) holder;
                standingHolder.setData(context, (GSStanding) rows.get(position -1));
            } else {
                StandingGroupHolder standingHeaderHolder = (StandingGroupHolder) holder;
                standingHeaderHolder.setData((String) rows.get(position -1));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header. An empty data list still shows the header.
        return rows.size() + 1;
    }

    /**
     * Example: group A with two standings and group B with one gives [A, s1, s2, B, s3] and 6
     * items. Position 1 binds title A and position 2 binds s1.
     */
    private List<Object> flatten(List<GSStandingGroup> data){
        List<Object> result = new ArrayList<>();
        for(GSStandingGroup g: data){
            result.add(g.getTable_title());
            for(GSStanding standing: g.getData()){
                result.add(standing);
            }
        }
        return result;
    }
}
