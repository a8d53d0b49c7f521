package com.zalvevex.models;

import java.io.Serializable;

/**
 * Common part of the objects the site shows as a page: title, logo and link.
 */
public class GSWebObject implements Serializable {

    protected String title;
    protected String logo;
    protected String href;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
