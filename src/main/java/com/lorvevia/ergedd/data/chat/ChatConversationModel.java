package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;
import java.util.List;

/**
 * Settings of the free chat: prompt, greeting, model and the functions the model may call.
 */
public class ChatConversationModel implements Serializable {

	public String system_message;

	public String welcome_message;

	public String welcome_rule;

	public String mode;

	public List<ChatFuncSchemeModel> func_scheme;

}
