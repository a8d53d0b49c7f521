/*
 * Receives a chosen tournament, a choice of trainings, a tournament search request, and
 * unsubscribe clicks for a tournament.
 */
package com.zalvevex.util.listeners;

import com.zalvevex.models.GSTournament;

public interface TournamentChosenListener {
    void tournamentChosen(GSTournament tournament);
    void trainingsChosen();
    void onSearchTournamentsChosen();
    void onTournamentUnsubscribeClicked(GSTournament tournament);
}
