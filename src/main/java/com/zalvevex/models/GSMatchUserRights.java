/*
 * Holds the administration and product-status flags, both false until set; they are the same two
 * flags GSMatch keeps as its own fields.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSMatchUserRights implements Serializable {
    private boolean administration;
    private boolean product_status;

    public boolean isAdministration() {
        return administration;
    }

    public void setAdministration(boolean administration) {
        this.administration = administration;
    }

    public boolean isProduct_status() {
        return product_status;
    }

    public void setProduct_status(boolean product_status) {
        this.product_status = product_status;
    }
}
