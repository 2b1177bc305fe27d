package com.lorvevia.ergedd.data.chat;

import java.util.List;

/**
 * The function of a tools entry.
 */
public class ChatMMLFuncSchemeModel {

	public String name;

	public String description;

	public List<String> examples;

	public ChatMMLFuncParamModel parameters;

}
