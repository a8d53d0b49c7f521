/*
 * Represents a season, on top of GSWebObject, with a championship id, an identity string and a
 * GSBuilding; seasons compare equal by href alone.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSSeason extends GSWebObject implements Serializable {

    private String championship_id;
    private String identity;
    private GSBuilding building;

    /**
     * Casts without a type check, so o must be a non-null GSSeason and this season's href must be
     * non-null. Two emptySeason results are equal, since both use "/".
     */
    @Override
    public boolean equals(Object o) {
        GSSeason season = (GSSeason)o;
        return href.equals(season.href);
    }

    public String getIdentity() {
        return this.identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getChampionship_id() {
        return this.championship_id;
    }

    public void setChampionship_id(String championship_id) {
        this.championship_id = championship_id;
    }

    public static GSSeason emptySeason() {
        GSSeason emptySeason = new GSSeason();
        emptySeason.setChampionship_id("0");
        emptySeason.setIdentity("0");
        emptySeason.setHref("/");
        emptySeason.setLogo("/");
        emptySeason.setTitle("Вне сезона");
        return emptySeason;
    }

    public GSBuilding getBuilding() {
        return this.building;
    }

    public void setBuilding(GSBuilding building) {
        this.building = building;
    }
}
