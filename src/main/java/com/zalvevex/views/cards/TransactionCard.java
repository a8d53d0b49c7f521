/*
 * Shows one balance transaction as a card with a readable date, its text, and a signed, coloured
 * sum.
 */
package com.zalvevex.views.cards;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSTransaction;

public class TransactionCard extends MainViewHolder {

    public TextView datetime, text, sum;

    public TransactionCard(View itemView) {
        super(itemView);
        initUI(itemView);
    }

    private void initUI(View v) {
        datetime = (TextView) v.findViewById(R.id.transaction_card_datetime);
        text = (TextView) v.findViewById(R.id.transaction_card_text);
        sum = (TextView) v.findViewById(R.id.transaction_card_sum);
    }

    /**
     * Takes an Activity rather than a View because it needs one for date formatting and for colour
     * resources.
     */
    public void setData(Activity context, GSTransaction transaction) {
        datetime.setText(GSHelper.dateToHumanStr(context, transaction.getDatetime()));
        text.setText(transaction.getText());
        if (transaction.getBalanceDirection() == GSTransaction.Direction.Plus) {
            // The stored sum is divided by 100 with integer division, so 12345 shows as +123 P and
            // the last two digits are dropped. Any direction other than Plus gets a minus sign and
            // black text.
            sum.setText(String.format("+%d P", transaction.getSumm() / 100));
            sum.setTextColor(context.getResources().getColor(R.color.gs_action_color));
        } else {
            sum.setText(String.format("-%d P", transaction.getSumm() / 100));
            sum.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

}
