package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * The parts of a cartoon's system prompt.
 */
public class ChatCharacterModel implements Serializable {

	public String system_message;

	public String env_message;

	public String profile_message;

	public String content_rule;

}
