package com.bellanix.rllibrary;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container around one content view. The pulling, the spinner and
 * setRefreshing(boolean) come from SwipeRefreshLayout.
 */
public class SwipeToLoadLayout extends SwipeRefreshLayout {

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final com.bellanix.rllibrary.OnRefreshListener listener) {
        // This overloads rather than overrides, taking the library's own listener type. A null
        // listener clears any set before.
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /**
     * Turns pull-to-refresh on or off. When off, touches go straight to the content.
     */
    public void setRefreshEnabled(boolean enabled) {
        // When disabled, the layout stops intercepting touches.
        setEnabled(enabled);
    }

    /**
     * This layout offers no load-more footer, so there is nothing to switch; every caller turns it
     * off.
     */
    public void setLoadMoreEnabled(boolean enabled) {
    }
}
