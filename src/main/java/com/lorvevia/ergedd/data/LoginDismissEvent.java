/*
 * Empty class with no fields, so an instance carries no data beyond its type.
 */
package com.lorvevia.ergedd.data;

public class LoginDismissEvent {
}
