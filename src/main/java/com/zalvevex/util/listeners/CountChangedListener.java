/*
 * Callback that takes the updated notification count as newCount.
 */
package com.zalvevex.util.listeners;

public interface CountChangedListener {
    void notificationCountChanged(int newCount);
}
