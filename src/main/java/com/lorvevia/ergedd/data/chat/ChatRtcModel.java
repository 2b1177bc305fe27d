package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * Settings of the voice call: the model and the rule sent when the call ends.
 */
public class ChatRtcModel implements Serializable {

	public String end_rule;

	public String mode;

}
