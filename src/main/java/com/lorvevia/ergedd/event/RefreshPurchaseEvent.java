/*
 * Wraps one User set at construction, exposed as a public field and by getUser.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.User;

public class RefreshPurchaseEvent {
    public User user;

    public RefreshPurchaseEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
