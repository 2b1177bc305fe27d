package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted after an item was added to the wish list
 */
public class AddWishListEvent {
}
