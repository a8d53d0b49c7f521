/*
 * Shows standing groups in a list, or an empty-state view when the adapter reports no rows. The
 * groups must be given through setStandings before the view is created, because initRecycleView
 * hands the list to the adapter once and nothing here updates it afterwards.
 */
package com.zalvevex.pages;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvevex.R;
import com.zalvevex.models.GSStandingGroup;
import com.zalvevex.views.StandingsAdapter;

import java.util.List;

public class StandingsPage extends Fragment {
    private StandingsAdapter adapter;
    /**
     * Null until setStandings is called, and passed to the adapter as it is.
     */
    private List<GSStandingGroup> standings;

    private RecyclerView listView;
    private LinearLayout dummyView;


    public StandingsPage() {

    }

    public void setStandings(List<GSStandingGroup> standings) {

        this.standings = standings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initUI(inflater, container);
        initRecycleView();

        return view;
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);

        adapter = new StandingsAdapter(getActivity(), standings);
        listView.setAdapter(adapter);

        // Zero rows hides the list and shows the empty-state view; any row does the reverse.
        boolean hasRows = adapter.getItemCount() > 0;
        setDummyHidden(hasRows);
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.standings_page, container, false);

        listView = (RecyclerView) view.findViewById(R.id.standings_list);
        dummyView = (LinearLayout) view.findViewById(R.id.standings_dummy);
        return view;
    }

    /**
     * True shows the list and hides the empty-state view; false does the reverse.
     */
    private void setDummyHidden(boolean isHidden){
        dummyView.setVisibility(isHidden?View.GONE:View.VISIBLE);
        listView.setVisibility(isHidden?View.VISIBLE:View.GONE);
    }
}
