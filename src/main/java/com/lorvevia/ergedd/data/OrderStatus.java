package com.lorvevia.ergedd.data;

/**
 * Payment state of a welfare order.
 */
public class OrderStatus {

    private int status;

    public int getStatus() {
        return status;
    }
}
