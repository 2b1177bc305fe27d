package com.lorvevia.ergedd.data.chat.llm;

import java.io.Serializable;

/**
 * A function call of the model. It is sent back with the next request, so it keeps the type the
 * model gave; ergedd_tool_content is the app's answer to the call, stored with it.
 */
public class ChatLLMResToolModel implements Serializable {

	public String id;

	public String type;

	public Function function;

	public String ergedd_tool_content;

	public static class Function implements Serializable {

		public String name;

		public String arguments;

	}

}
