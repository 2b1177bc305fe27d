/*
 * Pairs a User with a Type of VIDEO or AUDIO, both set once by the constructor and exposed by
 * getters.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.User;

public class AudioOrVideoOpenVipSuccessEvent {
    public enum Type {
        VIDEO,
        AUDIO,
    }

    /**
     * Starts true, and nothing in this class changes it.
     */
    public boolean enabled = true;
    public User user;
    public Type type;

    public AudioOrVideoOpenVipSuccessEvent(User user, Type type) {
        this.user = user;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public User getUser() {
        return user;
    }
}
