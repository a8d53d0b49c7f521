/*
 * Receives a chosen club, or a request to search for clubs instead.
 */
package com.zalvevex.util.listeners;

import com.zalvevex.models.GSClub;

public interface ClubChosenListener {
    void onClubChosen(GSClub club);
    void onSearchClubClicked();
}
