/*
 * Holds one scorer's row as read-only values: the person, their clubs, matches played, goals and
 * penalties.
 */
package com.zalvevex.models;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a tournament's scorer table.
 */
public class GSGoalScore implements Serializable {

    private GSPerson person;
    /**
     * A list, since one scorer row may name several clubs.
     */
    private List<GSClub> clubs;
    private int matches_count;
    private int goals;
    private int penalties;

    public GSPerson getPerson() {
        return person;
    }

    public List<GSClub> getClubs() {
        return clubs;
    }

    public int getMatches_count() {
        return matches_count;
    }

    public int getGoals() {
        return goals;
    }

    public int getPenalties() {
        return penalties;
    }
}
