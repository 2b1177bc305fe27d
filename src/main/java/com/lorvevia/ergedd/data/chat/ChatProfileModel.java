package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * The child's profile text, filled into the system prompt.
 */
public class ChatProfileModel implements Serializable {

	public String profile;

}
