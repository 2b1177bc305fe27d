/*
 * Callback that reports a tapped item's index together with the view that was clicked.
 */
package com.lorvevia.ergedd.ui.phone.adapter.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(int currentIndex, View v);
}
