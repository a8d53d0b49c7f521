/*
 * Generic choice callback that passes a chosen object together with a second object of its own
 * type.
 */
package com.zalvevex.util.listeners;

public interface ObjectChosenListener<T, Y> {
    void onObjectChosen(T object, Y secondObject);
}
