/*
 * Shows transaction history in three tabs (all, mine and common), each a TransactionsPage sharing
 * one data source. setTransactions takes one list and distributes it: the first tab gets it whole,
 * and the other two get its parts split by balance type.
 */
package com.zalvevex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvevex.models.GSTransaction;
import com.zalvevex.pages.TransactionsPage;
import com.zalvevex.util.listeners.TransactionsDataSource;

import java.util.ArrayList;
import java.util.List;

public class HistoryPagesAdapter extends FragmentStatePagerAdapter {



    /**
     * The three pages are created with the adapter, so setTransactions can reach them whether or
     * not the pager has shown them yet.
     */
    private final TransactionsPage allTransactionPage = new TransactionsPage(), myTransactionPage = new TransactionsPage(), commonTransactionPage = new TransactionsPage();
    private final List<TabPage> pages;

    public HistoryPagesAdapter(FragmentActivity activity, TransactionsDataSource ds) {

        super(activity.getSupportFragmentManager());
        allTransactionPage.setDataSource(ds);
        myTransactionPage.setDataSource(ds);
        commonTransactionPage.setDataSource(ds);

        pages = new ArrayList<>();
        pages.add(new TabPage(allTransactionPage, activity.getString(R.string.ALL)));
        pages.add(new TabPage(myTransactionPage, activity.getString(R.string.MY)));
        pages.add(new TabPage(commonTransactionPage, activity.getString(R.string.COMMON)));

    }

    @Override
    public Fragment getItem(int position) {

        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    /**
     * Every transaction goes to the all tab and to exactly one other tab: balance type My goes to
     * the my tab, any other type to common. For a list typed My, other, My, the tabs receive 3, 2
     * and 1 items, each in the list's order.
     */
    public void setTransactions(List<GSTransaction> list){

        allTransactionPage.setTransactions(list);

        List<GSTransaction> myTrnsactions = new ArrayList<>();
        List<GSTransaction> commonTransactions = new ArrayList<>();

        for(GSTransaction t: list){

           if(t.getBalanceType() == GSTransaction.Type.My){
               myTrnsactions.add(t);
           }
            else{
               commonTransactions.add(t);
           }
        }

        myTransactionPage.setTransactions(myTrnsactions);
        commonTransactionPage.setTransactions(commonTransactions);
    }
}
