package com.zalvevex.api.response;

import com.zalvevex.models.GSStadium;

import java.util.List;

public class StadiumsResponse extends ApiResponse {

    /**
     * Stored separately from stadiums and never checked against its size, so the two can differ.
     */
    private int count;
    private List<GSStadium> stadiums;

    /**
     *
     * @return
     * The count
     */
    public int getCount() {
        return count;
    }

    /**
     *
     * @param count
     * The count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     *
     * @return
     * The stadiums
     */
    public List<GSStadium> getStadiums() {
        return stadiums;
    }

    /**
     *
     * @param stadiums
     * The stadiums
     */
    public void setStadiums(List<GSStadium> stadiums) {
        this.stadiums = stadiums;
    }

}
