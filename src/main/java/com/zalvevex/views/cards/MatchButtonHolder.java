package com.zalvevex.views.cards;

import android.view.View;

/**
 * The "show all matches" row at the end of a one-day match list; the whole row is the button.
 */
public class MatchButtonHolder extends MainViewHolder {

    public MatchButtonHolder(View itemView) {
        super(itemView);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
