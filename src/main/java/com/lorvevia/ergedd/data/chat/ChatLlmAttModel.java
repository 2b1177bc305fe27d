package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * Language model settings; the numbers come as strings and may be empty.
 */
public class ChatLlmAttModel implements Serializable {

	public String mode;

	public String max_tokens;

	public String temperature;

	public String top_p;

}
