package com.lorvevia.ergedd.manager.interfaces;

/**
 * 通用回调接口
 */
public interface ResultCallback {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onFailed();
}
