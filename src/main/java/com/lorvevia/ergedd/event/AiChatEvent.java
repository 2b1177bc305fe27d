/*
 * Wraps one public String set by its only constructor, with no getter provided.
 */
package com.lorvevia.ergedd.event;

public class AiChatEvent {
    public String text;

    public AiChatEvent(String text) {
        this.text = text;
    }
}
