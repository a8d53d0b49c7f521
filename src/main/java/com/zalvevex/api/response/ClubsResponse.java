/*
 * Answer holding the list of clubs, each a GSClub, beside the error envelope.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSClub;

import java.util.ArrayList;

public class ClubsResponse extends ApiResponse {

    private ArrayList<GSClub> clubs;

    public ArrayList<GSClub> getClubs() {
        return clubs;
    }
}
