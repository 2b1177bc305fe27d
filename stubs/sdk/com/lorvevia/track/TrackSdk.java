/*
 * Every public entry point is synchronized on the class, and so are track, requeue and the
 * scheduled appExit, so pending, common, config and flushScheduled change only under one lock,
 * even when OkHttp's callback thread requeues a batch. The keys put into common by preInit and the
 * setters are copied into each batch body. Nothing is sent until init has created the client,
 * because flush returns while client is null.
 */
package com.lorvevia.track;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lorvevia.ergedd.common.HostSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the maker's tracking SDK, which no registry serves. It keeps the events the app
 * tracks and sends them in batches, as one JSON object per POST, to TRACK_URL (through
 * HostSetting). Events tracked before init wait until init. A batch goes out when BATCH_SIZE
 * events are waiting, FLUSH_DELAY_SECONDS after the first waiting event, and at appExit; a batch
 * that fails to send is put back in front of the waiting events.
 */
public final class TrackSdk {
    private static final String TAG = "TrackSdk";
    static final String TRACK_URL = "https://track.kidsapp.example/api/v1/events";
    private static final int BATCH_SIZE = 20;
    private static final int FLUSH_DELAY_SECONDS = 15;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final List<Map<String, Object>> pending = new ArrayList<>();
    private static final Map<String, Object> common = new HashMap<>();
    private static OkHttpClient client;
    private static ScheduledExecutorService scheduler;
    private static TrackConfig config;
    private static boolean flushScheduled;

    private TrackSdk() {
    }

    public static synchronized void preInit(Context context, String appKey, String channel) {
        common.put("app_key", appKey);
        common.put("channel", channel);
        common.put("package", context.getPackageName());
    }

    public static synchronized void init(Context context, TrackConfig trackConfig) {
        config = trackConfig;
        common.put("device_id", trackConfig.getDeviceId());
        client = new OkHttpClient();
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        });
        if (!pending.isEmpty()) scheduleFlush();
    }

    public static synchronized void setUserId(String userId) {
        common.put("user_id", userId);
    }

    public static synchronized void setSupplierId(String oaid, String vaid, String aaid) {
        common.put("oaid", oaid);
        common.put("vaid", vaid);
        common.put("aaid", aaid);
    }

    public static synchronized void setAttributeChannel(String channel) {
        common.put("attribute_channel", channel);
    }

    public static void onEvent(String category, String action, String... values) {
        track(category, action, values, null);
    }

    public static void onEvent(String category, String action, String value1, String value2, String value3,
                               String value4, String value5, Map<String, ?> ext) {
        track(category, action, new String[]{value1, value2, value3, value4, value5}, ext);
    }

    /**
     * Sends everything still waiting.
     */
    public static synchronized void appExit() {
        flush();
    }

    private static synchronized void track(String category, String action, String[] values, Map<String, ?> ext) {
        Map<String, Object> event = new HashMap<>();
        event.put("category", category);
        event.put("action", action);
        event.put("values", values);
        if (ext != null) event.put("ext", new HashMap<>(ext));
        event.put("user_id", common.get("user_id"));
        event.put("time", System.currentTimeMillis());
        pending.add(event);
        if (config != null && config.isLogEnable()) Log.d(TAG, category + " " + action);
        if (pending.size() >= BATCH_SIZE) {
            flush();
        } else {
            scheduleFlush();
        }
    }

    private static void scheduleFlush() {
        if (scheduler == null || flushScheduled) return;
        flushScheduled = true;
        scheduler.schedule(TrackSdk::appExit, FLUSH_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    private static void flush() {
        flushScheduled = false;
        if (client == null || pending.isEmpty()) return;
        final List<Map<String, Object>> batch = new ArrayList<>(pending);
        pending.clear();
        Map<String, Object> body = new HashMap<>(common);
        body.put("events", batch);
        Request request = new Request.Builder()
                .url(HostSetting.url(TRACK_URL))
                .post(RequestBody.create(JSON, new Gson().toJson(body)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requeue(batch);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean sent = response.isSuccessful();
                response.close();
                if (!sent) requeue(batch);
            }
        });
    }

    private static synchronized void requeue(List<Map<String, Object>> batch) {
        pending.addAll(0, batch);
        scheduleFlush();
    }
}
