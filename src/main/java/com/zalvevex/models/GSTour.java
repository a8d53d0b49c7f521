/*
 * A tour built on GSWebObject whose numeric alias is parsed from its identity string.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSTour extends GSWebObject implements Serializable {

    private String identity;

    public String getIdentity() {
        return this.identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public static GSTour emptyTour() {
        GSTour emptyTour = new GSTour();
        emptyTour.setIdentity("0");
        emptyTour.setHref("/");
        emptyTour.setLogo("/");
        emptyTour.setTitle("Goalstream");
        return emptyTour;
    }

    /**
     * Parses on every call: emptyTour's "0" gives 0, while a null or non-numeric identity throws
     * NumberFormatException.
     */
    public long getAlias() {
        return Long.parseLong(identity);
    }
}
