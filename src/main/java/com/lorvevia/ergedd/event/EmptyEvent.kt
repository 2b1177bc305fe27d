/*
 * Field-less marker event class whose instances carry no data beyond their type.
 */
package com.lorvevia.ergedd.event

class EmptyEvent
