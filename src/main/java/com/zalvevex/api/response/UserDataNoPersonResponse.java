/*
 * Holds the name, balance, count of unpaid invoices and photo link from the viewer data, beside
 * the error envelope; the getters only return the stored fields.
 */
package com.zalvevex.api.response;

/**
 * The viewer data without a usable person_id.
 */
public class UserDataNoPersonResponse extends ApiResponse {
    private String name;
    private int balance;
    private int no_paid_invoices_count;
    private String photoUrl;

    public String getName() {
        return name;
    }

    public int getBalance() {
        return balance;
    }

    public int getNo_paid_invoices_count() {
        return no_paid_invoices_count;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
