/*
 * Passes its arguments straight to LinearLayoutManager and adds no behaviour of its own. The
 * one-argument form lays out vertically; the other takes LinearLayoutManager's orientation
 * constants.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for lists whose height wraps their content (自动计算高度).
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
