package com.lorvevia.ergedd.base;

import com.lorvevia.ergedd.data.User;

/**
 * Called with the signed-in user once a login asked for by an ad or web action has succeeded.
 */
public interface LoginSuccess {
    void onSuccess(User user);
}
