/*
 * Declares the contract each API request class fulfils: setup with parameters and a response
 * handler, sending, parsing JSON, naming the endpoint path and mapping error codes to messages.
 */
package com.zalvevex.api;

import android.support.annotation.StringRes;

import com.zalvevex.api.response.ApiResponse;
import com.zalvevex.api.response.ApiResponseHandler;
import com.zalvevex.api.util.GSDictionary;

public interface IApiMethod {
    public void init(GSDictionary params, ApiResponseHandler responseHandler);
    public void call();
    public ApiResponse getResponse(String json);
    public String URL();
    public @StringRes int getErrorMessage(int errorCode);
}
