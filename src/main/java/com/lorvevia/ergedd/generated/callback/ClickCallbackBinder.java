/*
 * Adapts a shared dispatcher to View.OnClickListener. Each binder stores a fixed view id, and
 * onClick forwards that id with the clicked view, so one dispatcher can serve many views and
 * branch on the id.
 */
package com.lorvevia.ergedd.generated.callback;

import android.view.View;

public final class ClickCallbackBinder implements android.view.View.OnClickListener {
    public final ClickCallbackBinder.ClickDispatcher callback;
    public final int viewId;
    public ClickCallbackBinder(ClickCallbackBinder.ClickDispatcher callback, int viewId) {
        this.callback = callback;
        this.viewId = viewId;
    }

    @Override
    public void onClick(android.view.View view) {
        this.callback.dispatch(this.viewId, view);
    }
    public interface ClickDispatcher {
        public void dispatch(int id, android.view.View view);
    }
}
