// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served by any registry): result callback.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
