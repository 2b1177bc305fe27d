package com.lorvevia.ergedd.data.chat;

/**
 * Body of the voice call token request.
 */
public class ChatRtcTokenReqModel {

	public String cartoon_id;

	public String user_id;

	public String room_id;

}
