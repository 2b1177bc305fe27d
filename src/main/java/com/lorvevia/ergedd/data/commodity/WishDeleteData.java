package com.lorvevia.ergedd.data.commodity;

/**
 * Answer to removing goods from the wish list; the app reads nothing from it.
 */
public class WishDeleteData {
}
