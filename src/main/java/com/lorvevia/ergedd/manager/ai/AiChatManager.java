/*
 * Drives a voice chat with a cartoon character. Two SpeechEngine instances, one for ASR and one
 * for TTS, are created and configured from the cartoon's attributes, and chat turns are sent as
 * streaming requests through OkHttpSSEManager. Callers must set the cartoon and attach an activity
 * before any init method, since both are read there. ASR messages go to resultListener, TTS audio
 * goes to dataListener, and stream events go to chatListener; the init-with-listeners methods set
 * all three together. release destroys both engines and drops the listeners and the activity,
 * while history and cartoon survive it.
 */
package com.lorvevia.ergedd.manager.ai;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.data.chat.ChatRequest;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;
import com.lorvevia.ergedd.manager.BaseManager;
import com.lorvevia.ergedd.manager.interfaces.AudioDataListener;
import com.lorvevia.ergedd.manager.interfaces.BooleanCallback;
import com.lorvevia.ergedd.manager.interfaces.ChatStreamListener;
import com.lorvevia.ergedd.manager.interfaces.ErrorCallback;
import com.lorvevia.ergedd.manager.interfaces.ResultCallback;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.OkHttpSSEManager;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.view.chat.ChatConfigManager;
import com.lorvevia.ergedd.view.chat.ChatUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/*AI对话管理*/
public class AiChatManager extends BaseManager {

    public Activity activity;
    public ChatCartoonsModel cartoon;

    /**
     * Created on the first init and reused by later inits until release sets it back to null.
     */
    public SpeechEngine asrEngine = null;
    public SpeechEngine.SpeechListener asrListener = null;
    /**
     * Turns true as soon as the delayed start task runs, before the engine reports success.
     * stopAsr uses it to choose which directive to send.
     */
    public boolean recording;
    public ErrorCallback resultListener;

    public SpeechEngine ttsEngine = null;
    public SpeechEngine.SpeechListener ttsListener = null;
    public AudioDataListener dataListener;

    /**
     * Built with the no-argument constructor, so delayed starts run on the Looper of the thread
     * that constructed this manager.
     */
    public Handler handler = new Handler();
    /**
     * Holds the pending start from startRecording. It is not cleared after it runs, so stopAsr
     * still sees it once recording has begun.
     */
    public Runnable startRunnable = null;

    /**
     * Used for riddle requests; addHistory caps it at the latest 100 entries.
     */
    public List<ChatMsgModel> history = new ArrayList<>();

    public ChatStreamListener chatListener;
    public Context context;

    public AiChatManager() {

    }

    /**
     * Prepares the speech environment, creates the ASR engine once, applies the cartoon's ASR
     * settings and the optional recording path, then initialises the engine. On a non-zero init
     * result a toast is shown, the activity is finished and no listener is attached; otherwise
     * every engine message goes to notifyAsrResult. Needs activity and cartoon.attributes to be
     * non-null.
     */
    public void initAsr(boolean isSaveAudioFile) {
        SpeechEngineGenerator.PrepareEnvironment(this.activity.getApplicationContext(), activity.getApplication());
        if (asrEngine == null) {
            asrEngine = SpeechEngineGenerator.getInstance();
            asrEngine.createEngine();
            asrEngine.setContext(activity.getApplicationContext());
        }
        ChatUtil.configASRInitParams(asrEngine, cartoon.attributes.asr);

        if (isSaveAudioFile) {
            asrEngine.setOptionString("asr_rec_path", ChatUtil.getChatASRAudioFilePath());
        }
        int ret = asrEngine.initEngine();
        if (ret != 0) {
            abortOnInitError();
            return;
        }
        asrListener = new SpeechEngine.SpeechListener() {
            @Override
            public void onSpeechMessage(int type, byte[] data, int len) {
                notifyAsrResult(type, data, len);
            }
        };
        asrEngine.setListener(asrListener);
    }


    /**
     * Same steps as initAsr, except that SpeechEngineGenerator.PrepareEnvironment is not called.
     */
    public void initAsrOnly(boolean isSaveAudioFile) {
        if (asrEngine == null) {
            asrEngine = SpeechEngineGenerator.getInstance();
            asrEngine.createEngine();
            asrEngine.setContext(activity.getApplicationContext());
        }
        ChatUtil.configASRInitParams(asrEngine, cartoon.attributes.asr);

        if (isSaveAudioFile) {
            asrEngine.setOptionString("asr_rec_path", ChatUtil.getChatASRAudioFilePath());
        }
        int ret = asrEngine.initEngine();
        if (ret != 0) {
            abortOnInitError();
            return;
        }
        asrListener = new SpeechEngine.SpeechListener() {
            @Override
            public void onSpeechMessage(int type, byte[] data, int len) {
                notifyAsrResult(type, data, len);
            }
        };
        asrEngine.setListener(asrListener);
    }

    /**
     * Does nothing while no cartoon is set. Otherwise it stores the three listeners before the
     * engines start, then initialises ASR and TTS in that order. If ASR init fails, the activity
     * is finished but TTS init still runs.
     */
    public void initAsrWithListeners(boolean isSaveAudioFile, ErrorCallback listener, ChatStreamListener streamListener, AudioDataListener dataListener) {
        if (cartoon == null) {
            return;
        }
        this.resultListener = listener;
        this.chatListener = streamListener;
        this.dataListener = dataListener;
        initAsr(isSaveAudioFile);
        initTts();

    }

    /**
     * Same as initAsrWithListeners, but it uses initAsrOnly for the ASR step.
     */
    public void initAsrOnlyWithListeners(boolean isSaveAudioFile, ErrorCallback listener, ChatStreamListener streamListener, AudioDataListener dataListener) {
        if (cartoon == null) {
            return;
        }
        this.resultListener = listener;
        this.chatListener = streamListener;
        this.dataListener = dataListener;
        initAsrOnly(isSaveAudioFile);
        initTts();
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        this.context = activity;
        onActivityAttached();
    }

    public final void onActivityAttached() {

    }

    /**
     * Creates the TTS engine once, applies the cartoon's TTS settings and initialises it. Engine
     * messages are passed unchanged to dataListener, which is read at callback time, so a later
     * listener change or release takes effect.
     */
    public final void initTts() {
        if (ttsEngine == null) {
            ttsEngine = SpeechEngineGenerator.getInstance();
            ttsEngine.createEngine();
            ttsEngine.setContext(activity.getApplicationContext());
        }

        ChatUtil.configTTSInitParams(ttsEngine, cartoon.attributes.tts);
        Log.v("chatlog", "tts engine init ====");
        int ret = ttsEngine.initEngine();
        if (ret != 0) {
            abortOnInitError();
            return;
        }
        ttsListener = new SpeechEngine.SpeechListener() {
            @Override
            public void onSpeechMessage(int type, byte[] data, int len) {
                if (dataListener != null) {
                    dataListener.onAudioData(type, data, len);
                }
            }
        };
        ttsEngine.setListener(ttsListener);
    }

    public void requestRecordAudio() {
        requestRecordAudioWithCallback(null);
    }

    /**
     * The activity must be a FragmentActivity or the cast throws. Only the grant result reaches
     * the callback, which may be null; the second flag and the two extra hooks are ignored.
     */
    public void requestRecordAudioWithCallback(BooleanCallback callback) {
        PermissionHelperKt.requestPermissionNewV3(((FragmentActivity) activity), Manifest.permission.RECORD_AUDIO, "麦克风", "录音权限使用说明",
                "用于发送语音进行语音对话", "儿歌点点纯净版的发送语音信息需要录制权限，请到设置里打开", new Function2<Boolean, Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean granted, Boolean prompted) {
                        if (callback != null) {
                            callback.onResult(granted);
                        }
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Shows a short failure toast and finishes the attached activity. It is used both for engine
     * init failures and for failed recording starts.
     */
    public final void abortOnInitError() {
        ToastUtils.showShort("引擎初始化失败");
        activity.finish();
    }

    /**
     * Decodes the bytes as a String with the platform default charset and hands it, with the
     * message type, to resultListener.onError whatever the type is.
     */
    public final void notifyAsrResult(int messageType, byte[] data, int len) {
        String buffer = new String(data);

        if (this.resultListener != null) {
            this.resultListener.onError(messageType, buffer);
        }
    }

    /**
     * Replaces any pending start with a new one that runs 100 ms later, so repeated calls within
     * that window start only once. The task does nothing if the ASR engine is null, leaving
     * recording false and the callback uncalled. It sends directive 2001 and, only if that returns
     * zero, directive 1000.
     */
    public void startRecording(ResultCallback callback) {
        // Reset here and set true only inside the task, so isRecording reads false during the
        // delay.
        recording = false;
        if (startRunnable != null) {
            handler.removeCallbacks(startRunnable);
            startRunnable = null;
        }
        startRunnable = new Runnable() {
            @Override
            public void run() {

                if (asrEngine != null) {
                    recording = true;
                    ChatUtil.configStartAsrParams(asrEngine);
                    int ret = asrEngine.sendDirective(2001, "");
                    if (ret == 0) {

                        ret = asrEngine.sendDirective(1000, "");
                        // -700: the engine could not record, ask for the microphone permission
                        if (ret == -700) {
                            // On this path neither onSuccess nor onFailed is called, and recording
                            // stays true.
                            requestRecordAudio();
                        } else if (ret != 0) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                            abortOnInitError();
                        } else {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed();
                        }
                        abortOnInitError();
                    }
                }
            }
        };
        handler.postDelayed(startRunnable, 100);
    }

    /**
     * When recording and cancel are both true, it sends 1100 and clears recording. Otherwise, if a
     * start was scheduled, it is unscheduled and 2001 is sent. Because startRunnable is kept after
     * running, this second branch also runs when cancel is false after recording began, and
     * recording keeps its value. Any Throwable is swallowed.
     */
    public void stopAsr(boolean cancel) {
        try {
            if (asrEngine != null) {

                if (recording && cancel) {
                    recording = false;
                    asrEngine.sendDirective(1100, "");
                } else {
                    if (startRunnable != null) {
                        handler.removeCallbacks(startRunnable);
                        startRunnable = null;
                        asrEngine.sendDirective(2001, "");
                    }
                }
            }
        } catch (Throwable e) {

        }

    }

    /**
     * Returns without sending when any part of the cartoon config needed for the request is
     * missing or no key is stored. newTopic and the given messages go to ChatUtil.getChatRequest.
     */
    public void sendChatMessages(boolean newTopic, List<ChatMsgModel> sentMsgs) {
        if (cartoon == null || cartoon.attributes == null || cartoon.character == null || cartoon.conversation == null || cartoon.attributes.llm == null) {
            return;
        }
        String key = ChatConfigManager.getThreadInstance().getKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ChatRequest request = ChatUtil.getChatRequest(newTopic, cartoon.attributes.llm, cartoon.character, cartoon.conversation, sentMsgs);
        sendChatRequest(request);
    }

    /**
     * Builds a riddle request from the spoken text, the stored history and the riddle message.
     * Empty voice text, missing config or a missing key ends the call silently. cartoon.character
     * is passed on without a null check.
     */
    public void sendRiddleQuestion(String voice, ChatMsgModel riddleMsg) {
        if (cartoon == null || cartoon.attributes == null || cartoon.attributes.llm == null || cartoon.riddle == null) {
            return;
        }
        if (TextUtils.isEmpty(voice)) {
            return;
        }
        String key = ChatConfigManager.getThreadInstance().getKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ChatRequest request = ChatUtil.getAiChatRiddleRequest(cartoon.attributes.llm, cartoon.character, cartoon.riddle, voice, history, riddleMsg);
        sendChatRequest(request);
    }


    /**
     * Starts speech only when directive 2001 returns 0: the text is configured first, then 1000 is
     * sent. Without an engine it only logs.
     */
    public void speak(String text) {
        if (ttsEngine != null) {
            if (ttsEngine.sendDirective(2001, "") == 0) {
                ChatUtil.configStartTtsParams(ttsEngine, text);
                ttsEngine.sendDirective(1000, "");
            }

        } else {
            Log.i("AiChatManager", "TTS异常");
        }
    }

    /**
     * Drops requests that have no messages or no stored key, then streams the reply. The
     * StringBuffer is created once per request and passed to every chunk callback, so
     * callBackFinish reads whatever the listener appended across all chunks, and callBackFail
     * passes that same buffer on.
     */
    public void sendChatRequest(ChatRequest chatRequest) {
        if (chatRequest == null || chatRequest.messages == null || chatRequest.messages.size() == 0) {
            return;
        }
        String key = ChatConfigManager.getThreadInstance().getKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        OkHttpSSEManager.getInstance().getSSEData(chatRequest, key, new OkHttpSSEManager.OnSSEListener() {
            StringBuffer buffer = new StringBuffer();

            @Override
            public void callBackSuccess(String updateContent, String baiduTag, List<ChatLLMResToolModel> tool) {
                if (chatListener != null) {
                    chatListener.onChatRequest(updateContent, baiduTag, tool, buffer);
                }
            }

            @Override
            public void callBackFinish() {
                String result = buffer.toString();
                if (chatListener != null) {
                    chatListener.onChatError(result);
                }
            }

            @Override
            public void callBackFail() {
                if (chatListener != null) {
                    chatListener.onChatDone(buffer);
                }
            }
        });
    }

    /**
     * Sends 1500 only; resumeTts sends 1501.
     */
    public void pauseTts() {
        if (ttsEngine != null) {
            ttsEngine.sendDirective(1500, "");
        }
    }

    /**
     * Sends 1500 as pauseTts does, then 2001, and swallows any exception.
     */
    public void cancelTts() {
        try {
            if (ttsEngine != null) {
                ttsEngine.sendDirective(1500, "");
                ttsEngine.sendDirective(2001, "");
            }
        } catch (Exception e) {
        }
    }


    public void resumeTts() {
        if (ttsEngine != null) {
            ttsEngine.sendDirective(1501, "");
        }
    }

    /**
     * Applies the text to the TTS engine without sending any start directive.
     */
    public void prepareTts(String text) {
        if (ttsEngine != null) {
            ChatUtil.configStartTtsParams(ttsEngine, text);
        }
    }

    public void setCartoon(ChatCartoonsModel cartoon) {
        this.cartoon = cartoon;
    }

    /**
     * Destroys both engines and unschedules a pending start, then drops the listeners and the
     * activity; cartoon, context and history are kept. The init methods need attachActivity again
     * afterwards because they read activity. Exceptions are swallowed, so a failure part-way
     * through leaves later fields set.
     */
    public void release() {
        try {
            if (asrEngine != null) {
                asrEngine.destroyEngine();
            }
            asrEngine = null;
            if (ttsEngine != null) {
                ttsEngine.destroyEngine();
                Log.v("chatlog", "tts engine destroy ====");
            }
            ttsEngine = null;

            if (startRunnable != null) {
                handler.removeCallbacks(startRunnable);
            }
            startRunnable = null;
            resultListener = null;
            chatListener = null;
            dataListener = null;
            activity = null;
        } catch (Exception e) {

        }

    }

    /**
     * Ignores null. When an add makes the list longer than 100, only the latest 100 are kept: for
     * example, 101 entries become items 1 to 100 and the oldest is dropped. It is synchronized
     * with clearHistory, so trimming and clearing cannot interleave.
     */
    public synchronized void addHistory(ChatMsgModel message) {
        if (message == null) {
            return;
        }
        try {
            history.add(message);
            if (history.size() > 100) {
                List<ChatMsgModel> recent = new ArrayList<>(history.subList(history.size() - 100, history.size()));
                history.clear();
                history.addAll(recent);
            }
        } catch (Throwable e) {

        }

    }

    public synchronized void clearHistory() {
        if (history != null && !history.isEmpty()) {
            history.clear();
        }
    }


}
