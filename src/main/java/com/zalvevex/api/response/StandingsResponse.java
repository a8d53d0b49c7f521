/*
 * Holds the list of GSStandingGroup tables, with a plain getter and setter that store and return
 * the list as given.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSStandingGroup;

import java.util.List;

public class StandingsResponse extends ApiResponse {
    private List<GSStandingGroup> tables;

    public List<GSStandingGroup> getTables() {
        return tables;
    }

    public void setTables(List<GSStandingGroup> tables) {
        this.tables = tables;
    }
}
