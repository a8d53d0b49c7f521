/*
 * Holds a stadium's display data as public fields, either filled from a GSBuilding or left at
 * defaults by the empty constructor.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSStadium implements Serializable {
    public long id;
    public String name;
    public String address;
    public String lat;
    public String lng;
    public int distance;
    public int conversationId;

    /**
     * The building title fills both name and address. A null building leaves every field at its
     * default, and conversationId is never set here.
     */
    public GSStadium(GSBuilding building) {
        if (building != null) {
            this.id = building.getId();
            this.name = building.getTitle();
            this.address = building.getTitle();
            this.lat = building.getLat();
            this.lng = building.getLng();
            this.distance = 0;
        }
    }

    public GSStadium() {}
}
