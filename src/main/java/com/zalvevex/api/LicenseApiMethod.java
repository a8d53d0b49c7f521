/*
 * Fetches text from "/api/usertext" and wraps it in a LicenseResponse without using gson.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.LicenseResponse;

public class LicenseApiMethod extends ApiMethod {
    @Override
    public LicenseResponse getResponse(String json) {
        // The raw reply string goes straight to the LicenseResponse constructor.
        return new LicenseResponse(json);
    }

    @Override
    public String URL() {
        return "/api/usertext";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // No code is singled out, so every error shows unknown_error.
        return R.string.unknown_error;
    }
}
