/*
 * Callback with no arguments for completion; PlayerInviter calls it only after a successful
 * invite.
 */
package com.zalvevex.util.listeners;

public interface OnFinishListener {
    void onFinish();
}
