/*
 * Receives the single outcome of a POST: the response body or an error text.
 */
package com.zalvevex.api.http;

public interface HttpPostRequestCallback {
	void onSuccess(String response);
	void onError(String result);
}
