package com.lorvevia.ergedd.data.chat;

/**
 * Error reported by the speech engine.
 */
public class ChatErrorModel {

	public String err_code;

}
