package com.telvara.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls {@link #onLoadMore(int, int)} when a list scrolls near its last item, once for each new
 * page of items or, when no page came, again on the user's next scroll.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 2;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (total < previousTotal) {
            currentPage = 0;
            previousTotal = total;
            loading = total == 0;
        }
        // New items end a load, and so does the user's own scroll, so that a page whose request
        // failed is asked for again.
        if (loading && (total > previousTotal || dy != 0)) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            currentPage++;
            onLoadMore(currentPage, total);
            loading = true;
        }
    }

    /** Starts loading the next page; page counts from 1, total is the items held so far. */
    public abstract void onLoadMore(int page, int total);
}
