package com.lorvevia.ergedd.data.commodity;

/**
 * Answer to adding goods to the wish list; the app reads nothing from it.
 */
public class WishListModel {
}
