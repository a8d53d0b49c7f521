/*
 * Pairs a season with a championship, and can wrap a list of championships into tournaments that
 * have no season set.
 */
package com.zalvevex.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GSTournament implements Serializable {

    private GSSeason season;
    private GSChampionship championship;

    public GSSeason getSeason() {
        return this.season;
    }

    public void setSeason(GSSeason season) {
        this.season = season;
    }

    /**
     * A missing championship yields a new empty GSChampionship on each call. It is not stored, so
     * changes made to it are lost.
     */
    public GSChampionship getChampionship() {
        if (this.championship == null) {
            return new GSChampionship();
        }
        return this.championship;
    }

    public void setChampionship(GSChampionship championship) {
        this.championship = championship;
    }

    /**
     * An empty list gives an empty result; a null list throws.
     */
    public static List<GSTournament> makeObjectsFromChamps(List<GSChampionship> champs) {
        List<GSTournament> tournaments = new ArrayList<>();

        for (GSChampionship champ : champs) {
            GSTournament tournament = new GSTournament();
            tournament.setChampionship(champ);
            tournaments.add(tournament);
        }

        return tournaments;
    }
}
