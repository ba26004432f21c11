package com.bellanix.rllibrary;

/**
 * Called when the user pulls a {@link SwipeToLoadLayout} down to refresh.
 */
public interface OnRefreshListener {
    /**
     * Runs once a pull passes the trigger; the spinner stays until setRefreshing(false).
     */
    void onRefresh();
}
