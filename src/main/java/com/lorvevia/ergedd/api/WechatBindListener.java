package com.lorvevia.ergedd.api;

/**
 * Callback of the WeChat bind call (UserAPI.bindWechatUser); it handles the envelope as
 * BaseApiListener does.
 */
public abstract class WechatBindListener<T> extends BaseApiListener<T> {
}
