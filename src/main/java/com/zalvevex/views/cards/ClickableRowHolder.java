/*
 * Sends taps on the whole row to a replaceable listener. The constructor registers the holder
 * once, and onClick forwards only after setClickListener has supplied a non-null listener.
 */
package com.zalvevex.views.cards;

import android.view.View;

public class ClickableRowHolder extends MainViewHolder implements View.OnClickListener {
    private View.OnClickListener clickListener;
    public ClickableRowHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
