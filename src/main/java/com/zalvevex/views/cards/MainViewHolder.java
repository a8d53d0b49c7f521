/*
 * Common RecyclerView holder base for the cards here, adding nothing to ViewHolder.
 */
package com.zalvevex.views.cards;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MainViewHolder extends RecyclerView.ViewHolder {
    public MainViewHolder(View itemView) {
        super(itemView);
    }
}
