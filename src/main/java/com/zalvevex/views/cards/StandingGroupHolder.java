/*
 * Holds one title label for a standings group; setData writes the given group name into it
 * unchanged.
 */
package com.zalvevex.views.cards;

import android.view.View;
import android.widget.TextView;

import com.zalvevex.R;

public class StandingGroupHolder extends MainViewHolder {

    public TextView name;

    public StandingGroupHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.standing_group_row_title);
    }

    public void setData(String groupName) {
        name.setText(groupName);
    }

}
