// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served by any registry): the identifiers
// of one result (empty and not supported when made without them). VAID and AAID are not given.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    private final boolean supported;
    private final String oaid;

    public IdSupplierImpl() {
        this(false, "");
    }

    public IdSupplierImpl(boolean supported, String oaid) {
        this.supported = supported;
        this.oaid = oaid;
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public String getOAID() {
        return oaid;
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public String getAAID() {
        return "";
    }
}
