package com.zalvevex.api.response;

import com.zalvevex.models.LineUps;

/**
 * Line-ups of both sides; either side is null unless its setter is called.
 */
public class LineUpsResponse extends ApiResponse {

    private LineUps home;
    private LineUps guest;

    /**
     *
     * @return
     * The home
     */
    public LineUps getHome() {
        return home;
    }

    /**
     *
     * @param home
     * The home
     */
    public void setHome(LineUps home) {
        this.home = home;
    }

    /**
     *
     * @return
     * The guest
     */
    public LineUps getGuest() {
        return guest;
    }

    /**
     *
     * @param guest
     * The guest
     */
    public void setGuest(LineUps guest) {
        this.guest = guest;
    }

}
