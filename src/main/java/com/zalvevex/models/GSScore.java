/*
 * Holds home, home_pen, away and away_pen counts. Every setter and adder passes its value through
 * negativeSafe, so values written through these methods are never negative.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSScore implements Serializable {
    private int home;
    private int home_pen;
    private int away;
    private int away_pen;

    /**
     * Adds to the current value, then clamps: with home 1, addHome(-2) leaves 0, not -1.
     */
    public void addHome(int value) {
        home = negativeSafe(home + value);
    }

    public void addAway(int value) {
        away = negativeSafe(away + value);
    }

    public int getHome() {
        return home;
    }

    public void setHome(int home) {
        this.home = negativeSafe(home);
    }

    public int getHome_pen() {
        return home_pen;
    }

    public void setHome_pen(int home_pen) {
        this.home_pen = negativeSafe(home_pen);
    }

    public int getAway() {
        return away;
    }

    public void setAway(int away) {
        this.away = negativeSafe(away);
    }

    public int getAway_pen() {
        return away_pen;
    }

    public void setAway_pen(int away_pen) {
        this.away_pen = negativeSafe(away_pen);
    }

    private int negativeSafe(int value) {
        return value < 0 ? 0 : value;
    }
}
