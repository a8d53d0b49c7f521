package com.zalvevex.api.response;

/**
 * result 1: the person already had an account and got an invitation; 2: added to the club.
 */
public class AddPlayerResponse extends ApiResponse {

    private int result;

    public int getResult() {
        return result;
    }
}
