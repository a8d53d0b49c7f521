/*
 * Holds privilege flags for a match: user-level flags and a club id at the top, and one
 * GSClubPrivileges per side with career and admin flags. Both side objects start as non-admin
 * instances, so the getters return non-null values unless a setter stores null.
 * GSMatch.setNewMatchPriveleges replaces both sides with adminPriveleges.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSMatchPrivileges implements Serializable {
    private boolean gsuser;
    private boolean champ_admin;
    private boolean club_career;
    private boolean club_admin;
    private long club_id;
    /**
     * Created eagerly, so reading home or away rights on a freshly created instance needs no null
     * check.
     */
    private GSClubPrivileges home_club = new GSClubPrivileges();
    private GSClubPrivileges away_club = new GSClubPrivileges();

    public GSClubPrivileges getHome_club() {
        return home_club;
    }

    public void setHome_club(GSClubPrivileges home_club) {
        this.home_club = home_club;
    }

    public GSClubPrivileges getAway_club() {
        return away_club;
    }

    public void setAway_club(GSClubPrivileges away_club) {
        this.away_club = away_club;
    }

    public boolean isGsuser() {
        return gsuser;
    }

    public void setGsuser(boolean gsuser) {
        this.gsuser = gsuser;
    }

    public boolean isChamp_admin() {
        return champ_admin;
    }

    public void setChamp_admin(boolean champ_admin) {
        this.champ_admin = champ_admin;
    }

    public boolean isClub_career() {
        return club_career;
    }

    public void setClub_career(boolean club_career) {
        this.club_career = club_career;
    }

    public boolean isClub_admin() {
        return club_admin;
    }

    public void setClub_admin(boolean club_admin) {
        this.club_admin = club_admin;
    }

    public long getClub_id() {
        return club_id;
    }

    public void setClub_id(long club_id) {
        this.club_id = club_id;
    }

    /**
     * Per-club rights, with both flags false by default.
     */
    public static class GSClubPrivileges implements Serializable {
        private boolean club_career = false;
        private boolean club_admin = false;

        public boolean isClub_career() {
            return club_career;
        }

        public void setClub_career(boolean club_career) {
            this.club_career = club_career;
        }

        public boolean isClub_admin() {
            return club_admin;
        }

        public void setClub_admin(boolean club_admin) {
            this.club_admin = club_admin;
        }

        /**
         * Builds a club privilege set with both flags true. Each call returns a new instance, so
         * the two sides of a match never share one object.
         */
        public static GSClubPrivileges adminPriveleges() {
            GSClubPrivileges p = new GSClubPrivileges();
            p.setClub_admin(true);
            p.setClub_career(true);
            return p;
        }
    }

}
