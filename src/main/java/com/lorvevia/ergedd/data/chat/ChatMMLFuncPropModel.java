package com.lorvevia.ergedd.data.chat;

/**
 * One parameter of a tools entry.
 */
public class ChatMMLFuncPropModel {

	public String type;

	public String description;

}
