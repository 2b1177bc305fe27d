/*
 * Keeps chat request settings in one process-wide instance: a decrypted key payload, an
 * environment model and a profile string, each filled by its own asynchronous Retrofit call.
 * requestConfig starts all three, but only the key request reports back through
 * ChatConfigListener, once requestSignFlag is set. After a non-empty key is cached, later key
 * requests answer from the cache with no network call. The getters return whatever the last
 * successful response left, so they can be read before any callback and may still be empty.
 */
package com.lorvevia.ergedd.view.chat;

import android.text.TextUtils;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.chat.ChatEnvModel;
import com.lorvevia.ergedd.data.chat.ChatProfileModel;
import com.lorvevia.ergedd.data.chat.ChatSignModel;
import com.lorvevia.ergedd.util.AESUtil;
import com.lorvevia.ergedd.util.JSONUtil;

import java.util.Random;

/**
 * 本地存取请求配置信息
 */
public class ChatConfigManager {
    //local instance
    private static ChatConfigManager configManager = new ChatConfigManager();

    /**
     * Replaced only by a response whose decrypted payload has a non-empty key, so a failed or
     * empty response keeps the earlier value.
     */
    private AESUtil.PayLoadModel mConfigModel;
    private ChatEnvModel mChatEnvModel;
    private String profile;

    //请求完成标志位
    private boolean requestSignFlag;

    private ChatConfigManager() {
    }

    public static ChatConfigManager getThreadInstance() {
        return configManager;
    }

    /**
     * Hands the cached payload to the listener, which may get null after a failed first request;
     * every caller sets requestSignFlag to true just before this call.
     */
    private void handelResult(ChatConfigListener pChatConfigListener) {
        if (requestSignFlag) {
            if (pChatConfigListener != null) {
                pChatConfigListener.onConfigListener(mConfigModel);
            }
        }
    }

    /**
     * Failures are ignored, so getChatEnvModel returns null until one call succeeds and after that
     * keeps the last success.
     */
    private void requestChatEnv() {
        RetrofitAdapter.getThreadInstance().create(ChatApi.class).getChatEnv().enqueue(new BaseApiListener<ChatEnvModel>() {
            @Override
            public void onApiSuccess(ChatEnvModel pChatSignModel) {
                mChatEnvModel = pChatSignModel;
            }

            @Override
            public void onApiFailure(ApiErrorMessage pApiErrorMessage) {

            }
        });
    }

    public ChatEnvModel getChatEnvModel() {
        return mChatEnvModel;
    }

    /**
     * Returns null when no key is cached, while getProfile returns an empty string in that case;
     * isValid is true exactly when this returns non-null.
     */
    public String getKey() {
        if (mConfigModel != null) {
            if (!TextUtils.isEmpty(mConfigModel.key)) {
                return mConfigModel.key;
            }
        }
        return null;
    }

    public String getProfile() {
        if (profile != null) {
            if (!TextUtils.isEmpty(profile)) {
                return profile;
            }
        }
        return "";
    }

    public boolean isValid() {
        if (mConfigModel != null) {
            return !TextUtils.isEmpty(mConfigModel.key);
        }
        return false;
    }

    /**
     * 请求配置参数
     */
    public void requestConfig(ChatConfigListener pInitThreadListener) {
        // The flag is cleared before the key request, and the profile request runs with no
        // listener, so it only refreshes the cached profile.
        requestSignFlag = false;
        requestSignConfig(pInitThreadListener);
        requestChatEnv();
        requestProfileConfig(null);
    }

    /**
     * 请求profile
     */
    public void requestProfileConfig(ChatProfileListener pInitThreadListener) {
        // Uses RetrofitAdapter.getInstance() where the other two requests use getThreadInstance().
        // On failure the listener receives null; on success it receives the model even when its
        // profile is empty, but the cached profile changes only for a non-empty value.
        RetrofitAdapter.getInstance().create(ChatApi.class).getChatProfile().enqueue(new BaseApiListener<ChatProfileModel>() {
            @Override
            public void onApiFailure(ApiErrorMessage errorResponseModel) {
                if (pInitThreadListener != null) pInitThreadListener.onProfileListener(null);
            }

            @Override
            public void onApiSuccess(ChatProfileModel pAiChatSignModel) {
                if (pAiChatSignModel != null) {
                    if (!TextUtils.isEmpty(pAiChatSignModel.profile)) {
                        profile = pAiChatSignModel.profile;
                    }
                }
                if (pInitThreadListener != null) {
                    pInitThreadListener.onProfileListener(pAiChatSignModel);
                }
            }
        });
    }

    /**
     * 限制ChatSign请求的单一获取
     */
    public void requestSignConfig(ChatConfigListener pInitThreadListener) {
        // A cached non-empty key skips the request and calls the listener synchronously, before
        // this method returns.
        if (mConfigModel != null) {
            if (!TextUtils.isEmpty(mConfigModel.key)) {
                requestSignFlag = true;
                handelResult(pInitThreadListener);
                return;
            }
        }
        // The request body is the JSON of a new PayLoadModel and is sent with its SHA-256 string;
        // if hashing gives an empty string the method returns with no request, and the listener is
        // never called.
        String loadStr = JSONUtil.toJSON(new AESUtil.PayLoadModel());
        String shaStr = AESUtil.sha256(loadStr);
        if (TextUtils.isEmpty(shaStr)) {
            return;
        }
        // The third argument is a random int from 0 to 31, drawn anew for each request.
        String sendData = AESUtil.encrypt(loadStr, shaStr, new Random().nextInt(32));
        RetrofitAdapter.getThreadInstance().create(ChatApi.class).getChatSign(sendData, shaStr).enqueue(new BaseApiListener<ChatSignModel>() {
            @Override
            public void onApiFailure(ApiErrorMessage errorResponseModel) {
                // A failure still completes the request, so the listener gets the cached payload,
                // which may be null.
                requestSignFlag = true;
                handelResult(pInitThreadListener);
            }

            @Override
            public void onApiSuccess(ChatSignModel pAiChatSignModel) {
                if (pAiChatSignModel != null) {
                    // key_raw is decrypted using the response's contentSha256 and then parsed back
                    // into a PayLoadModel.
                    String loadStr = AESUtil.decrypt(pAiChatSignModel.key_raw, pAiChatSignModel.contentSha256);
                    AESUtil.PayLoadModel payLoadModel = JSONUtil.toObject(loadStr, AESUtil.PayLoadModel.class);
                    if (payLoadModel != null) {
                        if (!TextUtils.isEmpty(payLoadModel.key)) {
                            mConfigModel = payLoadModel;
                        }
                    }
                }
                requestSignFlag = true;
                handelResult(pInitThreadListener);
            }
        });
    }

    public interface ChatConfigListener {

        void onConfigListener(AESUtil.PayLoadModel pConfigModel);
    }

    public interface ChatProfileListener {

        void onProfileListener(ChatProfileModel configModel);
    }
}
