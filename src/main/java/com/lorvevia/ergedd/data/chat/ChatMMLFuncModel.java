package com.lorvevia.ergedd.data.chat;

/**
 * One entry of the tools list of a model request.
 */
public class ChatMMLFuncModel {

	public String type;

	public ChatMMLFuncSchemeModel function;

}
