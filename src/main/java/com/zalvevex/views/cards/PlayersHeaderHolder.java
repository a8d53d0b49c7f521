/*
 * Counts invite results over a player list and writes them into four header labels: invited out of
 * total, then accepted, rejected and undecided.
 */
package com.zalvevex.views.cards;

import android.view.View;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.models.GSPerson;

import java.util.List;

public class PlayersHeaderHolder extends MainViewHolder {

    public TextView invited, accepted, rejected, dontknow;

    public PlayersHeaderHolder(View itemView) {
        super(itemView);
        invited = (TextView) itemView.findViewById(R.id.players_header_invited);
        accepted = (TextView) itemView.findViewById(R.id.players_header_accepted);
        rejected = (TextView) itemView.findViewById(R.id.players_header_rejected);
        dontknow = (TextView) itemView.findViewById(R.id.players_header_dontknow);
    }

    public void setPlayersData(List<GSPerson> playerList) {
        int playersAll = playerList.size();
        int invitedCount = 0;
        int acceptedCount = 0;
        int rejectedCount = 0;
        int dontknowCount = 0;
        for (GSPerson player : playerList) {
            if (player.isInviteSended()) {
                ++invitedCount;
                // Only players with a sent invite are counted. An answer outside the three cases
                // counts as invited but in no answer total. Example: five players, three invited
                // with two Agree and one DontKnow, give 3 / 5, 2, 0 and 1.
                switch (player.getInviteAnswer()) {
                    case Agree:
                        ++acceptedCount;
                        break;
                    case Disagree:
                        ++rejectedCount;
                        break;
                    case DontKnow:
                        ++dontknowCount;
                        break;
                }
            }
        }
        invited.setText(invitedCount + " / " + playersAll);
        // Concatenated with an empty string so setText gets text rather than an int, which
        // TextView would read as a string resource id.
        accepted.setText("" + acceptedCount);
        rejected.setText("" + rejectedCount);
        dontknow.setText("" + dontknowCount);
    }
}
