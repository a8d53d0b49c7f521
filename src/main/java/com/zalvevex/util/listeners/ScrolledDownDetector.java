/*
 * Calls ScrolledDownListener once when a downward scroll brings the last item into view. It then
 * stays quiet until loadingDone is called, so a list can load its next page without repeated
 * triggers.
 */
package com.zalvevex.util.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ScrolledDownDetector extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private final ScrolledDownListener listener;

    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Set when the listener fires and cleared only by loadingDone; if the owner never calls
     * loadingDone, the detector never fires again.
     */
    boolean loading = false;

    public ScrolledDownDetector(LinearLayoutManager layoutManager, ScrolledDownListener listener) {
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward or zero scrolls are ignored, so scrolling back up never triggers a load.
        if (dy > 0) {
            visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // Example: with 10 items and 4 visible from position 6, 6+4=10 ≥ 10 fires; from
            // position 5, 5+4=9 < 10 does not.
            if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                loading = true;
                listener.onScrolledDown();
            }
        }
    }

    public void loadingDone() {
        loading = false;
    }
}
