/*
 * Lets callers show a bottom sheet with a title and message, check whether it is shown, and hide
 * it.
 */
package com.zalvevex.util.listeners;

public interface BottomSheetDelegate {
    void showBottomSheet(String title, String message, boolean showViews);
    boolean isBottomSheetShown();
    void hideBottomSheet();
}
