package com.zalvevex.api.response;

import android.app.Activity;
import android.support.annotation.StringRes;

/**
 * Delivers an API result on the activity's UI thread when an activity is held, otherwise on the
 * calling thread. Exceptions from the callbacks are swallowed. With no activity, an error given as
 * a string resource arrives with a null message.
 */
public abstract class ApiResponseHandler {
	private Activity activity;
	
	
	
	public ApiResponseHandler(Activity activity) {
		this.activity = activity;
	}
	
	public abstract void onSuccess(ApiResponse response);
	public abstract void onError(String result, int errorCode, boolean isRequestError);
	
	public void doneWithSuccess(final ApiResponse response) {
		Runnable r = new Runnable() {
			public void run() {
				try {
					onSuccess(response);
				}catch(Exception e) {}
			}
		};
		if (activity == null) {
			r.run();
		}else{
			activity.runOnUiThread(r);
		}
		// Cleared after the first delivery, so a later done call runs directly on the caller's
		// thread.
		activity = null;
	}
	
	public void doneWithError(final String error) {
		Runnable r = new Runnable() {
			public void run() {
				try {
					// Request-level failures always pass errorCode 0 and isRequestError true.
					onError(error, 0, true);
				}catch(Exception e) {}
			}
		};
		if (activity == null) {
			r.run();
		}else{
			activity.runOnUiThread(r);
		}
		activity = null;
	}
	
	public void doneWithError(@StringRes final int error) {
		// the field is cleared below before the posted runnable runs
		final Activity context = activity;
		Runnable r = new Runnable() {
			public void run() {
				try {
			onError(context != null ? context.getString(error) : null, 0, true);
				}catch(Exception e) {}
			}
		};
		if (activity == null) {
			r.run();
		}else{
			activity.runOnUiThread(r);
		}
		activity = null;
	}
	
	/**
	 * Unlike the other done methods, this passes isRequestError false and keeps the activity
	 * reference.
	 */
	public void doneWithApiError(@StringRes final int error, final int errorCode) {
		Runnable r = new Runnable() {
			public void run() {
				try {
					onError(activity != null ? activity.getString(error) : null, errorCode, false);
				}catch(Exception e) {}
			}
		};
		if (activity == null) {
			r.run();
		}else{
			activity.runOnUiThread(r);
		}
	}
}
