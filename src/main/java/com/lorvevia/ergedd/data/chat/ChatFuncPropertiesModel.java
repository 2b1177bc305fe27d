package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * One parameter of a function scheme.
 */
public class ChatFuncPropertiesModel implements Serializable {

	public String type;

	public String description;

}
