package com.lorvevia.ergedd.data.commodity;

/**
 * The goods shown beside a video. isAdded is filled from the goods state, not from this answer.
 */
public class WishListDetail {

    public String id;
    public String icon;
    public boolean isAdded;
}
