package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * Where the user is and the weather there, filled into the system prompt.
 */
public class ChatEnvModel implements Serializable {

	public String city;

	public String weather;

}
