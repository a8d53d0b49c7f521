/*
 * Models one match with its clubs, score, schedule, flags and privileges, plus player lists and
 * line-ups attached after loading. The date is parsed lazily from datetime and cached, and
 * updateInfo refreshes a stored instance from a newer copy without replacing its club objects.
 * Players load in a sequence: clearPlayers empties both public lists, callers add persons, then
 * setPlayersLoadingDone sorts them and sets the loaded flag. The club, season and tour getters
 * return placeholders instead of null, and the nested enums hold the string or numeric codes used
 * with these values.
 */
package com.zalvevex.models;

import android.graphics.Color;
import android.util.Pair;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GSMatch implements Serializable {

    private long id;
    private GSBuilding building;
    private int length;
    private GSClub home_club;
    private GSClub away_club;
    private GSScore score;
    private String datetime;
    private String played;
    private GSSeason season;
    private GSTour tour;
    private boolean product_status;
    private boolean administration;
    private boolean referee;
    private int mobile_subtype;
    private Date date;
    private boolean enable_time;
    private GSMatchPrivileges privileges;
    private boolean isTraining;
    private boolean need_show_meeting;
    private boolean product_match_center;

    public boolean isEnable_time() {
        return enable_time;
    }

    public void setEnable_time(boolean enable_time) {
        this.enable_time = enable_time;
    }

    public boolean isProduct_match_center() {
        return product_match_center;
    }

    public void setProduct_match_center(boolean product_match_center) {
        this.product_match_center = product_match_center;
    }

    public GSMatchPrivileges getPrivileges() {
        return privileges;
    }

    public void setPrivileges(GSMatchPrivileges privileges) {
        this.privileges = privileges;
    }

    /**
     * Grants admin and career rights on both clubs while the top-level flags keep their defaults.
     * It returns this, so it can be chained after construction.
     */
    public GSMatch setNewMatchPriveleges() {
        this.privileges = new GSMatchPrivileges();
        this.privileges.setHome_club(GSMatchPrivileges.GSClubPrivileges.adminPriveleges());
        this.privileges.setAway_club(GSMatchPrivileges.GSClubPrivileges.adminPriveleges());
        return this;
    }

    public boolean isNeed_show_meeting() {
        return need_show_meeting;
    }

    public void setNeed_show_meeting(boolean need_show_meeting) {
        this.need_show_meeting = need_show_meeting;
    }

    /**
     * Set only by setPlayersLoadingDone and reset by clearPlayers; the lists are public so loaders
     * append to them directly.
     */
    private boolean playersLoaded = false;
    public List<GSPerson> homePlayers = new ArrayList<>(), awayPlayers = new ArrayList<>();

    /**
     * Set only through their setters, and findPersonInLineUps needs both of them.
     */
    private LineUps homeLineUps, awayLineUps;

    public boolean isTraining() {
        return isTraining;
    }

    public void setTraining(boolean training) {
        isTraining = training;
    }

    public String getBuildingName() {
        return building != null ? building.getTitle() : "";
    }

    /**
     * Copies most scalar fields, and takes score, building and privileges by reference. The id,
     * season, tour, training flag, line-ups and players are left unchanged. Calling m.getDate
     * makes m parse its datetime if it has not already, so the cached date follows the copied
     * datetime.
     */
    public void updateInfo(GSMatch m) {
        this.length = m.length;
        this.score = m.score;
        this.played = m.played;
        this.building = m.building;

        this.need_show_meeting = m.need_show_meeting;
        this.product_match_center = m.product_match_center;

        this.mobile_subtype = m.mobile_subtype;
        this.product_status = m.product_status;
        this.administration = m.administration;
        this.referee = m.referee;

        this.datetime = m.datetime;
        this.date = m.getDate();
        this.enable_time = m.enable_time;
        // The home club is updated in place without a null check, so it must already be set; the
        // away club is updated only when this match has one.
        this.home_club.update(m.home_club);
        this.privileges = m.privileges;
        if (this.away_club != null)
            this.away_club.update(m.away_club);
    }

    public void setAwayLineUps(LineUps awayLineUps) {
        this.awayLineUps = awayLineUps;
    }

    public void setHomeLineUps(LineUps homeLineUps) {
        this.homeLineUps = homeLineUps;
    }

    public void clearPlayers() {
        this.homePlayers.clear();
        this.awayPlayers.clear();
        this.playersLoaded = false;
    }

    /**
     * Gathers each side's five line-up groups and returns the first person with the alias together
     * with its side, searching home before away, or null when the alias is absent. Both line-ups
     * and all their lists must be set, since the initializers and loops dereference them.
     */
    private Pair<GSPerson, Team> findPersonInLineUps(long alias) {
        List<List<GSPerson>> homeLineUpsArr = new ArrayList<List<GSPerson>>() {{
            add(homeLineUps.getStart());
            add(homeLineUps.getBench());
            add(homeLineUps.getSubstitutions());
            add(homeLineUps.getManager());
            add(homeLineUps.getDisqualified());
        }};

        List<List<GSPerson>> awayLineUpsArr = new ArrayList<List<GSPerson>>() {{
            add(awayLineUps.getStart());
            add(awayLineUps.getBench());
            add(awayLineUps.getSubstitutions());
            add(awayLineUps.getManager());
            add(awayLineUps.getDisqualified());
        }};

        for (List<GSPerson> persons : homeLineUpsArr)
            for (GSPerson p : persons)
                if (p.getAlias() == alias)
                    return new Pair<>(p, Team.Home);


        for (List<GSPerson> persons : awayLineUpsArr)
            for (GSPerson p : persons)
                if (p.getAlias() == alias)
                    return new Pair<>(p, Team.Away);

        return null;
    }

    /**
     * Orders persons by ascending sort_num. Collections.sort is stable, so persons with equal sort
     * numbers keep their insertion order.
     */
    static Comparator<GSPerson> playersComparator = new Comparator<GSPerson>() {
        @Override
        public int compare(GSPerson a, GSPerson b) {
            if (a.getSort_num() < b.getSort_num()) return -1;
            if (a.getSort_num() > b.getSort_num()) return 1;
            return 0;
        }
    };

    public boolean playersLoaded() {
        return this.playersLoaded;
    }

    /**
     * Must run after every person has been added, because sorting happens only here.
     */
    public void setPlayersLoadingDone() {
        Collections.sort(this.homePlayers, playersComparator);
        Collections.sort(this.awayPlayers, playersComparator);
        this.playersLoaded = true;
    }

    /**
     * These enums pair each constant with a string code, kept in text, or in name for
     * InvitationType.
     */
    public enum Type implements Serializable {
        Administrated("administrated"), Likes("likes"), ForItem("item"), All("my_all"), My("my"), Favourite("my_favorites"), Tour("just_item");
        public String text;

        Type(String text) {
            this.text = text;
        }
    }

    public enum ItemType implements Serializable {
        Championship("gchampionship_championship"), Tour("just_item"), Season("gchampionship_season"), Club("gclub_club"), Building("building"), User("user"), Association("gassociation_association");
        public String text;

        ItemType(String text) {
            this.text = text;
        }
    }

    public enum GameType implements Serializable {
        Match("match"), Training("training"), All("all");
        public String text;

        GameType(String text) {
            this.text = text;
        }
    }

    /**
     * getPlayedStatus compares played against the lowercase forms of the Played and Started codes.
     */
    public enum PlayedStatus implements Serializable {
        Played("Y"), Started("L"), NotStarted("N");
        public String text;

        PlayedStatus(String text) {
            this.text = text;
        }
    }

    public enum InvitationType implements Serializable {
        All("all"), Listed("list");
        public String name;

        InvitationType(String name) {
            this.name = name;
        }
    }

    /**
     * Parsed once from datetime in the "yyyy-MM-dd HH:mm:ss" form. Text that does not match makes
     * parse throw ParseException, and the current time is cached instead, so later calls keep
     * returning that moment.
     */
    public Date getDate() {
        if (this.date == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                this.date = sdf.parse(this.datetime);
            } catch (ParseException e) {
                this.date = new Date();
            }
        }
        return date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public GSBuilding getBuilding() {
        return building;
    }

    public void setBuilding(GSBuilding building) {
        this.building = building;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Returns a placeholder from GSClub.emptyClub rather than null, so callers such as
     * GSLog.getClub can read the alias without a null check.
     */
    public GSClub getHome_club() {
        if (home_club == null) return GSClub.emptyClub();
        return home_club;
    }

    public void setHome_club(GSClub home_club) {
        this.home_club = home_club;
    }

    public GSClub getAway_club() {
        if (away_club == null) return GSClub.emptyClub();
        return away_club;
    }

    public void setAway_club(GSClub away_club) {
        this.away_club = away_club;
    }

    public GSScore getScore() {
        return score;
    }

    public void setScore(GSScore score) {
        this.score = score;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getPlayed() {
        return played;
    }

    /**
     * Lowercases played, so "Y" or "y" gives Played and "L" or "l" gives Started. Any other text
     * gives NotStarted, and played must be non-null.
     */
    public PlayedStatus getPlayedStatus() {
        if (this.played.toLowerCase().equals("y"))
            return PlayedStatus.Played;
        else if (this.played.toLowerCase().equals("l"))
            return PlayedStatus.Started;
        else
            return PlayedStatus.NotStarted;
    }

    public void setPlayed(String played) {
        this.played = played;
    }

    public GSSeason getSeason() {
        if (season == null) return GSSeason.emptySeason();
        return season;
    }

    public void setSeason(GSSeason Season) {
        this.season = Season;
    }

    public GSTour getTour() {
        if (tour == null) return GSTour.emptyTour();
        return tour;
    }

    public void setTour(GSTour tour) {
        this.tour = tour;
    }

    public boolean isProduct_status() {
        return product_status;
    }

    public void setProduct_status(boolean product_status) {
        this.product_status = product_status;
    }

    public boolean isAdministration() {
        return administration;
    }

    public void setAdministration(boolean administration) {
        this.administration = administration;
    }

    public boolean isReferee() {
        return referee;
    }

    public void setReferee(boolean referee) {
        this.referee = referee;
    }

    /**
     * Maps the stored int to a Subtype: 1 to 3 map to their matching constants, and anything else
     * maps to Undefined.
     */
    public Subtype getMobile_subtype() {
        switch (mobile_subtype) {
            case 1:
                return Subtype.SelfGame;
            case 2:
                return Subtype.Training;
            case 3:
                return Subtype.FavouriteGame;
            default:
                return Subtype.Undefined;
        }
    }

    public void setMobile_subtype(int mobile_subtype) {
        this.mobile_subtype = mobile_subtype;
    }

    /**
     * Side labels that findPersonInLineUps returns alongside a person.
     */
    public enum Team implements Serializable {
        Home, Away
    }

    /**
     * type doubles as the index into the colour array, so the four codes 0 to 3 must stay in step
     * with its four entries; for example, Training(2) takes Color.rgb(245, 166, 35).
     */
    public enum Subtype implements Serializable {
        Undefined(0), SelfGame(1), Training(2), FavouriteGame(3);
        public int type;
        public int color;

        Subtype(int type) {
            this.type = type;
            int[] colors = new int[]{Color.WHITE, Color.rgb(57, 203, 94), Color.rgb(245, 166, 35), Color.rgb(13, 165, 244)};
            this.color = colors[type];
        }
    }
}
