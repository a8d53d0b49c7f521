/*
 * Callback from ScrolledDownDetector when the list has been scrolled down to its last item.
 */
package com.zalvevex.util.listeners;

public interface ScrolledDownListener {
    void onScrolledDown();
}
