/*
 * Holds one club's standings row as read-only values: the club, its place, and its matches played,
 * wins, draws, losses and points.
 */
package com.zalvevex.models;

import java.io.Serializable;

/**
 * One club's line in a standings table.
 */
public class GSStanding implements Serializable {

    private GSClub club;
    /**
     * The place is stored as sent; nothing here derives it from points.
     */
    private int place;
    private int played;
    private int wins;
    private int draws;
    private int loses;
    private int points;

    public GSClub getClub() {
        return club;
    }

    public int getPlace() {
        return place;
    }

    public int getPlayed() {
        return played;
    }

    public int getWins() {
        return wins;
    }

    public int getDraws() {
        return draws;
    }

    public int getLoses() {
        return loses;
    }

    public int getPoints() {
        return points;
    }
}
