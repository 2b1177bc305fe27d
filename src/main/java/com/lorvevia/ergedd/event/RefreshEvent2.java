/*
 * Has no fields or methods, so only the type is carried.
 */
package com.lorvevia.ergedd.event;

public class RefreshEvent2 {
}
