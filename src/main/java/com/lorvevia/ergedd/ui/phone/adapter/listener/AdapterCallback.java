/*
 * Declares an empty adapter callback interface that has no methods.
 */
package com.lorvevia.ergedd.ui.phone.adapter.listener;

public interface AdapterCallback {
}
