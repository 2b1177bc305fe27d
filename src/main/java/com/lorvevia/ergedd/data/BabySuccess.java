package com.lorvevia.ergedd.data;

/**
 * Answer to saving the baby info; babyid is the id the server gave the baby.
 */
public class BabySuccess {

    private String babyid;

    public String getBabyid() {
        return babyid;
    }
}
