/*
 * Empty class with no fields, methods or declared constructors.
 */
package com.lorvevia.ergedd.event;

public class EventMessage {
}
