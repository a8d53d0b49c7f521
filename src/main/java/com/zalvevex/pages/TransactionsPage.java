/*
 * Displays a transaction history that is pushed in from outside rather than loaded here: a host
 * calls setTransactions with the whole list, and the page only renders it. A bottom pull asks the
 * attached TransactionsDataSource for older entries, while a top pull only stops the spinner. The
 * waiting view stays visible until the first setTransactions call, because only setDummyHidden
 * hides it.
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
import com.zalvevex.models.GSTransaction;
import com.zalvevex.util.listeners.TransactionsDataSource;
import com.zalvevex.views.TransactionsRecycleAdapter;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

public class TransactionsPage extends Fragment implements SwipyRefreshLayout.OnRefreshListener {

    private SwipyRefreshLayout listRefresher;
    private RecyclerView listView;
    private LinearLayout dummyView;
    /**
     * Shown from inflation until the first setTransactions call; nothing else hides it.
     */
    private View waitingView;

    private TransactionsRecycleAdapter adapter;
    /**
     * Must be set through setDataSource before the user pulls from the bottom, because onRefresh
     * calls it without a check.
     */
    private TransactionsDataSource dataSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View layoutView = initUI(inflater, container);
        initRecycleView();

        return layoutView;
    }

    private void initRecycleView() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(llm);

        adapter = new TransactionsRecycleAdapter(getActivity());
        listView.setAdapter(adapter);

        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View layoutView = inflater.inflate(R.layout.history_page, container, false);
        listRefresher = (SwipyRefreshLayout) layoutView.findViewById(R.id.history_page_refresher);
        listView = (RecyclerView) layoutView.findViewById(R.id.history_page_list);
        waitingView = layoutView.findViewById(R.id.history_page_waiting_view);
        dummyView = (LinearLayout) layoutView.findViewById(R.id.history_page_dummy);
        return layoutView;
    }

    private void setDummyHidden(boolean hidden) {
        dummyView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        listView.setVisibility(hidden ? View.VISIBLE : View.GONE);
        // Hiding the waiting view here means the first list delivered, even an empty one, replaces
        // the loading state.
        waitingView.setVisibility(View.GONE);
    }

    /**
     * Requires onCreateView to have run, because it uses the views and the adapter; an empty list
     * shows the placeholder.
     */
    public void setTransactions(List<GSTransaction> allTransactions) {
        listRefresher.setRefreshing(false);
        setDummyHidden(allTransactions.size() > 0);
        adapter.setTransactions(allTransactions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // The spinner keeps running until the next setTransactions call stops it.
            dataSource.loadOlderTransactions();
        } else {
            // A top pull has nothing to load, so the spinner is stopped at once.
            listRefresher.setRefreshing(false);
        }
    }

    public void setDataSource(TransactionsDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
