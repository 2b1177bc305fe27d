/*
 * Plain bean holding two int counters, ok and error. Both stay zero until their setters are
 * called.
 */
package com.lorvevia.ergedd.data;

public class UploadDeleteInfo {

    private int ok;
    private int error;

    public int getOk() {
        return ok;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
