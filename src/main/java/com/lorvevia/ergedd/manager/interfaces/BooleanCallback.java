package com.lorvevia.ergedd.manager.interfaces;

/**
 * 判断处理回调
 */
public interface BooleanCallback {
    /**
     * 参数是否回调成功
     *
     * @param success 成功则true failed:false
     */
    void onResult(boolean success);
}
