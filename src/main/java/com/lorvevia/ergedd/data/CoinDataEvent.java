/*
 * An empty class with no fields or methods, so its instances carry only their type.
 */
package com.lorvevia.ergedd.data;

public class CoinDataEvent {
}
