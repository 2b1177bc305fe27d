/*
 * Adapter with one layout: every item maps to view type 0.
 */
package com.lorvevia.ergedd.ui.base.adapter

class SingleBaseAdapter<T : Any, M>(layout: Int) :
    BaseAdapter<T, M>(hashMapOf(0 to layout), { _, _ -> 0 })
