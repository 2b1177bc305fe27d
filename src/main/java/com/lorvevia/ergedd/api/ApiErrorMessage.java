package com.lorvevia.ergedd.api;

/**
 * A failed call: the server's code (or a local one such as -805, -808) and its message, which may
 * be null.
 */
public class ApiErrorMessage {
    private int code;
    private String message;

    public ApiErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
