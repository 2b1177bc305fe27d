/*
 * Plain bean for a decoded token's fields: strings aud and iss, ints exp, iat and nbf, and a
 * nested DataBean. The getters and setters only read and write the fields, with no validation.
 * Unset strings and the nested bean stay null, and unset ints stay zero.
 */
package com.lorvevia.ergedd.data;

public class TokenDecode {

    private String aud;
    private DataBean data;
    private int exp;
    private int iat;
    private String iss;
    private int nbf;

    public String getAud() {
        return aud;
    }

    public void setAud(String aud) {
        this.aud = aud;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getIat() {
        return iat;
    }

    public void setIat(int iat) {
        this.iat = iat;
    }

    public String getIss() {
        return iss;
    }

    public void setIss(String iss) {
        this.iss = iss;
    }

    public int getNbf() {
        return nbf;
    }

    public void setNbf(int nbf) {
        this.nbf = nbf;
    }

    /**
     * Nested holder for the token's data section. Both scopes and uid are plain strings and stay
     * null until set.
     */
    public static class DataBean {

        private String scopes;
        private String uid;

        public String getScopes() {
            return scopes;
        }

        public void setScopes(String scopes) {
            this.scopes = scopes;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
