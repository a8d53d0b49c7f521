/*
 * A two-line list row with an image, whose text comes either from plain strings or from string
 * resource ids. The constructor registers the holder as the row's click listener. Taps are
 * forwarded to whatever listener was last passed to setClickListener.
 */
package com.zalvevex.views.cards;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;

public class GSRowHolder extends MainViewHolder implements View.OnClickListener {
    public TextView firstRow;
    public TextView secondRow;
    public ImageView image;
    private View.OnClickListener clickListener;

    public GSRowHolder(View itemView) {
        super(itemView);
        firstRow = (TextView) itemView.findViewById(R.id.gs_row_first_row);
        secondRow = (TextView) itemView.findViewById(R.id.gs_row_second_row);
        image = (ImageView) itemView.findViewById(R.id.gs_row_img);
        itemView.setOnClickListener(this);
    }


    public void setData(String first, String second) {
        firstRow.setText(first);
        secondRow.setText(second);
    }

    /**
     * Both ids must be valid string resources, because setText(int) looks them up rather than
     * printing the number.
     */
    public void setData(@StringRes int first, @StringRes int second) {
        firstRow.setText(first);
        secondRow.setText(second);
    }

    @Override
    public void onClick(View v) {
        // A row bound without a listener, or with null, ignores taps.
        if (clickListener != null){
            clickListener.onClick(v);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
