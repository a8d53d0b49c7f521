/*
 * Championship record holding an identity and location text, where getCity falls back to state so
 * callers get one location string.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSChampionship extends GSWebObject implements Serializable {

    private long identity;
    private String state = "";
    private String city = "";

    public long getIdentity() {
        return identity;
    }

    public void setIdentity(long identity) {
        this.identity = identity;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        // Example: city "  " with state "X" returns "X".
        if (city == null || city.trim().isEmpty()) {
            return state;
        }
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

}
