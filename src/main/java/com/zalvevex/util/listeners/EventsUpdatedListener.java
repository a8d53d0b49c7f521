/*
 * Callback with no arguments, signalling that events were updated.
 */
package com.zalvevex.util.listeners;

public interface EventsUpdatedListener {
    void eventsUpdated();
}
