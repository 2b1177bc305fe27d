package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * Answer to the chat token request.
 */
public class ChatSignModel implements Serializable {

	public String key_raw;

	public String contentSha256;

}
