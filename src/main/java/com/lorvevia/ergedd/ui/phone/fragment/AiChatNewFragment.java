/*
 * Runs one character's voice chat page. A hold-to-talk press records speech through AiChatManager,
 * and the recognised text is parsed on an io thread. It is then added to the adapter as a user row
 * followed by a thinking row, and the adapter's whole list goes to the language model; streamed
 * text or tool calls come back through llmListener and are spoken with TTS. Views and the manager
 * are built only for page positions other than 0, 1 and 2. onLazyLoad then chains the quota
 * request, paged history and the greeting decision. First-run intros lock paging and hold the
 * greeting back, and one MediaPlayer serves both intro audio and replays of recorded speech.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.SearchModel;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.SearchAudioAlbumModel;
import com.lorvevia.ergedd.data.chat.ChatAsrModel;
import com.lorvevia.ergedd.data.chat.ChatAsrResultModel;
import com.lorvevia.ergedd.data.chat.ChatAstObservableModel;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.ChatErrorModel;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.data.chat.ChatRemainModel;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.ChatMessageEvent;
import com.lorvevia.ergedd.event.ScrollLockEvent;
import com.lorvevia.ergedd.event.TopBarEvent;
import com.lorvevia.ergedd.manager.ai.AiChatManager;
import com.lorvevia.ergedd.manager.interfaces.AudioDataListener;
import com.lorvevia.ergedd.manager.interfaces.BooleanCallback;
import com.lorvevia.ergedd.manager.interfaces.ChatStreamListener;
import com.lorvevia.ergedd.manager.interfaces.ErrorCallback;
import com.lorvevia.ergedd.manager.interfaces.ResultCallback;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.AiChatActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatRiddleActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatTelActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatWatchActivity;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.VipDialogActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.AudioPlayUtil;
import com.lorvevia.ergedd.util.BitmapUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.view.chat.ChatUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class AiChatNewFragment extends UIBaseFragment implements UIBaseFragment.VisibilityListener, View.OnClickListener {
    /**
     * Single player shared by intro audio and replays of recorded speech. It is created in
     * initView and reset by stopMediaPlayer before each new source. onDestroyView releases and
     * nulls it, after which playAudioFile returns at once.
     */
    private MediaPlayer mediaPlayer = null;
    private ConstraintLayout mainLayout;

    private ConstraintLayout speakLayout;

    private AiChatAdapter adapter;
    private RecyclerView chatRecyclerView;
    private ImageView bgImage;
    private FrameLayout recordBottomLayout;
    private ImageView recordCancelImage;
    private SVGAImageView recordSvga;
    private ImageView bgSvgaImage;
    private View gradientView;
    private TextView tipsText, networkErrorTitle;
    private TextView sendTips, cancelTips;
    private ConstraintLayout recordLayout;
    private FrameLayout introduceLayout;
    private LinearLayout bottomLayout;
    private ImageView riddleButton;
    private ImageView watchButton;
    private ImageView telButton;
    private ImageView errorImage;

    private RelativeLayout loadingLayout, netErrorLayout;

    private SVGAImageView bgSvga;
    private SVGAImageView introSvga;
    private SVGAImageView introChatSvga;

    /**
     * Character read from the arguments. Its id keys history paging, new messages, record reports
     * and event filtering. Its attributes must hold asr, tts and llm settings or startChatSession
     * shows the error page.
     */
    private ChatCartoonsModel cartoon;
    private Handler handler;

    /**
     * True when onCreateView skipped view and data setup for positions 0 to 2. onLazyLoad and
     * onPause then return early, because none of the views or the manager were built.
     */
    boolean isInitSkipped;
    boolean isVisibleToUser = false;
    private int fragmentPosition;

    /**
     * String form of cartoon.id; initChatFlow treats an empty value as a failed lookup and stops
     * after clearing the loading flag.
     */
    private String cartoonId;
    /**
     * Millisecond timestamp taken once in initView, so every reportChatRecord call in one view
     * lifetime carries the same session id.
     */
    private String sessionId;
    /**
     * Holds the latest history page, cleared before each page is copied in. appendAssistantMessage
     * later points it at adapter.getMessages(), so its content depends on which of the two wrote
     * it last.
     */
    private List<ChatMsgModel> msgList;
    /**
     * Screen Y of the top edge of the record bottom bar. It is reset to 0 on each press and
     * release, and measured again on the first move of a press.
     */
    private int screenTopY;

    /**
     * Quota model stored by fetchChatRemain on success only; ChatUtil checks it before recording
     * and before opening the call screen.
     */
    private ChatRemainModel remainModel;

    private Vibrator vibrator;
    /**
     * isSendMode is true while the finger stays on or below the record bar, so release sends the
     * speech. isPendingLoad is set by onLazyLoad and must be true for a fetched page to be shown.
     */
    private boolean isSendMode = true, isPendingLoad;
    /**
     * Written by requestAudioFocus and cleared on permanent focus loss; sendChatText speaks only
     * while it is true.
     */
    private boolean isAudioFocusGranted = false;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private AudioManager audioManager = null;
    private boolean isDataLoaded;
    /**
     * Guards fetchChatHistory and the scroll listener against overlapping page requests. It is
     * written only through setLoading, on the UI thread.
     */
    private boolean isLoadingHistory;
    /**
     * Set once a page comes back shorter than historyPageSize or empty; from then on the scroll
     * listener stops requesting pages.
     */
    private boolean isAllHistoryLoaded;
    /**
     * Both the page size and the end test. A page of 100 rows means more may follow, while 99 or
     * fewer marks history complete.
     */
    private int historyPageSize = 100;

    // 打招呼
    private boolean isWelcomePending = false;
    /**
     * hasGreetingMsg and greetingMsg record that the newest stored message is a greeting with
     * text. isWelcomePending records the opposite case, where a fresh model reply must be
     * requested instead; fetchChatHistory resets all of these per page.
     */
    private boolean hasGreetingMsg = false;
    private String greetingMsg = null;
    /**
     * Raised only by applyLoadedHistory and restoreGreeting. tryPlayGreeting does nothing unless
     * it is true, so no greeting can play before history has been applied.
     */
    private boolean isGreetingPending;
    /**
     * Greeting text to speak again. greetingIndex is the adapter row highlighted while it plays,
     * and -1 selects no row.
     */
    private String pendingGreeting;
    /**
     * Tells tryPlayGreeting to request a new model reply with a thinking row, used when no stored
     * greeting exists.
     */
    private boolean needsGreeting;
    private int greetingIndex = -1;

    /**
     * True once either intro started in this view; it suppresses the one-time find-cartoons hint
     * in tryPlayGreeting for the rest of that lifetime.
     */
    private boolean isFunIntroShown;
    /**
     * True while an intro plays. It blocks replay taps, the watch, riddle and call buttons, and
     * tryPlayGreeting.
     */
    private boolean isIntroActive;
    /**
     * Set by sendChatText when speech output starts and cleared by voice events 1402 and 1003.
     * resendChatMessage uses it to choose between pausing current output and speaking the row
     * again.
     */
    private boolean isAsrActive;
    /**
     * True while the fragment is paused or hidden; with it set, voice event 1401 ends the whole
     * session instead of only stopping local playback.
     */
    private boolean isPaused;
    /**
     * True after pauseTts, so the next pause tap on the playing row resumes output instead of
     * pausing it.
     */
    private boolean isAsrPaused;
    /**
     * Replay flag of the last refreshChatList call; onChatError passes it as the play flag when it
     * shows fallback text.
     */
    private boolean isReplying;

    private AiChatManager aiManager;
    /**
     * Forwards every ASR callback to dispatchAsrEvent, which handles thread switching itself.
     */
    private ErrorCallback asrListener = new ErrorCallback() {
        @Override
        public void onError(int errType, String errMsg) {
            dispatchAsrEvent(errType, errMsg);
        }
    };

    /**
     * Accumulates one streamed model reply. Content chunks append to the caller's buffer, and a
     * function chunk empties the buffer and keeps the tool list. onChatError then either runs
     * pending tools or shows and speaks the text it receives.
     */
    private ChatStreamListener llmListener = new ChatStreamListener() {
        // Tool calls from the latest function chunk. Any later content chunk and onChatDone clear
        // them, so only tools not followed by text reach onChatError.
        List<ChatLLMResToolModel> toolModels;

        @Override
        public void onChatRequest(String type, String content, List<ChatLLMResToolModel> tools, StringBuffer buffer) {
            // A content chunk drops pending tools, so text arriving after a function chunk turns
            // the reply back into plain text.
            if ("type_content".equals(type)) {
                toolModels = null;
                if (!TextUtils.isEmpty(content)) {
                    buffer.append(content);
                }
                return;
            }
            if ("type_function".equals(type)) {
                // 如果是使用函数调用，就没有文本内容
                buffer.setLength(0);
                toolModels = tools;
            }
        }

        @Override
        public void onChatError(String errorText) {

            // Pending tools take priority over errorText. A tool-call message is built and
            // ChatUtil.aiFunctionHandle runs it; when that returns false, the adapter gets
            // addMessage(null, true), the same call used for an empty reply.
            if (toolModels != null && toolModels.size() > 0) {
                // 执行模型工具调用
                ChatMsgModel chatMsgModel = ChatUtil.createChatMsgForFun(cartoon.id, "assistant", false, toolModels, "child_role_tool_calls");
                if (!ChatUtil.aiFunctionHandle(chatMsgModel, toolModels, cartoon)) {
                    adapter.addMessage(null, true);
                }
                return;
            }

            // With no tools and no text, the adapter is handed null with the replace flag instead
            // of a new message.
            if (TextUtils.isEmpty(errorText)) {
                adapter.addMessage(null, true);
                return;
            }

            // Non-empty text is posted to the UI thread as an assistant row and then spoken
            // through sendChatText, which runs on the calling thread.
            if (!TextUtils.isEmpty(errorText)) {
                showMessage(errorText, isReplying);
                sendChatText(errorText);
            }
        }

        @Override
        public void onChatDone(StringBuffer buffer) {
            // Empties the shared buffer and the tool list so the next stream starts from nothing.
            buffer.setLength(0);
            toolModels = null;
        }
    };

    /**
     * Receives voice engine events as raw bytes. The bytes become a string using the platform
     * default charset, and that string is only read as error JSON for type 1003.
     */
    private AudioDataListener voiceEventListener = new AudioDataListener() {
        @Override
        public void onAudioData(int errType, byte[] data, int dateSize) {
            String tmpData = new String(data);
            switch (errType) {
                case 1401:
                    // Type 1401 work runs on the UI thread because it touches the player and the
                    // adapter.
                    mActivity.runOnUiThread(() -> stopVoiceAndPause());
                    break;
                case 1402:
                    // Both output flags are cleared before the UI post, so a tap arriving before
                    // the post runs already sees output as stopped.
                    isAsrActive = false;
                    isAsrPaused = false;
                    mActivity.runOnUiThread(() -> resetAsrUi());
                    break;
                case 1003:
                    // Type 1003 clears the same flags and then shows the error through
                    // parseChatErrorOnUi.
                    isAsrActive = false;
                    isAsrPaused = false;
                    parseChatErrorOnUi(tmpData);
                default:
                    break;
            }
        }

        // Local playback always stops. The manager session stops only when the fragment is paused
        // or the manager is still recording; exceptions are swallowed.
        private void stopVoiceAndPause() {
            try {
                stopMediaPlayer();
                if (aiManager != null) {
                    if (isPaused || aiManager.isRecording()) {
                        stopAiSession();
                    }
                }
            } catch (Exception e) {
            }
        }

        // Selecting -1 clears the highlighted row; any adapter exception is swallowed.
        private void resetAsrUi() {
            try {
                adapter.selectPosition(-1);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Routes ASR callbacks by type: 1204 carries recognition JSON, 1003 carries error JSON, and
     * other types are ignored.
     */
    private void dispatchAsrEvent(int errType, String errMsg) {
        switch (errType) {
            // 语音识别结果
            case 1204:
                recognizeSpeech(errMsg);
                break;
            // 出错
            case 1003:
                parseChatErrorOnUi(errMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Runs showChatError on the UI thread, whichever thread the listener called from, because it
     * may show a toast.
     */
    private void parseChatErrorOnUi(String tmpData) {
        mActivity.runOnUiThread(() -> showChatError(tmpData));
    }

    // 在后台解析识别结果，在主线程显示
    public void recognizeSpeech(String result) {
        // On an io thread, parses the recognition JSON and resolves the local audio file by reqid;
        // the result is delivered on the main thread. A result missing reqid, results or a first
        // text emits an empty model, which handleAsrResult ignores. Parse exceptions reach onError
        // and are ignored the same way.
        Observable.create(new ObservableOnSubscribe<ChatAstObservableModel>() {
            @Override
            public void subscribe(ObservableEmitter<ChatAstObservableModel> emitter) throws Exception {
                // The chat count goes up before the result is validated, so an empty recognition
                // still counts.
                ChatUtil.addChatRemainCount();
                ChatAsrModel asrModel = JSONUtil.toObject(result, ChatAsrModel.class);
                ChatAstObservableModel observableModel = new ChatAstObservableModel();
                List<ChatAsrResultModel> results;
                if (asrModel == null || TextUtils.isEmpty(asrModel.reqid) || (results = asrModel.result) == null
                        || results.size() == 0 || asrModel.result.get(0) == null
                        || TextUtils.isEmpty(asrModel.result.get(0).text)) {
                    emitter.onNext(observableModel);
                    emitter.onComplete();
                    return;
                }
                // Only the first result's text is used; later results are ignored.
                observableModel.resultTxt = asrModel.result.get(0).text;
                observableModel.asrAudioFilePath = ChatUtil.getChatASTAudioFile(asrModel.reqid);
                emitter.onNext(observableModel);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChatAstObservableModel>() {
            @Override
            public void onNext(ChatAstObservableModel model) {
                handleAsrResult(model);
            }

            @Override
            public void onError(Throwable e) {
                handleAsrResult(null);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * Adds the recognised text as a user row with its audio path, reports it with role "1", then
     * requests a reply with a thinking row. Example: with 5 rows shown, the user row becomes index
     * 5, the thinking row index 6, and the list of 7 is sent.
     */
    private void handleAsrResult(ChatAstObservableModel model) {
        if (model == null || TextUtils.isEmpty(model.resultTxt)) {
            return;
        }

        ChatMsgModel chatMsgModel = ChatUtil.createChatMsgAsrAudio(cartoon.id, "user", model.resultTxt, false, null, null, model.asrAudioFilePath);
        adapter.addMessage(chatMsgModel, false);
        chatRecyclerView.scrollToPosition(adapter.getItemCount() - 1);

        reportChatRecord(model.resultTxt, "1");

        refreshChatList(false, true);

    }

    /**
     * Asks the manager for a model reply over the adapter's full message list. With isScrollIntr,
     * a thinking row is appended first and the list is scrolled to it. isReplay is stored before
     * the request so the stream listener's fallback text can read it.
     */
    private void refreshChatList(boolean isReplay, boolean isScrollIntr) {
        if (isScrollIntr) {
            addThinkingMessage();
            // 滚动到底部
            chatRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }

        isReplying = isReplay;
        aiManager.sendChatMessages(isReplay, adapter.getMessages());
    }

    private void addThinkingMessage() {
        ChatMsgModel chatMsgThinking = ChatUtil.createChatThinkingMsg(cartoon.id, "assistant", true);
        adapter.addMessage(chatMsgThinking, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setListener(this);
        View view = inflater.inflate(R.layout.fragment_ai_chat_new, container, false);
        // getArguments must be non-null; a missing character leaves cartoonId null and the page
        // later shows the error layout.
        cartoon = (ChatCartoonsModel) getArguments().get("cartoons_model");
        fragmentPosition = getArguments().getInt("fragment_position");
        if (null != cartoon) {
            cartoonId = cartoon.id + "";
        }
        // Positions 0, 1 and 2 get only the inflated layout and isInitSkipped. Every other
        // position registers for events and builds its views before its data, because initData
        // depends on the views.
        if (fragmentPosition != 0 && fragmentPosition != 1 && fragmentPosition != 2) {
            EventBus.getDefault().register(this);
            isInitSkipped = false;
            handler = new Handler();
            initView(view);
            initData();
        } else {
            isInitSkipped = true;
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void initView(View view) {
        mediaPlayer = new MediaPlayer();
        // The session id is taken per view creation, so a rebuilt view reports under a new
        // session.
        sessionId = System.currentTimeMillis() + "";
        mainLayout = view.findViewById(R.id.cl_aichat_main);

        speakLayout = view.findViewById(R.id.ainew_speek_lay);
        recordLayout = view.findViewById(R.id.chatnew_recoder_lay);
        netErrorLayout = view.findViewById(R.id.net_error_ly);
        loadingLayout = view.findViewById(R.id.loading_progress);
        bottomLayout = view.findViewById(R.id.ainew_bottom_lay);
        chatRecyclerView = view.findViewById(R.id.ainew_recyclerView);
        bgImage = view.findViewById(R.id.ainew_bg_img);
        errorImage = view.findViewById(R.id.img_network_error_default);
        bgSvgaImage = view.findViewById(R.id.ainew_bg_img_svga_img);
        recordCancelImage = view.findViewById(R.id.ainew_recoder_cancel_img);
        riddleButton = view.findViewById(R.id.iv_ainew_riddle);

        recordBottomLayout = view.findViewById(R.id.ainew_recoder_bottom_lay);
        bgSvga = view.findViewById(R.id.ainew_bg_img_svga);

        recordSvga = view.findViewById(R.id.ainew_recoder_svgaimage);
        introChatSvga = view.findViewById(R.id.new_kalacreate_funcation_introduce_chat);
        introSvga = view.findViewById(R.id.svga_ainew_introduce);
        networkErrorTitle = view.findViewById(R.id.network_error_title);
        tipsText = view.findViewById(R.id.ainew_tips_txt);
        sendTips = view.findViewById(R.id.ainew_recoder_send_tips);
        cancelTips = view.findViewById(R.id.ainew_recoder_cancel_tips);
        // 渐变色遮罩
        gradientView = view.findViewById(R.id.ainew_gradient);
        watchButton = view.findViewById(R.id.iv_ainew_watch);
        telButton = view.findViewById(R.id.ainew_tel_img);
        introduceLayout = view.findViewById(R.id.ainew_funcation_introduce_lay);
        watchButton.setOnClickListener(this);
        riddleButton.setOnClickListener(this);
        telButton.setOnClickListener(this);
        // Every section starts hidden; startChatSession then shows either the chat layout or the
        // error layout.
        introduceLayout.setVisibility(View.GONE);
        riddleButton.setVisibility(View.GONE);
        bgImage.setVisibility(View.GONE);
        bgSvga.setVisibility(View.GONE);
        bgSvgaImage.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        chatRecyclerView.setVisibility(View.GONE);
        gradientView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        networkErrorTitle.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // A press starts recording. Release or cancel ends it, and isSendMode decides whether the
        // speech is sent or dropped; moves switch between send and cancel mode. Move returns
        // false, but the view keeps getting the gesture because down returned true.
        speakLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Offline presses are consumed with a toast, so no recording starts and the
                    // release only calls stopAsr.
                    if (Utility.isNetWorkError(mActivity)) {
                        ToastUtils.showShort(getString(R.string.check_network));
                        return true;
                    }
                    screenTopY = 0;
                    isSendMode = true;
                    startVoiceChat();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    endRecording();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    handleRecordTouchMove(event);
                    return false;
                }
                return false;
            }
        });

        // Permanent focus loss stops the session and clears the granted flag, so the next
        // sendChatText must win focus again. Transient loss only stops the session; gain and
        // ducking change nothing.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        stopAiSession();
                        isAudioFocusGranted = false;
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        stopAiSession();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    default:
                        break;
                }
            }
        };
        // Taken from the application context, so the service outlives this activity until
        // onDestroyView drops it.
        audioManager = (AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        showIntro();
    }

    /**
     * Picks one of two first-run intros from ChatUtil flags. The full intro plays a scroll
     * animation and audio, then a chat animation and audio; the short one plays only the scroll
     * stage. Flags are marked shown before playback, so each runs once even if interrupted, and
     * every end path goes through stopIntro.
     */
    private void showIntro() {
        if (ChatUtil.isShowFunIntr()) {
            ChatUtil.setShowFunIntr();
            ChatUtil.setShowFunScrollIntr();
            // Only the full intro posts a paging lock. stopIntro posts an unlock after either
            // intro.
            ScrollLockEvent scrollLockEvent = new ScrollLockEvent();
            scrollLockEvent.flag = true;
            EventBus.getDefault().post(scrollLockEvent);
            isFunIntroShown = true;
            isIntroActive = true;

            introduceLayout.setVisibility(View.VISIBLE);
            introSvga.setVisibility(View.VISIBLE);
            introChatSvga.setVisibility(View.GONE);
            try {
                // Decoding completes asynchronously; each stage's audio starts only after its
                // animation decodes, and that audio's completion or failure advances to the next
                // stage.
                SVGAParser parser = new SVGAParser(mActivity.getApplicationContext());
                parser.decodeFromAssets("scroll_introduce.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                        svgaDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        introSvga.setImageDrawable(svgaDrawable);
                        introSvga.startAnimation();

                        playAudioFile(true, "chat_fun_scroll.MP3", new AiChatActivity.CompletionCallback() {
                            @Override
                            public void onCompletion() {
                                try {
                                    // 播放完毕，停止动画，显示介绍的第二部分
                                    if (introSvga.isAnimating()) {
                                        introSvga.stopAnimation();
                                    }
                                    introSvga.setVisibility(View.GONE);
                                    introChatSvga.setVisibility(View.VISIBLE);

                                    // 第二部分的svga播放
                                    SVGAParser parser = new SVGAParser(mActivity.getApplicationContext());
                                    parser.decodeFromAssets("fun_intr_chat.svga", new SVGAParser.ParseCompletion() {
                                        @Override
                                        public void onComplete(SVGAVideoEntity videoItem) {
                                            SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                                            svgaDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            introChatSvga.setImageDrawable(svgaDrawable);
                                            introChatSvga.startAnimation();

                                            playAudioFile(true, "chat_fun_chat.mp3", new AiChatActivity.CompletionCallback() {
                                                @Override
                                                public void onCompletion() {
                                                    if (introChatSvga.isAnimating()) {
                                                        introChatSvga.stopAnimation();
                                                    }
                                                    // 停止所有动画和背景音乐，隐藏动画
                                                    stopIntro();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError() {
                                            // 停止所有动画和背景音乐，隐藏动画
                                            stopIntro();
                                        }
                                    });

                                } catch (Exception e) {
                                    // 停止所有动画和背景音乐，隐藏动画
                                    stopIntro();
                                }

                            }
                        });

                    }

                    @Override
                    public void onError() {
                        // 停止所有动画和背景音乐，隐藏动画
                        stopIntro();
                    }
                });
            } catch (Exception e) {
                // 停止所有动画和背景音乐，隐藏动画
                stopIntro();
            }
        } else if (ChatUtil.isShowFunScrollIntr()) {
            ChatUtil.setShowFunScrollIntr();

            // Short intro: the same scroll animation and audio, then stopIntro with no chat stage.
            isFunIntroShown = true;
            isIntroActive = true;
            introduceLayout.setVisibility(View.VISIBLE);
            introSvga.setVisibility(View.VISIBLE);
            introChatSvga.setVisibility(View.GONE);
            try {
                SVGAParser parser = new SVGAParser(mActivity.getApplicationContext());
                parser.decodeFromAssets("scroll_introduce.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                        svgaDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        introSvga.setImageDrawable(svgaDrawable);
                        introSvga.startAnimation();

                        playAudioFile(true, "chat_fun_scroll.MP3", new AiChatActivity.CompletionCallback() {
                            @Override
                            public void onCompletion() {
                                try {
                                    // 播放完毕，停止动画
                                    if (introSvga.isAnimating()) {
                                        introSvga.stopAnimation();
                                    }
                                    // 停止所有动画和背景音乐，隐藏动画
                                    stopIntro();
                                } catch (Exception e) {
                                    // 停止所有动画和背景音乐，隐藏动画
                                    stopIntro();
                                }

                            }
                        });

                    }

                    @Override
                    public void onError() {
                        // 停止所有动画和背景音乐，隐藏动画
                        stopIntro();
                    }
                });
            } catch (Exception e) {
                // 停止所有动画和背景音乐，隐藏动画
                stopIntro();
            }

        } else {
            // No intro is due, so isIntroActive stays false and tryPlayGreeting can proceed once
            // history arrives.
            isIntroActive = false;
            introduceLayout.setVisibility(View.GONE);
            introSvga.setVisibility(View.GONE);
            introChatSvga.setVisibility(View.GONE);
        }
    }

    // 停止播放并隐藏播放动画
    private void stopIntro() {
        // Common end of every intro path and of onPause and onInVisible. It stops audio, hides the
        // intro views, unlocks paging and retries the greeting; tryPlayGreeting returns at once
        // while the page is hidden.
        try {
            stopMediaPlayer();

            isIntroActive = false;
            introduceLayout.setVisibility(View.GONE);
            introSvga.setVisibility(View.GONE);
            introChatSvga.setVisibility(View.GONE);
            ScrollLockEvent scrollLockEvent = new ScrollLockEvent();
            scrollLockEvent.flag = false;
            EventBus.getDefault().post(scrollLockEvent);

            // 如果开屏提示还在等待，就开启
            tryPlayGreeting();

        } catch (Exception ignored) {
        }
    }

    /**
     * msgList must exist before any history callback writes into it; startChatSession then builds
     * the manager.
     */
    protected void initData() {
        msgList = new ArrayList<>();
        startChatSession();
    }

    /**
     * A character missing asr, tts or llm settings shows the error page and builds neither adapter
     * nor manager. Offline, the chat layout and adapter are built but the manager is not, so later
     * aiManager checks skip their work.
     */
    private void startChatSession() {
        if (cartoon == null || cartoon.attributes == null
                || cartoon.attributes.asr == null || cartoon.attributes.tts == null || cartoon.attributes.llm == null) {
            showNetworkError();
            return;
        }

        showChatLayout();

        if (Utility.isNetWorkError(mActivity)) {
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }


        // The manager is reused if present, but attaching, setting the character and registering
        // listeners repeat on every call.
        if (aiManager == null) {
            aiManager = new AiChatManager();
        }

        aiManager.attachActivity(mActivity);
        aiManager.setCartoon(cartoon);
        aiManager.initAsrWithListeners(true, asrListener, llmListener, voiceEventListener);

    }

    /**
     * Hides the error layout and stores the paging guard, always on the UI thread; loadingLayout
     * itself is not touched here.
     */
    private void setLoading(boolean loadding) {
        if (ThreadUtils.isMainThread()) {
            netErrorLayout.setVisibility(View.GONE);
            isLoadingHistory = loadding;
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netErrorLayout.setVisibility(View.GONE);
                    isLoadingHistory = loadding;
                }
            });
        }
    }

    /**
     * Uses the same UI-thread split as setLoading to show the error layout, image and text.
     */
    private void showNetworkError() {
        if (ThreadUtils.isMainThread()) {
            netErrorLayout.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.VISIBLE);
            errorImage.setImageResource(R.drawable.error_network);
            networkErrorTitle.setVisibility(View.VISIBLE);
            networkErrorTitle.setText(R.string.net_work_error_desc);
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netErrorLayout.setVisibility(View.VISIBLE);
                    errorImage.setVisibility(View.VISIBLE);
                    errorImage.setImageResource(R.drawable.error_network);
                    networkErrorTitle.setVisibility(View.VISIBLE);
                    networkErrorTitle.setText(R.string.net_work_error_desc);
                }
            });
        }
    }

    /**
     * Shows the chat sections, applies the character's colour and background, and starts the
     * record animation. It also creates the adapter and scroll-driven paging, and it runs before
     * the network check, so the adapter exists even offline.
     */
    protected void showChatLayout() {
        bgImage.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        chatRecyclerView.setVisibility(View.VISIBLE);
        gradientView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        mainLayout.setBackgroundColor(Utility.parseColor(cartoon.bg_color));
        loadBackground();

        try {
            SVGAParser parser = new SVGAParser(mActivity.getApplicationContext());
            parser.decodeFromAssets("ai_chat_record.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                    svgaDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    recordSvga.setImageDrawable(svgaDrawable);
                    recordSvga.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception ignored) {

        }


        gradientView.setBackground(BitmapUtil.getGradientDrawable(cartoon.bg_color));

        // The riddle entry is shown only when support_riddle is exactly 1.
        if (cartoon.support_riddle == 1) {
            riddleButton.setVisibility(View.VISIBLE);
        } else {
            riddleButton.setVisibility(View.GONE);
        }

        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        chatRecyclerView.setLayoutManager(layoutManager);
        // No item animator, so inserted and replaced rows appear without animation.
        chatRecyclerView.setItemAnimator(null);
        adapter = new AiChatAdapter(mActivity, cartoon.avatar, new AiChatAdapter.ChatActionListener() {

            // 播放问题
            @Override
            public void onMessageSelected(ChatMsgModel item, boolean isPaused) {
                // Ignored during an intro, for rows ChatUtil marks as not replayable, for empty
                // text, and when offline. Otherwise resendChatMessage pauses, resumes or speaks
                // the row again.
                if (isIntroActive || item == null || !ChatUtil.isShowRePlay(item)) {
                    return;
                }
                if (TextUtils.isEmpty(item.getMsg())) {
                    return;
                }

                if (Utility.isNetWorkError(AppContext.getApplication())) {
                    ToastUtils.showShort(getString(R.string.check_network_one));
                    return;
                }

                resendChatMessage(item, isPaused);
            }

            // 播放最初的声音
            @Override
            public void onMessageRetry(ChatMsgModel item, boolean isPaused) {
                // Plays the user's own recorded speech; rows without a stored ASR audio file are
                // ignored.
                if (isIntroActive || item == null || !ChatUtil.isShowRePlay(item)) {
                    return;
                }

                if (!item.isExistASRAudio()) {
                    return;
                }
                if (Utility.isNetWorkError(AppContext.getApplication())) {
                    ToastUtils.showShort(getString(R.string.check_network_one));
                    return;
                }

                toggleReplayAudio(item, isPaused);

            }

            // 播放视频
            @Override
            public void onVideoClick(VideoModel videoModel, String accessChannel) {
                playVideoItem(videoModel, accessChannel);
            }

            // 播放AudioList
            @Override
            public void onAudioListClick(List<AudioModel> audioModels, int position, AudioModel audioModel, String accessChannel) {
                playAudioList(audioModels, position, audioModel, accessChannel);
            }

            // 专辑
            @Override
            public void onAlbumClick(Album album, String accessChannel) {
                openAlbumPage(album, accessChannel);
            }

            @Override
            public void onSearchAlbumClick(SearchAudioAlbumModel playlist, String accessChannel) {
                openPlaylistPage(playlist, accessChannel);

            }

            @Override
            public void onQueryClick(String query) {
                openSearchPage(query);
            }
        });
        chatRecyclerView.setAdapter(adapter);
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.getItemCount() == 0) {
                    return;
                }

                // Older pages load when scrolling up with one of the top four rows first visible.
                // Example: first visible 3 and dy -12, with no load running and history
                // incomplete, calls fetchChatHistory; first visible 4, or dy 0, does nothing.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (isAllHistoryLoaded || isLoadingHistory) {
                    return;
                }
                // 向上滚动到接近顶部时加载更早的记录
                if (firstVisibleItemPosition < 4 && dy < 0) {
                    fetchChatHistory();
                }
            }
        });
    }

    private void openSearchPage(String query) {
        try {
            // An empty query is ignored, and failures to start the search screen are swallowed.
            if (TextUtils.isEmpty(query)) {
                return;
            }
            SearchVideoActivity.start(mActivity, query);
        } catch (Exception ignored) {

        }
    }

    /**
     * Blocked playlists show a toast. Otherwise the playlist screen opens with a path whose p1 is
     * the character id and whose tn is the caller's channel string.
     */
    private void openPlaylistPage(SearchAudioAlbumModel playlist, String trackName) {
        if (playlist == null) {
            return;
        }
        try {

            if (ShieldManager.sharedInstance().isAudioShielded(playlist.getId())) {
                ToastUtils.showShort(R.string.shield_describe_audio_album);
                return;
            }

            AudioPathModel path = new AudioPathModel();

            if (cartoon != null) {
                path.p1 = "" + cartoon.id;
            }
            path.tn = trackName;
            Intent intent = new Intent(mActivity, AudioPlayListActivity.class);
            intent.putExtra("playlistId", playlist.getId() + "");
            AudioPlayListActivity.startWithPath(mActivity, intent, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocked albums show a toast; otherwise the album screen opens with the album's name and
     * video count.
     */
    private void openAlbumPage(Album album, String trackName) {
        if (album == null) {
            return;
        }
        try {
            if (ShieldManager.sharedInstance().isAlbumShielded(album.getId())) {
                ToastUtils.showShort(R.string.shield_describe_video_album);
                return;
            }

            VideoAlbumActivity.startWithSearchLogCommit(mActivity, album, album.getName(), album.getVideo_count(), 0, false);
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks ShieldManager on the track id and on its playlist id, then plays only when online or
     * when the track is fully downloaded. A playable track starts the list at position, posts
     * AudioListUpdateEvent and opens the lyrics screen; otherwise the VIP dialog opens. Offline
     * without a finished download, nothing happens.
     */
    private void playAudioList(List<AudioModel> audios, int position, AudioModel audio, String trackName) {
        if (audio == null) {
            return;
        }
        try {

            if (ShieldManager.sharedInstance().isAudioAlbumShielded(audio.getId())
                    || (audio.getPlaylists() != null && ShieldManager.sharedInstance().isAudioShielded(audio.getPlaylists().getId()))) {
                ToastUtils.showShort(R.string.shield_describe_audio);
                return;
            }

            AudioDownloadInfo audioDownloadInfo = null;

            try {
                // A database failure leaves audioDownloadInfo null, so the track counts as not
                // downloaded.
                audioDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(audio.getId());
            } catch (Exception ignored) {
            }

            boolean isDownloadFinished = false;
            if (audioDownloadInfo != null && audioDownloadInfo.is_finished()) {
                isDownloadFinished = true;
            }

            if (Utility.isNetWorkOk(AppContext.getApplication()) || isDownloadFinished) {
                if (audio.isCanPlay()) {
                    AudioListUpdateEvent event = new AudioListUpdateEvent(audios, position, "", 0);

                    AudioPathModel path = new AudioPathModel();

                    if (cartoon != null) {
                        path.p1 = "" + cartoon.id;
                    }
                    path.tn = trackName;
                    AudioPlayUtil.play(mActivity, audios, position, "", 0, 0, false, path);
                    EventBus.getDefault().post(event);
                    LrcActivity.start(mActivity);
                } else {
                    showVipDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline play needs both a finished download whose file exists and a local copy (cached,
     * downloaded, or download_type 1). Example: offline and cached but unfinished returns
     * silently, while offline with nothing local shows a toast first. Online, only isCanPlay
     * chooses between the player and the VIP dialog.
     */
    private void playVideoItem(VideoModel videoModel, String accessChannel) {
        if (videoModel == null) {
            return;
        }

        try {

            if (ShieldManager.sharedInstance().isVideoShielded(videoModel.getId())
                    || (videoModel.getAlbums() != null && ShieldManager.sharedInstance().isAlbumShielded(videoModel.getAlbums().getId()))
            ) {

                ToastUtils.showShort(R.string.shield_describe_video);
                return;
            }

            VideoDownloadInfo videoDownloadInfo = null;

            try {
                videoDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoModel.getId());
            } catch (Exception ignored) {
            }

            boolean isDownloadFinished = false;
            if (videoDownloadInfo != null && videoDownloadInfo.is_finished() && videoDownloadInfo.isExist()) {
                isDownloadFinished = true;
            }

            boolean localExist = false;
            if ((videoDownloadInfo != null && (videoDownloadInfo.isCached() || videoDownloadInfo.isDownloaded())) || videoModel.getDownload_type() == 1) {
                localExist = true;
            }

            if (!Utility.isNetWorkOk(AppContext.getApplication())) {
                if (!isDownloadFinished || !localExist) {
                    if (!localExist) {
                        ToastUtils.showLong(R.string.play_in_net);
                    }

                    return;
                }
            }

            if (!videoModel.isCanPlay()) {
                showVipDialog();
                return;
            }

            VideoPlayLauncher.startVideo(mActivity, videoModel);
        } catch (Exception ignored) {
        }
    }

    // 重新播放回复消息，或暂停/继续正在播放的回复
    private void resendChatMessage(ChatMsgModel item, boolean isPaused) {
        try {
            int position = adapter.indexOfMessage(item);
            // Local recorded-speech playback always stops first, so it never overlaps speech
            // output.
            stopMediaPlayer();
            // A pause tap while output is active toggles it: paused output resumes with the row
            // highlighted, and running output pauses with the adapter's loading state. Any other
            // tap speaks the row's text again from the start.
            if (isPaused && isAsrActive) {
                if (isAsrPaused) {
                    adapter.selectPosition(position);
                    resumeVoiceInput();
                } else {
                    adapter.showLoading();
                    pauseVoiceInput();
                }
            } else {
                adapter.selectPosition(position);
                sendChatText(item.getMsg());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Pause taps toggle the shared player by its current state. Other taps play the stored
     * recording from its path and clear the highlight when it ends or fails; playAudioFile also
     * cancels speech output first.
     */
    private void toggleReplayAudio(ChatMsgModel item, boolean isPaused) {
        try {
            int position = adapter.indexOfMessage(item);
            if (isPaused) {
                if (isMediaPlaying()) {
                    adapter.showLoading();
                    pausePlayer();
                } else {
                    adapter.selectPosition(position);
                    resumePlayer();
                }

            } else {
                adapter.selectPosition(position);
                playAudioFile(false, item.getAsrAudioPath(), new AiChatActivity.CompletionCallback() {
                    @Override
                    public void onCompletion() {
                        try {
                            adapter.selectPosition(-1);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A URL ending in svga is decoded from the network into the animated view; anything else loads
     * as a still image, and an empty URL hides both. Decode errors are ignored.
     */
    private void loadBackground() {
        if (cartoon == null || TextUtils.isEmpty(cartoon.bg_image)) {
            bgImage.setVisibility(View.GONE);
            bgSvga.setVisibility(View.GONE);
            return;
        }

        if (cartoon.bg_image.endsWith("svga")) {
            try {
                bgImage.setVisibility(View.GONE);
                bgSvga.setVisibility(View.VISIBLE);

                SVGAParser parser = new SVGAParser(mActivity.getApplicationContext());
                parser.decodeFromURL(new URL(cartoon.bg_image), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                        svgaDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        bgSvga.setImageDrawable(svgaDrawable);
                        bgSvga.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception ignored) {

            }


        } else {
            bgImage.setVisibility(View.VISIBLE);
            bgSvga.setVisibility(View.GONE);

            ImageDisplayer.displayImage(cartoon.bg_image, bgImage, false);
        }

    }

    /**
     * 打开开屏提示
     */
    private void tryPlayGreeting() {
        try {
            // 如果当前不可见，则不做任何处理
            if (!isVisibleToUser) {
                return;
            }

            // Also waits while an intro plays; stopIntro calls back here when the intro ends.
            if (isIntroActive) {
                return;
            }

            // Only applyLoadedHistory and restoreGreeting raise this flag, after a page or the
            // adapter rows have been examined.
            if (!isGreetingPending) {
                return;
            }

            // Three outcomes, in priority order. First, the one-time find-cartoons hint, if no
            // intro ran in this view and ChatUtil says it is due; it is added as a new row and
            // spoken in place of the greeting. Else the stored greeting is spoken with its row
            // highlighted, else a fresh model reply is requested with a thinking row.
            if (!isFunIntroShown && ChatUtil.isShowFunCallingIntr()) {
                ChatUtil.setShowFunCallingIntr();

                String text = "小朋友，我可以帮你找动画片啦。快来试试吧，对我说：我想看小猪佩奇！";
                // Language code "2" selects the English hint; any other value keeps the Chinese
                // one.
                if ("2".equals(cartoon.language)) {
                    text = "Hey kiddo, I can help you find cartoons. Come on, give it a try and say to me: I want to watch Peppa Pig!";
                }
                ChatMsgModel chatMsgModel = ChatUtil.createChatMsg(cartoon.id, "assistant", text, false, null, null);
                adapter.addMessage(chatMsgModel, false);
                chatRecyclerView.scrollToPosition(adapter.getItemCount() - 1);

                // 发送消息
                sendChatText(text);

            } else if (!TextUtils.isEmpty(pendingGreeting)) {
                adapter.selectPosition(greetingIndex);
                sendChatText(pendingGreeting);
            } else if (needsGreeting) {
                refreshChatList(true, true);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Acts only while the record overlay is visible. Above the bar's top edge it switches to
     * cancel mode, below it back to send mode, and the UI and top bar colour change only on a
     * switch. Example: bar top 1800, finger at 1750 enters cancel, and finger at 1850 returns to
     * send.
     */
    private void handleRecordTouchMove(MotionEvent event) {
        try {
            if (recordLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            float touchY = event.getRawY();
            // 0 means not yet measured for this press, so the bar position is read once per press.
            if (screenTopY == 0) {
                int[] start = {0, 0};
                recordBottomLayout.getLocationOnScreen(start);
                screenTopY = start[1];
            }
            if (touchY < screenTopY) {
                if (isSendMode) {
                    recordBottomLayout.setEnabled(false);
                    sendTips.setVisibility(View.INVISIBLE);
                    recordCancelImage.setVisibility(View.VISIBLE);
                    recordCancelImage.setEnabled(false);
                    cancelTips.setVisibility(View.VISIBLE);
                    postBackgroundColor("#4B4B4B", true);
                }
                isSendMode = false;
                return;
            }
            if (!isSendMode) {
                recordBottomLayout.setEnabled(true);
                sendTips.setVisibility(View.VISIBLE);
                recordCancelImage.setVisibility(View.VISIBLE);
                recordCancelImage.setEnabled(true);
                cancelTips.setVisibility(View.INVISIBLE);
                postBackgroundColor("#8E8E8E", true);
            }
            isSendMode = true;
        } catch (Exception ignored) {
        }
    }

    private void endRecording() {
        if (aiManager != null) {
            // The manager decides from isSendMode whether the recorded speech is sent or
            // discarded; with no manager, the overlay is not hidden either.
            aiManager.stopAsr(isSendMode);

            screenTopY = 0;
            recordLayout.setVisibility(View.GONE);
            bgSvgaImage.setVisibility(View.GONE);
            // Restores the top bar to the character colour with the recording flag off.
            postBackgroundColor(cartoon.bg_color, false);
        }
    }

    // 开始录音
    private void startVoiceChat() {
        User user = User.getCurrent();
        boolean isVip = false;
        if (user != null) {
            isVip = user.isVip();
        }

        // Any current output stops first. Then the manager, record permission and remaining quota
        // are required in that order; a missing permission triggers a request and this press
        // records nothing.
        stopAiSession();
        if (aiManager == null) {
            return;
        }
        if (!PermissionHelperKt.hasRecordAudioPermission(AppContext.getApplication())) {
            aiManager.requestRecordAudio();
            return;
        }

        if (!ChatUtil.isCanChat(remainModel)) {
            showVipDialog();
            return;
        }

        // The overlay appears only after the manager reports that recording started; a failure
        // leaves the screen unchanged.
        aiManager.startRecording(new ResultCallback() {
            @Override
            public void onSuccess() {
                startRecording();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Freezes the current animated background frame into a still image, shows the record overlay
     * in send mode, tints the top bar and vibrates for 100 ms.
     */
    private void startRecording() {
        captureSvgaFrame();

        recordLayout.setVisibility(View.VISIBLE);
        recordBottomLayout.setEnabled(true);
        sendTips.setVisibility(View.VISIBLE);
        recordCancelImage.setVisibility(View.VISIBLE);
        recordCancelImage.setEnabled(true);
        cancelTips.setVisibility(View.INVISIBLE);
        postBackgroundColor("#8E8E8E", true);

        if (vibrator == null) {
            vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.vibrate(100);
        }

        isSendMode = true;
    }

    /**
     * The top bar colour travels as a TopBarEvent over EventBus, with flag carrying whether
     * recording is on.
     */
    private void postBackgroundColor(String bgColor, boolean isRecording) {
        TopBarEvent event = new TopBarEvent();
        event.text = bgColor;
        event.flag = isRecording;
        EventBus.getDefault().post(event);
    }

    /**
     * Runs only when the animated background is visible. Any Throwable from the bitmap copy is
     * swallowed and recording goes on without the frozen frame.
     */
    private void captureSvgaFrame() {
        try {
            if (bgSvga.getVisibility() == View.VISIBLE) {
                Bitmap bitmap = ImageUtils.view2Bitmap(bgSvga);
                bgSvgaImage.setImageBitmap(bitmap);
                bgSvgaImage.setVisibility(View.VISIBLE);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Offset is the adapter's row count, so the next page starts after every row shown, thinking
     * and local rows included. Example: with 100 rows shown it requests 100 from offset 100, and a
     * reply of 37 marks history complete. Success resets greeting state, replaces msgList with the
     * page and calls applyLoadedHistory; failure only clears the loading flag.
     */
    private void fetchChatHistory() {
        if (isLoadingHistory) {
            return;
        }

        setLoading(true);
        int offset = adapter.getItemCount();
        ChatUtil.getChatMsgData(cartoon.id, historyPageSize, offset, new ChatUtil.OnLoadChatMsgListener() {
            @Override
            public void onFail() {
                setLoading(false);
            }

            @Override
            public void onSuccess(List<ChatMsgModel> list) {
                // 重置打招呼信息
                isWelcomePending = false;
                hasGreetingMsg = false;
                greetingMsg = null;
                pendingGreeting = null;

                msgList.clear();

                if (list == null || list.size() == 0 || list.size() < historyPageSize) {
                    isAllHistoryLoaded = true;
                }

                if (list != null && list.size() > 0) {
                    msgList.addAll(list);
                }

                isDataLoaded = true;
                applyLoadedHistory();
            }
        });
    }

    // 加载完数据，显示数据
    private void applyLoadedHistory() {
        // 如果数据加载完毕，并且需要显示数据了，就显示
        if (!isPendingLoad || !isDataLoaded) {
            // Returns with loading cleared unless onLazyLoad asked for data and a page has
            // arrived.
            setLoading(false);
            return;
        }

        // An empty page on an empty list shows only the character's welcome_message and queues it
        // to be spoken. An empty page when rows already exist prepends nothing and triggers no
        // greeting.
        if (msgList == null || msgList.size() == 0) {
            // 如果当前是第一次加载数据，当前adapter内没有数据，就显示打招呼信息
            if (adapter.getItemCount() == 0) {
                // 如果是第一次，即 adapter.getItemCount() == 0, 说明全量数据为０，没有历史消息
                // 为了显示打招呼信息，需要在adpter中手动添加
                if (cartoon != null && null != cartoon.conversation && null != cartoon.conversation.welcome_message &&
                        !TextUtils.isEmpty(cartoon.conversation.welcome_message)) {
                    String greetTxt = cartoon.conversation.welcome_message;
                    ChatMsgModel chatMsgModel = ChatUtil.createChatMsg(cartoon.id, "assistant", greetTxt, true, null, null);
                    // Index returned by the adapter, so the welcome row can be highlighted while
                    // it is spoken.
                    greetingIndex = adapter.addMessageIndexed(chatMsgModel, false);
                    // 打招呼信息显示后的处理
                    chatRecyclerView.scrollToPosition(adapter.getItemCount() - 1);

                    isGreetingPending = true;
                    pendingGreeting = greetTxt;
                    tryPlayGreeting();
                }

                setLoading(false);
                return;
            }
        }

        // 获取到问候语
        if (adapter.getItemCount() == 0) {
            // On first load, the newest stored message decides the path. A greeting row is spoken
            // again with its row highlighted, and anything else asks the model for a new reply.
            // Later pages skip this, so the flags fetchChatHistory cleared keep any greeting from
            // firing.
            ChatMsgModel tempMsg = msgList.get(msgList.size() - 1);
            if (tempMsg != null && tempMsg.isGreet() && !TextUtils.isEmpty(tempMsg.getMsg())) {
                hasGreetingMsg = true;
                greetingMsg = tempMsg.getMsg();
                isWelcomePending = false;

                // Valid as an adapter row because the first page becomes the whole adapter list
                // just below.
                greetingIndex = msgList.size() - 1;
            } else {
                hasGreetingMsg = false;
                greetingMsg = null;
                isWelcomePending = true;
            }

        }

        // 第一次显示记录
        if (adapter.getItemCount() == 0) {
            // First page replaces the adapter data and scrolls to the newest row; later pages are
            // prepended above the current rows.
            adapter.setData(msgList);
            chatRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            // 上拉，插入数据
            adapter.prependMessages(msgList);
        }

        // 如果开屏提示还在等待，就开启
        if (hasGreetingMsg && !TextUtils.isEmpty(greetingMsg)) {
            isGreetingPending = true;
            pendingGreeting = greetingMsg;

            tryPlayGreeting();

        } else if (isWelcomePending) {
            isGreetingPending = true;
            needsGreeting = true;

            tryPlayGreeting();
        }

        setLoading(false);
    }

    // 添加回复消息
    private void showMessage(String message, boolean isPlay) {
        mActivity.runOnUiThread(() -> appendAssistantMessage(message, isPlay));
    }

    // 可能一些异常，做个保护，不会出现界面显示不出来的问题，继续
    private void appendAssistantMessage(String message, boolean isPlay) {
        // Adds the text with the replace flag, then points msgList at the adapter's list so
        // restoreGreeting examines the newest rows. Any Throwable is swallowed so a failure here
        // cannot break the page.
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            ChatMsgModel msg = ChatUtil.createChatMsg(cartoon.id, "assistant", message, isPlay, null, null);
            adapter.addMessage(msg, true);
            msgList = adapter.getMessages();
            chatRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        } catch (Throwable ignored) {
        }
    }

    // 发送消息
    private void sendChatText(String message) {
        // Empty text only clears the highlight. Otherwise focus is requested and the text is
        // reported with role "2" before the focus check, so a reply is recorded even when it
        // cannot be spoken.
        if (TextUtils.isEmpty(message)) {
            adapter.selectPosition(-1);
            return;
        }

        requestAudioFocus();
        // 告诉服务器发送消息
        reportChatRecord(message, "2");

        if (!isAudioFocusGranted) {
            adapter.selectPosition(-1);
            return;
        }

        // With focus and a manager, isAsrActive marks output as running, then TTS is prepared and
        // started for the same text.
        if (aiManager != null) {
            isAsrActive = true;
            aiManager.prepareTts(message);
            aiManager.speak(message);
        }

    }

    // 获取声音焦点
    private void requestAudioFocus() {
        // Requests full music-stream focus. A result that is neither granted nor failed leaves the
        // previous flag unchanged.
        if (audioManager == null) {
            return;
        }
        int audioFocusResult = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            isAudioFocusGranted = false;
        } else if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            isAudioFocusGranted = true;
        }
    }

    private void pausePlayer() {

        // Errors from pausing in a player state that does not allow it are swallowed.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Throwable ignored) {
            }
        }
    }

    private void resumePlayer() {
        // Resumes the shared player in place; errors from an unprepared or reset player are
        // swallowed.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * reset runs whether or not the player was playing, returning it to idle so playAudioFile can
     * set a new data source.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {

            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }

                mediaPlayer.reset();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Cancels speech output, stops local playback and clears the highlight; without a manager it
     * does none of these.
     */
    private void stopAiSession() {
        if (aiManager != null) {
            aiManager.cancelTts();

            stopMediaPlayer();

            if (adapter != null) {
                adapter.selectPosition(-1);
            }
        }
    }

    /**
     * The pause flag flips before the manager is called, so the next tap resumes even if pauseTts
     * throws.
     */
    private void pauseVoiceInput() {
        try {
            isAsrPaused = true;
            if (aiManager != null) {
                aiManager.pauseTts();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Output resumes only while it is still active; otherwise only the pause flag is cleared.
     */
    private void resumeVoiceInput() {
        try {
            isAsrPaused = false;
            if (aiManager != null && isAsrActive) {
                aiManager.resumeTts();
            }
        } catch (Exception ignored) {
        }
    }

    // 恢复开屏提示信息
    private void restoreGreeting() {
        isWelcomePending = false;
        hasGreetingMsg = false;
        greetingMsg = null;
        pendingGreeting = null;

        // Uses the held page when there is one, else the adapter rows; initChatFlow calls this
        // only when the adapter already has rows.
        if (msgList.size() == 0) {
            msgList = adapter.getMessages();
        }
        ChatMsgModel chatMsgModel = msgList.get(msgList.size() - 1);
        // Same newest-message test as applyLoadedHistory, but here greetingIndex counts within
        // whichever list was chosen above.
        if (chatMsgModel != null && chatMsgModel.isGreet() && !TextUtils.isEmpty(chatMsgModel.getMsg())) {
            hasGreetingMsg = true;
            greetingMsg = chatMsgModel.getMsg();
            isWelcomePending = false;

            greetingIndex = msgList.size() - 1;
        } else {
            hasGreetingMsg = false;
            greetingMsg = null;
            isWelcomePending = true;
        }

        // 如果开屏提示还在等待，就开启
        if (hasGreetingMsg && !TextUtils.isEmpty(greetingMsg)) {
            isGreetingPending = true;
            pendingGreeting = greetingMsg;
            tryPlayGreeting();
        } else if (isWelcomePending) {
            isGreetingPending = true;
            needsGreeting = true;

            tryPlayGreeting();
        }
    }

    /**
     * isRaw selects an asset name opened through the asset manager; otherwise audioPath goes
     * straight to setDataSource. Speech output and current playback stop first, and playback
     * starts when async preparation finishes. Completion, error and any setup throw each call the
     * callback, so intro stages advance on failure as on success.
     */
    private void playAudioFile(boolean isRaw, String audioPath, AiChatActivity.CompletionCallback callback) {

        if (mediaPlayer == null) {
            return;
        }

        try {
            if (aiManager != null) {
                aiManager.cancelTts();
            }
            stopMediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    try {
                        mediaPlayer.start();
                    } catch (Exception ignored) {
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    if (callback != null) {
                        callback.onCompletion();
                    }
                    // Returning true keeps MediaPlayer from also calling the completion listener,
                    // so the callback runs once after an error.
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                if (callback != null) {
                    callback.onCompletion();
                }
            });

            if (isRaw) {
                AssetFileDescriptor fileDescriptor = mActivity.getAssets().openFd(audioPath);
                try {
                    mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                } finally {
                    // The descriptor may be closed once setDataSource returns; the finally block
                    // closes it even when that call throws.
                    fileDescriptor.close();
                }
            } else {
                mediaPlayer.setDataSource(audioPath);
            }
            mediaPlayer.prepareAsync();
        } catch (Throwable ignored) {
            if (callback != null) {
                callback.onCompletion();
            }
        }


    }

    /**
     * Sends one line of chat with the character id, session id, current millis and role ("1" from
     * recognised speech, "2" from spoken replies); the result is ignored. Nothing is sent without
     * a character, text and role.
     */
    private void reportChatRecord(String text, String role) {
        if (cartoon == null || TextUtils.isEmpty(text) || TextUtils.isEmpty(role)) {
            return;
        }

        RetrofitAdapter.getThreadInstance().create(ChatApi.class)
                .getChatRecord(cartoon.id + "", sessionId, System.currentTimeMillis() + "", text, role, ChatUtil.getAIGC(mActivity)).enqueue(new BaseApiListener<Object>() {
            @Override
            public void onApiSuccess(Object data) {
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    private void showChatError(String json) {
        try {
            ChatErrorModel model = JSONUtil.toObject(json, ChatErrorModel.class);
            // Only err_code 4000 or 4003 produces a toast; other codes and unparsable JSON stay
            // silent.
            if (model != null && ("4000".equals(model.err_code) || "4003".equals(model.err_code))) {
                ToastUtils.showShort(getString(R.string.check_network_one));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Any player exception counts as not playing.
     */
    private boolean isMediaPlaying() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private void showVipDialog() {
        VipDialogActivity.start(mActivity, "aichat");
    }

    /**
     * 请求剩余次数
     */
    private void requestChatRemain() {
        fetchChatRemain();
    }

    private void fetchChatRemain() {
        // Success with a body stores the quota, clears ChatUtil's cached remain data and continues
        // to initChatFlow. A null body or a failure only clears loading, so no history is fetched.
        RetrofitAdapter.getInstance().create(ChatApi.class).getChatRemain().enqueue(new BaseApiListener<ChatRemainModel>() {
            @Override
            public void onApiSuccess(ChatRemainModel data) {
                if (data != null) {
                    remainModel = data;
                    ChatUtil.cleanChatRemain();
                    initChatFlow();
                } else {
                    setLoading(false);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                setLoading(false);
            }
        });
    }

    /**
     * With rows already in the adapter, it only reruns the greeting decision through
     * restoreGreeting; otherwise it fetches the first history page.
     */
    private void initChatFlow() {
        // 没有查到，出错处理
        if (TextUtils.isEmpty(cartoonId)) {
            setLoading(false);
            return;
        }

        // 如果已经加载了数据，就显示数据
        if (cartoon != null && aiManager != null && adapter != null && adapter.getItemCount() > 0) {
            setLoading(false);
            restoreGreeting();
            return;
        }

        setLoading(false);
        fetchChatHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Tear-down stops output before releasing the player, then releases the manager and drops
        // audio focus and the vibrator. Clearing isPendingLoad and isDataLoaded makes a rebuilt
        // view wait for onLazyLoad again.
        EventBus.getDefault().unregister(this);

        isPendingLoad = false;
        isDataLoaded = false;
        stopAiSession();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (aiManager != null) {
            aiManager.release();
        }
        aiManager = null;

        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        audioManager = null;

        if (vibrator != null) {
            vibrator.cancel();
        }
        vibrator = null;

        super.onDestroyView();
    }

    // 处理搜索视频的结果
    public void onEventMainThread(ChatMessageEvent eventCode) {
        // Delivered on the main thread by EventBus. Only search_video events whose code equals
        // this character's id are handled, so pages for other characters ignore it.
        try {
            if (eventCode != null && !TextUtils.isEmpty(eventCode.text)) {
                // 是当前角色的消息，并且是search_video消息
                if (eventCode.code != cartoon.id || !"search_video".equals(eventCode.text)) {
                    return;
                }

                handleSearchResult(eventCode);
            }
        } catch (Exception ignored) {
        }


    }

    private void handleSearchResult(ChatMessageEvent eventCode) {
        Object data = eventCode.data;
        ChatLLMResToolModel toolModel = eventCode.tool;
        ChatMsgModel orignMessage = eventCode.message;
        // Missing data, tool or source message, or a search with no albums, videos or playlists,
        // produces a fixed no-video reply that is also spoken.
        if (data == null || !(data instanceof SearchModel) ||
                toolModel == null || orignMessage == null) {
            // 说明这个是 search video 消息, 替换成固定消息
            showNoVideoReply();
            return;
        }

        SearchModel searchModel = (SearchModel) data;
        // 如果是有效消息，但是没有数据，显示
        if ((searchModel.albums == null || searchModel.albums.size() == 0) &&
                (searchModel.videos == null || searchModel.videos.size() == 0) &&
                (searchModel.playlists == null || searchModel.playlists.size() == 0) &&
                (searchModel.albums == null || searchModel.albums.size() == 0)
        ) {

            showNoVideoReply();
            return;
        }

        // 更新消息
        String message = ChatUtil.getSearchVideoFunContent(searchModel);
        ChatMsgModel updatedMessage = ChatUtil.updateChatMsgForFun(orignMessage,
                searchModel, toolModel.id, message, "child_role_tool_search");
        // The source tool message, updated with the results, is added with the replace flag, and
        // the model is asked to continue without a thinking row.
        if (updatedMessage != null) {
            adapter.addMessage(updatedMessage, true);

            // 滚动到底部
            chatRecyclerView.scrollToPosition(adapter.getItemCount() - 1);

            // 重新对话
            refreshChatList(false, false);
        }
    }

    private void showNoVideoReply() {
        try {
            String tmpMsg = "小朋友，我没找到相关视频。咱们换个其他的吧。";
            // Language code "2" selects the English reply, and the reply is both shown and spoken.
            if ("2".equals(cartoon.language)) {
                tmpMsg = "Hey kiddo, I couldn't find any related videos. Let's try something else, okay?";
            }
            ChatMsgModel chatMsgModel = ChatUtil.createChatMsg(cartoon.id, "assistant", tmpMsg, false, null, null);
            adapter.addMessage(chatMsgModel, true);

            // 滚动到底部
            chatRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
            sendChatText(tmpMsg);
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onClick(View v) {
        // Watch and riddle are blocked during an intro, and riddle also needs the network. The
        // call button stops output, then needs record permission and call quota before opening the
        // call screen.
        int i = v.getId();
        if (i == R.id.iv_ainew_watch) {
            if (isIntroActive) {
                return;
            }
            if (cartoon != null) {
                Utility.disableFor200m(v);
                AiChatWatchActivity.start(mActivity, cartoon);
            }

        } else if (i == R.id.iv_ainew_riddle) {
            if (isIntroActive) {
                return;
            }
            if (cartoon != null) {
                // 判断是否网络连接
                if (Utility.isNetWorkError(mActivity)) {
                    ToastUtils.showShort(getString(R.string.check_network));
                    return;
                }

                Utility.disableFor200m(v);
                AiChatRiddleActivity.start(mActivity, cartoon);
            }

        } else if (i == R.id.ainew_tel_img) {
            Utility.disableFor200m(v);
            // Nothing happens until fetchChatRemain has stored a quota model, and nothing happens
            // during an intro.
            if (cartoon == null || remainModel == null || isIntroActive) {
                return;
            }

            User user = User.getCurrent();
            boolean isVip = false;
            if (user != null) {
                isVip = user.isVip();
            }

            stopAiSession();
            if (!PermissionHelperKt.hasRecordAudioPermission(AppContext.getApplication())) {
                if (aiManager == null) {
                    return;
                }
                // After the permission request, the callback rechecks that the result was
                // positive, that the activity is alive, that permission is held and that quota
                // allows a call, in that order.
                aiManager.requestRecordAudioWithCallback(new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        try {
                            if (!result || mActivity.isFinishing() || mActivity.isDestroyed()) {
                                return;
                            }

                            if (!PermissionHelperKt.hasRecordAudioPermission(AppContext.getApplication())) {
                                return;
                            }

                            if (!ChatUtil.isCanCall(remainModel)) {
                                showVipDialog();
                                return;
                            }

                            AiChatTelActivity.start(mActivity, cartoon, remainModel);

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });

                return;
            }

            if (!ChatUtil.isCanCall(remainModel)) {
                showVipDialog();
                return;
            }
            AiChatTelActivity.start(mActivity, cartoon, remainModel);
        }
    }

    @Override
    public void onVisible2() {
        // Only updates flags; it starts no loading and no greeting by itself.
        isVisibleToUser = true;
        isPaused = false;
    }

    @Override
    public void onInVisible() {
        // isVisibleToUser is cleared before stopIntro, so stopIntro's greeting retry returns
        // without speaking.
        isVisibleToUser = false;
        isPaused = true;
        stopAiSession();

        // 如果当前正在播放介绍，就停止播放介绍
        if (isIntroActive) {
            stopIntro();
        }

    }

    @Override
    public void onLazyLoad() {
        // Loading starts only for initialised pages with a character, online and visible. It marks
        // data as wanted and shows loading, then the quota request drives history and the
        // greeting.
        if (isInitSkipped) {
            return;
        }

        if (cartoon == null) {
            return;
        }

        if (Utility.isNetWorkError(mActivity)) {
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }

        if (isVisibleToUser) {
            isPendingLoad = true;
            setLoading(true);

            requestChatRemain();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears isPaused and calls AudioPlayerService.stopOrPauseService on every resume,
        // including for pages whose setup was skipped.
        isPaused = false;
        AudioPlayerService.stopOrPauseService(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped pages return early. Others stop output and any intro as onInVisible does, but
        // isVisibleToUser is left unchanged.
        if (isInitSkipped) {
            return;
        }
        isPaused = true;
        stopAiSession();

        if (isIntroActive) {
            stopIntro();
        }
    }
}
