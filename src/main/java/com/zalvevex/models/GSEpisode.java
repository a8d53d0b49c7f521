/*
 * One moment of a match, such as a goal with its assist, built from several episode events and
 * exposed through GSIEvent. prepare(match) must run before the getters: it resolves each event's
 * club to set home or away, maps the event to a display type and person, and takes minute and
 * minuteId from the first event that has them. An event whose club is not in the match, or whose
 * type is not a goal, an assist or a card, marks the whole episode unavailable and stops
 * processing.
 */
package com.zalvevex.models;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GSEpisode implements GSIEvent, Serializable {

    private String identity;
    private List<GSEpisodeEvent> events;

    private boolean available = true;
    private boolean isHome = true;
    private GSPerson person = null;
    private GSPerson assist = null;
    private String minute = null;
    private GSEpisodeEvent.Type type;
    private int minuteId = 0;

    public GSEpisode(String identity, Map<String, GSEpisodeEvent> events) {
        this.identity = identity;
        this.events = new ArrayList<>();
        // The list order follows the map's iteration order, and prepare depends on that order for
        // which event supplies minute and the home flag.
        for (GSEpisodeEvent event : events.values()) {
            this.events.add(event);
        }
    }

    public void prepare(GSMatch match) {

        for (GSEpisodeEvent event : events) {

            GSClub club = getPersonClub(event.getClub_alias(), match);
            if (club != null) {
                // The club returned by getPersonClub is the match's own object, so == compares
                // identity here, and the last event processed decides isHome.
                isHome = match.getHome_club() == club;
            } else {
                available = false;
                return;
            }

            // Penalty goals, own goals and shootout goals are all shown as Goal.
            if (event.getType() == GSEpisodeEvent.Type.Goal
                    || event.getType() == GSEpisodeEvent.Type.GoalFromPenalty
                    || event.getType() == GSEpisodeEvent.Type.OwnGoal
                    || event.getType() == GSEpisodeEvent.Type.ShootoutGoal) {
                type = GSEpisodeEvent.Type.Goal;
                person = findPerson(event.getPerson_alias(), match, club);
            } else if (event.getType() == GSEpisodeEvent.Type.Assist) {
                // Sets only assist and not type, so an episode made only of an assist keeps type
                // null.
                assist = findPerson(event.getPerson_alias(), match, club);
            } else if (event.getType() == GSEpisodeEvent.Type.YellowCard
                    || event.getType() == GSEpisodeEvent.Type.RedCard
                    || event.getType() == GSEpisodeEvent.Type.SecondYellowCard) {
                type = event.getType();
                person = findPerson(event.getPerson_alias(), match, club);
            } else {

                    // Logs the raw type_id and marks the episode unavailable, leaving any fields
                    // set by earlier events in place.
                    Log.e("--------------", "-----------------");
                    Log.e("--------------", "-----------------");
                    Log.e("--------------", "-----------------");
                    Log.e("--------------", "-----------------");
                    Log.e("EVENTTTTTTT_ID", "" + event.getType_id());
                    Log.e("--------------", "-----------------");
                    Log.e("--------------", "-----------------");
                    Log.e("--------------", "-----------------");
                    Log.e("--------------", "-----------------");
                available = false;
                return;
            }
            // The first non-null minute and the first nonzero minuteId win, and later events only
            // fill them while they are still unset.
            if (minute == null) minute = event.getMinute();
            if (minuteId == 0) minuteId = event.getMinute_id();
        }
    }

    private GSClub getPersonClub(long clubAlias, GSMatch match) {
        if (match.getHome_club().getAlias() == clubAlias) return match.getHome_club();
        if (match.getAway_club().getAlias() == clubAlias) return match.getAway_club();
        return null;
    }

    /**
     * Searches home players, then away players, whatever the club; club is used only for the
     * GSPerson.unknownPerson fallback when no alias matches.
     */
    private GSPerson findPerson(long alias, GSMatch match, GSClub club) {
        for (GSPerson person : match.homePlayers) {
            if (person.getAlias() == alias) {
                return person;
            }
        }

        for (GSPerson person : match.awayPlayers) {
            if (person.getAlias() == alias) {
                return person;
            }
        }
        return GSPerson.unknownPerson(club);
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isHome() {
        return isHome;
    }

    @Override
    public GSPerson getPerson() {
        return person;
    }

    @Override
    public GSPerson getAssist() {
        return assist;
    }

    @Override
    public String getMinute() {
        return minute;
    }

    @Override
    public GSEpisodeEvent.Type getType() {
        return type;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public List<GSEpisodeEvent> getEvents() {
        return events;
    }

    public void setEvents(List<GSEpisodeEvent> events) {
        this.events = events;
    }

    @Override
    public GSPerson getFromPerson() {
        // Episodes have no from or to person, so both getters return null.
        return null;
    }

    @Override
    public GSPerson getToPerson() {
        return null;
    }

    @Override
    public int getMinuteID() {
        return minuteId;
    }
}
