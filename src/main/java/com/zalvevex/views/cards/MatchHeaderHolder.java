/*
 * Holds the single header text view of a list; callers set its text directly.
 */
package com.zalvevex.views.cards;

import android.view.View;
import android.widget.TextView;

import com.zalvevex.R;

public class MatchHeaderHolder extends MainViewHolder {
    public TextView text;

    public MatchHeaderHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.matches_header_text);
    }
}
