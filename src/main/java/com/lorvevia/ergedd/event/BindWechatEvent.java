/*
 * Wraps one String given at construction, readable as a public field or via getText.
 */
package com.lorvevia.ergedd.event;

public class BindWechatEvent {
    public String text;

    public BindWechatEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
