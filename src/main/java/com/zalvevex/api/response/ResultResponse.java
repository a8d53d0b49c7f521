/*
 * Answer whose only payload is a single true-or-false result flag.
 */
package com.zalvevex.api.response;

public class ResultResponse extends ApiResponse {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
