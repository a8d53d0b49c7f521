/*
 * Receives the club whose unsubscribe swipe action was clicked.
 */
package com.zalvevex.util.listeners;

import com.zalvevex.models.GSClub;

public interface ClubSwipeActionsListener {
    void onUnsubscribeClicked(GSClub club);
}
