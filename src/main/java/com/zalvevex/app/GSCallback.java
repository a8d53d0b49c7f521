package com.zalvevex.app;

/**
 * onSuccess takes no argument. Any result travels in callbackedObject, set before the call.
 */
public abstract class GSCallback<T> {

    /**
     * Called if an operation was completed successfully.
     */
    public abstract void onSuccess();

    /**
     * Called if an operation was failed.
     * @param errorMessage Error message
     * @param errorCode Code of the error
     */
    public void onError(String errorMessage, int errorCode){}

    /**
     * Public and set separately, so it may still be null inside onSuccess.
     */
    public T callbackedObject;

    public void setCallbackedObject(T callbackedObject) {
        this.callbackedObject = callbackedObject;
    }
}
