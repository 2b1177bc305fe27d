package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A function the model may call: func_name is the name the model sees, func_native the name the
 * app handles.
 */
public class ChatFuncSchemeModel implements Serializable {

	public String func_name;

	public String func_native;

	public String func_description;

	public List<String> func_examples;

	public Parameters func_parameters;

	public static class Parameters implements Serializable {

		public String type;

		public List<String> required;

		public Map<String, ChatFuncPropertiesModel> properties;

	}

}
