/*
 * Holds an id and a list of chat messages in private fields that have no accessors.
 */
package com.lorvevia.ergedd.data.aichat;

import com.lorvevia.ergedd.data.chat.ChatMsgModel;

import java.util.List;

public class ChatMsgData {

    private int id;
    
    private List<ChatMsgModel> msgList;
    
}
