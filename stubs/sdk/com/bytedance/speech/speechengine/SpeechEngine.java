// Stand-in for the Volcengine speech SDK (com.bytedance.speech.speechengine, not served by any
// registry; the real one is native). No audio is recorded or played; the engine sends its messages
// in the order of the real one, on its own thread:
//  - start (directive 1000): 1001 engine started;
//  - ASR, finish talking (1100): the final result 1204, JSON
//    {"reqid": ..., "result": [{"text": ...}]} with the text of the system property
//    ergedd.asr.text ("" when unset: nothing recognised), the recording saved as a silent
//    <reqid>.wav in "asr_rec_path" when that option is set, then 1002 engine stopped;
//  - TTS, once started with "tts_text": 1401 playback started, then after the time the text would
//    take (30 ms a character, at most 1.5 s) 1402 playback finished (held back while paused with
//    1500 until resumed with 1501), then 1002;
//  - stop (2001): 1002 engine stopped, when it was running; a TTS not yet finished ends silently.
package com.bytedance.speech.speechengine;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SpeechEngine {
    public static final String ASR_TEXT_PROPERTY = "ergedd.asr.text";

    public static final int DIRECTIVE_START_ENGINE = 1000;
    public static final int DIRECTIVE_FINISH_TALKING = 1100;
    public static final int DIRECTIVE_PAUSE_PLAYER = 1500;
    public static final int DIRECTIVE_RESUME_PLAYER = 1501;
    public static final int DIRECTIVE_SYNC_STOP_ENGINE = 2001;

    public static final int MESSAGE_TYPE_ENGINE_START = 1001;
    public static final int MESSAGE_TYPE_ENGINE_STOP = 1002;
    public static final int MESSAGE_TYPE_FINAL_RESULT = 1204;
    public static final int MESSAGE_TYPE_PLAYER_START_PLAY_AUDIO = 1401;
    public static final int MESSAGE_TYPE_PLAYER_FINISH_PLAY_AUDIO = 1402;

    public static final int ERR_NO_ENGINE = -1;
    public static final int ERR_NOT_RUNNING = -2;

    public interface SpeechListener {
        void onSpeechMessage(int type, byte[] data, int len);
    }

    private final Map<String, Object> options = Collections.synchronizedMap(new HashMap<>());
    private ScheduledExecutorService thread;
    private volatile SpeechListener listener;
    private boolean running;
    private boolean ttsPending;
    private boolean paused;
    private int playback;

    public long createEngine() {
        if (thread == null) {
            thread = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "speech-engine");
                t.setDaemon(true);
                return t;
            });
        }
        return 1;
    }

    public void setContext(Context context) {
    }

    public void setOptionString(String key, String value) {
        options.put(key, value);
    }

    public void setOptionInt(String key, int value) {
        options.put(key, value);
    }

    public void setOptionBoolean(String key, boolean value) {
        options.put(key, value);
    }

    /**
     * 0 once the engine is created and named "asr" or "tts".
     */
    public int initEngine() {
        Object name = options.get("engine_name");
        return thread != null && ("asr".equals(name) || "tts".equals(name)) ? 0 : ERR_NO_ENGINE;
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    public int sendDirective(int directive, String data) {
        if (thread == null || thread.isShutdown()) {
            return ERR_NO_ENGINE;
        }
        switch (directive) {
            case DIRECTIVE_START_ENGINE:
                thread.execute(this::start);
                return 0;
            case DIRECTIVE_FINISH_TALKING:
                thread.execute(this::finishTalking);
                return 0;
            case DIRECTIVE_PAUSE_PLAYER:
                thread.execute(() -> paused = true);
                return 0;
            case DIRECTIVE_RESUME_PLAYER:
                thread.execute(() -> {
                    paused = false;
                    finishPlayback(playback);
                });
                return 0;
            case DIRECTIVE_SYNC_STOP_ENGINE:
                thread.execute(this::stop);
                return 0;
            default:
                return ERR_NOT_RUNNING;
        }
    }

    public void destroyEngine() {
        if (thread != null) {
            thread.shutdownNow();
        }
        listener = null;
    }

    private void start() {
        running = true;
        paused = false;
        send(MESSAGE_TYPE_ENGINE_START, "{}");
        if ("tts".equals(options.get("engine_name"))) {
            ttsPending = true;
            send(MESSAGE_TYPE_PLAYER_START_PLAY_AUDIO, "{}");
            Object text = options.get("tts_text");
            long playMs = Math.min(1500, 30L * (text == null ? 0 : text.toString().length()));
            int current = ++playback;
            thread.schedule(() -> finishPlayback(current), playMs, TimeUnit.MILLISECONDS);
        }
    }

    private void finishPlayback(int which) {
        if (ttsPending && !paused && which == playback) {
            ttsPending = false;
            send(MESSAGE_TYPE_PLAYER_FINISH_PLAY_AUDIO, "{}");
            stop();
        }
    }

    private void finishTalking() {
        if (!running || !"asr".equals(options.get("engine_name"))) {
            return;
        }
        String reqid = UUID.randomUUID().toString();
        Object recordPath = options.get("asr_rec_path");
        if (recordPath instanceof String) {
            writeSilentWav(new File((String) recordPath, reqid + ".wav"));
        }
        String text = System.getProperty(ASR_TEXT_PROPERTY, "");
        send(MESSAGE_TYPE_FINAL_RESULT, "{\"reqid\":\"" + reqid + "\",\"result\":[{\"text\":\"" + escape(text) + "\"}]}");
        stop();
    }

    private void stop() {
        ttsPending = false;
        if (running) {
            running = false;
            send(MESSAGE_TYPE_ENGINE_STOP, "{}");
        }
    }

    private void send(int type, String json) {
        SpeechListener l = listener;
        if (l != null) {
            byte[] data = json.getBytes(StandardCharsets.UTF_8);
            l.onSpeechMessage(type, data, data.length);
        }
    }

    /** Half a second of 16 kHz mono 16-bit silence. */
    private static void writeSilentWav(File file) {
        int samples = 8000;
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeInt(Integer.reverseBytes(32000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            out.write(new byte[samples * 2]);
        } catch (IOException e) {
            // no recording kept
        }
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
