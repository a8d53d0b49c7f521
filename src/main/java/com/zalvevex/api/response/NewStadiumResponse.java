/*
 * Carries a single GSStadium in a field with a plain getter and setter.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSStadium;

public class NewStadiumResponse extends ApiResponse {
    private GSStadium stadium;

    public GSStadium getStadium() {
        return stadium;
    }

    public void setStadium(GSStadium stadium) {
        this.stadium = stadium;
    }
}
