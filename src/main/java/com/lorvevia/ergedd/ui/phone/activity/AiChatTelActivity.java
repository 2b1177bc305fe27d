/*
 * Runs a full-screen voice call between the user and a chosen cartoon character, using a real-time
 * audio room for the live conversation and a text-to-speech engine for a spoken goodbye reply.
 * onCreate validates the intent extras, draws the call screen and calls startRtcCall, which
 * creates the audio engine, fetches a room token, joins the room and prepares the speech engine.
 * Once the room reports success, startVoiceChat asks the server to begin the conversation, and
 * remote audio reports then drive the call timer, the used-time counter and the quota check.
 * Hanging up releases the room, loads the call records, streams a reply from the language model
 * and speaks it, and every exit path funnels through endCall into finishCall on the main thread.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ThreadUtils;
import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.ChatRemainModel;
import com.lorvevia.ergedd.data.chat.ChatRequest;
import com.lorvevia.ergedd.data.chat.ChatRtcRecordModel;
import com.lorvevia.ergedd.data.chat.ChatRtcTokenReqModel;
import com.lorvevia.ergedd.data.chat.ChatRtcTokenResponse;
import com.lorvevia.ergedd.data.chat.ChatVoiceReqModel;
import com.lorvevia.ergedd.data.chat.ChatVoiceResModel;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;
import com.lorvevia.ergedd.event.CloseVipDialogEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.OkHttpSSEManager;
import com.lorvevia.ergedd.util.SoundTool;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.chat.ChatConfigManager;
import com.lorvevia.ergedd.view.chat.ChatUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ss.bytertc.engine.RTCEngine;
import com.ss.bytertc.engine.RTCRoom;
import com.ss.bytertc.engine.RTCRoomConfig;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.data.EngineConfig;
import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;
import com.ss.bytertc.engine.type.AudioScenarioType;
import com.ss.bytertc.engine.type.ChannelProfile;
import com.ss.bytertc.engine.type.RTCRoomStats;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Holds all call state in public fields that are shared between the engine callbacks and the
 * main-thread handler, so the order in which callbacks arrive decides what each field holds.
 */
public class AiChatTelActivity extends UIBaseActivity {

    /**
     * 600000 ms, which is ten minutes, is how long onPause waits before pauseCallTask ends the
     * call without the vibration and sound.
     */
    public final int timeoutMs = 600_000;
    @BindView(R.id.aichattel_topbar_lay)
    public View topBarView;
    @BindView(R.id.aichattel_topbar_img)
    public CircleImageView topbarImgView;
    @BindView(R.id.aichattel_topbar_title)
    public TextView topbarTitleView;
    @BindView(R.id.aichattel_tips_txt)
    public TextView tipTxtView;
    @BindView(R.id.aichattel_center_img)
    public CircleImageView centerImgView;
    @BindView(R.id.aichattel_center_calling_txt)
    public TextView callingTxtView;
    @BindView(R.id.aichattel_center_calling_time)
    public TextView callingTimeView;
    @BindView(R.id.aichattel_center_calling_play)
    public SVGAImageView callingPlaySvgaView;
    @BindView(R.id.aichattel_center_calling_speak)
    public SVGAImageView callingSpeakSvgaView;
    @BindView(R.id.aichattel_stop_lay)
    public View mStopLayView;
    /**
     * Read from the intent extras in onCreate; the request methods use its id, avatar, name,
     * attributes, character and rtc fields.
     */
    public ChatCartoonsModel cartoon;
    /**
     * Passed to ChatUtil.isCanCall on each remote audio report to decide whether the call may go
     * on.
     */
    public ChatRemainModel remainModel;
    public RTCEngine rtcEngine;
    public RTCRoom rtcRoom;
    /**
     * Device id taken in onCreate; it is the RTC user id, and room state changes for other users
     * are ignored by comparing against it.
     */
    public String userId;
    /**
     * Stays empty until joinRtcRoom receives a token response, and updateRtcToken does nothing
     * while it is empty.
     */
    public String roomId;
    public Handler handler = new Handler();
    /**
     * Set once the hang-up button is pressed, so a later pauseCall, for example from onPause
     * during the goodbye, closes the call at once instead of only pausing it.
     */
    public boolean telStopped;
    /**
     * Zero means the timer has not started; onUserJoined sets it, and the remote report handler
     * also sets it if a report arrives first.
     */
    public long callStartTime;
    /**
     * Linear volumes from the latest local and remote property reports; 0 when a report carries no
     * usable entry.
     */
    public int localVolume;
    public int remoteVolume;
    public AudioManager audioManager = null;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
    public boolean audioFocusGranted = false;
    public SpeechEngine speechEngine = null;
    public SpeechEngine.SpeechListener speechListener = null;
    public Vibrator vibrator;
    /**
     * Cleared by resumeCall; while set, the quota check does not pause again or reopen the VIP
     * dialog.
     */
    public boolean audioPaused; // 是否播放过中断
    // 挂断后超时结束通话
    public Runnable stopTelAtTask = new Runnable() {
        @Override
        public void run() {
            // Runs 3000 ms after the hang-up unless closeCall or onSpeechInterrupted removes it
            // first, so the screen still closes if no spoken reply ever finishes.
            endCall(null);
        }
    };
    // 切后台超时结束通话
    public Runnable pauseCallTask = new Runnable() {
        @Override
        public void run() {
            // Passes false so the call ends without a toast, vibration or stop sound while the
            // screen is in the background.
            endCall(null, false);
        }
    };
    /**
     * Set in onPause and cleared in onResume; the remote report handler reads it to measure time
     * spent in the background.
     */
    public boolean inBackground;
    public long pauseStartTime;
    public long pausedDuration;
    /**
     * Elapsed call time, in ms, at the point up to which used time has already been reported to
     * ChatUtil.addCallRemainTime.
     */
    public long lastReportedTime;
    /**
     * Engine callbacks come from the audio engine and are not assumed to be on the main thread, so
     * every view change is posted through handler.
     */
    public IRTCEngineEventHandler engineEventHandler = new IRTCEngineEventHandler() {
        @Override
        public void onError(int err) {
            super.onError(err);
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
        }

        @Override
        public void onLocalAudioPropertiesReport(LocalAudioPropertiesInfo[] localAudioPropertiesInfos) {
            super.onLocalAudioPropertiesReport(localAudioPropertiesInfos);
            // Only the first entry is read; a null or empty array, or an entry without audio
            // properties, counts as silence.
            if (localAudioPropertiesInfos != null && localAudioPropertiesInfos.length > 0 && localAudioPropertiesInfos[0] != null && localAudioPropertiesInfos[0].audioPropertiesInfo != null) {
                localVolume = localAudioPropertiesInfos[0].audioPropertiesInfo.linearVolume;
            } else {
                localVolume = 0;
            }
            // Posting at the front of the queue puts the view update ahead of any other messages
            // already waiting on the main thread.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    updateSpeakingView();
                }
            });
        }

        @Override
        public void onRemoteAudioPropertiesReport(RemoteAudioPropertiesInfo[] remoteAudioPropertiesInfos, int totalRemoteVolume) {
            super.onRemoteAudioPropertiesReport(remoteAudioPropertiesInfos, totalRemoteVolume);
            // Uses the first remote stream only, with the same null checks as the local report.
            if (remoteAudioPropertiesInfos != null && remoteAudioPropertiesInfos.length > 0 && remoteAudioPropertiesInfos[0] != null && remoteAudioPropertiesInfos[0].audioPropertiesInfo != null) {
                remoteVolume = remoteAudioPropertiesInfos[0].audioPropertiesInfo.linearVolume;
            } else {
                remoteVolume = 0;
            }
            // This runnable is the call's clock: the timer text, the used-time reporting, the
            // quota check and the background tracking all advance only when remote reports arrive.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    updateSpeakingView();
                    try {
                        // Fallback for a report that arrives before onUserJoined has started the
                        // timer.
                        if (callStartTime <= 0) {
                            callStartTime = System.currentTimeMillis();
                        }
                        long currentTime = System.currentTimeMillis() - callStartTime;
                        // The first report only sets the baseline, so no time is added for the
                        // period before the first report.
                        if (lastReportedTime <= 0) {
                            lastReportedTime = currentTime;
                        }
                        // Time is added in chunks larger than one second; for example, with
                        // lastReportedTime 5000 a report at 5800 adds nothing, and one at 6200
                        // adds 1200 and moves the baseline to 6200.
                        long delay = currentTime - lastReportedTime;
                        if (delay > 1000) {
                            ChatUtil.addCallRemainTime(currentTime - lastReportedTime);
                            lastReportedTime = currentTime;
                        }
                        // Elapsed ms is narrowed to int before it is formatted into the timer
                        // text.
                        String time = StringUtils.formPlayerTimer(Long.valueOf(currentTime).intValue());
                        callingTimeView.setText(time);
                        callingTimeView.setVisibility(View.VISIBLE);
                        // 不能继续通话，暂停
                        if (!ChatUtil.isCanCall(remainModel) && !audioPaused) {
                            // Stops capture and remote playback and then opens the VIP screen;
                            // audioPaused keeps this from repeating on each later report.
                            pauseCall();
                            showVipDialog();
                        }
                        // 记录后台停留时长
                        if (inBackground) {
                            // pauseStartTime marks the first report after going to the background,
                            // and pausedDuration grows from there until the screen comes back.
                            if (pauseStartTime <= 0) {
                                pauseStartTime = System.currentTimeMillis();
                            }
                            pausedDuration = System.currentTimeMillis() - pauseStartTime;
                        } else {
                            pausedDuration = 0;
                            pauseStartTime = 0;
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    };
    /**
     * Only room events that affect the call are acted on: a user joining, this user's room state,
     * and token expiry.
     */
    public IRTCRoomEventHandler roomEventHandler = new IRTCRoomEventHandler() {
        @Override
        public void onLeaveRoom(RTCRoomStats stats) {
            super.onLeaveRoom(stats);
        }

        @Override
        public void onUserJoined(UserInfo userInfo) {
            super.onUserJoined(userInfo);
            // Runs on the UI thread because it changes views and starts the timer that the remote
            // report handler reads.
            runOnUiThread(() -> {
                try {
                    SoundTool.getInstance().play(R.raw.aichat_phone_start);
                    callingTxtView.setVisibility(View.INVISIBLE);
                    tipTxtView.setVisibility(View.VISIBLE);
                    // Volume reports only start after someone joins, so the speaking animation and
                    // the timer stay idle before that.
                    AudioPropertiesConfig config = new AudioPropertiesConfig(100);
                    rtcEngine.enableAudioPropertiesReport(config);
                    // 开启通话计时
                    callStartTime = System.currentTimeMillis();
                } catch (Exception e) {
                }
            });
        }

        @Override
        public void onUserLeave(String uid, int reason) {
            super.onUserLeave(uid, reason);
        }

        @Override
        public void onRoomStateChanged(String roomId, String uid, int state, String extraInfo) {
            super.onRoomStateChanged(roomId, uid, state, extraInfo);
            // Events about other users are ignored; state 0 counts as success and any other state
            // ends the call with the failure toast.
            if (userId.equals(uid)) {
                if (state == 0) {
                    // 通话成功
                    startVoiceChat();
                } else {
                    // 通话失败
                    endCall("电话无法接通，请收后再拨");
                }
            }
        }

        @Override
        public void onPublishPrivilegeTokenWillExpire() {
            super.onPublishPrivilegeTokenWillExpire();
            // All three expiry warnings share one refresh path, which requests a new token for the
            // current room.
            updateRtcToken();
        }

        @Override
        public void onSubscribePrivilegeTokenWillExpire() {
            super.onSubscribePrivilegeTokenWillExpire();
            updateRtcToken();
        }

        @Override
        public void onTokenWillExpire() {
            super.onTokenWillExpire();
            updateRtcToken();
        }
    };

    /**
     * Does nothing unless both models are present; the extra keys must match those read in
     * onCreate.
     */
    public static void start(Context context, ChatCartoonsModel model, ChatRemainModel remainModel) {
        if (model != null && remainModel != null) {
            Intent intent = new Intent(context, AiChatTelActivity.class);
            intent.putExtra("intent_model", model);
            intent.putExtra("intent_remain_model", remainModel);
            context.startActivity(intent);
        }
    }

    /**
     * Asks the server to start the conversation in the joined room; a null response, or one that
     * is not a voice result, ends the call.
     */
    public final void startVoiceChat() {
        ChatVoiceReqModel req = new ChatVoiceReqModel();
        req.room_id = roomId;
        req.user_id = userId;
        req.cartoon_id = "" + cartoon.id;
        // Only a failure ends the call here; a success needs no further action.
        RetrofitAdapter.getThreadInstance().create(ChatApi.class).startVoiceChat(req).enqueue(new BaseApiListener<ChatVoiceResModel>() {
            @Override
            public void onApiSuccess(ChatVoiceResModel response) {
                if (response == null || !response.isVoiceResult()) {
                    // 开启通话失败
                    endCall("电话无法接通，请收后再拨");
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // 开启通话失败
                endCall("电话无法接通，请收后再拨");
            }
        });
    }

    /**
     * Tells the server to stop the conversation; the result is ignored because the screen closes
     * anyway.
     */
    public final void stopVoiceChat() {
        ChatVoiceReqModel req = new ChatVoiceReqModel();
        req.room_id = roomId;
        req.user_id = userId;
        RetrofitAdapter.getThreadInstance().create(ChatApi.class).stopVoiceChat(req).enqueue(new BaseApiListener<ChatVoiceResModel>() {
            @Override
            public void onApiSuccess(ChatVoiceResModel response) {

            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    /**
     * Sent from pauseCall so the server is informed when local audio is paused; the result is
     * ignored.
     */
    public final void updateVoiceChat() {
        ChatVoiceReqModel req = new ChatVoiceReqModel();
        req.room_id = roomId;
        req.user_id = userId;
        RetrofitAdapter.getThreadInstance().create(ChatApi.class).updateVoiceChat(req).enqueue(new BaseApiListener<ChatVoiceResModel>() {
            @Override
            public void onApiSuccess(ChatVoiceResModel response) {

            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    /**
     * Does nothing until initSpeechEngine has fetched audioManager, so in that case
     * audioFocusGranted keeps its previous value.
     */
    public final void requestAudioFocus() {
        try {
            if (audioManager != null) {
                // Asks for long-term focus on the music stream; any result other than failed or
                // granted leaves the flag as it was.
                int focusResult = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    // 拒绝倍抢占
                    audioFocusGranted = false;
                } else if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    audioFocusGranted = true;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Safe to call more than once: the room and engine are nulled after use, so a repeat call
     * skips them, and the static destroy runs each time.
     */
    public final void releaseRtcEngine() {
        try {
            // The room is left and destroyed before capture stops and the engine is destroyed, so
            // the room is never used after its engine is gone.
            if (rtcRoom != null) {
                rtcRoom.leaveRoom();
                rtcRoom.destroy();
            }
            rtcRoom = null;
            if (rtcEngine != null) {
                rtcEngine.stopAudioCapture();
            }
            rtcEngine = null;
            RTCEngine.destroyRTCEngine();
        } catch (Exception e) {
        }
    }

    /**
     * Callback for the token request in startRtcCall; a response without a room id or token ends
     * the call before any room is created.
     */
    public final void joinRtcRoom(ChatRtcTokenResponse response) {
        if (response == null || TextUtils.isEmpty(response.room_id) || TextUtils.isEmpty(response.token)) {
            // 获取token失败
            endCall("电话无法接通，请收后再拨");
            return;
        }
        // Storing roomId here is what later enables updateRtcToken, stopVoiceChat and
        // loadRtcRecords to address this room.
        roomId = response.room_id;
        String rtcToken = response.token;
        // 创建房间
        rtcRoom = rtcEngine.createRTCRoom(roomId);
        if (rtcRoom == null) {
            // 创建房间失败
            endCall("电话无法接通，请收后再拨");
            return;
        }
        // Tags the room with the cartoon id and the signed-in user's id, or "0" when no user is
        // signed in.
        rtcRoom.setRoomExtraInfo("cartoon_id", cartoon.id + "");
        User user = User.getCurrent();
        if (user != null) {
            rtcRoom.setRoomExtraInfo("uid", user.getId());
        } else {
            rtcRoom.setRoomExtraInfo("uid", "0");
        }
        rtcRoom.setRTCRoomEventHandler(roomEventHandler);
        // 加入房间
        UserInfo userInfo = new UserInfo(userId, "");
        RTCRoomConfig roomConfig = new RTCRoomConfig(
                ChannelProfile.CHANNEL_PROFILE_CHAT_ROOM, true, true, true, true);
        // The result arrives later in onRoomStateChanged, which either starts the voice chat or
        // ends the call.
        rtcRoom.joinRoom(rtcToken, userInfo, true, roomConfig);
    }

    /**
     * Builds the speech engine once, reapplies the character's voice settings and initializes it
     * on each call; a missing voice config or a nonzero init result ends the call.
     */
    public final void initSpeechEngine() {
        try {
            if (cartoon == null || cartoon.attributes == null || cartoon.attributes.tts == null) {
                endCall("电话无法接通，请收后再拨");
                return;
            }
            // An engine kept from an earlier call is reused, with only its parameters and init
            // repeated.
            if (speechEngine == null) {
                speechEngine = SpeechEngineGenerator.getInstance();
                speechEngine.createEngine();
                Context appContext = getApplicationContext();
                speechEngine.setContext(appContext);
            }
            ChatUtil.configTTSInitParams(speechEngine, cartoon.attributes.tts);
            int ret = speechEngine.initEngine();
            if (ret != 0) {
                endCall("电话无法接通，请收后再拨");
                return;
            }
            // A permanent focus loss stops speech and clears the granted flag; a transient loss
            // only stops speech; ducking is ignored.
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            // 长时间独占了播放音频
                            stopSpeaking();
                            audioFocusGranted = false;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // 暂时失去焦点，例如来电或者通知声音
                            stopSpeaking();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            break;
                    }
                }
            };
            // The audio manager is only set once init has succeeded, so focus cannot be requested
            // when the speech engine failed.
            Context context = getApplicationContext();
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            speechListener = new SpeechEngine.SpeechListener() {
                @Override
                public void onSpeechMessage(int type, byte[] data, int len) {
                    handleSpeechMessage(type, data, len);
                }
            };
            speechEngine.setListener(speechListener);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the speech engine's callback thread and hands the three handled message types to the
     * UI thread; any other type is ignored.
     */
    public final void handleSpeechMessage(int type, byte[] data, int len) {
        new String(data);
        // 语音引擎回调，切到主线程处理
        switch (type) {
            // Type 1003 goes to onSpeechFailed, 1401 to onSpeechInterrupted and 1402 to
            // onSpeechEnded.
            case 1003:
                runOnUiThread(() -> onSpeechFailed());
                break;
            case 1401:
                runOnUiThread(() -> onSpeechInterrupted());
                break;
            case 1402:
                runOnUiThread(() -> onSpeechEnded());
                break;
            default:
                break;
        }
    }

    /**
     * Sends directive 1500 and then 2001 to the engine; it does nothing when no engine exists.
     */
    public final void stopSpeaking() {
        try {
            if (speechEngine != null) {
                speechEngine.sendDirective(1500, "");
                speechEngine.sendDirective(2001, "");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Destroys the engine and gives up audio focus with the same listener that requested it, then
     * nulls both so a repeat call does nothing.
     */
    public final void releaseSpeechEngine() {
        try {
            if (speechEngine != null) {
                speechEngine.destroyEngine();
            }
            speechEngine = null;
            // Focus is only abandoned when both the manager and the listener exist, which happens
            // after initSpeechEngine has got past init.
            if (audioManager != null && audioFocusListener != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
            audioManager = null;
        } catch (Exception e) {
        }
    }

    /**
     * Shows the dialing state: the calling text is visible, while the timer, the tip and both
     * animations stay hidden until someone joins the room.
     */
    public final void setupCallView() {
        ImageDisplayer.displayImage(cartoon.avatar, 120, 120, topbarImgView);
        topbarTitleView.setText(TextUtils.isEmpty(cartoon.name) ? "" : cartoon.name);
        tipTxtView.setVisibility(View.GONE);
        ImageDisplayer.displayImage(cartoon.avatar, centerImgView);
        callingTxtView.setVisibility(View.VISIBLE);
        callingSpeakSvgaView.setVisibility(View.INVISIBLE);
        callingPlaySvgaView.setVisibility(View.INVISIBLE);
        callingTimeView.setVisibility(View.INVISIBLE);
        mStopLayView.setVisibility(View.VISIBLE);
        // Each animation asset is decoded in the background and starts playing when ready; which
        // of the two is visible is then switched by updateSpeakingView.
        try {
            SVGAParser parser = new SVGAParser(getApplicationContext());
            parser.decodeFromAssets("chat_call_play.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoEntity) {
                    SVGADrawable drawable = new SVGADrawable(videoEntity);
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    callingPlaySvgaView.setImageDrawable(drawable);
                    callingPlaySvgaView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
        }
        try {
            SVGAParser parser = new SVGAParser(getApplicationContext());
            parser.decodeFromAssets("chat_call_ing.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoEntity) {
                    SVGADrawable drawable = new SVGADrawable(videoEntity);
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    callingSpeakSvgaView.setImageDrawable(drawable);
                    callingSpeakSvgaView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Pads the top bar below the status bar and tints the navigation bar; a failure only leaves
     * the default bars.
     */
    public final void initStatusBar() {
        try {
            ImmersionBar.with(this).reset()
                    .titleBarMarginTop(topBarView)
                    .autoDarkModeEnable(true)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.color_81B4FF).init();
        } catch (Exception e) {
        }
    }

    /**
     * For example, local volume 8 with remote 0 counts as quiet and shows the speak animation,
     * while local 30 or any remote volume above 0 shows the play animation.
     */
    public final void updateSpeakingView() {
        if (localVolume <= 10 && remoteVolume <= 0) {
            callingSpeakSvgaView.setVisibility(View.VISIBLE);
            callingPlaySvgaView.setVisibility(View.INVISIBLE);
        } else {
            callingSpeakSvgaView.setVisibility(View.INVISIBLE);
            callingPlaySvgaView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached from the token-expiry callbacks; it requests a fresh token for the same cartoon,
     * user and room.
     */
    public final void updateRtcToken() {
        if (!TextUtils.isEmpty(roomId)) {
            // 已加入房间，重新获取token
            ChatRtcTokenReqModel req = new ChatRtcTokenReqModel();
            req.cartoon_id = "" + cartoon.id;
            req.user_id = userId;
            req.room_id = roomId;
            RetrofitAdapter.getInstance().create(ChatApi.class).rtcToken(req).enqueue(new BaseApiListener<ChatRtcTokenResponse>() {
                @Override
                public void onApiSuccess(ChatRtcTokenResponse response) {
                    // 房间已离开
                    if (rtcRoom == null) {
                        // The room may have been released while the request was in flight, so the
                        // reply is dropped then.
                        return;
                    }
                    // An incomplete response keeps the old token in place.
                    if (response == null || TextUtils.isEmpty(response.room_id) || TextUtils.isEmpty(response.token)) {
                        // 获取token失败
                    } else {
                        rtcRoom.updateToken(response.token);
                    }
                }

                @Override
                public void onApiFailure(ApiErrorMessage error) {

                }
            });
        }
    }

    /**
     * Launches the VIP screen with the "aicall" source tag; closing that dialog sends
     * CloseVipDialogEvent, which ends this call.
     */
    public final void showVipDialog() {
        // 打开vip弹窗
        VipDialogActivity.start(mActivity, "aicall");
    }

    /**
     * Fetches the finished call's records by room id; on failure the reply is still requested,
     * with null records.
     */
    public final void loadRtcRecords() {
        RetrofitAdapter.getInstance().create(ChatApi.class).getChatRtcRecords(roomId).enqueue(new BaseApiListener<List<ChatRtcRecordModel>>() {
            @Override
            public void onApiSuccess(List<ChatRtcRecordModel> response) {
                requestChatReply(response);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                requestChatReply(null);
            }
        });
    }

    /**
     * Ends the call if the character data needed to build the prompt or the service key is
     * missing; otherwise it streams a reply and hands the full text to speakReplyText.
     */
    public final void requestChatReply(List<ChatRtcRecordModel> records) {
        if (cartoon == null || cartoon.attributes == null || cartoon.attributes.llm == null || cartoon.character == null || cartoon.rtc == null) {
            // 结束
            closeCall();
            return;
        }
        String token = ChatConfigManager.getThreadInstance().getKey();
        // token 验证不通过
        if (TextUtils.isEmpty(token)) {
            closeCall();
            return;
        }
        // Builds the model request from the character's model settings, persona, room data and the
        // call records, which may be null.
        ChatRequest chatRequest = ChatUtil.getChatRtcRecord(cartoon.attributes.llm, cartoon.character, cartoon.rtc, records);
        OkHttpSSEManager.getInstance().getSSEData(chatRequest, token, new OkHttpSSEManager.OnSSEListener() {
            // A new buffer is created for each request, so chunks never mix between requests.
            private StringBuffer sb = new StringBuffer();

            @Override
            public void callBackSuccess(String type, String content, List<ChatLLMResToolModel> resTool) {
                // Only content chunks that are not empty are collected; tool data and other chunk
                // types are ignored.
                if ("type_content".equals(type)) {
                    if (!TextUtils.isEmpty(content)) {
                        sb.append(content);
                    }
                }
            }

            @Override
            public void callBackFail() {
                // Clearing the buffer means that if callBackFinish runs after a failure it finds
                // no text and closes the call instead of speaking a partial reply.
                sb.setLength(0);
            }

            @Override
            public void callBackFinish() {
                // The reply is spoken only once the stream finishes, never chunk by chunk.
                String replyText = sb.toString();
                if (!TextUtils.isEmpty(replyText)) {
                    speakReplyText(replyText);
                } else {
                    // 没有回复内容,结束
                    closeCall();
                }
            }
        });
    }

    /**
     * A null message ends the call with vibration and the stop sound but no toast.
     */
    public final void endCall(String toastMsg) {
        endCall(toastMsg, true);
    }

    /**
     * Any thread may call this; the work moves to the main thread, and nothing happens once the
     * activity is finished.
     */
    public final void endCall(String toastMsg, boolean prompt) {
        try {
            if (isFinished()) {
                return;
            }
            // Room and speech callbacks can come from other threads, while finishCall touches
            // views and finishes the activity.
            if (ThreadUtils.isMainThread()) {
                finishCall(toastMsg, prompt);
            } else {
                runOnUiThread(() -> finishCall(toastMsg, prompt));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removing the hang-up timeout first keeps stopTelAtTask from calling endCall a second time.
     */
    public final void closeCall() {
        try {
            handler.removeCallbacks(stopTelAtTask);
            endCall(null);
        } catch (Exception e) {
        }
    }

    /**
     * Mutes both directions, stops any speech and tells the server; after a hang-up it closes the
     * call instead, since there is nothing left to resume.
     */
    public final void pauseCall() {
        try {
            // Set first, so the quota check and onSpeechInterrupted see the paused state even if a
            // later step throws.
            audioPaused = true;
            updateVoiceChat();
            // 暂停语音
            if (rtcEngine != null) {
                rtcEngine.stopAudioCapture();
            }
            if (rtcRoom != null) {
                rtcRoom.pauseAllSubscribedStreamAudio();
            }
            stopSpeaking();
            // For example, leaving the app while the goodbye reply is playing closes the call at
            // once.
            if (telStopped) {
                closeCall();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the pause flags and background timing and restarts capture and playback; after a
     * hang-up the engine and room are null, so only the flags change.
     */
    public final void resumeCall() {
        try {
            audioPaused = false;
            pausedDuration = 0;
            pauseStartTime = 0;
            if (rtcEngine != null) {
                rtcEngine.startAudioCapture();
            }
            if (rtcRoom != null) {
                rtcRoom.resumeAllSubscribedStreamAudio();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The top bar acts as a back button: it stops the server conversation and ends the call with
     * the normal prompt.
     */
    @OnClick(R.id.aichattel_topbar_lay)
    public void onBackClicked(View view) {
        // Blocks repeat taps so the stop request is not sent twice.
        Utility.disableFor1Second(view);
        stopVoiceChat();
        endCall(null);
    }

    /**
     * Hang-up starts the goodbye flow: the live room is torn down at once, and the screen waits
     * for the spoken reply, with a 3000 ms timeout.
     */
    @OnClick(R.id.aichattel_stop_lay)
    public void onTelStopClicked(View view) {
        // Hides the hang-up button so it cannot start the flow twice.
        mStopLayView.setVisibility(View.INVISIBLE);
        Utility.disableFor1Second(view);
        stopVoiceChat();
        // After this rtcRoom is null, so later token refreshes are dropped and pauseCall or
        // resumeCall skip the room.
        releaseRtcEngine();
        telStopped = true;
        // 超时兜底结束通话
        handler.postDelayed(stopTelAtTask, 3000);
        // 读取聊天记录
        loadRtcRecords();
    }

    /**
     * Ends the call at once when there is no network; otherwise it creates the audio engine,
     * requests a token and sets up the speech engine without waiting for the token.
     */
    public void startRtcCall() {
        if (Utility.isNetWorkError(this)) {
            endCall(getString(R.string.check_network));
            return;
        }
        // 创建语音引擎
        EngineConfig config = new EngineConfig();
        config.appID = "YOUR_RTC_APP_ID";
        config.context = mActivity;

        // A null engine ends the call before any token is requested.
        rtcEngine = RTCEngine.createRTCEngine(config, engineEventHandler);
        if (rtcEngine == null) {
            endCall("电话无法接通，请收后再拨");
            return;
        }
        // Capture starts before joining, so local audio is flowing by the time the room connects.
        rtcEngine.setAudioScenario(AudioScenarioType.AICLIENT);
        rtcEngine.startAudioCapture();
        // 获取 token,并加入房间
        ChatRtcTokenReqModel req = new ChatRtcTokenReqModel();
        req.cartoon_id = "" + cartoon.id;
        req.user_id = userId;
        // No room id is sent, so the room id comes back in the token response and joinRtcRoom
        // stores it.
        RetrofitAdapter.getThreadInstance().create(ChatApi.class).rtcToken(req).enqueue(new BaseApiListener<ChatRtcTokenResponse>() {
            @Override
            public void onApiSuccess(ChatRtcTokenResponse response) {
                // 加入房间
                joinRtcRoom(response);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // api返回失败
                endCall("电话无法接通，请收后再拨");
            }
        });
        // 初始化语音合成引擎
        initSpeechEngine();
    }

    /**
     * Speaks the reply only if audio focus is granted and the engine accepts directive 2001; each
     * failure path closes the call so the screen does not wait.
     */
    public final void speakReplyText(String finalText) {
        try {
            if (TextUtils.isEmpty(finalText)) {
                closeCall();
            } else {
                // Focus is requested afresh for each reply, since a permanent focus loss earlier
                // in the call clears the flag.
                requestAudioFocus();
                if (!audioFocusGranted) {
                    closeCall();
                    return;
                }
                if (speechEngine != null) {
                    // The text is configured and directive 1000 sent only when directive 2001
                    // returns 0.
                    int ret = speechEngine.sendDirective(2001, "");
                    if (ret == 0) {
                        ChatUtil.configStartTtsParams(speechEngine, finalText);
                        speechEngine.sendDirective(1000, "");
                    } else {
                        closeCall();
                    }
                } else {
                    closeCall();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The timeout is removed on each interruption; the call only closes when the audio is paused,
     * and otherwise stays open.
     */
    private void onSpeechInterrupted() {
        try {
            handler.removeCallbacks(stopTelAtTask);
            if(audioPaused){
                stopSpeaking();
                closeCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed playback closes the call instead of leaving the screen waiting for the timeout.
     */
    private void onSpeechFailed() {
        try {
            closeCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The normal end of the goodbye: finishing the speech closes the call.
     */
    private void onSpeechEnded() {
        try {
            closeCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread from endCall; the check is repeated because a posted call can run
     * after the activity has already finished.
     */
    public final void finishCall(String toastMsg, boolean prompt) {
        try {
            if (isFinished()) {
                return;
            }
            // 关闭语音引擎
            releaseRtcEngine();
            // With prompt set, the toast shows only for a message that is not empty, while the
            // vibration and stop sound play in each case.
            if (prompt) {
                if (!TextUtils.isEmpty(toastMsg)) {
                    ToastUtils.showShort(toastMsg);
                }
                if (vibrator == null) {
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                }
                if (vibrator != null) {
                    vibrator.vibrate(200);
                }
                SoundTool.getInstance().play(R.raw.chat_stop);
            }
            // 关闭语音合成引擎
            releaseSpeechEngine();
            // Removes the background timeout so it cannot fire after the screen has closed.
            try {
                handler.removeCallbacks(pauseCallTask);
            } catch (Exception e) {
            }
            // The engines are released before finish, so onDestroy's release calls find nothing
            // left to do.
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * System back acts like the top bar back button.
     */
    @Override
    public void onBackPressed() {
        stopVoiceChat();
        endCall(null);
    }

    /**
     * Needs both intent models with voice and model settings; without them the activity finishes
     * before any view or engine is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_chat_tel);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The keys must match those written in start; missing extras give null and end in
        // finish().
        cartoon = (ChatCartoonsModel) getIntent().getSerializableExtra("intent_model");
        remainModel = (ChatRemainModel) getIntent().getSerializableExtra("intent_remain_model");
        // The device id, not the account id, is used as the RTC user id; the account id only goes
        // into the room extra info.
        userId = DeviceUtils.getDeviceId(AppContext.getApplication());
        // Character and rtc data are not checked here; requestChatReply checks them when the
        // goodbye is built.
        if (cartoon == null || cartoon.attributes == null || cartoon.attributes.tts == null
                || cartoon.attributes.llm == null || remainModel == null) {
            finish();
        } else {
            setupCallView();
            initStatusBar();
            startRtcCall();
        }
    }

    /**
     * Releases everything again in case the activity is destroyed without going through
     * finishCall; both release methods allow repeat calls.
     */
    @Override
    public void onDestroy() {

        try {
            releaseRtcEngine();
            if (vibrator != null) {
                vibrator.cancel();
            }
            // 关闭语音合成引擎
            releaseSpeechEngine();

        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Each trip to the background mutes the call and starts a ten-minute timer that ends it
     * without the vibration and sound.
     */
    @Override
    public void onPause() {
        super.onPause();
        inBackground = true;
        // 切后台，10分钟后结束通话
        handler.postDelayed(pauseCallTask, timeoutMs);
        // pauseCall closes the call outright when the user had already hung up.
        pauseCall();
    }

    /**
     * Coming back cancels the background timeout and restores audio.
     */
    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
        // Has to run before resumeCall so the ten-minute task cannot end a call that has just
        // resumed.
        handler.removeCallbacks(pauseCallTask);
        resumeCall();
    }

    /**
     * Handler for the VIP dialog's close event, run on the main thread as its name shows; the call
     * ends with the normal prompt.
     */
    public void onEventMainThread(CloseVipDialogEvent event) {
        endCall(null);
    }
}
