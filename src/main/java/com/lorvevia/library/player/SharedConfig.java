/*
 * Holds one process-wide mutable string, null until some code assigns it.
 */
package com.lorvevia.library.player;

public class SharedConfig {

    public static String sharedValue;
}
