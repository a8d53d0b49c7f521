/*
 * Episode event record with person and club aliases, a minute string, a numeric type_id and a
 * minute_id. getType turns type_id into the Type enum, which GSEpisode uses to group goals,
 * assists and cards.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSEpisodeEvent implements Serializable {

    private long event_id;
    private long person_alias;
    private String minute;
    private long club_alias;
    private int type_id;
    private int minute_id;
    private int sort;

    public int getMinute_id() {
        return minute_id;
    }

    public void setMinute_id(int minute_id) {
        this.minute_id = minute_id;
    }

    /**
     * Ids 1 to 16 match the type_id codes; getType never returns Replacement, whose id is -1,
     * because no case maps to it.
     */
    public enum Type implements Serializable {
        Goal(1), OwnGoal(2), Miss(3), ShootoutGoal(4), ShootoutMiss(5), YellowCard(6), RedCard(7),
        SentOff(8), RefereeDecision(9), Assist(10), Injury(11), Save(12), Other(13),
        SecondYellowCard(14), GoalFromPenalty(15), MissFromPenalty(16), Replacement(-1);

        public int id;

        Type(int id) {
            this.id = id;
        }
    }

    public Type getType() {
        // Each code from 1 to 16 maps to the constant carrying that id. Any other value, including
        // 0 from an unset field, becomes Other, which GSEpisode.prepare treats as unavailable.
        switch (type_id) {
            case 1:
                return Type.Goal;
            case 2:
                return Type.OwnGoal;
            case 3:
                return Type.Miss;
            case 4:
                return Type.ShootoutGoal;
            case 5:
                return Type.ShootoutMiss;
            case 6:
                return Type.YellowCard;
            case 7:
                return Type.RedCard;
            case 8:
                return Type.SentOff;
            case 9:
                return Type.RefereeDecision;
            case 10:
                return Type.Assist;
            case 11:
                return Type.Injury;
            case 12:
                return Type.Save;
            case 13:
                return Type.Other;
            case 14:
                return Type.SecondYellowCard;
            case 15:
                return Type.GoalFromPenalty;
            case 16:
                return Type.MissFromPenalty;
            default:
                return Type.Other;
        }
    }

    public long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(long event_id) {
        this.event_id = event_id;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public long getClub_alias() {
        return club_alias;
    }

    public void setClub_alias(long club_alias) {
        this.club_alias = club_alias;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public long getPerson_alias() {
        return person_alias;
    }

    public void setPerson_alias(long person_alias) {
        this.person_alias = person_alias;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
