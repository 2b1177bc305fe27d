/*
 * Holds one riddle category's id, name and icon in public mutable fields.
 */
package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * A riddle category.
 */
public class ChatRiddleCategories implements Serializable {

	public int id;

	public String name;

	public String icon;

}
