/*
 * Callback that reports a clicked row's view, item and adapter position.
 */
package com.lorvevia.ergedd.ui.base.adapter

import android.view.View

fun interface ItemClickListener<T> {
    fun onItemClick(view: View, item: T, position: Int)
}
