package com.telvara.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls {@link #onLoadMore(int, int)} when a list scrolls near its last item, once for each new
 * page of items; after a call that brought no items (the load failed), again once the list has
 * left its end and comes back to it.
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
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (loading && total == previousTotal && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD < total) {
            loading = false;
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
