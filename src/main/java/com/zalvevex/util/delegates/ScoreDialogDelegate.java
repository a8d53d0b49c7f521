/*
 * Supplies a score dialog with the match score and both clubs, and accepts new home and away
 * scores through setScore.
 */
package com.zalvevex.util.delegates;

import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSScore;

public interface ScoreDialogDelegate {
    GSScore getMatchScore();
    void setScore(int homeScore, int awayScore);
    GSClub getHomeClub();
    GSClub getAwayClub();
}
