/*
 * Streams a chat-completion request as server-sent events and hands each parsed delta to a
 * listener on the main thread. A single shared instance holds one OkHttpClient and a busy flag.
 * getSSEData runs the blocking call on a pool thread, reads the body line by line, and turns each
 * "data: " line into a content or tool-call callback. A "[DONE]" line ends the stream with
 * callBackFinish. A failed call, a parse error or a stream that ends without "[DONE]" gives
 * callBackFail and then callBackFinish. The busy flag is cleared only in those main-thread end
 * callbacks, and only when a listener was passed.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResModel;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;

import org.json.JSONObject;

public class OkHttpSSEManager {
    public static final String TAG = "OkHttpSSEManager";
    private static final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
    private static OkHttpClient okHttpClient;
    private static OkHttpSSEManager manager;
    /**
     * Used for connect, read and write alike; on a stream the read timeout limits the wait for
     * each chunk, not the whole response.
     */
    private static final int TIME_OUT = 60000;//超时60秒
    /**
     * Set on the pool thread when a request starts and cleared on the main thread when it ends; it
     * is volatile so the early check in getSSEData sees writes from both threads.
     */
    private volatile boolean isRequestIng;//防止重复请求

    private OkHttpSSEManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        okHttpClient = builder.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * The class lock guards creation, so first calls made at the same time share one instance and
     * one client.
     */
    public static OkHttpSSEManager getInstance() {
        synchronized (OkHttpSSEManager.class) {
            if (manager == null) {
                manager = new OkHttpSSEManager();
            }
            return manager;
        }
    }

    public interface OnSSEListener {
        /**
         * type is one of the LLMResType values: either text content with null tools, or tool calls
         * with null content.
         */
        void callBackSuccess(String type, String content, List<ChatLLMResToolModel> tools);

        void callBackFail();

        void callBackFinish();
    }

    public interface LLMResType {
        String TYPE_CONTENT = "type_content";
        String TYPE_FUNCTION = "type_function";
    }

    /**
     * 请求有结果回调
     */
    public void getSSEData(Object request, String key, OnSSEListener listener) {
        // Cheap early rejection on the calling thread; the check is repeated under the lock below
        // because two callers can both pass here before either task runs.
        if (isRequestIng)
            return;
        ThreadExecutor.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // The test and the set happen together under the instance lock, so only one queued
                // task can claim the request.
                synchronized (OkHttpSSEManager.this) {
                    if (isRequestIng)
                        return;
                    isRequestIng = true;
                }
                Request.Builder build = new Request.Builder();
                HttpUrl.Builder builder = new HttpUrl.Builder();
                builder.scheme("https");
                builder.host("ark.cn-beijing.volces.com");
                builder.addEncodedPathSegments("api/v3/chat/completions");
                // The URL is built as https on that host and path, then passed through
                // HostSetting.url before use.
                build.url(HostSetting.url(builder.build().toString()));
                build.addHeader("authorization", "Bearer " + key);
                String jsonRequestBody = JSONUtil.toJSON(request);
                build.post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonRequestBody));
                Request mRequest = build.build();
                // try-with-resources closes the response and its stream on every exit, including
                // the return after "[DONE]".
                try (Response response = okHttpClient.newCall(mRequest).execute()) {
                    BufferedSource source;
                    if (null != response.body()) {
                        source = response.body().source();
                    } else {
                        return;
                    }

                    String line;
                    try {
                        // Blank separator lines and any line without the "data: " prefix fail both
                        // checks and are ignored.
                        while ((line = source.readUtf8Line()) != null) {
                            if (line.equals("data: [DONE]")) {
                                ThreadExecutor.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.callBackFinish();
                                            isRequestIng = false;
                                        }
                                    }
                                });
                                // Returning here skips the throw after the loop, so a completed
                                // stream does not also report failure.
                                return;
                            }
                            if (line.startsWith("data: ")) {
                                // The prefix "data: " is six characters, so "data: {...}" leaves
                                // just "{...}".
                                String data = line.substring(6);
                                JSONObject jsonObject = new JSONObject(data);
                                // getJSONArray throws JSONException when "choices" is absent,
                                // which ends in the failure path below; an empty array, or a delta
                                // without a "content" key, skips the chunk even if it carries tool
                                // calls.
                                if (null != jsonObject.getJSONArray("choices")
                                        && jsonObject.getJSONArray("choices").length() > 0
                                        && null != jsonObject.getJSONArray("choices").getJSONObject(0)
                                        && jsonObject.getJSONArray("choices").getJSONObject(0).has("delta")
                                        && null != jsonObject.getJSONArray("choices").getJSONObject(0).getJSONObject("delta")
                                        && jsonObject.getJSONArray("choices").getJSONObject(0).getJSONObject("delta").has("content")
                                ) {
                                    ChatLLMResModel fromJson = null;
                                    // The delta object is read back as JSON text and mapped to
                                    // ChatLLMResModel, so tool_calls and content come from the
                                    // same delta.
                                    String jsonString = jsonObject.getJSONArray("choices").getJSONObject(0).getString("delta");
                                    fromJson = JSONUtil.toObject(jsonString, ChatLLMResModel.class);
                                    if (fromJson != null) {
                                        // Tool calls take priority: a delta with both reports only
                                        // TYPE_FUNCTION, and an empty content string sends
                                        // nothing.
                                        if (fromJson.tool_calls != null && fromJson.tool_calls.size() > 0) {
                                            ChatLLMResModel finalFromJson = fromJson;
                                            ThreadExecutor.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (listener != null) {
                                                        listener.callBackSuccess(LLMResType.TYPE_FUNCTION, null, finalFromJson.tool_calls);
                                                    }
                                                }
                                            });
                                        } else if (!TextUtils.isEmpty(fromJson.content)) {
                                            ChatLLMResModel finalFromJson1 = fromJson;
                                            ThreadExecutor.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (listener != null) {
                                                        listener.callBackSuccess(LLMResType.TYPE_CONTENT, finalFromJson1.content, null);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                        // A stream that ends without the sentinel fails through the catch below.
                        throw new IllegalStateException("stream ended without [DONE]");
                    } catch (Exception e) {
                        // Read or parse errors can arrive after some content was already
                        // delivered, so the listener may see successes followed by fail and
                        // finish.
                        ThreadExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.callBackFail();
                                    listener.callBackFinish();
                                    isRequestIng = false;
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Reached when execute() throws, for example on a connect failure or timeout,
                    // before any line is read.
                    ThreadExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.callBackFail();
                                listener.callBackFinish();
                                isRequestIng = false;
                            }
                        }
                    });
                }
            }
        });
    }

}
