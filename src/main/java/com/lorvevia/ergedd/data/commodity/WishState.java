package com.lorvevia.ergedd.data.commodity;

/**
 * Whether the goods are in the user's wish list.
 */
public class WishState {

    private boolean is_added;

    public boolean isAdded() {
        return is_added;
    }
}
