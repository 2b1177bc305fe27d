package com.lorvevia.ergedd.data.chat;

/**
 * One spoken turn of a voice call.
 */
public class ChatRtcRecordModel {

	public String role;

	public String content;

}
