package com.lorvevia.ergedd.data;

/**
 * Upload token that needs no login.
 */
public class UpLoadTokenInfoNoLoginModel {

    private String token;

    public String getToken() {
        return token;
    }
}
