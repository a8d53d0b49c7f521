/*
 * Declares a completion check, finishCondition, paired with an onDone callback for implementers.
 */
package com.zalvevex.util;

public interface GSWaitable {
    void onDone();
    boolean finishCondition();
}
