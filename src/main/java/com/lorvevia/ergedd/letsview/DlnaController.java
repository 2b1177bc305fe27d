/*
 * Wraps a DLNA sender library in a lazily created singleton that finds renderers, connects to a
 * chosen one, casts a video URL and reports back to a DlnaCallback. The sender reports through
 * static listeners (playCallback, registryListener and two runnables) that act on the current
 * instance. They update PlaybackState, arm or cancel timers on mainHandler, and hand events to
 * MessageHandler, which calls the listener. setCallback has to be called after the sender's init
 * finishes, because only that attaches playCallback and registryListener; setDevice has to come
 * before connect. release undoes all of this and clears the singleton.
 */
package com.lorvevia.ergedd.letsview;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelnemex.dlnasender.api.Constant;
import com.pelnemex.dlnasender.api.DLNASender;
import com.pelnemex.dlnasender.api.bean.DeviceInfo;
import com.pelnemex.dlnasender.api.bean.MediaInfo;
import com.pelnemex.dlnasender.api.bean.PositionInfo;
import com.pelnemex.dlnasender.api.listener.DLNADeviceConnectListener;
import com.pelnemex.dlnasender.api.listener.DLNARegistryListener;
import com.pelnemex.dlnasender.api.listener.WXDLNAMethodCallback;
import com.pelnemex.dlnasender.api.listener.WxDlnaSenderInitCallback;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DlnaController {
    private static final String TAG = "m";

    /**
     * True from createConnectTimeoutHandle until the next cancel; cancelConnectTimeoutHandle only
     * calls removeCallbacks while this is set, and always clears it.
     */
    private boolean connectTimeoutScheduled;
    /**
     * Holds the numeric state, target device and resume position. release sets it to null, so the
     * public accessors check for null and fall back to 0 or null.
     */
    private PlaybackState playbackState;
    /**
     * Posted on mainHandler for 12 seconds by connect, and fires unless a cancelling callback
     * arrives first. The callbacks that cancel it are position, Play, Pause, Stop, Loading, Start
     * and failure, and Complete when the receiver is not occupied. When it fires it moves the
     * state to 5 and posts the toast and onError.
     */
    static Runnable connectTimeoutRunnable = new Runnable() {
        public void run() {
            try {
                Log.d(TAG, "mConnectTimeoutRunnable: onError");

                // The runnable is static and can still be queued after release has cleared
                // instance; in that case it does nothing.
                if (instance == null) {
                    return;
                }

                // Both timers are cleared first so that a pending completion cannot report
                // onComplete after this error.
                instance.cancelCompleteHandle();
                instance.cancelConnectTimeoutHandle();

                instance.setState(5);

                if (instance.messageHandler != null) {
                    instance.messageHandler.post(() -> {
                        ToastUtils.showShort("投屏失败");
                        // The listener is checked inside the posted block because release may have
                        // cleared it before the block runs.
                        if (readyOrNot()) {
                            instance.listener.onError();
                        }
                    });

                }

            } catch (Exception e) {
            }


        }
    };
    /**
     * Set by connect and read by the next Play state. onPlayState therefore receives true only for
     * the first Play after a connect, and the flag is reset to false right after.
     */
    private boolean started;
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * controller.
     */
    private static volatile DlnaController instance = null; // 单例
    /**
     * Posted for 5 seconds by startBrowsing. If registryListener reports no list first, it stops
     * browsing and sends an empty device list with arg1 2; a real discovery sends arg1 1.
     */
    private static Runnable browseTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (instance != null && instance.messageHandler != null) {
                instance.stopBrowsing();
                // Message.obtain(null, what, arg1, arg2, obj) gives what 100 and arg1 2, which the
                // handler passes to onDevicesChanged as the type.
                instance.messageHandler.sendMessage(Message.obtain(null, 100, 2, 0, new ArrayList<DeviceInfo>()));
            }

        }
    };
    /**
     * The single receiver for the sender's method results, switched on the method name. State
     * numbers used across the class are set here: Play 1, Pause 2, Stop 3, Loading 4, failure 5,
     * Complete 8. Positions are forwarded to MessageHandler as message 103.
     */
    private static WXDLNAMethodCallback playCallback = new WXDLNAMethodCallback() {
        @Override
        public void onSuccess(String method, Object object) {
            switch (method) {
                case "GetPosition":
                case "UpdatePosition": {
                    if (instance == null) {
                        return;
                    }
                    // Each position report clears the connect timeout and any pending completion,
                    // and scheduleCompleteHandle may arm the completion again below.
                    instance.cancelConnectTimeoutHandle();
                    instance.cancelCompleteHandle();
                    if (object instanceof PositionInfo) {
                        PositionInfo positionInfo = (PositionInfo) object;
                        // While paused (state 2) no progress message is sent and no completion
                        // timer is armed. Both timers have already been cancelled above, though.
                        if (instance.getState() == 2) {
                            return;
                        }
                        // The int cast truncates fractional seconds; for example, 59.8 elapsed
                        // becomes 59.
                        int duration = (int) positionInfo.getTrackDurationSeconds();
                        int position = (int) positionInfo.getTrackElapsedSeconds();
                        Log.d(TAG, "onPositionUpdate duration:" + duration + " position:" + position);
                        if (instance.messageHandler != null) {
                            Message updatePercent = new Message();
                            updatePercent.what = 103;
                            updatePercent.arg1 = duration;
                            updatePercent.arg2 = position;
                            // The timer is armed before the progress message is sent.
                            // scheduleCompleteHandle also clears completed, so a later Play or
                            // Pause is honoured again.
                            instance.scheduleCompleteHandle(position, duration);
                            instance.messageHandler.sendMessage(updatePercent);
                        }
                    }
                    break;
                }
                case "GetState": {
                    if (object instanceof Constant.State) {
                        switch ((Constant.State) object) {
                            case Play: {
                                Log.d(TAG, "onStart");
                                if (instance == null) {
                                    return;
                                }
                                instance.cancelConnectTimeoutHandle();
                                instance.cancelCompleteHandle();
                                // After completion, Play reports are dropped until completed is
                                // cleared by connect, release or the next position update.
                                if (instance.completed) {
                                    return;
                                }
                                instance.setState(1);

                                if (instance.messageHandler != null) {
                                    instance.messageHandler.post(() -> {
                                        if (readyOrNot()) {
                                            instance.listener.onPlayState(instance.started);
                                            instance.started = false;
                                        }
                                    });
                                }
                                break;
                            }
                            case Pause: {
                                Log.d(TAG, "onPause");
                                if (instance == null) {
                                    return;
                                }
                                instance.cancelConnectTimeoutHandle();
                                instance.cancelCompleteHandle();
                                if (instance.completed) {
                                    return;
                                }
                                instance.setState(2);

                                if (instance.messageHandler != null) {
                                    instance.messageHandler.post(() -> {
                                        if (readyOrNot()) {
                                            instance.listener.onPause();
                                        }
                                    });
                                }
                                break;
                            }
                            // Stop does not check completed, so a Stop after completion replaces
                            // state 8 with 3 and still calls onStop.
                            case Stop: {
                                Log.i(TAG, "onStop");
                                if (instance == null) {
                                    return;
                                }
                                instance.cancelCompleteHandle();
                                instance.cancelConnectTimeoutHandle();

                                instance.setState(3);

                                if (instance.messageHandler != null) {
                                    instance.messageHandler.post(() -> {
                                        if (readyOrNot()) {
                                            instance.listener.onStop();
                                        }
                                    });
                                }
                                break;
                            }
                            case Complete: {
                                // Complete is handled only when isReceiverOccupy returns false;
                                // otherwise the event is ignored and no timer is cancelled.
                                if (!DLNASender.getInstance().isReceiverOccupy()) {
                                    Log.d(TAG, "onCompletion");
                                    if (instance == null) {
                                        return;
                                    }
                                    instance.cancelCompleteHandle();
                                    instance.cancelConnectTimeoutHandle();
                                    // completeRunnable may already have reported completion; this
                                    // latch keeps onComplete from being called twice.
                                    if (instance.completed) {
                                        return;
                                    }
                                    instance.completed = true;
                                    instance.setState(8);
                                    if (instance.messageHandler != null) {
                                        instance.messageHandler.post(() -> {
                                            if (readyOrNot()) {
                                                instance.listener.onComplete();
                                            }
                                        });
                                    }
                                }

                                break;
                            }
                            case Loading: {
                                Log.d(TAG, "onLoading");
                                if (instance == null) {
                                    return;
                                }
                                instance.cancelConnectTimeoutHandle();
                                instance.cancelCompleteHandle();
                                if (instance.completed) {
                                    return;
                                }

                                instance.setState(4);
                                if (instance.messageHandler != null) {
                                    instance.messageHandler.post(() -> {
                                        if (readyOrNot()) {
                                            instance.listener.onLoading();
                                        }
                                    });
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                    break;
                }
                // Start only clears the timers and may seek; it does not change the state. After
                // the seek it runs on into the empty default.
                case "Start": {
                    if (instance == null) {
                        return;
                    }
                    instance.cancelConnectTimeoutHandle();
                    instance.cancelCompleteHandle();
                    // Resume from the saved position once casting has started.
                    if (instance.playbackState != null && instance.playbackState.getPosition() > 0) {
                        instance.seek(instance.playbackState.getPosition());
                    }
                }
                default: {
                }
            }
        }

        @Override
        public void onFailure(String method, int errorCode, String errorMsg) {
            Log.d(TAG, "onFailure method:" + method + "_what:" + errorCode + "_extra:" + errorMsg);
            // These error codes are ignored.
            if (errorCode == 3102 || errorCode == 3109) {
                return;
            }
            if (instance == null) {
                return;
            }
            instance.cancelCompleteHandle();
            instance.cancelConnectTimeoutHandle();
            instance.setState(5);

            if (instance.messageHandler != null) {
                instance.messageHandler.post(() -> {
                    ToastUtils.showShort("投屏失败");
                    if (readyOrNot()) {
                        instance.listener.onError();
                    }
                });
            }
        }
    };
    private final Context context;
    /**
     * Carries events to the listener. It is built in the constructor on the calling thread's
     * looper, and release sets it to null, which the static listeners check before sending.
     */
    private MessageHandler messageHandler;
    /**
     * Runs the connect timeout and the completion timer. release sets it to null, after which the
     * schedule helpers do nothing and the cancel helpers only reset their flags.
     */
    private Handler mainHandler;
    /**
     * Set by setCallback and cleared by release. readyOrNot checks it before each posted callback.
     */
    private DlnaCallback listener;
    /**
     * Each renderer list change stops browsing and removes the browse timeout, so a first
     * discovery result ends the search; the list is then forwarded with arg1 1.
     */
    private final static DLNARegistryListener registryListener = new DLNARegistryListener() {
        @Override
        public void onRenderDeviceChanged(List<DeviceInfo> list) {
            super.onRenderDeviceChanged(list);
            Log.i(TAG, "onRenderDeviceChanged list size : " + list.size());
            if (instance != null && instance.messageHandler != null) {
                instance.stopBrowsing();
                instance.messageHandler.removeCallbacks(browseTimeoutRunnable);
                instance.messageHandler.sendMessage(Message.obtain(null, 100, 1, 0, list));
            }
        }
    };
    /**
     * Latch against repeated onComplete. It is set by the Complete state and by completeRunnable.
     * It is cleared by connect, by release and by every scheduleCompleteHandle call while
     * mainHandler exists.
     */
    private boolean completed = false;
    private boolean completeScheduled;
    /**
     * Reports completion when it is not cancelled in time. scheduleCompleteHandle arms it for 1
     * second more than the remaining track time, and any later position or state callback removes
     * it.
     */
    private Runnable completeRunnable = new Runnable() {


        @Override
        public void run() {
            try {
                Log.d(TAG, "CompleteRunnable: onCompletion");
                if (instance == null) {
                    return;
                }
                // The latch is set before the state changes so that a Complete state arriving
                // later is dropped instead of repeating onComplete.
                instance.completed = true;
                instance.cancelCompleteHandle();
                instance.setState(8);
                instance.messageHandler.post(() -> {
                    if (readyOrNot()) {
                        instance.listener.onComplete();
                    }
                });

            } catch (Exception e) {
            }
        }
    };


    /**
     * Init runs in two stages: initDlna is called only from the init success callback, and a
     * failure is just logged. Until init finishes, the isInitFinished checks make the control
     * methods do nothing.
     */
    public DlnaController(Application context) {
        this.context = context;
        messageHandler = new MessageHandler(context);
        playbackState = new PlaybackState();
        // The no-argument Handler binds to the calling thread's looper, so the controller has to
        // be built on a thread that has one.
        mainHandler = new Handler();
        DLNASender.init(context, "YOUR_DLNA_APP_ID", "YOUR_DLNA_APP_SECRET", new WxDlnaSenderInitCallback() {
            @Override
            public void onFail(int code, String msg) {
                Log.d(TAG, "DLNASender.init: onFail:" + code + "__" + msg);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "DLNASender.init: onSuccess");
                initDlna();
            }
        });
    }

    /**
     * The outer check skips the lock once the controller exists, and the inner check keeps two
     * racing callers from building two controllers. Later calls ignore their context argument.
     */
    public static DlnaController getInstance(Application context) {
        if (instance == null) {
            synchronized (DlnaController.class) {
                if (instance == null) {
                    instance = new DlnaController(context);
                }
            }
        }
        return instance;
    }


    /**
     * Compares the wrapped device objects with equals. A null on either side, or any exception,
     * returns false, so two empty DeviceInfo objects are not treated as the same.
     */
    public static boolean sameDevice(DeviceInfo device1, DeviceInfo device2) {
        try {
            if (device1 == null || device2 == null || device1.getDevice() == null || device2.getDevice() == null) {
                return false;
            }
            return device1.getDevice().equals(device2.getDevice());
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Builds a MediaInfo holding one video URL and starts casting. The start position is only
     * stored here; the Start callback applies it later with a seek.
     */
    private void castMedia(String path, int position, String title) {
        Log.d(TAG, "play:" + path);
        MediaInfo mediaInfo = new MediaInfo();
        MediaInfo.MediaUrl mediaUrl = new MediaInfo.MediaUrl();
        mediaUrl.setUri(path);
        mediaUrl.setMediaType(Constant.MediaType.VIDEO);
        ArrayList<MediaInfo.MediaUrl> mediaUrls = new ArrayList<>();
        mediaUrls.add(mediaUrl);

        mediaInfo.setMediaUrls(mediaUrls);
        mediaInfo.setMediaName(title);
        playbackState.setPosition(position);

        DLNASender.getInstance().setDataSource(mediaInfo, null).startDLNACast();
    }

    /**
     * Static callers use this to make sure a live controller and listener still exist when posted
     * work runs.
     */
    public static boolean readyOrNot() {
        return instance != null && instance.listener != null;
    }

    public void resume() {
        if (DLNASender.getInstance().isInitFinished()) {
            DLNASender.getInstance().play();
        }
    }

    public void seek(int position) {
        if (DLNASender.getInstance().isInitFinished()) {
            Log.i(TAG, "seekTo:" + position);
            DLNASender.getInstance().seekTo(position);
        }
    }

    /**
     * The sender callbacks are detached before being added again, so repeated calls leave one
     * registration each. If init has not finished, only the listener is stored, and the sender
     * callbacks stay unattached until this is called again.
     */
    public void setCallback(DlnaCallback callback) {
        listener = callback;
        if (DLNASender.getInstance().isInitFinished()) {
            DLNASender.getInstance().removeCallback(playCallback);
            DLNASender.getInstance().clearCallback();
            DLNASender.getInstance().unregisterListener(registryListener);
            DLNASender.getInstance().addCallback(playCallback);
            DLNASender.getInstance().registerDeviceListener(registryListener);
        }

    }

    /**
     * Quietly ignored after release, because playbackState is then null.
     */
    public void setState(int state) {
        if (playbackState != null) {
            playbackState.setState(state);
        }
    }

    public void setDevice(DeviceInfo device) {
        if (playbackState != null) {
            playbackState.setDevice(device);
        }
    }

    /**
     * Does nothing unless a device was set and init has finished. It arms the 12-second timeout
     * and clears the completion latch and timer before connecting. On code 2000 it posts message
     * 102 and casts; any other code cancels both timers and posts message 101 without changing the
     * state.
     */
    public void connect(String url, int position, String title, boolean complete) {
        Log.i(TAG, "start----" + title);
        if (playbackState != null && playbackState.getDevice() != null && DLNASender.getInstance().isInitFinished()) {
            started = true;
            createConnectTimeoutHandle();
            completed = false;
            cancelCompleteHandle();
            DeviceInfo device = playbackState.getDevice();
            DLNASender.getInstance().connectDevice(device, new DLNADeviceConnectListener() {
                @Override
                public void onConnect(DeviceInfo deviceInfo, int code) {
                    Log.d(TAG, "onConnect:" + deviceInfo.getName() + "__" + code);
                    if (code == 2000) {
                        if (instance != null && instance.messageHandler != null) {
                            instance.messageHandler.sendMessage(Message.obtain(null, 102, deviceInfo));
                        }
                        // Casting is started from the connect result, so media is sent only after
                        // the sender reports code 2000.
                        castMedia(url, position, title);
                    } else {
                        if (instance != null) {
                            instance.cancelConnectTimeoutHandle();
                            instance.cancelCompleteHandle();
                            if (instance.messageHandler != null) {
                                instance.messageHandler.sendMessage(Message.obtain(null, 101, "连接失败"));
                            }
                        }
                    }
                }

                @Override
                public void onDisconnect(DeviceInfo deviceInfo, int code) {
                    Log.d(TAG, "onDisconnect:" + deviceInfo.getName() + "__" + code);
                }
            });
        }
    }

    /**
     * Discovery ends either when registryListener gets a list or when the 5-second runnable fires,
     * whichever comes first; each path removes the other.
     */
    public void startBrowsing() {
        if (DLNASender.getInstance().isInitFinished()) {
            Log.i(TAG, "user startBrowser");
            DLNASender.getInstance().startBrowser();
            messageHandler.postDelayed(browseTimeoutRunnable, 5000);
        }
    }

    /**
     * Only asks the sender to stop. It changes no state, timer or flag here.
     */
    public void stop() {
        if (DLNASender.getInstance().isInitFinished()) {
            Log.i(TAG, "user onStop");

            DLNASender.getInstance().stopDLNA();
        }
    }

    public void stopBrowsing() {
        if (DLNASender.getInstance().isInitFinished()) {
            Log.i(TAG, "user stopBrowser");

            DLNASender.getInstance().stopBrowser();

            // Removing the timeout here means a discovery result or a manual stop also cancels the
            // empty-list report.
            messageHandler.removeCallbacks(browseTimeoutRunnable);
        }
    }

    /**
     * Second stage of init, reached only after DLNASender.init succeeds. On success it sets the
     * request interval to 1; a failure is only logged.
     */
    private void initDlna() {
        DLNASender.DLNAInitCallback dlnaInitCallback = new DLNASender.DLNAInitCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.d(TAG, "dlnaInitCallback: onFailure" + errorCode + "__" + errorMsg);
            }

            @Override
            public void onSuccess(int initCode) {
                Log.d(TAG, "dlnaInitCallback: onSuccess_" + initCode);
                DLNASender.getInstance().setRequestInterval(1);
            }
        };
        DLNASender.getInstance().initService(dlnaInitCallback);
    }

    public void pause() {
        if (DLNASender.getInstance().isInitFinished()) {
            DLNASender.getInstance().pause();
        }
    }

    /**
     * Timers and sender callbacks are removed before destroy. The fields are then set to null so
     * that runnables or listeners that still fire find nothing to act on. instance is cleared
     * outside the try, so it ends up null even if a step throws, and the next getInstance builds a
     * fresh controller.
     */
    public static void release() {
        Log.i(TAG, "exit");

        try {
            if (instance != null) {
                if (instance.messageHandler != null) {
                    instance.messageHandler.removeCallbacks(browseTimeoutRunnable);
                }
                instance.completed = false;
                instance.cancelCompleteHandle();

                instance.cancelConnectTimeoutHandle();
                instance.mainHandler = null;
                DLNASender.getInstance().removeCallback(playCallback);
                DLNASender.getInstance().clearCallback();

                DLNASender.getInstance().unregisterListener(registryListener);

                DLNASender.getInstance().destroy();

                instance.stopBrowsing();
                instance.playbackState = null;
                instance.listener = null;
                instance.messageHandler = null;

            }
        } catch (Exception e) {
        }
        instance = null;
    }

    /**
     * The flag avoids removeCallbacks when nothing is armed. It is reset either way, and any
     * exception is swallowed.
     */
    private void cancelCompleteHandle() {
        try {
            Log.d(TAG, "CompleteRunnable: cancelCompleteHandle");
            if (mainHandler != null && completeScheduled) {
                mainHandler.removeCallbacks(completeRunnable);
            }
            completeScheduled = false;
        } catch (Exception e) {
        }
    }

    private void cancelConnectTimeoutHandle() {
        try {
            Log.d(TAG, "cancelConnectTimeoutHandle");
            if (mainHandler != null && connectTimeoutScheduled) {
                Log.d(TAG, "cancelConnectTimeoutHandle doing");
                mainHandler.removeCallbacks(connectTimeoutRunnable);
            }
            connectTimeoutScheduled = false;
        } catch (Exception e) {
        }
    }

    /**
     * Worked example: duration 100 and position 97 give delta 3, so completion is posted after (1
     * + 3) * 1000 = 4000 ms. A delta of 0, a negative delta or a delta above 4 (such as 5) arms
     * nothing, and any earlier timer has already been cancelled.
     */
    private void scheduleCompleteHandle(int position, int duration) {
        if (mainHandler != null) {
            cancelCompleteHandle();
            completed = false;
            int delta = duration - position;
            if (delta > 0 && delta <= 4) {
                Log.d(TAG, "CompleteRunnable: createCompleteHandle--" + (1 + delta) * 1000);
                completeScheduled = true;
                mainHandler.postDelayed(completeRunnable, (1 + delta) * 1000);
            }
        }
    }

    /**
     * Removing the runnable before posting keeps only one timeout pending, so each connect
     * restarts the full 12000 ms.
     */
    private void createConnectTimeoutHandle() {
        try {
            if (mainHandler != null) {
                Log.d(TAG, "createConnectTimeoutHandle");
                connectTimeoutScheduled = true;
                mainHandler.removeCallbacks(connectTimeoutRunnable);

                mainHandler.postDelayed(connectTimeoutRunnable, 12000);
            }
        } catch (Exception e) {
        }
    }

    // State accessors.

    public int getState() {
        // Returns 0 after release; 0 is a value none of the callbacks ever set.
        if (playbackState != null) {
            return playbackState.getState();
        }
        return 0;
    }



    public DeviceInfo getDevice() {
        if (playbackState != null) {
            return playbackState.getDevice();
        }
        return null;
    }

    /**
     * An inner class, so it reads the controller's current listener and playbackState when each
     * message is handled. Messages are dropped once the weakly held context has been collected.
     */
    public class MessageHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public MessageHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();

            if (context == null) {
                return;
            }

            switch (msg.what) {
                case 100:// dlna设备更新结果
                    try {
                        if (msg.obj != null && listener != null) {
                            // arg1 becomes the type: 1 for a discovered list, 2 for the empty list
                            // from the browse timeout.
                            listener.onDevicesChanged((List) msg.obj, msg.arg1);
                        }
                    } catch (Exception e) {
                    }

                    break;
                case 101:// dlna设备连接失败
                    if (msg.obj != null) {
                        ToastUtils.showShort((msg.obj).toString());
                        if (listener != null) {
                            listener.showError();
                        }
                    }
                    break;
                case 102:// dlna连接到的到设备
                    try {
                        if (msg.obj != null) {
                            String deviceName = ((DeviceInfo) msg.obj).getName();
                            ToastUtils.showShort(deviceName + "连接成功");
                            if (playbackState != null) {
                                // Replaces the device set before connect with the DeviceInfo
                                // reported by the connect callback.
                                playbackState.setDevice((DeviceInfo) msg.obj);
                            }
                            if (listener != null) {
                                listener.onConnected();
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 103:// update Progress
                    if (listener != null) {
                        // arg1 carries the duration and arg2 the position, in the order
                        // updatePosition expects.
                        listener.updatePosition(msg.arg1, msg.arg2);
                    }
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    }


}
