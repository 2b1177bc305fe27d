/*
 * Empty abstract base type extended by manager classes; it declares no members.
 */
package com.lorvevia.ergedd.manager;

public abstract class BaseManager {
}
