package com.lorvevia.ergedd.data.chat.llm;

import java.util.List;

/**
 * The delta of one streamed model answer: either text or function calls.
 */
public class ChatLLMResModel {

	public String content;

	public List<ChatLLMResToolModel> tool_calls;

}
