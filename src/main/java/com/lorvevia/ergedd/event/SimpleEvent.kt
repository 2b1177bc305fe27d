package com.lorvevia.ergedd.event

/**
 * Field-less event class whose instances carry no data, only their type.
 */
class SimpleEvent
