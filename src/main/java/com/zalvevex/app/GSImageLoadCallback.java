/*
 * Receives the image URL and view id once an image has loaded.
 */
package com.zalvevex.app;

public abstract class GSImageLoadCallback {

    public abstract void onImageLoaded(String masterUrl, int viewId);

}
