package com.lorvevia.ergedd.data;

/**
 * Payload of a push message; type 1 carries a link in action.
 */
public class PayloadModel {

    private int type;
    private String action;
    private String messageId;

    public int getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getMessageId() {
        return messageId;
    }
}
