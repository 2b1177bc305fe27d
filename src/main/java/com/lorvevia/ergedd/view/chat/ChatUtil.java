/*
 * Static helpers for an AI character chat: they build streamed LLM chat requests from a
 * character's prompt, its conversation or partner settings, stored history and function schemes,
 * and they create, load and update chat messages in the local database. The SpeechEngine helpers
 * only set option values, with init options kept apart from the options set at start. A model tool
 * call goes through aiFunctionHandle, getNativeName and searchMedia, whose asynchronous result
 * arrives as a ChatMessageEvent. updateChatMsgForFun then stores the tool output on the matching
 * call so getChatRequest can replay it, and the quota checks compare server-given limits with
 * counters kept in AppPreferences.
 */
package com.lorvevia.ergedd.view.chat;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloneUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bytedance.speech.speechengine.SpeechEngine;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.SearchAPI;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.SearchModel;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.SearchAudioAlbumModel;
import com.lorvevia.ergedd.data.chat.AIGCData;
import com.lorvevia.ergedd.data.chat.ChatAsrAttModel;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.ChatCharacterModel;
import com.lorvevia.ergedd.data.chat.ChatConversationModel;
import com.lorvevia.ergedd.data.chat.ChatEnvModel;
import com.lorvevia.ergedd.data.chat.ChatFuncPropertiesModel;
import com.lorvevia.ergedd.data.chat.ChatFuncSchemeModel;
import com.lorvevia.ergedd.data.chat.ChatLlmAttModel;
import com.lorvevia.ergedd.data.chat.ChatMMLFuncModel;
import com.lorvevia.ergedd.data.chat.ChatMMLFuncParamModel;
import com.lorvevia.ergedd.data.chat.ChatMMLFuncPropModel;
import com.lorvevia.ergedd.data.chat.ChatMMLFuncSchemeModel;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.data.chat.ChatMsgRequest;
import com.lorvevia.ergedd.data.chat.ChatPartnerAttModel;
import com.lorvevia.ergedd.data.chat.ChatRemainModel;
import com.lorvevia.ergedd.data.chat.ChatRequest;
import com.lorvevia.ergedd.data.chat.ChatRtcModel;
import com.lorvevia.ergedd.data.chat.ChatRtcRecordModel;
import com.lorvevia.ergedd.data.chat.ChatSearchVideoFunContentItemModel;
import com.lorvevia.ergedd.data.chat.ChatSearchVideoFunContentModel;
import com.lorvevia.ergedd.data.chat.ChatTtsAttModel;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;
import com.lorvevia.ergedd.data.chat.llm.fun.FunSearchModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.ChatMessageEvent;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.JSONUtilV1;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.TimeUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Holds no state of its own; shared state lives in AppPreferences, the chat DAO and
 * ChatConfigManager's thread instance, so every method is static and callable from anywhere.
 */
public class ChatUtil {

    /**
     * Changes the stored call usage that isCanCall reads back and compares with
     * chat_remain.call_remain multiplied by 1000, so callTime must use the same unit as that
     * product.
     */
    public static void addCallRemainTime(long callTime) {
        AppPreferences.getInstance(AppContext.getApplication()).addAiCallRemainTime(callTime);
    }

    /**
     * Changes the stored chat usage that isCanChat compares with the server's chat_remain; call it
     * once per chat turn that should count against the quota.
     */
    public static void addChatRemainCount() {
        AppPreferences.getInstance(AppContext.getApplication()).incrementAiChatRemainCount();
    }

    /**
     * Riddle counterpart of addChatRemainCount; isCanRiddle compares this stored count with
     * riddle_remain.
     */
    public static void addChatRiddleRemainCount() {
        AppPreferences.getInstance(AppContext.getApplication()).incrementAiChatRiddleRemainCount();
    }

    /**
     * Stores the id that getLastSelectCharacter returns later, so the choice survives a restart of
     * the screen.
     */
    public static void addLastSelectCharacter(int characterId) {
        AppPreferences.getInstance(AppContext.getApplication()).setAiChatCharacterId(characterId);
    }

    /**
     * Only the first tool call whose native name is "search_video" is handled. The method returns
     * at once, so later calls in the same list are ignored. true means a search request was sent,
     * not that it succeeded; the result arrives as a ChatMessageEvent.
     */
    public static boolean aiFunctionHandle(ChatMsgModel chatMsgModel, List<ChatLLMResToolModel> tool_calls, final ChatCartoonsModel chatCartoonsModel) {
        // Every guard returns false, meaning no search was queued and no ChatMessageEvent will
        // follow for this message.
        if (chatMsgModel == null) {
            return false;
        }

        if (chatCartoonsModel == null) {
            return false;
        }

        // The conversation holds the func_scheme list that getNativeName uses to map the model's
        // function name to a native name; without it no tool can be resolved.
        if (chatCartoonsModel.conversation == null) {
            return false;
        }

        if (tool_calls == null || tool_calls.size() <= 0) {
            return false;
        }

        // Malformed entries are skipped instead of ending the loop, so a later valid search_video
        // call in the same list can still be handled.
        for (ChatLLMResToolModel tool : tool_calls) {
            if (tool == null) {
                continue;
            }
            if (tool.function == null) {
                continue;
            }
            if (TextUtils.isEmpty(tool.function.name)) {
                continue;
            }
            // The model calls functions by the func_name sent in the request's tools; only the
            // translated func_native decides the action, so a scheme can rename its function
            // freely as long as its native name stays search_video.
            String nativeName = getNativeName(chatCartoonsModel.conversation, tool.function.name);
            if ("search_video".equals(nativeName)) {
                return searchMedia(tool.function.arguments, chatMsgModel, chatCartoonsModel, tool);
            }
        }
        return false;
    }

    /**
     * Uploads one watch-mode chat line and forgets it: both callbacks are empty, so the caller
     * gets no result and a failed upload is not retried or reported.
     */
    public static void chatRecord(final ChatCartoonsModel chatCartoonsModel, String role, String msg, String scene, String watch_srt, String watch_prompt, String watch_video_title) {
        if (chatCartoonsModel == null) {
            return;
        }

        if (TextUtils.isEmpty(role)) {
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (TextUtils.isEmpty(scene)) {
            return;
        }

        // watch_srt is required, but watch_prompt and watch_video_title are not checked and are
        // sent as given, even when empty or null.
        if (TextUtils.isEmpty(watch_srt)) {
            return;
        }

        // The character id is sent as a string, and the timestamp is the current epoch
        // milliseconds at the moment of the request, not a time supplied by the caller.
        ChatApi chatApi = RetrofitAdapter.getThreadInstance().create(ChatApi.class);
        chatApi.getChatWatchRecord(chatCartoonsModel.id + "", role, msg, System.currentTimeMillis() + "", scene, watch_srt, watch_prompt, watch_video_title).enqueue(new BaseApiListener<Object>() {
            @Override
            public void onApiSuccess(Object data) {

            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    /**
     * Riddle counterpart of chatRecord with the same empty callbacks; answer is the only text
     * argument that is not checked, so it may be empty or null.
     */
    public static void chatRiddleRecord(final ChatCartoonsModel chatCartoonsModel, String conversation_id, String question, String answer, String scene, String remark) {
        if (chatCartoonsModel == null) {
            return;
        }

        if (TextUtils.isEmpty(conversation_id)) {
            return;
        }

        if (TextUtils.isEmpty(question)) {
            return;
        }

        if (TextUtils.isEmpty(scene)) {
            return;
        }

        if (TextUtils.isEmpty(remark)) {
            return;
        }

        ChatApi chatApi = RetrofitAdapter.getThreadInstance().create(ChatApi.class);
        chatApi.getChatRiddleRecord(chatCartoonsModel.id + "", conversation_id, question, answer, System.currentTimeMillis() + "", scene, remark).enqueue(new BaseApiListener<Object>() {
            @Override
            public void onApiSuccess(Object data) {

            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    public static void cleanChatRemain() {
        AppPreferences.getInstance(AppContext.getApplication()).resetAiChatCounters();
    }

    public static void clearChatRiddleRemain() {
        AppPreferences.getInstance(AppContext.getApplication()).clearAiChatRiddleRemainCount();
    }

    /**
     * Only sets options; either guard returns before any option is written, so a null asr_att
     * leaves the engine with whatever options it held before.
     */
    public static void configASRInitParams(SpeechEngine mSpeechEngine, ChatAsrAttModel asr_att) {
        //asr-init-param1.运行时必要参数/基础参数
        if (mSpeechEngine == null) {
            return;
        }

        if (asr_att == null) {
            return;
        }

        //引擎名称
        mSpeechEngine.setOptionString("engine_name", "asr");
        // The same device id fills both uid and device_id, so the engine sees the device itself as
        // the user.
        String deviceId = DeviceUtils.getDeviceId(AppContext.getApplication());
        //用户ID
        mSpeechEngine.setOptionString("uid", deviceId);
        //设备ID
        mSpeechEngine.setOptionString("device_id", deviceId);
        //应用ID
        mSpeechEngine.setOptionString("appid", asr_att.app_id);
        //应用令牌
        mSpeechEngine.setOptionString("token", "Bearer;" + asr_att.token);
        //语音识别服务地址
        mSpeechEngine.setOptionString("asr_address", asr_att.address);
        //语音识别服务路径
        mSpeechEngine.setOptionString("asr_uri", asr_att.url);
        //语音识别集群ID
        mSpeechEngine.setOptionString("asr_cluster", asr_att.cluster);
        //音频源类型
        mSpeechEngine.setOptionString("recorder_data_source_type", "Recorder");
        //ASR引擎录音最大值，单位毫秒
        mSpeechEngine.setOptionInt("vad_max_speech_duration", 59000);

        //asr-init-param2.运行时必要参数/录音参数

        //采样率
        mSpeechEngine.setOptionInt("sample_rate", 16000);
        //声道数
        mSpeechEngine.setOptionInt("channel", 1);
        //上行数据声道数
        mSpeechEngine.setOptionInt("up_channel", 1);
    }

    /**
     * Start-time option, kept apart from the init options in configASRInitParams; it only switches
     * asr_auto_stop off.
     */
    public static void configStartAsrParams(SpeechEngine mSpeechEngine) {
        if (mSpeechEngine == null) {
            return;
        }

        //dialog-start-param1.运行时必要参数/基础参数
        //自动结束
        mSpeechEngine.setOptionBoolean("asr_auto_stop", false);
    }

    /**
     * Sets the text for one synthesis; when msg is empty nothing is written, so the engine keeps
     * the tts_text from the previous call.
     */
    public static void configStartTtsParams(SpeechEngine mSpeechEngine, String msg) {
        if (mSpeechEngine == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mSpeechEngine.setOptionString("tts_scenario", "normal");
        mSpeechEngine.setOptionString("tts_text", msg);
        mSpeechEngine.setOptionInt("tts_data_callback_mode", 2);
    }

    /**
     * Mirrors configASRInitParams with the tts option names, adding the online voice type from
     * tts_att and a fade-out length of 0.
     */
    public static void configTTSInitParams(SpeechEngine mSpeechEngine, ChatTtsAttModel tts_att) {
        //tts-init-param1.运行时必要参数/基础参数
        if (mSpeechEngine == null) {
            return;
        }

        if (tts_att == null) {
            return;
        }

        //引擎名称
        mSpeechEngine.setOptionString("engine_name", "tts");
        String deviceId = DeviceUtils.getDeviceId(AppContext.getApplication());
        //用户ID
        mSpeechEngine.setOptionString("uid", deviceId);
        //设备ID
        mSpeechEngine.setOptionString("device_id", deviceId);
        //应用ID
        mSpeechEngine.setOptionString("appid", tts_att.app_id);
        //应用令牌
        mSpeechEngine.setOptionString("token", "Bearer;" + tts_att.token);
        //API模式
        mSpeechEngine.setOptionInt("tts_work_mode", 1024);
        //语音合成服务地址
        mSpeechEngine.setOptionString("tts_address", tts_att.address);
        //语音合成服务路径
        mSpeechEngine.setOptionString("tts_uri", tts_att.url);
        //语音合成集群ID
        mSpeechEngine.setOptionString("tts_cluster", tts_att.cluster);
        //音频淡出时长
        mSpeechEngine.setOptionInt("audio_fadeout_duration", 0);
        //在线发音人
        mSpeechEngine.setOptionString("tts_voice_type_online", tts_att.voice_type);
    }

    //创建发送的消息
    public static ChatMsgModel createChatMsg(int role_id, String role, String msg, boolean is_greet, Object object, String child_role) {
        // A message without a role or text is refused with null and nothing is written, so callers
        // must null-check the result.
        if (TextUtils.isEmpty(role)) {
            return null;
        }

        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        ChatMsgModel chatMsgModel = new ChatMsgModel();
        chatMsgModel.setRole_id(role_id);
        chatMsgModel.setMsg(msg);
        chatMsgModel.setRole(role);
        chatMsgModel.setTime(System.currentTimeMillis());
        chatMsgModel.setGreet(is_greet);
        chatMsgModel.setObject(object);
        chatMsgModel.setChild_role(child_role);
        // Every message created or updated through these factory methods carries the same fixed
        // version code.
        chatMsgModel.setVersion_code(10108L);
        // The database write runs on the calling thread; createOrUpdate inserts the new model here
        // because it has just been built.
        LocalDatabaseHelper.getHelper().getChatDao().createOrUpdate(chatMsgModel);
        return chatMsgModel;
    }

    //创建发送的消息
    public static ChatMsgModel createChatMsgAsrAudio(int role_id, String role, String msg, boolean is_greet, Object object, String child_role, String audio) {
        if (TextUtils.isEmpty(role)) {
            return null;
        }

        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        ChatMsgModel chatMsgModel = new ChatMsgModel();
        chatMsgModel.setRole_id(role_id);
        chatMsgModel.setMsg(msg);
        chatMsgModel.setRole(role);
        chatMsgModel.setTime(System.currentTimeMillis());
        chatMsgModel.setGreet(is_greet);
        chatMsgModel.setObject(object);
        chatMsgModel.setChild_role(child_role);
        chatMsgModel.setAsrAudioPath(audio);
        chatMsgModel.setVersion_code(10108L);
        LocalDatabaseHelper.getHelper().getChatDao().createOrUpdate(chatMsgModel);
        return chatMsgModel;
    }

    //创建发送的消息
    public static ChatMsgModel createChatMsgForFun(int role_id, String role, boolean is_greet, List<ChatLLMResToolModel> tool_calls, String child_role) {
        if (TextUtils.isEmpty(role)) {
            return null;
        }

        ChatMsgModel chatMsgModel = new ChatMsgModel();
        chatMsgModel.setRole_id(role_id);
        chatMsgModel.setRole(role);
        chatMsgModel.setTime(System.currentTimeMillis());
        chatMsgModel.setGreet(is_greet);
        // toArray copies the list into a new array, so later changes to tool_calls do not reach
        // the message, but the tool objects inside are shared with the caller; a null list stays
        // null.
        chatMsgModel.setTool_calls(tool_calls != null ? tool_calls.toArray(new ChatLLMResToolModel[tool_calls.size()]) : null);
        chatMsgModel.setChild_role(child_role);
        chatMsgModel.setVersion_code(10108L);
        LocalDatabaseHelper.getHelper().getChatDao().createOrUpdate(chatMsgModel);
        return chatMsgModel;
    }

    //创建发送的消息
    public static ChatMsgModel createChatThinkingMsg(int role_id, String role, boolean thinking) {
        if (TextUtils.isEmpty(role)) {
            return null;
        }

        ChatMsgModel chatMsgModel = new ChatMsgModel();
        chatMsgModel.setRole_id(role_id);
        chatMsgModel.setRole(role);
        chatMsgModel.setTime(System.currentTimeMillis());
        chatMsgModel.setThinking(thinking);
        chatMsgModel.setVersion_code(10108L);
        return chatMsgModel;
    }

    //创建互动知识点消息
    public static ChatMsgModel createWatchChatMsg(int role_id, String role, String msg) {
        if (TextUtils.isEmpty(role)) {
            return null;
        }

        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        ChatMsgModel chatMsgModel = new ChatMsgModel();
        chatMsgModel.setRole_id(role_id);
        chatMsgModel.setMsg(msg);
        chatMsgModel.setRole(role);
        chatMsgModel.setTime(System.currentTimeMillis());
        return chatMsgModel;
    }

    /**
     * Fills placeholders line by line and drops any line whose value is missing, so the model
     * never sees a raw token. Example: "City: {CITY-INFORMATION}\nHello" with env.city "X" gives
     * "City: X\nHello"; with no city it gives "Hello".
     */
    private static String formatEnvMsg(String env_message) {
        if (TextUtils.isEmpty(env_message)) {
            return "";
        }
        // The pattern accepts both \n and \r\n line ends; String.split drops trailing empty
        // strings, so trailing blank lines vanish.
        String[] instruct_array = env_message.split("\n|\r\n");

        // A template of only line breaks splits into an empty array, which this check turns into
        // an empty result.
        if (instruct_array == null || instruct_array.length == 0) {
            return "";
        }

        // Read once per call; when it is null only the city and weather lines are dropped, while
        // date lines are still filled.
        ChatEnvModel env = ChatConfigManager.getThreadInstance().getChatEnvModel();

        List<String> res = new ArrayList<>();
        for (String instruct : instruct_array) {
            // Blank lines inside the template are kept so the paragraph breaks survive the join.
            if (TextUtils.isEmpty(instruct)) {
                res.add(instruct);
                continue;
            }

            if (instruct.contains("{CITY-INFORMATION}")) {
                if (env == null) {
                    continue;
                }
                if (TextUtils.isEmpty(env.city)) {
                    continue;
                }
                instruct = instruct.replaceAll("\\{CITY-INFORMATION\\}", env.city);
            }

            if (instruct.contains("{WEATHER-INFORMATION}")) {
                if (env == null) {
                    continue;
                }
                if (TextUtils.isEmpty(env.weather)) {
                    continue;
                }
                instruct = instruct.replaceAll("\\{WEATHER-INFORMATION\\}", env.weather);
            }

            // The time is formatted by TimeUtils.getTimeByMillisecondForUTC_8 from the current
            // clock, so it reflects when the request is built.
            if (instruct.contains("{DATE-TIME-UTC}")) {
                String format_time = TimeUtils.getTimeByMillisecondForUTC_8(System.currentTimeMillis());
                if (TextUtils.isEmpty(format_time)) {
                    continue;
                }
                instruct = instruct.replaceAll("\\{DATE-TIME-UTC\\}", format_time);
            }

            res.add(instruct);
        }

        // Lines are rejoined with \n only, so \r\n input comes out with \n line ends.
        return StringUtils.join(res, "\n");
    }

    /**
     * Returns the template unchanged when it lacks {USER-PROFILE} or profile is empty;
     * String.replace is literal and replaces every occurrence, so the profile text is inserted
     * exactly as given.
     */
    private static String formatProfileMsg(String profile_message, String profile) {
        if (TextUtils.isEmpty(profile_message)) {
            return "";
        }
        if (profile_message.contains("{USER-PROFILE}") && !TextUtils.isEmpty(profile)) {
            return profile_message.replace("{USER-PROFILE}", profile);
        }
        return profile_message;
    }

    /**
     * Builds an AI-generated content label as JSON; one random UUID fills all three id slots, and
     * the time is the current local time as yyyy-MM-dd HH:mm:ss.
     */
    public static String getAIGC(Context context) {
        String contentProducer = "Doubao";
        String produceID = "" + UUID.randomUUID();
        String propagateTime = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        String appName = DeviceUtils.getAppName(context);
        AIGCData aigcData = new AIGCData(contentProducer, appName, "1", produceID, produceID, produceID, propagateTime);
        return JSONUtil.toJSON(aigcData);
    }

    /**
     * Riddle request: the system prompt is character plus partner system message with
     * {riddle_answer} filled, then env, profile and content rule, each after a blank line; history
     * and currentMsg follow, and tools come from partner.func_scheme. character, partner and
     * llm_att must not be null.
     */
    public static ChatRequest getAiChatRiddleRequest(ChatLlmAttModel llm_att, ChatCharacterModel character, ChatPartnerAttModel partner, String riddle_answer, List<ChatMsgModel> chat_msg_list, ChatMsgModel currentMsg) {
        List<ChatMsgRequest> msg_list = new ArrayList<>();
        // When character.system_message is empty no system message is sent at all, even if the
        // partner has one.
        if (!TextUtils.isEmpty(character.system_message)) {
            String content = character.system_message;
            if (!TextUtils.isEmpty(partner.system_message)) {
                content += "\n\n" + partner.system_message;
            }
            if (!TextUtils.isEmpty(riddle_answer)) {
                if (!TextUtils.isEmpty(content)) {
                    // The answer is put only into the character and partner parts; env, profile
                    // and rule text appended afterwards keep any {riddle_answer} literally.
                    content = content.replaceAll("\\{riddle_answer\\}", riddle_answer);
                }
            }
            String env_message = formatEnvMsg(character.env_message);
            if (!TextUtils.isEmpty(env_message)) {
                content += "\n\n" + env_message;
            }
            // With a profile but an empty profile_message, formatProfileMsg returns "" and only a
            // blank-line separator is appended.
            if (!TextUtils.isEmpty(ChatConfigManager.getThreadInstance().getProfile())) {
                content += "\n\n" + formatProfileMsg(character.profile_message, ChatConfigManager.getThreadInstance().getProfile());
            }
            if (!TextUtils.isEmpty(character.content_rule)) {
                content += "\n\n" + character.content_rule;
            }
            ChatMsgRequest msg = new ChatMsgRequest();
            msg.role = "system";
            msg.content = content;
            msg_list.add(msg);
        }

        // Entries without a role or text are skipped; unlike getChatRequest, tool-role and
        // tool-call messages are passed through as plain role and content pairs.
        if (chat_msg_list != null) {
            for (ChatMsgModel chat_msg : chat_msg_list) {
                if (TextUtils.isEmpty(chat_msg.getRole())) {
                    continue;
                }

                if (TextUtils.isEmpty(chat_msg.getMsg())) {
                    continue;
                }

                ChatMsgRequest msg = new ChatMsgRequest();
                msg.role = chat_msg.getRole();
                msg.content = chat_msg.getMsg();

                msg_list.add(msg);
            }
        }

        // currentMsg is appended last, so it must not also be in chat_msg_list or it is sent
        // twice.
        if (currentMsg != null) {
            if (!TextUtils.isEmpty(currentMsg.getRole()) && !TextUtils.isEmpty(currentMsg.getMsg())) {
                ChatMsgRequest msg = new ChatMsgRequest();
                msg.role = currentMsg.getRole();
                msg.content = currentMsg.getMsg();

                msg_list.add(msg);
            }
        }

        // A non-empty partner.mode overrides llm_att.mode as the model name.
        ChatRequest request = getLLMRequest(llm_att, partner.mode);
        request.messages = msg_list;

        List<ChatMMLFuncModel> tools = null;
        List<ChatFuncSchemeModel> func_schemes = partner.func_scheme;
        // Each usable scheme becomes one function tool; a scheme without a name, native name,
        // description or parameters is skipped. The native name is required here but never sent,
        // since it is only used to map the model's call back.
        if (func_schemes != null && func_schemes.size() > 0) {
            tools = new ArrayList<>();
            for (ChatFuncSchemeModel func_scheme : partner.func_scheme) {
                if (func_scheme == null) {
                    continue;
                }
                if (TextUtils.isEmpty(func_scheme.func_name)) {
                    continue;
                }
                if (TextUtils.isEmpty(func_scheme.func_native)) {
                    continue;
                }
                if (TextUtils.isEmpty(func_scheme.func_description)) {
                    continue;
                }
                if (func_scheme.func_parameters == null) {
                    continue;
                }
                ChatMMLFuncModel scheme = new ChatMMLFuncModel();
                scheme.type = "function";

                // The tool is added before its fields are set; they still reach the request
                // because the list holds the same object.
                tools.add(scheme);

                ChatMMLFuncSchemeModel mml_func = new ChatMMLFuncSchemeModel();
                mml_func.name = func_scheme.func_name;
                mml_func.description = func_scheme.func_description;
                mml_func.examples = func_scheme.func_examples;

                scheme.function = mml_func;

                ChatMMLFuncParamModel mml_func_param_model = new ChatMMLFuncParamModel();
                mml_func.parameters = mml_func_param_model;

                mml_func_param_model.type = func_scheme.func_parameters.type;
                mml_func_param_model.required = func_scheme.func_parameters.required;

                Map<String, ChatFuncPropertiesModel> propertiesList = func_scheme.func_parameters.properties;
                // Keys that are empty or map to null are dropped, only type and description are
                // copied, and the new HashMap does not keep the source map's key order.
                if (propertiesList != null && propertiesList.size() > 0) {
                    mml_func_param_model.properties = new HashMap<>();

                    Set<String> keys = func_scheme.func_parameters.properties.keySet();
                    for (String key : keys) {
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        ChatFuncPropertiesModel prop = func_scheme.func_parameters.properties.get(key);
                        if (prop == null) {
                            continue;
                        }
                        ChatMMLFuncPropModel mml_prop = new ChatMMLFuncPropModel();
                        mml_prop.type = prop.type;
                        mml_prop.description = prop.description;
                        mml_func_param_model.properties.put(key, mml_prop);
                    }
                }
            }
        }
        // tools stays null when there are no schemes but becomes an empty list when every scheme
        // was skipped.
        request.tools = tools;

        return request;
    }

    /**
     * Temporary directory that getChatASTAudioFile searches for recordings to move.
     */
    public static String getChatASRAudioFilePath() {
        return StorageUtils.getFileDirectory(AppContext.getApplication(), "aichat_asr-audio-temp");
    }

    /**
     * Moves the first temp file whose name contains url into the aichat_asr-audio directory under
     * a unique name and returns the new path. Example: a temp file "abc.wav" matched by "abc"
     * becomes "<uuid>_<millis>abc.wav". Returns null when url is empty, nothing matches, the copy
     * fails or anything throws.
     */
    public static String getChatASTAudioFile(String url) {
        File asrFile = null;

        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            String asrFileDir = getChatASRAudioFilePath();
            File file = new File(asrFileDir);
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length > 0) {
                // listFiles returns no set order, so when several names contain url any one of
                // them may be picked.
                for (File asrTmpFile : fileList) {
                    if (asrTmpFile.getName().contains(url)) {
                        asrFile = asrTmpFile;
                        break;
                    }
                }
            }

            if (asrFile != null) {
                String asrFilePath = StorageUtils.getFileDirectory(AppContext.getApplication(), "aichat_asr-audio") + File.separator + UUID.randomUUID() + "_" + System.currentTimeMillis() + asrFile.getName();
                if (!FileUtils.copy(asrFile, new File(asrFilePath))) {
                    return null;
                }
                // The delete runs only after a successful copy, so a failed copy leaves the temp
                // file in place; the delete's own result is ignored.
                FileUtils.delete(asrFile);
                return asrFilePath;
            }

            return null;
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Callback for getChatMsgData; both methods are called on the main thread.
     */
    public interface OnLoadChatMsgListener {
        void onSuccess(List<ChatMsgModel> msg_list);

        void onFail();
    }

    /**
     * Loads one page of a role's messages on an io thread: newest first by id, skipping index rows
     * and taking limit, then reversed so the page reads oldest to newest. Example: with ids 1 to
     * 50, index 0 and limit 20 gives 31 to 50, and index 20 gives 11 to 30.
     */
    public static void getChatMsgData(final int role_id, final int limit, final int index, final OnLoadChatMsgListener listener) {
        Observable.create(new ObservableOnSubscribe<List<ChatMsgModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatMsgModel>> emitter) throws Exception {
                try {
                    List<ChatMsgModel> msgs = LocalDatabaseHelper.getHelper().getChatDao().queryBuilder().orderBy("id", false).offset((long) index).limit((long) limit).where().eq("role_id", role_id).query();
                    Collections.reverse(msgs);
                    emitter.onNext(msgs);
                } catch (Exception e) {
                    // A failed query emits an empty list, so the listener sees onSuccess with []
                    // rather than onFail.
                    emitter.onNext(new ArrayList<ChatMsgModel>());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ChatMsgModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<ChatMsgModel> msgs) {
                if (listener != null) {
                    listener.onSuccess(msgs);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Main chat request: the system prompt joins character and conversation system messages, env,
     * profile and content rule; history replays each answered tool call as an assistant message
     * carrying tool_calls followed by one tool message per call; is_welcome appends
     * conversation.welcome_rule as a final user turn.
     */
    public static ChatRequest getChatRequest(boolean is_welcome, ChatLlmAttModel llm_att, ChatCharacterModel character, ChatConversationModel conversation, List<ChatMsgModel> chat_msg_list) {
        List<ChatMsgRequest> msg_list = new ArrayList<>();
        if (!TextUtils.isEmpty(character.system_message)) {
            String content = character.system_message;
            if (!TextUtils.isEmpty(conversation.system_message)) {
                content += "\n\n" + conversation.system_message;
            }
            String env_message = formatEnvMsg(character.env_message);
            if (!TextUtils.isEmpty(env_message)) {
                content += "\n\n" + env_message;
            }
            if (!TextUtils.isEmpty(ChatConfigManager.getThreadInstance().getProfile())) {
                content += "\n\n" + formatProfileMsg(character.profile_message, ChatConfigManager.getThreadInstance().getProfile());
            }
            if (!TextUtils.isEmpty(character.content_rule)) {
                content += "\n\n" + character.content_rule;
            }
            ChatMsgRequest msg = new ChatMsgRequest();
            msg.role = "system";
            msg.content = content;
            msg_list.add(msg);
        }

        if (chat_msg_list != null) {
            for (ChatMsgModel chat_msg : chat_msg_list) {
                String role = chat_msg.getRole();
                String content = chat_msg.getMsg();
                // Stored tool-role rows are skipped because tool replies are rebuilt below from
                // the ergedd_tool_content of each call.
                if ("tool".equals(role)) {
                    continue;
                }
                if (TextUtils.isEmpty(role)) {
                    continue;
                }
                // A tool-call message only gets past this check once updateChatMsgForFun has set
                // its text, so a call that never got a result is left out of the history.
                if (TextUtils.isEmpty(content)) {
                    continue;
                }
                if ("assistant".equals(role) && ("child_role_tool_calls".equals(chat_msg.getChild_role()) || "child_role_tool_search".equals(chat_msg.getChild_role()))) {
                    ChatLLMResToolModel[] chat_tools = chat_msg.getTool_calls();

                    // Only calls with an id, stored tool content and a function are kept; if none
                    // qualify, the continue below drops the whole message instead of sending it as
                    // plain text.
                    if (chat_tools != null && chat_tools.length > 0) {
                        List<ChatLLMResToolModel> chat_tool_list = new ArrayList<>();
                        for (ChatLLMResToolModel chat_tool : chat_tools) {
                            if (chat_tool == null) {
                                continue;
                            }
                            if (TextUtils.isEmpty(chat_tool.id)) {
                                continue;
                            }
                            if (TextUtils.isEmpty(chat_tool.ergedd_tool_content)) {
                                continue;
                            }
                            if (chat_tool.function == null) {
                                continue;
                            }
                            // Works on a deep copy so that clearing ergedd_tool_content below does
                            // not wipe it from the stored message, which must still hold it the
                            // next time the history is built.
                            ChatLLMResToolModel mmlModel = CloneUtils.deepClone(chat_tool, ChatLLMResToolModel.class);
                            chat_tool_list.add(mmlModel);
                        }

                        if (chat_tool_list.size() > 0) {
                            List<ChatMsgRequest> tool_msg_list = new ArrayList<>();
                            for (ChatLLMResToolModel chat_tool : chat_tool_list) {
                                ChatMsgRequest msg = new ChatMsgRequest();
                                msg.role = "tool";
                                msg.content = chat_tool.ergedd_tool_content;
                                msg.tool_call_id = chat_tool.id;

                                tool_msg_list.add(msg);

                                // Cleared on the copy after it has been put into the tool message,
                                // so the assistant message does not carry the content a second
                                // time.
                                chat_tool.ergedd_tool_content = null;
                            }

                            ChatMsgRequest msg = new ChatMsgRequest();
                            msg.role = role;
                            // The assistant's reply is carried only by tool_calls; the tool
                            // messages added right after it are matched to those calls by
                            // tool_call_id.
                            msg.content = "";
                            msg.tool_calls = chat_tool_list;

                            msg_list.add(msg);
                            msg_list.addAll(tool_msg_list);
                        }
                    }

                    continue;
                }

                ChatMsgRequest msg = new ChatMsgRequest();
                msg.role = role;
                msg.content = chat_msg.getMsg();

                msg_list.add(msg);
            }
        }

        // The welcome rule goes after the history, so the greeting prompt is always the last turn
        // the model sees.
        if (is_welcome) {
            if (!TextUtils.isEmpty(conversation.welcome_rule)) {
                ChatMsgRequest msg = new ChatMsgRequest();
                msg.role = "user";
                msg.content = conversation.welcome_rule;

                msg_list.add(msg);
            }
        }

        // A non-empty conversation.mode overrides llm_att.mode.
        ChatRequest request = getLLMRequest(llm_att, conversation.mode);
        request.messages = msg_list;

        List<ChatMMLFuncModel> tools = null;
        List<ChatFuncSchemeModel> func_schemes = conversation.func_scheme;
        // Same tool conversion as getAiChatRiddleRequest but from conversation.func_scheme, the
        // list getNativeName searches, so a function the model calls can only be resolved if it is
        // listed here.
        if (func_schemes != null && func_schemes.size() > 0) {
            tools = new ArrayList<>();
            for (ChatFuncSchemeModel func_scheme : conversation.func_scheme) {
                if (func_scheme == null) {
                    continue;
                }
                if (TextUtils.isEmpty(func_scheme.func_name)) {
                    continue;
                }
                if (TextUtils.isEmpty(func_scheme.func_native)) {
                    continue;
                }
                if (TextUtils.isEmpty(func_scheme.func_description)) {
                    continue;
                }
                if (func_scheme.func_parameters == null) {
                    continue;
                }
                ChatMMLFuncModel scheme = new ChatMMLFuncModel();
                scheme.type = "function";

                tools.add(scheme);

                ChatMMLFuncSchemeModel mml_func = new ChatMMLFuncSchemeModel();
                mml_func.name = func_scheme.func_name;
                mml_func.description = func_scheme.func_description;
                mml_func.examples = func_scheme.func_examples;

                scheme.function = mml_func;

                ChatMMLFuncParamModel mml_func_param_model = new ChatMMLFuncParamModel();
                mml_func.parameters = mml_func_param_model;

                mml_func_param_model.type = func_scheme.func_parameters.type;
                mml_func_param_model.required = func_scheme.func_parameters.required;

                Map<String, ChatFuncPropertiesModel> propertiesList = func_scheme.func_parameters.properties;
                if (propertiesList != null && propertiesList.size() > 0) {
                    mml_func_param_model.properties = new HashMap<>();

                    Set<String> keys = func_scheme.func_parameters.properties.keySet();
                    for (String key : keys) {
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        ChatFuncPropertiesModel prop = func_scheme.func_parameters.properties.get(key);
                        if (prop == null) {
                            continue;
                        }
                        ChatMMLFuncPropModel mml_prop = new ChatMMLFuncPropModel();
                        mml_prop.type = prop.type;
                        mml_prop.description = prop.description;
                        mml_func_param_model.properties.put(key, mml_prop);
                    }
                }
            }
        }
        request.tools = tools;

        return request;
    }

    /**
     * Request over a recorded voice call: the system prompt has no conversation or partner part,
     * the recorded turns follow in list order, and rtc.end_rule closes as a user turn; no tools
     * are attached. character, rtc and llm_att must not be null.
     */
    public static ChatRequest getChatRtcRecord(ChatLlmAttModel llm_att, ChatCharacterModel character, ChatRtcModel rtc, List<ChatRtcRecordModel> msgRecodList) {
        List<ChatMsgRequest> msg_list = new ArrayList<>();
        if (!TextUtils.isEmpty(character.system_message)) {
            String content = character.system_message;
            String env_message = formatEnvMsg(character.env_message);
            if (!TextUtils.isEmpty(env_message)) {
                content += "\n\n" + env_message;
            }
            if (!TextUtils.isEmpty(ChatConfigManager.getThreadInstance().getProfile())) {
                content += "\n\n" + formatProfileMsg(character.profile_message, ChatConfigManager.getThreadInstance().getProfile());
            }
            if (!TextUtils.isEmpty(character.content_rule)) {
                content += "\n\n" + character.content_rule;
            }
            ChatMsgRequest msg = new ChatMsgRequest();
            msg.role = "system";
            msg.content = content;
            msg_list.add(msg);
        }

        if (msgRecodList != null) {
            for (ChatRtcRecordModel record : msgRecodList) {
                // A record needs both content and role; records missing either are left out
                // without breaking the order of the rest.
                if (TextUtils.isEmpty(record.content)) {
                    continue;
                }

                if (TextUtils.isEmpty(record.role)) {
                    continue;
                }

                ChatMsgRequest msg = new ChatMsgRequest();
                msg.role = record.role;
                msg.content = record.content;

                msg_list.add(msg);
            }
        }

        if (!TextUtils.isEmpty(rtc.end_rule)) {
            ChatMsgRequest msg = new ChatMsgRequest();
            msg.role = "user";
            msg.content = rtc.end_rule;

            msg_list.add(msg);
        }

        ChatRequest request = getLLMRequest(llm_att, rtc.mode);
        request.messages = msg_list;

        return request;
    }

    /**
     * Watch-mode request: the joined character and partner prompt is filled with the video prompt,
     * subtitle text, title and play time before env, profile and rule are appended; no tools are
     * attached. A placeholder whose value is empty stays in the prompt as a literal token, such as
     * {srt_content}.
     */
    public static ChatRequest getChatWatchRequest(ChatLlmAttModel llm_att, ChatCharacterModel character, ChatPartnerAttModel partner, String originalContent, String prompt, String watch_title, long localPlayPosition, List<ChatMsgModel> chat_msg_list, ChatMsgModel currentMsg) {
        List<ChatMsgRequest> msg_list = new ArrayList<>();
        if (!TextUtils.isEmpty(character.system_message)) {
            String content = character.system_message;
            if (!TextUtils.isEmpty(partner.system_message)) {
                content += "\n\n" + partner.system_message;
            }
            if (!TextUtils.isEmpty(prompt)) {
                if (!TextUtils.isEmpty(content)) {
                    // String.replace is literal and replaces every occurrence; only the {time}
                    // token below uses the regex form.
                    content = content.replace("{video_prompt}", prompt);
                }
            }
            if (!TextUtils.isEmpty(originalContent)) {
                if (!TextUtils.isEmpty(content)) {
                    content = content.replace("{srt_content}", originalContent);
                }
            }
            if (!TextUtils.isEmpty(watch_title)) {
                if (!TextUtils.isEmpty(content)) {
                    content = content.replace("{video_title}", watch_title);
                }
            }
            // The position must be positive, so at 0 the {time} token is left as is.
            if (localPlayPosition > 0) {
                if (!TextUtils.isEmpty(content)) {
                    content = content.replaceAll("\\{time\\}", TimeUtils.timeByMillisecond(localPlayPosition));
                }
            }
            String env_message = formatEnvMsg(character.env_message);
            if (!TextUtils.isEmpty(env_message)) {
                content += "\n\n" + env_message;
            }
            if (!TextUtils.isEmpty(ChatConfigManager.getThreadInstance().getProfile())) {
                content += "\n\n" + formatProfileMsg(character.profile_message, ChatConfigManager.getThreadInstance().getProfile());
            }
            if (!TextUtils.isEmpty(character.content_rule)) {
                content += "\n\n" + character.content_rule;
            }
            ChatMsgRequest msg = new ChatMsgRequest();
            msg.role = "system";
            msg.content = content;
            msg_list.add(msg);
        }

        if (chat_msg_list != null) {
            for (ChatMsgModel chat_msg : chat_msg_list) {
                if (TextUtils.isEmpty(chat_msg.getRole())) {
                    continue;
                }

                if (TextUtils.isEmpty(chat_msg.getMsg())) {
                    continue;
                }

                ChatMsgRequest msg = new ChatMsgRequest();
                msg.role = chat_msg.getRole();
                msg.content = chat_msg.getMsg();

                msg_list.add(msg);
            }
        }

        // currentMsg is appended after the history, so it must not also be in chat_msg_list or it
        // is sent twice.
        if (currentMsg != null) {
            if (!TextUtils.isEmpty(currentMsg.getRole()) && !TextUtils.isEmpty(currentMsg.getMsg())) {
                ChatMsgRequest msg = new ChatMsgRequest();
                msg.role = currentMsg.getRole();
                msg.content = currentMsg.getMsg();

                msg_list.add(msg);
            }
        }

        ChatRequest request = getLLMRequest(llm_att, partner.mode);
        request.messages = msg_list;

        return request;
    }

    /**
     * Base request for every builder: model is pmode when non-empty, else llm_att.mode, else left
     * unset, and stream is always on. Example: pmode "" and llm_att.mode "m1" give model "m1".
     * max_tokens, temperature and top_p are parsed from strings only when present; llm_att must
     * not be null.
     */
    public static ChatRequest getLLMRequest(ChatLlmAttModel llm_att, String pmode) {
        ChatRequest request = new ChatRequest();
        if (pmode != null && !TextUtils.isEmpty(pmode)) {
            request.model = pmode;
        } else if (!TextUtils.isEmpty(llm_att.mode)) {
            request.model = llm_att.mode;
        }
        request.stream = true;
        if (!TextUtils.isEmpty(llm_att.max_tokens)) {
            request.max_tokens = StringUtils.str2int(llm_att.max_tokens);
        }
        if (!TextUtils.isEmpty(llm_att.temperature)) {
            request.temperature = StringUtils.str2float(llm_att.temperature);
        }
        if (!TextUtils.isEmpty(llm_att.top_p)) {
            request.top_p = StringUtils.str2float(llm_att.top_p);
        }
        return request;
    }

    /**
     * Reads back the id written by addLastSelectCharacter; the value when none was stored is
     * decided by AppPreferences.
     */
    public static int getLastSelectCharacter() {
        return AppPreferences.getInstance(AppContext.getApplication()).getAiChatCharacterId();
    }

    /**
     * Maps the function name the model used to the scheme's native name by exact match, and the
     * first match wins. Returns null when nothing matches; a null entry before the match throws
     * inside the loop, and the catch turns that into null as well.
     */
    private static String getNativeName(ChatConversationModel chatConversationModel, String functionName) {
        try {
            if (TextUtils.isEmpty(functionName)) {
                return null;
            }

            if (chatConversationModel == null) {
                return null;
            }

            List<ChatFuncSchemeModel> schemes = chatConversationModel.func_scheme;
            if (schemes == null || schemes.size() == 0) {
                return null;
            }

            for (ChatFuncSchemeModel func_scheme : chatConversationModel.func_scheme) {
                if (functionName.equals(func_scheme.func_name)) {
                    return func_scheme.func_native;
                }
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns search results into the tool-reply text for the model: a fixed lead-in, a JSON object
     * listing id, type tag and name for each album, video, playlist and audio, then a fixed line
     * asking the user to pick one. Categories that are null or empty are left out of the JSON.
     */
    public static String getSearchVideoFunContent(SearchModel data) {
        StringBuilder stringBuilder = new StringBuilder("找到如下内容：");
        try {
            ChatSearchVideoFunContentModel funContent = new ChatSearchVideoFunContentModel();

            List<Album> albumList = data.albums;
            if (albumList != null && albumList.size() > 0) {
                funContent.albums = new ArrayList<>();
                for (Album album : data.albums) {
                    if (album != null) {
                        ChatSearchVideoFunContentItemModel item = new ChatSearchVideoFunContentItemModel();
                        item.id = album.getId();
                        item.ttype = "album";
                        item.name = album.getName();
                        funContent.albums.add(item);
                    }
                }
            }

            List<VideoModel> videosList = data.videos;
            if (videosList != null && videosList.size() > 0) {
                funContent.videos = new ArrayList<>();
                for (VideoModel video : data.videos) {
                    if (video != null) {
                        ChatSearchVideoFunContentItemModel item = new ChatSearchVideoFunContentItemModel();
                        item.id = video.getId();
                        item.ttype = "video";
                        item.name = video.getName();
                        funContent.videos.add(item);
                    }
                }
            }

            List<SearchAudioAlbumModel> playlistsList = data.playlists;
            if (playlistsList != null && playlistsList.size() > 0) {
                funContent.playlists = new ArrayList<>();
                for (SearchAudioAlbumModel playlist : data.playlists) {
                    if (playlist != null) {
                        ChatSearchVideoFunContentItemModel item = new ChatSearchVideoFunContentItemModel();
                        item.id = playlist.getId();
                        item.ttype = "playlist";
                        item.name = playlist.getName();
                        funContent.playlists.add(item);
                    }
                }
            }

            List<AudioModel> audiosList = data.audios;
            if (audiosList != null && audiosList.size() > 0) {
                funContent.audios = new ArrayList<>();
                for (AudioModel audio : data.audios) {
                    ChatSearchVideoFunContentItemModel item = new ChatSearchVideoFunContentItemModel();
                    item.id = audio.getId();
                    item.ttype = "audio";
                    item.name = audio.getName();
                    funContent.audios.add(item);
                }
            }

            stringBuilder.append(JSONUtil.toJSON(funContent));
        } catch (Exception e) {
        }
        stringBuilder.append("；让用户点击选一个");

        return stringBuilder.toString();
    }

    /**
     * Builds title, a random UUID and the URL's last path segment joined by underscores. Example:
     * title "ep1" and a URL whose path is /a/b.srt give "ep1_<uuid>_b.srt"; a malformed url makes
     * the last part the text "null", and a path ending in "/" leaves it empty.
     */
    public static String getSubtitleDownloadFileName(String title, String url) {
        String fileName;
        try {
            URL u = new URL(url);
            String path = u.getPath();
            fileName = path.substring(path.lastIndexOf('/') + 1);
        } catch (Exception e) {
            fileName = null;
        }

        return title + "_" + UUID.randomUUID() + "_" + fileName;
    }


    /**
     * VIP users always pass; otherwise the server quota times 1000 must exceed the stored usage.
     * Example: call_remain 60 allows stored usage up to 59999 and refuses 60000.
     */
    public static boolean isCanCall(ChatRemainModel chat_remain) {
        User user = User.getCurrent();
        if (user != null && user.isVip()) {
            return true;
        }

        if (chat_remain == null) {
            return false;
        }

        // A zero or negative quota refuses before the stored usage is read.
        if (chat_remain.call_remain <= 0) {
            return false;
        }

        long used_call_remain = AppPreferences.getInstance(AppContext.getApplication()).getAiCallRemainTime();

        return (chat_remain.call_remain * 1000) > used_call_remain;
    }

    /**
     * Same rule with plain counts: chat_remain 10 allows 9 used chats and refuses 10.
     */
    public static boolean isCanChat(ChatRemainModel chat_remain) {
        User user = User.getCurrent();
        if (user != null && user.isVip()) {
            return true;
        }

        if (chat_remain == null) {
            return false;
        }

        if (chat_remain.chat_remain <= 0) {
            return false;
        }

        int used_chat_remain = AppPreferences.getInstance(AppContext.getApplication()).getAiChatRemainCount();

        return chat_remain.chat_remain > used_chat_remain;
    }

    /**
     * Same rule for riddles: riddle_remain 3 allows 2 used and refuses 3.
     */
    public static boolean isCanRiddle(ChatRemainModel chat_remain) {
        User user = User.getCurrent();
        if (user != null && user.isVip()) {
            return true;
        }

        if (chat_remain == null) {
            return false;
        }

        if (chat_remain.riddle_remain <= 0) {
            return false;
        }

        int used_chat_riddle_remain = AppPreferences.getInstance(AppContext.getApplication()).getAiChatRiddleRemainCount();

        return chat_remain.riddle_remain > used_chat_riddle_remain;
    }

    /**
     * Returns the negation of the stored flag that setShowFunCallingIntr sets; the three intro
     * checks each use their own flag.
     */
    public static boolean isShowFunCallingIntr() {
        return !AppPreferences.getInstance(AppContext.getApplication()).isAiChatFunctionCallingIntr();
    }

    public static boolean isShowFunIntr() {
        return !AppPreferences.getInstance(AppContext.getApplication()).isAiChatFunctionIntr();
    }

    public static boolean isShowFunScrollIntr() {
        return !AppPreferences.getInstance(AppContext.getApplication()).isAiChatFunctionScrollIntr();
    }

    /**
     * Parses the tool arguments as JSON into FunSearchModel, runs the search with its content and
     * posts a ChatMessageEvent with text "search_video" on both success and failure. Returns true
     * once the request is queued; empty arguments, unparsable JSON or empty content return false
     * and post nothing.
     */
    private static boolean searchMedia(String arguments, ChatMsgModel chatMsgModel, ChatCartoonsModel chatCartoonsModel, ChatLLMResToolModel tool) {
        if (TextUtils.isEmpty(arguments)) {
            return false;
        }

        FunSearchModel funSearchModel = JSONUtil.toObject(arguments, FunSearchModel.class);
        if (funSearchModel == null) {
            return false;
        }

        if (TextUtils.isEmpty(funSearchModel.content)) {
            return false;
        }

        // The event carries chatMsgModel and tool, which updateChatMsgForFun needs as the message
        // and the tool id.
        RetrofitAdapter.getInstance().create(SearchAPI.class).searchActionModel(funSearchModel.content).enqueue(new BaseApiListener<SearchModel>() {
            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // On failure event.data is not set, so a receiver cannot tell a failure from a
                // success with an empty body by data alone.
                ChatMessageEvent event = new ChatMessageEvent();
                event.text = "search_video";
                event.code = chatCartoonsModel.id;
                event.message = chatMsgModel;
                event.tool = tool;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onApiSuccess(SearchModel data) {
                if (data != null) {

                    // The query is kept on the result so the receiver knows what was searched.
                    data.search_key = funSearchModel.content;

                    List<Album> albumList = data.albums;
                    if (albumList != null && albumList.size() > 0) {
                        // Albums and videos are cut to 4 and playlists to 6; subList is a view
                        // backed by the full list. Example: 9 albums become the first 4.
                        if (data.albums.size() > 4) {
                            data.albums = data.albums.subList(0, 4);
                        }
                    }
                    List<VideoModel> videosList = data.videos;
                    if (videosList != null && videosList.size() > 0) {
                        if (data.videos.size() > 4) {
                            data.videos = data.videos.subList(0, 4);
                        }
                    }
                    List<SearchAudioAlbumModel> playlistsList = data.playlists;
                    if (playlistsList != null && playlistsList.size() > 0) {
                        if (data.playlists.size() > 6) {
                            data.playlists = data.playlists.subList(0, 6);
                        }
                    }
                    List<AudioModel> audiosList = data.audios;
                    if (audiosList != null) {
                        audiosList.size();
                    }
                }
                ChatMessageEvent event = new ChatMessageEvent();
                event.text = "search_video";
                event.data = data;
                event.code = chatCartoonsModel.id;
                event.message = chatMsgModel;
                event.tool = tool;
                EventBus.getDefault().post(event);
            }
        });

        return true;
    }

    /**
     * Sets the flag that isShowFunCallingIntr negates.
     */
    public static void setShowFunCallingIntr() {
        AppPreferences.getInstance(AppContext.getApplication()).markAiChatFunctionCallingIntr();
    }

    /**
     * Sets the flag that isShowFunIntr negates.
     */
    public static void setShowFunIntr() {
        AppPreferences.getInstance(AppContext.getApplication()).markAiChatFunctionIntr();
    }

    /**
     * Sets the flag that isShowFunScrollIntr negates.
     */
    public static void setShowFunScrollIntr() {
        AppPreferences.getInstance(AppContext.getApplication()).markAiChatFunctionScrollIntr();
    }

    /**
     * msgModel is ignored; the result is true for every message.
     */
    public static boolean isShowRePlay(ChatMsgModel msgModel){
        return true;
    }

    /**
     * Attaches a tool result to a message from createChatMsgForFun: msg becomes the JSON of data,
     * object and child role are replaced, the call whose id equals tool_call_id gets
     * ergedd_tool_content, and the message is saved. Any missing argument returns null with
     * nothing changed.
     */
    public static ChatMsgModel updateChatMsgForFun(ChatMsgModel chatMsgModel, Object data, String tool_call_id, String ergedd_tool_content, String child_role) {
        if (chatMsgModel == null) {
            return null;
        }

        if (data == null) {
            return null;
        }

        if (TextUtils.isEmpty(tool_call_id)) {
            return null;
        }

        if (TextUtils.isEmpty(ergedd_tool_content)) {
            return null;
        }

        if (TextUtils.isEmpty(child_role)) {
            return null;
        }

        chatMsgModel.setMsg(JSONUtilV1.toJSON(data));
        chatMsgModel.setObject(data);
        chatMsgModel.setChild_role(child_role);
        ChatLLMResToolModel[] tools = chatMsgModel.getTool_calls();
        if (tools != null) {
            // Only the first call with that id is updated; if no id matches, the text still
            // changes and is saved, but no call gets content, so getChatRequest leaves the message
            // out.
            for (ChatLLMResToolModel tool : tools) {
                if (tool == null) {
                    continue;
                }
                if (tool_call_id.equals(tool.id)) {
                    tool.ergedd_tool_content = ergedd_tool_content;
                    break;
                }
            }
        }
        chatMsgModel.setTool_calls(tools);

        // Saves on the calling thread; because the message already exists, createOrUpdate updates
        // the stored row.
        LocalDatabaseHelper.getHelper().getChatDao().createOrUpdate(chatMsgModel);

        return chatMsgModel;
    }
}
