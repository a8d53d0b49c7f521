package com.zalvevex.models;

import java.io.Serializable;

/**
 * Stadium of a match or season. Coordinates are kept as text.
 */
public class GSBuilding implements Serializable {

    private long id;
    private String title;
    private String lat;
    private String lng;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
