// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served by any registry): the identifiers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
