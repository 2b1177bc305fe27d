package com.lorvevia.ergedd.data;

/**
 * Upload token of a logged-in user.
 */
public class UpLoadTokenInfo {

    private String token;

    public String getToken() {
        return token;
    }
}
