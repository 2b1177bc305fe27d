/*
 * Pairs a device id with its BabyInfo. toString prints only did and leaves out baby.
 */
package com.lorvevia.ergedd.data;

public class ServerDevice {

    private String did;
    private BabyInfo baby;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public BabyInfo getBaby() {
        return baby;
    }

    public void setBaby(BabyInfo baby) {
        this.baby = baby;
    }

    @Override
    public String toString() {
        return "ServerDevice{" +
                "did='" + did + '\'' +
                '}';
    }
}
