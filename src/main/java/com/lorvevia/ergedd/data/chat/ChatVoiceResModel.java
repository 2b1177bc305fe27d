package com.lorvevia.ergedd.data.chat;

/**
 * Answer to a voice call request.
 */
public class ChatVoiceResModel {

	public boolean voice_result;

	public boolean isVoiceResult() {
		return voice_result;
	}

}
