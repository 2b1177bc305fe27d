package com.lorvevia.ergedd.manager.interfaces;

import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;

import java.util.List;

/**
 * 大模型交互接口
 */
public interface ChatStreamListener {
    /**
     * 请求大模型回复
     *
     * @param id       id
     * @param role     role
     * @param toolList 工具类列表
     * @param param    回复内容
     */
    void onChatRequest(String id, String role, List<ChatLLMResToolModel> toolList, StringBuffer param);

    /**
     * 回复完成
     *
     * @param param 回复内容
     */
    void onChatDone(StringBuffer param);

    /**
     * 回复出错
     *
     * @param msg 错误信息
     */
    void onChatError(String msg);
}
