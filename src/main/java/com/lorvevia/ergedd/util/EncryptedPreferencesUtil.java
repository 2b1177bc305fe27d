package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.AppContext;

/**
 * The older encrypted store of the user and tokens, now only read as a fallback and blanked on
 * every save (see User). Same format as EncryptedSpUtil, in its own files.
 */
public class EncryptedPreferencesUtil {
    private static EncryptedSpUtil instance;

    public static synchronized EncryptedSpUtil getInstance() {
        if (instance == null) {
            instance = new EncryptedSpUtil(AppContext.getApplication(), "encrypted_preferences");
        }
        return instance;
    }
}
