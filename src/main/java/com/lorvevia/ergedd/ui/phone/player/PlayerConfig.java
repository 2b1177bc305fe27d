/*
 * Holds one process-wide mutable flag, enabled, which starts out true.
 */
package com.lorvevia.ergedd.ui.phone.player;

public class PlayerConfig {
    public static boolean enabled = true;
}
