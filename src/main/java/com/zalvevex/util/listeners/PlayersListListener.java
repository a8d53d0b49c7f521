/*
 * Receives add-player clicks, and invite clicks for a specific player, from a players list.
 */
package com.zalvevex.util.listeners;

import com.zalvevex.models.GSPerson;

public interface PlayersListListener {
    void onAddPlayerClick();
    void onInvitePlayerClick(GSPerson player);
}
