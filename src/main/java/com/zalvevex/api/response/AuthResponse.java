/*
 * Carries the token string the server returns, beside the ApiResponse error envelope.
 */
package com.zalvevex.api.response;

public class AuthResponse extends ApiResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
