/*
 * Declares a single callback that reports an error as an integer code and a message.
 */
package com.lorvevia.ergedd.manager.interfaces;

/**
 * 错误
 */
public interface ErrorCallback {
    void onError(int code, String msg);
}
