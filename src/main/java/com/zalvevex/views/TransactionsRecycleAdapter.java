/*
 * Shows transactions with a month header row before each run of transactions from the same month.
 * group turns the transaction list into one mixed rows list of Integer headers and GSTransaction
 * objects. The adapter callbacks choose the view type and the binding from the class of each row.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSTransaction;
import com.zalvevex.views.cards.MainViewHolder;
import com.zalvevex.views.cards.MatchHeaderHolder;
import com.zalvevex.views.cards.TransactionCard;

import java.util.ArrayList;
import java.util.List;

public class TransactionsRecycleAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private final int HEADER = 1;
    private final int TRANSACTION = 2;

    private final Activity context;
    /**
     * Integer entries are headers and GSTransaction entries are cards.
     */
    private List<Object> rows;

    public TransactionsRecycleAdapter(Activity context){
        this.context = context;
        // Starts with an empty grouping, so the count is 0 until setTransactions is called.
        this.rows = group(new ArrayList<GSTransaction>());
    }

    public void setTransactions(List<GSTransaction> items){
        this.rows = group(items);
    }

    @Override
    public int getItemViewType(final int position) {
        // The Integer check works because group stores only getMonthName results and transactions
        // in the rows list.
        if(rows.get(position) instanceof Integer)
            return HEADER;
        return TRANSACTION;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TRANSACTION) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_card, parent, false);
            return new TransactionCard(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.matches_header, parent, false);
            return new MatchHeaderHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        if (getItemViewType(position) == HEADER) {
            MatchHeaderHolder matchHeaderHolder = (MatchHeaderHolder) holder;
            // The Integer is passed to setText(int), which reads it as a string resource id.
            matchHeaderHolder.text.setText(((Integer) rows.get(position)).intValue());
        } else {
            TransactionCard transactionCard = (TransactionCard) holder;
            transactionCard.setData(context, (GSTransaction) rows.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    private List<Object> group(List<GSTransaction> data){
        List<Object> result = new ArrayList<>();

        // An empty list gives no rows at all, not even a header.
        if(data.size() > 0){
            int currentMonth = data.get(0).getDatetime().getMonth();
            result.add(GSHelper.getMonthName(data.get(0).getDatetime()));

            for(GSTransaction t: data){
                // Only the month value is compared, and only against the previous transaction. A
                // new header is added each time the month changes between neighbours. Example:
                // Jan, Jan, Feb, Jan gives [Jan, t1, t2, Feb, t3, Jan, t4], so the input order
                // decides the grouping.
                if(currentMonth != t.getDatetime().getMonth()) {
                    result.add(GSHelper.getMonthName(t.getDatetime()));
                    currentMonth = t.getDatetime().getMonth();
                }
                result.add(t);
            }
        }

        return result;
    }


}
