package com.lorvevia.ergedd.view.pulltorefresh;

import android.view.View;

/**
 * Pull-to-refresh handler: a pull may start while the content is scrolled to its top, and
 * onRefreshBegin is called once the header has been pulled fully into view and released.
 * refreshLog is the page's refresh log key (RefreshConfig), null for pages without one.
 */
public abstract class PtrDefaultHandler {

    private final String refreshLog;

    public PtrDefaultHandler(String refreshLog) {
        this.refreshLog = refreshLog;
    }

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
