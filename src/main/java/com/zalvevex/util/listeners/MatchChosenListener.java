/*
 * Receives the match that was chosen.
 */
package com.zalvevex.util.listeners;

import com.zalvevex.models.GSMatch;

public interface MatchChosenListener {
    void matchChosen(GSMatch match);
}
