/*
 * Request body for a chat completion call. It carries the model name, the stream flag, the
 * messages, optional sampling limits and tool definitions.
 */
package com.lorvevia.ergedd.data.chat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRequest {

    public String model;

    public boolean stream;

    public Map<Integer, Float> logit_bias = new HashMap<>();

    public List<ChatMsgRequest> messages;

    /**
     * Boxed types stay null until they are set, so a caller can leave them unspecified.
     */
    public Float temperature;

    public Integer max_tokens;

    public Float top_p;

    public List<ChatMMLFuncModel> tools;

    /**
     * Every new request starts with a bias of -100 on token ids 861 and 854. Assigning a new map
     * to logit_bias drops both entries.
     */
    public ChatRequest() {
        // 屏蔽这两个token id
        logit_bias.put(861, -100.0F);
        logit_bias.put(854, -100.0F);
    }

}
