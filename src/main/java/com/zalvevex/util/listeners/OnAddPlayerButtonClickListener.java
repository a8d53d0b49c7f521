/*
 * Callback with no arguments for a click on an add-player button.
 */
package com.zalvevex.util.listeners;

public interface OnAddPlayerButtonClickListener {
    void onAddPlayerButtonClick();
}
