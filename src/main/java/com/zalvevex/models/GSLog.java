/*
 * Holds one match log entry as raw aliases and a string type code. prepare(match) resolves the
 * club and persons against a GSMatch and marks entries it cannot show as unavailable. Only
 * replacement entries stay available, and they expose their from and to persons through the
 * GSIEvent getters. mtype must be set before prepare or getType is called, because getType
 * dereferences it.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSLog implements GSIEvent, Serializable {
    private long identity;
    private String minute;
    private int minute_id;
    private int type_id;
    private String mtype;
    private int episode_id;
    private long club_alias;

    private long from_person_alias;
    private long to_person_alias;
    private long person_alias;
    private long assist_person_alias;
    //props on prepare
    private boolean available = true;
    private boolean isHome = true;
    private GSPerson person = null;
    private GSPerson from_person = null;
    private GSPerson to_person = null;
    private GSPerson assist = null;

    /**
     * Aliases start at -1, and prepare looks up only aliases above zero, so persons the data never
     * supplied are skipped.
     */
    public GSLog() {
        this.from_person_alias = -1;
        this.to_person_alias = -1;
        this.person_alias = -1;
        this.assist_person_alias = -1;
    }

    /**
     * The club alias must match the home or away club. Entries of another club, or of any type
     * other than Replacement, are flagged unavailable. Only from_person and to_person are filled
     * here; person and assist come only from their setters.
     */
    public void prepare(GSMatch match){
        GSClub club = getClub(club_alias, match);
        if (club != null) {
            if (getType() == GSEpisodeEvent.Type.Replacement) {
                // isHome is true when the resolved club is the same object that getHome_club
                // returns, because this is a reference comparison.
                this.isHome = match.getHome_club() == club;
                if (from_person_alias > 0) this.from_person = findPerson(from_person_alias, match, club);
                if (to_person_alias > 0) this.to_person = findPerson(to_person_alias, match, club);
            }else
                this.available = false;
        }else
            this.available = false;
    }

    /**
     * Home is checked before away, so if both clubs share an alias the home club wins; null means
     * neither club matches.
     */
    private GSClub getClub(long alias, GSMatch match){
        if(match.getHome_club().getAlias() == alias)
            return match.getHome_club();
        else if(match.getAway_club().getAlias() == alias)
            return match.getAway_club();
        return null;
    }

    /**
     * Searches home players, then away players, by alias, whatever the given club is. The club is
     * used only to build the unknown placeholder when neither list has the alias, so results
     * depend on the match's player lists having been filled.
     */
    private GSPerson findPerson(long alias, GSMatch match, GSClub club){
        for (GSPerson p: match.homePlayers)
            if (p.getAlias() == alias) return p;

        for (GSPerson p: match.awayPlayers)
            if (p.getAlias() == alias) return p;

        return GSPerson.unknownPerson(club);
    }

    public long getPerson_alias() {
        return person_alias;
    }

    public void setPerson_alias(long person_alias) {
        this.person_alias = person_alias;
    }

    public long getAssist_person_alias() {
        return assist_person_alias;
    }

    public void setAssist_person_alias(long assist_person_alias) {
        this.assist_person_alias = assist_person_alias;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Prefers the minute string as a number. A null or non-numeric value such as "45+2" makes
     * parseInt throw, and minute_id is returned instead.
     */
    public int getMinuteID() {
        try {
            return Integer.parseInt(minute);
        } catch (Exception e) {
            return minute_id;
        }
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isHome() {
        return this.isHome;
    }

    public void setIsHome(boolean isHome){this.isHome = isHome;}

    public GSPerson getPerson() {
        return person;
    }

    public void setPerson(GSPerson person) {
        this.person = person;
    }

    public GSPerson getFrom_person() {
        return from_person;
    }

    public void setFrom_person(GSPerson from_person) {
        this.from_person = from_person;
    }

    public GSPerson getTo_person() {
        return to_person;
    }

    public void setTo_person(GSPerson to_person) {
        this.to_person = to_person;
    }

    public GSPerson getAssist() {
        return assist;
    }

    public GSPerson getFromPerson() {
        return from_person;
    }

    public GSPerson getToPerson() {
        return to_person;
    }

    public void setAssist(GSPerson assist) {
        this.assist = assist;
    }

    /**
     * Maps the string code to the shared episode type. AutoGoal maps to OwnGoal, while Penalty
     * ("p") and unknown codes yield null.
     */
    public GSEpisodeEvent.Type getType() {
        if (this.mtype.equals(Type.Goal.type))
            return GSEpisodeEvent.Type.Goal;
        else if (this.mtype.equals(Type.AutoGoal.type))
            return GSEpisodeEvent.Type.OwnGoal;
        else if (this.mtype.equals(Type.RedCard.type))
            return GSEpisodeEvent.Type.RedCard;
        else if (this.mtype.equals(Type.YellowCard.type))
            return GSEpisodeEvent.Type.YellowCard;
        else if (this.mtype.equals(Type.Replacement.type))
            return GSEpisodeEvent.Type.Replacement;
        return null;
    }

    /**
     * Each constant holds the string code that getType compares against mtype.
     */
    enum Type implements Serializable {
        Goal("g"), AutoGoal("ag"), RedCard("rc"), YellowCard("yc"), Penalty("p"), Replacement("st");

        public String type;

        Type(String type) {
            this.type = type;
        }
    }

    public long getFrom_person_alias() {
        return from_person_alias;
    }

    public void setFrom_person_alias(long from_person_alias) {
        this.from_person_alias = from_person_alias;
    }

    public long getTo_person_alias() {
        return to_person_alias;
    }

    public void setTo_person_alias(long to_person_alias) {
        this.to_person_alias = to_person_alias;
    }

    public long getClub_alias() {
        return club_alias;
    }

    public void setClub_alias(long club_alias) {
        this.club_alias = club_alias;
    }

    public long getIdentity() {
        return identity;
    }

    public void setIdentity(long identity) {
        this.identity = identity;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public int getMinute_id() {
        return minute_id;
    }

    public void setMinute_id(int minute_id) {
        this.minute_id = minute_id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(int episode_id) {
        this.episode_id = episode_id;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }
}
