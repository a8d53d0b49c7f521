/*
 * Callback receiving whether the user confirmed or dismissed a dialog.
 */
package com.zalvevex.views;

public interface ConfirmDialogCallback {

    void onResult(boolean confirmed);

}
