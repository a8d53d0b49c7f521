/*
 * Callback with no arguments that asks the implementer to refresh.
 */
package com.zalvevex.util.listeners;

public interface OnRefreshListener {
    void onRefresh();
}
