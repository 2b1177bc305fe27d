/*
 * Serializable response envelope that exposes its record field through getData. A status counts as
 * success only within 200..299, so 204 succeeds while 199 and 300 fail.
 */
package com.lorvevia.ergedd.api;

import java.io.Serializable;

public class RecordResponse<T> implements Serializable {

    public String message;
    public T record;
    public int status;

    public String getMessage() {
        return message;
    }

    public T getData() {
        return record;
    }

    public boolean isSuccess() {
        if (status >= 200 && status <= 299) {
            return true;
        }
        return false;
    }
}
