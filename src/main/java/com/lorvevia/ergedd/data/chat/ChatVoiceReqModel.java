package com.lorvevia.ergedd.data.chat;

/**
 * Body of the voice call start, update and stop requests.
 */
public class ChatVoiceReqModel {

	public String cartoon_id;

	public String user_id;

	public String room_id;

}
