/*
 * Wraps the User given to the constructor, available as a public field or via getUser.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.User;

public class PriceRefreshEvent {
    public User user;

    public PriceRefreshEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
