/*
 * Event type with no fields, built only through its empty secondary constructor.
 */
package com.lorvevia.ergedd.event

class BaseEvent {
    constructor()
}
