package com.lorvevia.ergedd.data.commodity;

/**
 * Wish list summary; unread_count is the number of unread entries as text.
 */
public class WishListData {

    public String unread_count;
}
