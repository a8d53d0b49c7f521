package com.zalvevex.api.response;

import com.zalvevex.models.GSClub;

/**
 * Flat club fields from an API response; makeClub copies them into a GSClub.
 */
public class ClubResponse extends ApiResponse {

    /**
     * Primitive fields default to 0 or false when never set, so a missing value looks the same as
     * zero or false.
     */
    private long alias;
    private double rate;
    private boolean self;
    private boolean chat;
    private int sort_num;
    /**
     * String fields stay null when never set, and makeClub passes that null through.
     */
    private String logo;
    private String href;
    private String title;

    /**
     *
     * @return
     * The city
     */
    public String getCity() {
        return city;
    }

    /**
     *
     * @param city
     * The city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     *
     * @return
     * The allowed_add_person
     */
    public boolean isAllowed_add_person() {
        return allowed_add_person;
    }

    /**
     *
     * @param allowed_add_person
     * The allowed_add_person
     */
    public void setAllowed_add_person(boolean allowed_add_person) {
        this.allowed_add_person = allowed_add_person;
    }

    /**
     *
     * @return
     * The product_gathertool
     */
    public boolean isProduct_gathertool() {
        return product_gathertool;
    }

    /**
     *
     * @param product_gathertool
     * The product_gathertool
     */
    public void setProduct_gathertool(boolean product_gathertool) {
        this.product_gathertool = product_gathertool;
    }

    /**
     * Declared after their accessors, but makeClub copies these three like the others.
     */
    private String city;
    private boolean allowed_add_person;
    private boolean product_gathertool;

    /**
     * Starts from GSClub.emptyClub() and sets every field this class holds. Any GSClub field this
     * class lacks keeps whatever emptyClub gave it.
     */
    public GSClub makeClub() {
        GSClub c = GSClub.emptyClub();
        c.setAlias(this.alias);
        c.setRate(this.rate);
        c.setSelf(this.self);
        c.setChat(this.chat);
        c.setSort_num(this.sort_num);
        c.setLogo(this.logo);
        c.setHref(this.href);
        c.setTitle(this.title);
        c.setCity(this.city);
        c.setAllowed_add_person(this.allowed_add_person);
        c.setProduct_gathertool(this.product_gathertool);
        return c;
    }

    /**
     *
     * @return
     * The alias
     */
    public long getAlias() {
        return alias;
    }

    /**
     *
     * @param alias
     * The alias
     */
    public void setAlias(long alias) {
        this.alias = alias;
    }

    /**
     *
     * @return
     * The rate
     */
    public double getRate() {
        return rate;
    }

    /**
     *
     * @param rate
     * The rate
     */
    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     *
     * @return
     * The self
     */
    public boolean isSelf() {
        return self;
    }

    /**
     *
     * @param self
     * The self
     */
    public void setSelf(boolean self) {
        this.self = self;
    }

    /**
     *
     * @return
     * The chat
     */
    public boolean isChat() {
        return chat;
    }

    /**
     *
     * @param chat
     * The chat
     */
    public void setChat(boolean chat) {
        this.chat = chat;
    }

    /**
     *
     * @return
     * The sort_num
     */
    public int getSort_num() {
        return sort_num;
    }

    /**
     *
     * @param sort_num
     * The sort_num
     */
    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    /**
     *
     * @return
     * The logo
     */
    public String getLogo() {
        return logo;
    }

    /**
     *
     * @param logo
     * The logo
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     *
     * @return
     * The href
     */
    public String getHref() {
        return href;
    }

    /**
     *
     * @param href
     * The href
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     *
     * @return
     * The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @param title
     * The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
