package com.zalvevex.api.response;

/**
 * Answer without a payload: only the error envelope is read.
 */
public class ForgotResponse extends ApiResponse {
}
