/*
 * Public-field holder with no constructor: callers set code, message, text, tool and the untyped
 * data themselves.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;

public class ChatMessageEvent {
    public int code;
    public ChatMsgModel message;
    public String text;
    public Object data; // 其他数据类型
    public ChatLLMResToolModel tool;
}
