package com.lorvevia.ergedd.data.commodity;

/**
 * Whether the goods are in the user's wish list; state 1 means added.
 */
public class WishState {

    private int state;

    public boolean isAdded() {
        return state == 1;
    }
}
