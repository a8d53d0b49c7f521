/*
 * Answer holding one integer balance beside the error envelope.
 */
package com.zalvevex.api.response;

public class BalanceResponse extends ApiResponse {

    /**
     * In kopecks.
     */
    private int balance;

    public int getBalance() {
        return balance;
    }
}
