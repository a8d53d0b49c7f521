package com.zalvevex.api.response;

/**
 * Keeps the raw body (the license text); it is never an error.
 */
public class LicenseResponse extends ApiResponse {

    private String text;

    public LicenseResponse(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
