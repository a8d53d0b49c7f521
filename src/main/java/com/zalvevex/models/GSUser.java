/*
 * Holds a user's name, photo URL, balance, unpaid invoice count and person alias, either as
 * defaults or copied from a UserDataResponse.
 */
package com.zalvevex.models;

import com.zalvevex.api.response.UserDataResponse;

import java.io.Serializable;

public class GSUser implements Serializable {

    public String name;
    public String photoUrl;
    public int balance;
    public int noPaidInvoicesCount;
    public long alias;

    public GSUser() {
        this.name = "";
        this.photoUrl = "";
        this.balance = 0;
        this.noPaidInvoicesCount = 0;
        this.alias = -1;
    }

    /**
     * Copies each value once, so later changes to the response do not reach this object. A null
     * response throws NullPointerException.
     */
    public GSUser(UserDataResponse userDataResponse) {
        this.name = userDataResponse.getName();
        this.photoUrl = userDataResponse.getPhotoUrl();
        this.balance = userDataResponse.getBalance();
        this.noPaidInvoicesCount = userDataResponse.getNo_paid_invoices_count();
        this.alias = userDataResponse.getPerson_id();
    }
}
