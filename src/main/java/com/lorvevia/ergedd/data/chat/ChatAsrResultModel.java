package com.lorvevia.ergedd.data.chat;

/**
 * One recognised text.
 */
public class ChatAsrResultModel {

	public String text;

}
