/*
 * Wraps one String set at construction, kept in a public field and also returned by getText.
 */
package com.lorvevia.ergedd.event;

public class AgeLevelEvent {
    public String text;

    public AgeLevelEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
