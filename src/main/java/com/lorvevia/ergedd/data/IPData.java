package com.lorvevia.ergedd.data;

/**
 * Answer of the ip lookup.
 */
public class IPData {
}
