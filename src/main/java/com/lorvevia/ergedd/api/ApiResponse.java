package com.lorvevia.ergedd.api;

/**
 * The envelope of every backend answer: {success, code, message, data, next, timestamp}.
 * next is the offset of the next page (0 or less: no more pages), timestamp the server time in
 * seconds.
 */
public class ApiResponse<T> {
    private boolean success;
    private String code;
    public String message;
    private T data;
    private int next;
    private long timestamp;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public int getNext() {
        return next;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
