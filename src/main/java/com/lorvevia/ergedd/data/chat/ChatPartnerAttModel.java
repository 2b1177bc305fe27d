package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;
import java.util.List;

/**
 * Settings of the watch-together and riddle modes: prompt, model, functions and the pictures of
 * the cartoon.
 */
public class ChatPartnerAttModel implements Serializable {

	public String system_message;

	public String mode;

	public List<ChatFuncSchemeModel> func_scheme;

	public String image;

	public String entrance_icon;

}
