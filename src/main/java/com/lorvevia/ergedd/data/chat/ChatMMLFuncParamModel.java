package com.lorvevia.ergedd.data.chat;

import java.util.List;
import java.util.Map;

/**
 * The parameters of a tools entry.
 */
public class ChatMMLFuncParamModel {

	public String type;

	public List<String> required;

	public Map<String, ChatMMLFuncPropModel> properties;

}
