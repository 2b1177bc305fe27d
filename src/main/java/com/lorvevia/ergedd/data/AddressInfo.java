package com.lorvevia.ergedd.data;

/**
 * Delivery address of the user for welfare goods.
 */
public class AddressInfo {

    private String name;
    private String phone;
    private String address;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
