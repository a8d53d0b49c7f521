/*
 * Shows transaction history in a tabbed pager and loads the transactions. onCreate builds the
 * pager and tabs, then starts a load. The activity itself is the TransactionsDataSource passed to
 * the pages adapter, so pages can ask for more through loadOlderTransactions. Every successful
 * load hands the whole shared transactions list to the adapter.
 */
package com.zalvevex.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.zalvevex.HistoryPagesAdapter;
import com.zalvevex.R;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSTransaction;
import com.zalvevex.util.listeners.TransactionsDataSource;
import com.zalvevex.views.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

// opens list of last transactions we have loaded to the app

public class BalanceHistoryActivity extends GSActionBarActivity implements TransactionsDataSource {

    private HistoryPagesAdapter pagesAdapter;
    private ViewPager viewPager;

    // all loaded transactions
    private List<GSTransaction> transactions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs ahead of
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        coloredActionBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_history);
        showBackIcon();
        leftActionButton.setImageResource(R.drawable.ic_close);
        showTitle(getString(R.string.transactions_history));
        initUI();

        // The first load starts after initUI, so pagesAdapter already exists when the success
        // callback calls transactionsUpdated.
        loadOlderTransactions();
    }

    private void initUI() {
        viewPager = (ViewPager) findViewById(R.id.history_pager);
        // Keeps up to two pages on either side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);

        TabLayout tabs = (TabLayout) findViewById(R.id.history_tabs);
        tabs.setupWithViewPager(viewPager);
        tabs.setOnTabSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        pagesAdapter = new HistoryPagesAdapter(this, this);
        viewPager.setAdapter(pagesAdapter);
    }

    @Override
    public void loadOlderTransactions() {
        GSDataLoader loader = new GSDataLoader(this);
        // The same transactions list is given to the loader and, on success, passed to the pages;
        // on error the pages are left as they were and a snack shows the message.
        loader.loadTransactions(transactions, new GSCallback() {
            @Override
            public void onSuccess() {
                transactionsUpdated(transactions);
            }

            @Override
            public void onError(String errorMessage, int errorResId) {
                GSHelper.showShortSnack(BalanceHistoryActivity.this, errorMessage, true);
            }
        });
    }

    // passes loaded transactions to the pages
    private void transactionsUpdated(List<GSTransaction> transactions) {
        pagesAdapter.setTransactions(transactions);
    }
}
