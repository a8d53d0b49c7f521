package com.zalvevex.api.response;

import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSMatchUserRights;

/**
 * Pairs a GSMatch with a GSMatchUserRights; both stay null unless set.
 */
public class MatchInfoResponse extends ApiResponse {

    private GSMatch match;
    private GSMatchUserRights user;

    /**
     *
     * @return
     * The match
     */
    public GSMatch getMatch() {
        return match;
    }

    /**
     *
     * @param match
     * The match
     */
    public void setMatch(GSMatch match) {
        this.match = match;
    }

    /**
     *
     * @return
     * The user
     */
    public GSMatchUserRights getUser() {
        return user;
    }

    /**
     *
     * @param user
     * The user
     */
    public void setUser(GSMatchUserRights user) {
        this.user = user;
    }

}
