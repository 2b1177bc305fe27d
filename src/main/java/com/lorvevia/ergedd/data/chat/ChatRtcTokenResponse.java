package com.lorvevia.ergedd.data.chat;

/**
 * The room of a voice call and the token to join it.
 */
public class ChatRtcTokenResponse {

	public String room_id;

	public String token;

}
