package com.zalvevex.api.response;

import com.zalvevex.models.GSTour;

import java.util.List;

public class ToursResponse extends ApiResponse {

    /**
     * Stored separately from tours and never checked against its size, so the two can differ.
     */
    private int count;
    /**
     * default_tour and current_season default to 0 when never set. Nothing here checks that
     * default_tour matches an entry in tours.
     */
    private long default_tour;
    private List<GSTour> tours;
    private long current_season;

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
     * The default_tour
     */
    public long getDefault_tour() {
        return default_tour;
    }

    /**
     *
     * @param default_tour
     * The default_tour
     */
    public void setDefault_tour(long default_tour) {
        this.default_tour = default_tour;
    }

    /**
     *
     * @return
     * The tours
     */
    public List<GSTour> getTours() {
        return tours;
    }

    /**
     *
     * @param tours
     * The tours
     */
    public void setTours(List<GSTour> tours) {
        this.tours = tours;
    }

    /**
     *
     * @return
     * The current_season
     */
    public long getCurrent_season() {
        return current_season;
    }

    /**
     *
     * @param current_season
     * The current_season
     */
    public void setCurrent_season(long current_season) {
        this.current_season = current_season;
    }

}
