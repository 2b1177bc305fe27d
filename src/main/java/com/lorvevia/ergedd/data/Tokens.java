package com.lorvevia.ergedd.data;

/**
 * The login tokens (User.sid): sent as "token_type access_token" in the Sid header, and the
 * refresh token on the refresh call. Both tokens are JWTs whose payload carries nbf and exp.
 */
public class Tokens {
    public String access_token;
    public String token_type;
    public String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
