package com.lorvevia.ergedd.data.chat;

import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;

import java.util.List;

/**
 * One message of a model request; a "tool" message answers the call named by tool_call_id.
 */
public class ChatMsgRequest {

	public String role;

	public String content;

	public String tool_call_id;

	public List<ChatLLMResToolModel> tool_calls;

}
