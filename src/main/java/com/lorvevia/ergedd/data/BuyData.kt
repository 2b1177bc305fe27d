/*
 * Holds one mutable Int, so hasMedia can change after construction.
 */
package com.lorvevia.ergedd.data

data class BuyData(var hasMedia: Int)
