/*
 * Shows a scrollable list of stadiums, with a waiting view while loading and an empty-state view
 * when there are none. setStadiums may be called before or after the view exists: it stores the
 * list and raises stadiumsLoaded, and updateStadiums hands the list to the adapter once
 * initRecycleView has built one.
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
import com.zalvevex.models.GSStadium;
import com.zalvevex.views.StadiumsAdapter;
import com.zalvevex.views.cards.StadiumRowHolder;

import java.util.ArrayList;
import java.util.List;

public class StadiumsListPage extends Fragment {
    private StadiumsAdapter adapter;
    private List<GSStadium> stadiums = new ArrayList<>();
    private StadiumRowHolder.StadiumRowListener listener;
    /**
     * Stays false until setStadiums is first called, so the waiting view keeps showing over the
     * initial empty list.
     */
    private boolean stadiumsLoaded = false;

    private RecyclerView listView;
    private LinearLayout dummyView;
    private LinearLayout waitingView;


    public StadiumsListPage() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initUI(inflater, container);
        initRecycleView();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        // The adapter takes the listener held at this moment, so setListener must be called before
        // the view is created for row taps to reach it.
        adapter = new StadiumsAdapter(getActivity(), listener);
        listView.setAdapter(adapter);

        // Pushes any list that arrived through setStadiums before the view existed.
        updateStadiums(stadiums);
    }


    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.stadiums_list_page, container, false);

        listView = (RecyclerView) view.findViewById(R.id.stadiums_page_list);
        waitingView = (LinearLayout) view.findViewById(R.id.stadiums_page_waiting);
        dummyView = (LinearLayout) view.findViewById(R.id.stadiums_page_dummy);

        return view;
    }

    /**
     * True shows the list and hides the empty-state view; false does the reverse.
     */
    private void setDummyHidden(boolean isHidden){
        dummyView.setVisibility(isHidden?View.GONE:View.VISIBLE);
        listView.setVisibility(isHidden?View.VISIBLE:View.GONE);

    }
    public void setStadiums(List<GSStadium> stadiums){
        this.stadiums = stadiums;
        stadiumsLoaded = true;

        // Before onCreateView there is no adapter, so the list is only stored and is applied later
        // in initRecycleView.
        if (adapter!=null)
            updateStadiums(stadiums);
    }

    private void updateStadiums(List<GSStadium> stadiums){
        adapter.setStadiums(stadiums);
        adapter.notifyDataSetChanged();

        if (stadiumsLoaded){
            // An empty list shows the empty-state view instead of the list; in both cases the
            // waiting view is removed for good.
            setDummyHidden(stadiums.size() > 0);
            waitingView.setVisibility(View.GONE);
        }
    }

    public void setListener(StadiumRowHolder.StadiumRowListener listener) {
        this.listener = listener;
    }
}
