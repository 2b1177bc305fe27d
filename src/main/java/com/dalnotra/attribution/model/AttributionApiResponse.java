package com.dalnotra.attribution.model;

/**
 * Envelope of every attribution API answer: {"success": bool, "message": str, "data": T}.
 */
public class AttributionApiResponse<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
