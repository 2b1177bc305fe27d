/*
 * Abstract RecyclerView scroll listener that can keep a source label, a tag and a lastY value. Its
 * scroll-state callback only passes through to the superclass.
 */
package com.lorvevia.ergedd.util.log.api.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LogOnScrollListener extends RecyclerView.OnScrollListener {

    private String source;

    private final String TAG = LogOnScrollListener.class.getSimpleName();

    private int lastY;

    public LogOnScrollListener() {
    }

    public LogOnScrollListener(String source) {
        this.source = source;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
