/*
 * Event carrying one read-only Boolean flag that is fixed at construction.
 */
package com.lorvevia.ergedd.event

class BoolEvent(flag : Boolean) {
    val flag = flag
}
