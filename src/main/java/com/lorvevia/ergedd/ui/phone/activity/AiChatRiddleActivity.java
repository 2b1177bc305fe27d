/*
 * Runs a spoken riddle game with an AI cartoon character. The chain is: chat config, then cartoon
 * detail, then a riddle category chosen on a separate screen. The activity then fetches that
 * category's items, shuffles them, and asks the chat manager for a riddle about the current item.
 * Replies reach ttsListener: text inside 【】 becomes the riddle shown on the board, and a leading
 * Yes or No decides between a success animation and flipping the card to its answer side. Holding
 * the audio area records speech, and the recognized text either asks for the next riddle, opens
 * the category screen, or is sent as an answer. Flags shared by callbacks and click handlers
 * (gameStarted, changingQuestion, loading and others) decide what happens when speech playback
 * ends and which taps are ignored.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ThreadUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.chat.ChatAsrModel;
import com.lorvevia.ergedd.data.chat.ChatAsrResultModel;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.ChatErrorModel;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.data.chat.ChatRemainModel;
import com.lorvevia.ergedd.data.chat.ChatRiddleCategories;
import com.lorvevia.ergedd.data.chat.ChatRiddleCategoriesItem;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;
import com.lorvevia.ergedd.event.RiddleCategoryEvent;
import com.lorvevia.ergedd.manager.ai.AiChatManager;
import com.lorvevia.ergedd.manager.interfaces.AudioDataListener;
import com.lorvevia.ergedd.manager.interfaces.ChatStreamListener;
import com.lorvevia.ergedd.manager.interfaces.ErrorCallback;
import com.lorvevia.ergedd.manager.interfaces.ResultCallback;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.AESUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.UiUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.animation.Rotate3dAnimation;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.view.chat.ChatConfigManager;
import com.lorvevia.ergedd.view.chat.ChatUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Expects a ChatCartoonsModel extra, which start() supplies, and re-fetches that cartoon by id
 * before any chat begins.
 */
public class AiChatRiddleActivity extends UIBaseActivity {
    /**
     * All view fields are injected by ButterKnife.bind in onCreate, so no method may touch them
     * before that call.
     */
    @BindView(R.id.iv_riddle_back)
    ImageView ivRiddleBack;
    @BindView(R.id.net_error_ly)
    View netLay;
    @BindView(R.id.img_network_error_default)
    ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    TextView networkErrorTxtView;
    @BindView(R.id.fl_riddle_question_board)
    FrameLayout flQuestionBoard;
    @BindView(R.id.iv_aichat_change_category)
    ImageView ivAichatChangeCategory;
    @BindView(R.id.iv_riddle_question_horn)
    ImageView ivQuestionHorn;
    @BindView(R.id.iv_riddle_question_change)
    ImageView ivQuestionChange;
    @BindView(R.id.rl_riddle_question_board_answer)
    RelativeLayout answerBoard;
    @BindView(R.id.rl_riddle_question_board_question)
    RelativeLayout questionBoard;
    @BindView(R.id.rl_riddle_answer_image)
    RelativeLayout rlAnswerImage;
    @BindView(R.id.rl_riddle_answer_title)
    RelativeLayout rlAnswerTitle;
    @BindView(R.id.rl_riddle_answer_success)
    RelativeLayout answerSuccess;
    @BindView(R.id.rl_aichat_riddle_audio)
    RelativeLayout rlAudio;
    @BindView(R.id.rl_aichat_riddle_topbar)
    RelativeLayout rlAichatRiddleTopbar;
    @BindView(R.id.iv_riddle_answer_image)
    ImageView ivAnswerImage;
    @BindView(R.id.iv_riddle_answer_horn)
    ImageView ivAnswerHorn;
    @BindView(R.id.svga_riddle_answer_horn)
    SVGAImageView svgaAnswerHorn;
    @BindView(R.id.ll_riddle_answer_title)
    LinearLayout llAnswerTitle;
    @BindView(R.id.svga_riddle_question_default)
    SVGAImageView svgaQuestionDefault;
    @BindView(R.id.tv_riddle_question_content)
    TextView tvQuestionContent;
    @BindView(R.id.tv_riddle_question_title)
    TextView tvQuestionTitle;
    @BindView(R.id.svga_riddle_answer_success)
    SVGAImageView svgaAnswerSuccess;
    @BindView(R.id.svga_riddle_question_horn)
    SVGAImageView svgaQuestionHorn;
    @BindView(R.id.cl_aichat_riddle_bottom)
    ConstraintLayout clAudioBottom;
    @BindView(R.id.svga_aichat_riddle_audio)
    SVGAImageView svgaAudioSpeaking;
    @BindView(R.id.loading_progress)
    View loadingView;

    @BindView(R.id.svga_aichat_riddle_ai_msg)
    SVGAImageView svgaAiMsg;
    @BindView(R.id.tv_aichat_riddle_ai_msg)
    TextView tvAiMsg;
    @BindView(R.id.iv_aichat_riddle_ai_image)
    ImageView ivAiImage;
    @BindView(R.id.svga_aichat_riddle_ai_image)
    SVGAImageView svgaAiImage;

    /**
     * True while the loading overlay is up or a card flip is running. The audio touch listener and
     * each click handler ignore input while it is set. showLoading and both flip animations write
     * it.
     */
    private boolean loading;

    private UiUtils uiUtils;

    /**
     * Starts as the intent extra and is replaced by the server copy in requestCartoonDetail.
     * initChat needs its asr, tts and llm attributes.
     */
    private ChatCartoonsModel cartoon;

    /**
     * String form of the intent cartoon's id, used only for the cartoon detail request. It stays
     * null if the extra is missing.
     */
    private String cartoonId;

    /**
     * Set once in onCreate from the clock and sent with every chatRiddleRecord call made by this
     * screen.
     */
    private String recordId;
    /**
     * Refreshed in onCreate and each time a reply brings a new bracketed riddle, so records carry
     * the stamp of the riddle they belong to.
     */
    private String sessionStamp;
    /**
     * Riddle text cut from the last reply's 【】, with commas and full stops turned into line
     * breaks. It is shown on the board and replayed by the question horn.
     */
    private String questionText;
    /**
     * Name of the current item, set in showAnswerTitle. The answer horn speaks it.
     */
    private String answerName;
    /**
     * Category text from the last RiddleCategoryEvent. setQuestionState builds the question title
     * from it.
     */
    private String riddleSubject;

    /**
     * Chosen in loadRiddleImage from the image URL suffix. When true, the playback paths rewind or
     * play svgaAiImage; otherwise the character stays a static image.
     */
    private boolean aiImageIsSvga;

    /**
     * Loaded by requestRemain. Recording, question change, category change and nextQuestion all
     * pass it to ChatUtil.isCanRiddle and open showVipDialog when it is null or refused.
     */
    private ChatRemainModel remainModel;
    /**
     * Two-stage flips built in showRiddleLayout. toggleQuestionAnswerFlip checks their progress
     * and starts them, so both must exist before any flip.
     */
    private Rotate3dAnimation answerToQuestionAnim, questionToAnswerAnim;
    /**
     * Category list from the server. It is created empty in initChat and handed to the category
     * screen again whenever the user changes category.
     */
    private List<ChatRiddleCategories> categories;
    /**
     * Items of the chosen category in shuffled order. itemIndex walks this list, and currentItem
     * holds the entry at that index.
     */
    private List<ChatRiddleCategoriesItem> categoryItems;
    private ChatRiddleCategoriesItem currentItem;
    /**
     * The count from the last category event, passed unchanged to getChatRiddleCategoriesItem.
     */
    private int categoryIndex = 0;
    /**
     * Size of categoryItems after the last load. advanceItem reshuffles once itemIndex passes
     * itemCount - 1.
     */
    private int itemCount = 0;
    private int itemIndex = 0;

    /**
     * Verdict read by parseYesNo from the start of the latest reply. onChatError acts on YES or NO
     * once and then sets the state back to NONE.
     */
    private static final int NEXT_STATE_NONE = 0;
    private static final int NEXT_STATE_YES = 1;
    private static final int NEXT_STATE_NO = 2;
    private int yesNoState = NEXT_STATE_NONE;

    // 游戏是否已经开始
    private boolean gameStarted = false;
    // 是否正在更换问题
    private boolean changingQuestion = false;
    /**
     * True while the board shows the placeholder animation instead of a riddle. The question horn
     * does nothing in this state.
     */
    private boolean questionDefaultState;
    // 答案是否正在展示
    private boolean showingAnswer = false;
    // 答对动画是否正在播放
    private boolean answerSuccessPending = false;
    // 下一个问题请求中
    private boolean nextQuestionRequested = false;
    // 更换分类请求中
    private boolean changeCategoryRequested = false;
    // 是否正在录音
    private boolean questionRequested = false;
    // ai消息
    private String aiMessage;

    /**
     * Phrases that, found anywhere in recognized speech, open the category screen.
     * initChangeCategoryKeywords fills the list.
     */
    private List<String> changeCategoryKeywords;
    /**
     * Phrases that, found anywhere in recognized speech, move to the next riddle. They are checked
     * before the category phrases, so a sentence holding both counts as a next request.
     */
    private List<String> nextKeywords;

    /**
     * Created once in initChat and released in onDestroy. It is null until the cartoon detail
     * loads, which is why entry points check it first.
     */
    private AiChatManager chatManager;

    /**
     * Number of pinyin columns showAnswerTitle put at the front of llAnswerTitle, so the next call
     * removes exactly those views.
     */
    private int titleCharCount = 0;

    /**
     * Fetched on the first successful recording start and cancelled in onDestroy.
     */
    private Vibrator vibrator;

    /**
     * True when the category screen was opened by the first load; the next pick then fetches the
     * remain model and plays the greeting. The change-category paths set it false, so a pick there
     * starts a round directly.
     */
    private boolean categoryMode = false;

    /**
     * Set between onPause and onResume. While it is set, audio event 1401 cancels playback instead
     * of animating the character.
     */
    private boolean paused;

    /**
     * A null model is ignored. The model travels as a Serializable extra under intent_model, which
     * readIntentModel reads back.
     */
    public static void start(Context context, ChatCartoonsModel model) {
        if (model == null) {
            return;
        }
        Intent intent = new Intent(context, AiChatRiddleActivity.class);
        intent.putExtra("intent_model", model);
        context.startActivity(intent);
    }

    /**
     * Forwards the manager's numbered events to onChatEvent, which handles only codes 1003 and
     * 1204.
     */
    private ErrorCallback chatMessageListener = new ErrorCallback() {
        @Override
        public void onError(int code, String message) {
            onChatEvent(code, message);
        }
    };
    /**
     * Takes the streamed chat output. onChatRequest only builds up the caller's buffer;
     * onChatError is the one callback that changes the game, treating any non-empty text it
     * receives as the character's reply.
     */
    private ChatStreamListener ttsListener = new ChatStreamListener() {
        // Tool list from the latest function chunk. A content chunk or onChatDone sets it back to
        // null.
        private List<ChatLLMResToolModel> toolModels;
        @Override
        public void onChatRequest(String type, String content, List<ChatLLMResToolModel> models,
                                  StringBuffer message) {
            // Content chunks are appended to the caller's buffer. A function chunk empties the
            // buffer and keeps its tool list instead.
            if ("type_content".equals(type)) {
                toolModels = null;
                if (!TextUtils.isEmpty(content)) {
                    message.append(content);
                }
            } else if ("type_function".equals(type)) {
                message.setLength(0);
                toolModels = models;
            }
        }

        @Override
        public void onChatDone(StringBuffer message) {
            // Empties the shared buffer so the next reply does not start with old text.
            message.setLength(0);
            toolModels = null;
        }

        @Override
        public void onChatError(String error) {
            if (!TextUtils.isEmpty(error)) {
                // parseYesNo sets yesNoState and strips the leading Yes or No. The stripped text
                // is shown and spoken, while the full text goes into history.
                aiMessage = parseYesNo(error);
                sendAssistantMessage(error);
                setAiMessageLoading(false);

                // 是否有【】
                String content = extractBracketText(error);
                // A bracketed part means the reply sets a new riddle: it becomes questionText, a
                // new session stamp is taken and the placeholder gives way to the riddle.
                if (!TextUtils.isEmpty(content)) {
                    // 轮到用户回答
                    questionText = content;
                    yesNoState = NEXT_STATE_NONE;
                    updateSessionTimestamp();
                    setQuestionState(false);
                    // Skipped when the user asked for the next riddle by voice, because that
                    // path's nextQuestion already advanced the item and counted it. Otherwise
                    // prepareNextItem re-reads the item at itemIndex without advancing, and one
                    // more use is counted.
                    if (!nextQuestionRequested) {
                        prepareNextItem();
                        ChatUtil.addChatRiddleRemainCount();
                    }
                } else {
                    // Without a bracket, a YES verdict plays the success animation, which flips to
                    // the answer side when it ends. A NO verdict flips there at once unless the
                    // answer side is already showing.
                    if (yesNoState == NEXT_STATE_YES) {
                        answerSuccessPending = true;
                        showAnswerSuccess();
                        yesNoState = NEXT_STATE_NONE;
                    } else if (yesNoState == NEXT_STATE_NO) {
                        // 答错了，翻到答案面
                        if (!showingAnswer) {
                            toggleQuestionAnswerFlip();
                        }
                        yesNoState = NEXT_STATE_NONE;
                    }
                }
                // The voice next flag is cleared after every reply, and the stripped text is
                // spoken only after all state changes above.
                nextQuestionRequested = false;
                sendUserAnswer(aiMessage);
            }
        }
    };
    /**
     * Handles numbered audio events from the manager. Every handled code does its UI work through
     * runOnUiThread; unlisted codes are ignored.
     */
    private AudioDataListener asrListener = new AudioDataListener() {
        @Override
        public void onAudioData(int type, byte[] result, int size) {
            // The payload bytes are decoded with the platform default charset.
            String message = new String(result);
            switch (type) {
                // Rewinds the character animation to its first frame without playing it.
                case 1002:
                    runOnUiThread(() -> resetAiImage());
                    break;
                // Reports the payload through the error handler and clears gameStarted and
                // changingQuestion, so the pending greeting or change phrase no longer starts a
                // riddle when playback ends.
                case 1003:
                    postError(message);
                    gameStarted = false;
                    changingQuestion = false;
                    runOnUiThread(() -> resetHorns());
                    break;
                // If the screen is paused or the user is recording, the new speech is cancelled;
                // otherwise the animated character starts moving with it.
                case 1401:
                    if (chatManager == null) {
                        return;
                    }
                    runOnUiThread(() -> {
                        try {
                            if (paused || chatManager.isRecording()) {
                                stopPlayback();
                            } else {
                                if (aiImageIsSvga) {
                                    svgaAiImage.startAnimation();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    break;
                // Runs onTtsFinished on the UI thread.
                case 1402:
                    runOnUiThread(() -> onTtsFinished());
                    break;
            }
        }

        // Turns off the horn of whichever card side is showing.
        private void resetHorns() {
            if (!showingAnswer) {
                setQuestionHornState(false);
            } else {
                setAnswerHornState(false);
            }
        }

        // Rewinds the character, turns off the visible horn, then continues the game. gameStarted
        // means the greeting just played, so the first round begins. changingQuestion means the
        // change phrase played, so nextQuestion runs. Each flag is cleared before its call, so it
        // acts only once.
        private void onTtsFinished() {
            if (aiImageIsSvga) {
                try {
                    svgaAiImage.stepToFrame(0, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!showingAnswer) {
                setQuestionHornState(false);
            } else {
                setAnswerHornState(false);
            }
            if (gameStarted) {
                gameStarted = false;
                nextRiddleRound();
            }
            if (changingQuestion) {
                changingQuestion = false;
                nextQuestion();
            }
        }

        // Puts the animated character back on frame 0 and leaves it still.
        private void resetAiImage() {
            if (aiImageIsSvga) {
                try {
                    svgaAiImage.stepToFrame(0, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Views are bound before readIntentModel and initViews use them. loadRiddle then starts the
     * config, detail and category chain, and recordId and the first sessionStamp are taken from
     * the clock.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aichat_riddle);
        ButterKnife.bind(this);
        readIntentModel();
        initViews();
        setTopBarColor(null);
        loadRiddle();
        recordId = "" + System.currentTimeMillis();
        updateSessionTimestamp();
    }

    /**
     * Shows one card side without animation, matching showingAnswer. Used when the game layout
     * first appears.
     */
    private void updateBoardVisibility() {
        if (showingAnswer) {
            questionBoard.setVisibility(View.GONE);
            answerBoard.setVisibility(View.VISIBLE);
        } else {
            questionBoard.setVisibility(View.VISIBLE);
            answerBoard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Stops any vibration and releases the chat manager before the base class teardown.
     */
    @Override
    public void onDestroy() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (chatManager != null) {
            chatManager.release();
        }
        super.onDestroy();
    }

    /**
     * Marks the screen paused, cancels speech and turns horns off, so nothing keeps playing once
     * the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        stopPlayback();
        resetHornState();
    }

    /**
     * Receives the category picked on the category screen; categoryIndex holds event.count.
     * In categoryMode, the first pick after loading, the remaining count is fetched first and the
     * game opens with an intro. Otherwise the items load and a round starts straight away.
     * Exceptions are swallowed.
     */
    public void onEventMainThread(RiddleCategoryEvent event) {
        // Loading stays visible until the item request answers, because requestCategoryItems hides
        // it on both success and failure.
        if (event != null) {
            try {
                categoryIndex = event.count;
                riddleSubject = event.text;
                showLoading(true);
                if (categoryMode) {
                    requestRemain();
                } else {
                    requestCategoryItems(categoryIndex);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the cartoon by the intent id. Success replaces cartoon and continues in initChat; a
     * failure or a null body hides loading and shows the network message.
     */
    private void requestCartoonDetail() {
        RetrofitAdapter.getInstance().create(ChatApi.class).getChatCartoonsDetail(cartoonId)
                .enqueue(new BaseApiListener<ChatCartoonsModel>() {
                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        showLoading(false);
                        showNetworkError();
                    }

                    @Override
                    public void onApiSuccess(ChatCartoonsModel model) {
                        if (model != null) {
                            cartoon = model;
                            initChat();
                        } else {
                            showLoading(false);
                            showNetworkError();
                        }
                    }
                });
    }

    /**
     * Stores the server's remain model and clears ChatUtil's riddle remain count before loading
     * the category's items, so later isCanRiddle checks start from this model.
     */
    private void requestRemain() {
        RetrofitAdapter.getInstance().create(ChatApi.class).getChatRemain()
                .enqueue(new BaseApiListener<ChatRemainModel>() {
                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        showLoading(false);
                        showNetworkError();
                    }

                    @Override
                    public void onApiSuccess(ChatRemainModel model) {
                        if (model != null) {
                            remainModel = model;
                            ChatUtil.clearChatRiddleRemain();
                            requestCategoryItems(categoryIndex);
                        }
                    }
                });
    }

    /**
     * Loads the category list. With a cartoon and a non-empty list it opens the category screen in
     * categoryMode; otherwise it shows a toast and closes the activity. The success work runs on
     * the UI thread.
     */
    private void requestCategories() {
        RetrofitAdapter.getThreadInstance(this).create(ChatApi.class)
                .getChatRiddleCategories()
                .enqueue(new BaseApiListener<List<ChatRiddleCategories>>() {
                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        showLoading(false);
                        ToastUtils.showShort("未查询到分类");
                        finish();
                    }

                    @Override
                    public void onApiSuccess(List<ChatRiddleCategories> models) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(false);
                                if (cartoon != null && models != null && models.size() > 0) {
                                    categories.clear();
                                    categories.addAll(models);
                                    categoryMode = true;
                                    AiRiddleCategoryActivity.start(mActivity,
                                            categoryMode,
                                            (ArrayList<ChatRiddleCategories>) models, cartoon);
                                } else {
                                    ToastUtils.showShort("未查询到分类");
                                    finish();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Loads the items for one category and shuffles them. In categoryMode the greeting starts
     * through startGame; otherwise the card is reset and a round starts at once. An empty list
     * only shows a toast.
     */
    private void requestCategoryItems(int categoryIndex) {
        RetrofitAdapter.getThreadInstance(this).create(ChatApi.class)
                .getChatRiddleCategoriesItem(categoryIndex)
                .enqueue(new BaseApiListener<List<ChatRiddleCategoriesItem>>() {
                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        showLoading(false);
                        ToastUtils.showShort("未查询到分类");
                    }

                    @Override
                    public void onApiSuccess(List<ChatRiddleCategoriesItem> items) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(false);
                                if (items != null && items.size() > 0) {
                                    categoryItems.clear();
                                    categoryItems.addAll(items);
                                    itemCount = categoryItems.size();
                                    shuffleItems();
                                    if (categoryMode) {
                                        startGame();
                                    } else {
                                        resetRiddle();
                                        nextRiddleRound();
                                    }
                                } else {
                                    ToastUtils.showShort("为查询到题目");
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Moves to the next item, wrapping with a fresh shuffle. With itemCount 3, indexes 0, 1 and 2
     * are used in turn; the step to 3 fails the check, shuffleItems sets the index back to 0, and
     * the first item of the new order is used.
     */
    private synchronized void advanceItem() {
        if (categoryItems == null || categoryItems.isEmpty()) {
            return;
        }
        // 推进索引，循环播放
        itemIndex++;
        if (itemIndex <= itemCount - 1) {
            prepareNextItem();
        } else {
            shuffleItems();
            prepareNextItem();
        }
    }

    /**
     * Sets currentItem from itemIndex, turns the card back to the question side if needed and
     * fills the answer side after a delay. The 500 ms delay is longer than the flip's two 200 ms
     * halves.
     */
    private synchronized void prepareNextItem() {
        if (categoryItems == null || categoryItems.isEmpty()) {
            return;
        }
        currentItem = categoryItems.get(itemIndex);
        // showingAnswer is also forced false here, because toggleQuestionAnswerFlip leaves it
        // unchanged when it returns early during a running flip.
        if (showingAnswer) {
            toggleQuestionAnswerFlip();
            showingAnswer = false;
        }
        // The no-argument Handler binds to the calling thread's looper, so this method must run on
        // a thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAnswerTitle();
            }
        }, 500);
    }

    /**
     * Returns the text between the first 【 and the next 】, with each full-width comma and full
     * stop replaced by a line break, or an empty string when either mark is missing. For
     * xx【A，B。】yy it returns A, a line break, B and a line break.
     */
    private String extractBracketText(String text) {
        if (text.contains("【") && text.contains("】")) {
            String[] texts = text.split("【");
            if (texts.length > 1) {
                text = texts[1];
                texts = text.split("】");
                text = texts[0];
                if (text.contains("，")) {
                    text = text.replaceAll("，", "\n");
                }
                if (text.contains("。")) {
                    text = text.replaceAll("。", "\n");
                }
                return text;
            }
        }
        return "";
    }

    /**
     * Sets yesNoState from a leading Yes or No on the trimmed reply and removes that word. For
     * Yes! Good job, the text contains Yes!, so substring(4) drops four characters and leaves a
     * space plus Good job. For Yes you got it, none of the listed marks is present, so every Yes
     * in the text is removed. The No branch cuts three characters the same way. Other replies come
     * back trimmed, with the state unchanged.
     */
    private String parseYesNo(String message) {
        message = message.trim();
        if (message.contains("Yes") && message.startsWith("Yes")) {
            yesNoState = NEXT_STATE_YES;
            if (message.contains("Yes!")
                    || message.contains("Yes！")
                    || message.contains("Yes，")
                    || message.contains("Yes。")
                    || message.contains("Yes,")) {
                message = message.substring(4, message.length());
            } else {
                message = message.replaceAll("Yes", "");
            }
        } else if (message.contains("No") && message.startsWith("No")) {
            yesNoState = NEXT_STATE_NO;
            if (message.contains("No!")
                    || message.contains("No！")
                    || message.contains("No，")
                    || message.contains("No。")
                    || message.contains("No,")) {
                message = message.substring(3, message.length());
            } else {
                message = message.replaceAll("No", "");
            }
        }
        return message;
    }

    /**
     * Code 1003 goes to the error handler and 1204 to the speech result handler, both posted to
     * the UI thread. Other codes are ignored.
     */
    private void onChatEvent(int event, String message) {
        switch (event) {
            case 1003:
                postError(message);
                break;
            case 1204:
                postAsrResult(message);
                break;
        }
    }

    /**
     * Closes the screen unless the cartoon has asr, tts and llm attributes. Otherwise it shows the
     * game layout, sets up the chat manager with the three listeners, and starts the category
     * request with fresh empty lists.
     */
    private void initChat() {
        if (cartoon == null
                || cartoon.attributes == null
                || cartoon.attributes.asr == null
                || cartoon.attributes.tts == null
                || cartoon.attributes.llm == null) {
            finish();
            return;
        }
        showRiddleLayout();
        // An existing manager is kept and attached again rather than replaced.
        if (chatManager == null) {
            chatManager = new AiChatManager();
        }
        chatManager.attachActivity(this);
        chatManager.setCartoon(cartoon);
        chatManager.initAsrWithListeners(false, chatMessageListener,
                ttsListener, asrListener);
        categories = new ArrayList<>();
        categoryItems = new ArrayList<>();
        requestCategories();
    }

    /**
     * Plain substring match against each phrase, so the phrase may sit anywhere in the sentence. A
     * null list or empty text gives false.
     */
    private boolean containsChangeCategoryKeyword(String message) {
        if (changeCategoryKeywords == null
                || TextUtils.isEmpty(message)) {
            return false;
        }
        for (int i = 0; i < changeCategoryKeywords.size(); i++) {
            if (message.contains(changeCategoryKeywords.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same substring rule as the category phrases, applied to the next riddle phrases.
     */
    private boolean containsNextKeyword(String message) {
        if (nextKeywords == null
                || TextUtils.isEmpty(message)) {
            return false;
        }
        for (int i = 0; i < nextKeywords.size(); i++) {
            if (message.contains(nextKeywords.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reapplies the immersion bar with the top bar kept below the status bar. An empty color uses
     * the default navigation colour resource; otherwise the given colour string is applied.
     * Exceptions are ignored.
     */
    private void setTopBarColor(String color) {
        try {
            if (TextUtils.isEmpty(color)) {
                ImmersionBar.with(this)
                        .reset().titleBarMarginTop(rlAichatRiddleTopbar)
                        .autoDarkModeEnable(true).statusBarDarkFont(true)
                        .navigationBarColor(R.color.color_81B4FF).init();
            } else {
                ImmersionBar.with(this)
                        .reset().titleBarMarginTop(rlAichatRiddleTopbar)
                        .autoDarkModeEnable(true).statusBarDarkFont(true)
                        .navigationBarColor(color).init();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears changeCategoryRequested and refills the list from empty, so repeated calls do not
     * duplicate phrases.
     */
    private void initChangeCategoryKeywords() {
        changeCategoryRequested = false;
        if (changeCategoryKeywords == null) {
            changeCategoryKeywords = new ArrayList<>();
        }
        changeCategoryKeywords.clear();
        changeCategoryKeywords.add("换分类");
        changeCategoryKeywords.add("换类别");
        changeCategoryKeywords.add("换类型");
        changeCategoryKeywords.add("换个分类");
        changeCategoryKeywords.add("换个类型");
        changeCategoryKeywords.add("换个类别");
    }

    /**
     * Clears nextQuestionRequested and refills the list from empty, so repeated calls do not
     * duplicate phrases.
     */
    private void initNextKeywords() {
        nextQuestionRequested = false;
        if (nextKeywords == null) {
            nextKeywords = new ArrayList<>();
        }
        nextKeywords.clear();
        nextKeywords.add("下一题");
        nextKeywords.add("下一道题");
        nextKeywords.add("继续");
        nextKeywords.add("换一题");
        nextKeywords.add("换题");
        nextKeywords.add("换一道题");
        nextKeywords.add("再出一道题");
        nextKeywords.add("再出道题");
        nextKeywords.add("出道题");
        nextKeywords.add("出题");
    }

    /**
     * First half of the flip back to the question. It raises loading at the start, so taps are
     * ignored mid-turn. At its end the boards swap visibility, and a decelerating second half on
     * flQuestionBoard finishes the turn and clears loading.
     */
    private void initAnswerToQuestionAnim() {
        answerToQuestionAnim = new Rotate3dAnimation(180, 90, true);
        answerToQuestionAnim.setDuration(200);
        answerToQuestionAnim.setFillAfter(true);
        answerToQuestionAnim.setInterpolator(new AccelerateInterpolator());
        answerToQuestionAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                loading = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                questionBoard.setVisibility(View.VISIBLE);
                answerBoard.setVisibility(View.GONE);
                Rotate3dAnimation horizontalAnimation = new Rotate3dAnimation(90, 0, false);
                horizontalAnimation.setDuration(200);
                horizontalAnimation.setFillAfter(true);
                horizontalAnimation.setInterpolator(new DecelerateInterpolator());
                horizontalAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        loading = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                flQuestionBoard.startAnimation(horizontalAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Without network it only shows the network message. Otherwise it raises loading, resets both
     * phrase lists and their request flags, and starts the config request.
     */
    private void loadRiddle() {
        if (Utility.isNetWorkError(this)) {
            showNetworkError();
        } else {
            showLoading(true);
            initNextKeywords();
            initChangeCategoryKeywords();
            requestChatConfig();
        }
    }

    /**
     * Shows the category button and audio area, hides the recording and message views, loads the
     * character image, builds both flip animations and shows the question side in placeholder
     * state. It must run before any flip.
     */
    private void showRiddleLayout() {
        ivAichatChangeCategory.setVisibility(View.VISIBLE);
        rlAudio.setVisibility(View.VISIBLE);
        clAudioBottom.setVisibility(View.GONE);
        tvAiMsg.setVisibility(View.GONE);
        svgaAiMsg.setVisibility(View.GONE);
        loadRiddleImage();
        initQuestionToAnswerAnim();
        initAnswerToQuestionAnim();
        updateBoardVisibility();
        setQuestionState(true);
    }

    /**
     * Mirror of the flip back. After the first half the answer board is shown, and the same
     * second-half animation is started on the board, the answer image and the answer title.
     */
    private void initQuestionToAnswerAnim() {
        questionToAnswerAnim = new Rotate3dAnimation(0, 90, true);
        questionToAnswerAnim.setDuration(200);
        questionToAnswerAnim.setFillAfter(true);
        questionToAnswerAnim.setInterpolator(new AccelerateInterpolator());
        questionToAnswerAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                loading = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                questionBoard.setVisibility(View.GONE);
                answerBoard.setVisibility(View.VISIBLE);
                Rotate3dAnimation horizontalAnimation = new Rotate3dAnimation(90, 180, false);
                horizontalAnimation.setDuration(200);
                horizontalAnimation.setFillAfter(true);
                horizontalAnimation.setInterpolator(new DecelerateInterpolator());
                horizontalAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        loading = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                flQuestionBoard.startAnimation(horizontalAnimation);
                rlAnswerImage.startAnimation(horizontalAnimation);
                rlAnswerTitle.startAnimation(horizontalAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * True decodes the placeholder animation from assets and starts it once decoding completes.
     * False only stops it if it is running.
     */
    private void setQuestionDefaultSvga(boolean show) {
        if (show) {
            try {
                new SVGAParser(getApplicationContext()).decodeFromAssets("aichat_riddle_question_default.svga", new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        svgaQuestionDefault.setImageDrawable(drawable);
                        svgaQuestionDefault.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            if (svgaQuestionDefault.isAnimating()) {
                svgaQuestionDefault.stopAnimation();
            }
        }
    }

    /**
     * True decodes the recording animation from assets and plays it once ready. False stops it if
     * it is running. Exceptions are ignored.
     */
    private void setRecordingSvga(boolean show) {
        try {
            if (show) {
                new SVGAParser(getApplicationContext()).decodeFromAssets("aichat_watch_recoding.svga", new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        svgaAudioSpeaking.setImageDrawable(drawable);
                        svgaAudioSpeaking.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                if (svgaAudioSpeaking.isAnimating()) {
                    svgaAudioSpeaking.stopAnimation();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the game controls until showRiddleLayout runs and turns the audio area into a
     * hold-to-talk button: press starts listening, release or cancel stops. While loading is set,
     * touch events are not consumed.
     */
    private void initViews() {
        uiUtils = UiUtils.getInstance(this);

        ivAichatChangeCategory.setVisibility(View.GONE);
        rlAudio.setVisibility(View.GONE);
        clAudioBottom.setVisibility(View.GONE);
        answerSuccess.setVisibility(View.GONE);
        rlAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (loading) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startListening();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopListening();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopListening();
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * A null payload or an empty key hides loading and shows the network message on the UI thread.
     * Any other payload continues to requestCartoonDetail.
     */
    private void requestChatConfig() {
        ChatConfigManager.getThreadInstance()
                .requestConfig(new ChatConfigManager.ChatConfigListener() {
                    @Override
                    public void onConfigListener(AESUtil.PayLoadModel model) {
                        if (model == null
                                || TextUtils.isEmpty(model.key)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoading(false);
                                    showNetworkError();
                                }
                            });
                        } else {
                            requestCartoonDetail();
                        }
                    }
                });
    }

    /**
     * Cancels speech and rewinds the animated character. It is called before each new utterance
     * and on pause.
     */
    private void stopPlayback() {
        if (chatManager != null) {
            chatManager.cancelTts();
        }
        if (aiImageIsSvga) {
            svgaAiImage.stepToFrame(0, false);
        }
    }

    private void readIntentModel() {
        cartoon = (ChatCartoonsModel) getIntent().getSerializableExtra("intent_model");
        if (cartoon != null) {
            cartoonId = "" + cartoon.id;
        }
    }

    /**
     * Sets itemIndex back to 0 even when the list is null or empty, then shuffles the list in
     * place.
     */
    private synchronized void shuffleItems() {
        itemIndex = 0;
        if (categoryItems == null || categoryItems.isEmpty()) {
            return;
        }
        Collections.shuffle(categoryItems);
    }

    @OnClick(R.id.iv_riddle_back)
    public void onRiddleBackClick(View view) {
        Utility.disableFor200m(view);
        finish();
    }

    /**
     * Refuses while the greeting or change phrase is still pending. Otherwise it stops speech and
     * turns horns off. It records only with audio permission and an allowed remain model; without
     * permission it asks for it, and a refused model opens showVipDialog.
     */
    private void startListening() {
        if (chatManager == null) {
            return;
        }
        if (gameStarted || changingQuestion) {
            ToastUtils.showShort("正在出题哦，请稍等");
            return;
        }
        try {
            stopPlayback();
            resetHornState();
            User user = User.getCurrent();
            if (user != null) {
                user.isVip();
            }
            if (PermissionHelperKt.hasRecordAudioPermission(AppContext.getApplication())) {
                if (remainModel != null
                        && ChatUtil.isCanRiddle(remainModel)) {
                    // Raised before recording is confirmed. Until stopListening clears it, the
                    // horn and change buttons are ignored.
                    questionRequested = true;
                    // The recording bar and vibration appear only after the manager reports
                    // success.
                    chatManager.startRecording(new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            startRecordingUi();
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                } else {
                    showVipDialog();
                }
            } else {
                chatManager.requestRecordAudio();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Clears questionRequested, stops recognition with true, hides the recording bar and restores
     * the default bar colour. It does nothing before the manager exists.
     */
    private void stopListening() {
        if (chatManager != null) {
            questionRequested = false;
            chatManager.stopAsr(true);
            clAudioBottom.setVisibility(View.GONE);
            setRecordingSvga(false);
            setTopBarColor(null);
        }
    }

    /**
     * Silences speech and horns, turns the card to the question side and shows the placeholder, so
     * a new round starts from a blank board.
     */
    private void resetRiddle() {
        stopPlayback();
        resetHornState();
        if (showingAnswer) {
            toggleQuestionAnswerFlip();
        }
        setQuestionState(true);
    }

    /**
     * Turns off the horn of the card side that showingAnswer says is visible.
     */
    private void resetHornState() {
        if (!showingAnswer) {
            setQuestionHornState(false);
        } else {
            setAnswerHornState(false);
        }
    }

    /**
     * Adds non-empty text to the chat history as an assistant message. Exceptions are ignored.
     */
    private void sendAssistantMessage(String message) {
        try {
            if (!TextUtils.isEmpty(message)) {
                ChatMsgModel model = ChatUtil.createWatchChatMsg(
                        cartoon.id, "assistant", message);
                chatManager.addHistory(model);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets gameStarted, then shows and speaks a fixed greeting. When playback ends, onTtsFinished
     * sees the flag and calls nextRiddleRound. No record is written, because sendUserAnswer skips
     * recording while gameStarted is set.
     */
    private void startGame() {
        gameStarted = true;
        String message = "小朋友，我们一起来玩猜谜语的游戏吧!";
        aiMessage = message;
        setAiMessageLoading(false);
        sendUserAnswer(message);
    }

    /**
     * Fills the answer side for currentItem: its image, answerName, and one column per character
     * with the pinyin syllable above the character. Columns are built only when the
     * space-separated pinyin count equals the name's char count: a two-character name with two
     * syllables gives two columns, while three syllables give none. Earlier columns are removed
     * first using titleCharCount.
     */
    private void showAnswerTitle() {
        if (currentItem != null) {
            if (!TextUtils.isEmpty(currentItem.image)) {
                ImageDisplayer.loadRoundImage(currentItem.image, ivAnswerImage, 20.0f);
            }
            answerName = currentItem.name;
            if (titleCharCount > 0) {
                llAnswerTitle.removeViews(0, titleCharCount);
                titleCharCount = 0;
            }
            String pinyinStr = currentItem.pinyin;
            String name = currentItem.name;
            // Splitting on single spaces means a double space yields an empty syllable, which
            // breaks the count match and leaves the title empty.
            String[] pinyins = pinyinStr.split(" ");
            char[] titles = name.toCharArray();
            String[] textItems = new String[titles.length];
            for (int i = 0; i < titles.length; i++) {
                textItems[i] = String.valueOf(titles[i]);
            }
            if (pinyins.length == textItems.length) {
                titleCharCount = pinyins.length;
                // Building from the last index and inserting each column at position 0 leaves the
                // columns in reading order, ahead of any other children of llAnswerTitle.
                for (int i = pinyins.length - 1; i >= 0; i--) {
                    LinearLayout layout = new LinearLayout(mActivity);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    TextView tv = new TextView(mActivity);
                    tv.setTextColor(getResources().getColor(R.color.color_54D81C));
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(uiUtils.convertVerSpValue(34));
                    tv.setText(pinyins[i]);
                    TextView content = new TextView(mActivity);
                    content.setTextColor(getResources().getColor(R.color.color_686E82));
                    content.setGravity(Gravity.CENTER);
                    content.setTextSize(uiUtils.convertVerSpValue(52));
                    content.setText(textItems[i]);
                    layout.addView(tv, new LinearLayout.LayoutParams(-1, -1));
                    layout.addView(content, new LinearLayout.LayoutParams(-1, -1));
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            uiUtils.convertVerValue(120), ViewGroup.LayoutParams.WRAP_CONTENT);
                    llAnswerTitle.addView(layout, 0, params);
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        }
    }

    /**
     * True swaps the static horn for an animated one and decodes the asset again on every call.
     * False restores the static icon and stops the animation.
     */
    private void setAnswerHornState(boolean on) {
        if (on) {
            ivAnswerHorn.setVisibility(View.GONE);
            svgaAnswerHorn.setVisibility(View.VISIBLE);
            try {
                new SVGAParser(getApplicationContext()).decodeFromAssets("aichat_riddle_question_horn.svga", new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        svgaAnswerHorn.setImageDrawable(drawable);
                        svgaAnswerHorn.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            ivAnswerHorn.setVisibility(View.VISIBLE);
            svgaAnswerHorn.setVisibility(View.GONE);
            if (svgaAnswerHorn.isAnimating()) {
                svgaAnswerHorn.stopAnimation();
            }
        }
    }

    /**
     * Unlike the answer horn, decoding is skipped while the animation already runs, so repeated
     * calls do not restart it.
     */
    private void setQuestionHornState(boolean on) {
        if (on) {
            ivQuestionHorn.setVisibility(View.GONE);
            svgaQuestionHorn.setVisibility(View.VISIBLE);
            if (!svgaQuestionHorn.isAnimating()) {
                try {
                    new SVGAParser(getApplicationContext()).decodeFromAssets("aichat_riddle_question_horn.svga", new SVGAParser.ParseCompletion() {

                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            svgaQuestionHorn.setImageDrawable(drawable);
                            svgaQuestionHorn.startAnimation();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            ivQuestionHorn.setVisibility(View.VISIBLE);
            svgaQuestionHorn.setVisibility(View.GONE);
            if (svgaQuestionHorn.isAnimating()) {
                svgaQuestionHorn.stopAnimation();
            }
        }
    }

    /**
     * Ignored while loading, during the success animation or while recording; shows a wait message
     * while a riddle is being set. With network and a known answer, it speaks answerName with the
     * answer horn animated until playback ends.
     */
    @OnClick({R.id.iv_riddle_answer_image, R.id.iv_riddle_answer_horn})
    public void onAnswerHornClick(View view) {
        Utility.disableFor200m(view);
        if (loading || answerSuccessPending || questionRequested) {
            return;
        }
        if (gameStarted || changingQuestion) {
            ToastUtils.showShort("正在出题哦，请稍等");
            return;
        }
        if (Utility.isNetWorkError(this)) {
            ToastUtils.showShort(getString(R.string.check_network));
        } else {
            if (!TextUtils.isEmpty(answerName)) {
                stopPlayback();
                setAnswerHornState(true);
                sendUserAnswer(answerName);
            }
        }
    }

    /**
     * Replays the current riddle text with the question horn animated. The placeholder state or
     * missing text makes the tap do nothing.
     */
    @OnClick({R.id.iv_riddle_question_horn, R.id.fl_riddle_question_board})
    public void onQuestionHornClick(View view) {
        Utility.disableFor200m(view);
        if (loading || answerSuccessPending || questionRequested) {
            return;
        }
        if (gameStarted || changingQuestion) {
            ToastUtils.showShort("正在出题哦，请稍等");
            return;
        }
        if (Utility.isNetWorkError(this)) {
            ToastUtils.showShort(getString(R.string.check_network));
        } else {
            if (!TextUtils.isEmpty(questionText)
                    && !questionDefaultState) {
                stopPlayback();
                setQuestionHornState(true);
                sendUserAnswer(questionText);
            }
        }
    }

    /**
     * Shows or hides the overlay and spinner, keeps the error text and image hidden, and sets
     * loading to match. A call from another thread is posted to the UI thread.
     */
    private void showLoading(final boolean show) {
        if (ThreadUtils.isMainThread()) {
            netLay.setVisibility(show ? View.VISIBLE : View.GONE);
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            networkErrorTxtView.setVisibility(View.GONE);
            networkErrorImgView.setVisibility(View.GONE);
            loading = show;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netLay.setVisibility(show ? View.VISIBLE : View.GONE);
                    loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
                    networkErrorTxtView.setVisibility(View.GONE);
                    networkErrorImgView.setVisibility(View.GONE);
                    loading = show;
                }
            });
        }
    }

    /**
     * Shows the network toast and hides the overlay and error image. A call from another thread is
     * posted to the UI thread.
     */
    private void showNetworkError() {
        if (ThreadUtils.isMainThread()) {
            ToastUtils.showShort(getString(R.string.check_network));
            netLay.setVisibility(View.GONE);
            networkErrorImgView.setVisibility(View.GONE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(getString(R.string.check_network));
                    netLay.setVisibility(View.GONE);
                    networkErrorImgView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * After the shared guards, and if the remain model allows, sets changingQuestion and speaks a
     * transition phrase. The new riddle is requested only when that speech ends, in onTtsFinished.
     */
    @OnClick(R.id.iv_riddle_question_change)
    public void onQuestionChangeClick(View view) {
        Utility.disableFor200m(view);
        if (loading || answerSuccessPending || questionRequested) {
            return;
        }
        if (gameStarted || changingQuestion) {
            ToastUtils.showShort("正在出题哦，请稍等");
            return;
        }
        if (Utility.isNetWorkError(this)) {
            ToastUtils.showShort(getString(R.string.check_network));
        } else {
            resetHornState();
            if (remainModel != null
                    && ChatUtil.isCanRiddle(remainModel)) {
                changingQuestion = true;
                sendUserAnswer("那我们换一道谜语猜猜吧");
            } else {
                showVipDialog();
            }
        }
    }

    /**
     * Reopens the category screen with categoryMode false. The next pick then resets the card and
     * starts a round without the greeting or a new remain request.
     */
    @OnClick(R.id.iv_aichat_change_category)
    public void onRiddleChangeClick(View view) {
        Utility.disableFor200m(view);
        if (loading || answerSuccessPending || questionRequested) {
            return;
        }
        if (gameStarted || changingQuestion) {
            ToastUtils.showShort("正在出题哦，请稍等");
            return;
        }
        if (Utility.isNetWorkError(this)) {
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }
        if (cartoon != null
                && categories != null
                && !categories.isEmpty()) {
            if (remainModel != null
                    && ChatUtil.isCanRiddle(remainModel)) {
                categoryMode = false;
                AiRiddleCategoryActivity.start(
                        mActivity, categoryMode,
                        (ArrayList<ChatRiddleCategories>) categories,
                        cartoon);
            } else {
                showVipDialog();
            }
        }
    }

    private void showVipDialog() {
        VipDialogActivity.start(mActivity, "airiddle");
    }

    /**
     * Shows the recording bar and animation, vibrates for 200 ms and sets the top bar to white.
     */
    private void startRecordingUi() {
        clAudioBottom.setVisibility(View.VISIBLE);
        setRecordingSvga(true);
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        setTopBarColor("#FFFFFF");
    }

    /**
     * Shows the success overlay with a dark top bar. When the animation finishes it hides the
     * overlay, restores the bar, flips the card and clears answerSuccessPending, which blocks the
     * horn and change buttons until then. A decode error only hides the overlay.
     */
    private void showAnswerSuccess() {
        answerSuccess.setVisibility(View.VISIBLE);
        svgaAnswerSuccess.setVisibility(View.VISIBLE);
        setTopBarColor("#415A80");
        try {
            new SVGAParser(getApplicationContext()).decodeFromAssets("aichat_riddle_success.svga", new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    svgaAnswerSuccess.setImageDrawable(drawable);
                    svgaAnswerSuccess.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onFinished() {
                            answerSuccess.setVisibility(View.GONE);
                            svgaAnswerSuccess.setVisibility(View.GONE);
                            setTopBarColor(null);
                            toggleQuestionAnswerFlip();
                            answerSuccessPending = false;
                        }

                        @Override
                        public void onStep(int frame, double percentage) {

                        }

                        @Override
                        public void onRepeat() {

                        }
                    });
                    svgaAnswerSuccess.startAnimation();
                }

                @Override
                public void onError() {
                    answerSuccess.setVisibility(View.GONE);
                    svgaAnswerSuccess.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the first recognized text, adds it to history as a user message and routes it. A next
     * phrase wins over a category phrase; anything else is sent as an answer about the current
     * item while the loading bubble shows. Every routed text is then recorded with tag 1. Any
     * throwable is printed and ignored.
     */
    private void handleAsrResult(String message) {
        try {
            ChatAsrModel model = JSONUtil.toObject(message, ChatAsrModel.class);
            if (model == null) {
                return;
            }
            List<ChatAsrResultModel> results = model.result;
            // A missing, empty or blank first result ends here, with no history entry and no
            // record.
            if (results == null
                    || results.size() == 0
                    || model.result.get(0) == null
                    || TextUtils.isEmpty(model.result.get(0).text)) {
                return;
            }
            String text = model.result.get(0).text;
            ChatMsgModel chatMsgModel = ChatUtil.createWatchChatMsg(cartoon.id, "user", text);
            chatManager.addHistory(chatMsgModel);
            if (containsNextKeyword(text)) {
                nextQuestionRequested = true;
                nextQuestion();
            } else if (containsChangeCategoryKeyword(text)) {
                changeCategoryRequested = true;
                if (cartoon != null
                        && categories != null
                        && !categories.isEmpty()) {
                    if (!TextUtils.isEmpty(aiMessage)) {
                        setAiMessageLoading(false);
                    }
                    if (remainModel != null
                            && ChatUtil.isCanRiddle(remainModel)) {
                        categoryMode = false;
                        AiRiddleCategoryActivity.start(
                                mActivity, false,
                                (ArrayList<ChatRiddleCategories>) categories,
                                cartoon);
                    } else {
                        showVipDialog();
                    }
                }
            } else {
                // The answer path clears both request flags. sendRiddleQuestion gets the item name
                // and no extra message, unlike the fixed request in sendQuestionRequest.
                nextQuestionRequested = false;
                changeCategoryRequested = false;
                setAiMessageLoading(true);
                chatManager.sendRiddleQuestion(currentItem.name, null);
            }
            ChatUtil.chatRiddleRecord(cartoon,
                    "" + currentItem.id,
                    recordId, sessionStamp, text, "1");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Shows the network toast only for error codes 4000 and 4003. Other codes and parse failures
     * are dropped.
     */
    private void handleErrorResult(String message) {
        try {
            ChatErrorModel model = JSONUtil.toObject(message, ChatErrorModel.class);
            if (model != null
                    && ("4000".equals(model.err_code) || "4003".equals(model.err_code))) {
                ToastUtils.showShort(getString(R.string.check_network_one));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Posts the handler to the UI thread, where its view updates must run.
     */
    private void postAsrResult(String message) {
        runOnUiThread(() -> handleAsrResult(message));
    }

    /**
     * Posts the error handler to the UI thread so its toast is shown from there.
     */
    private void postError(String message) {
        runOnUiThread(() -> handleErrorResult(message));
    }

    /**
     * Uses the cartoon's riddle image. A URL ending in svga is decoded from the network and held
     * on frame 0 until an audio event plays it; any other URL is shown as a static image. With no
     * image, neither view changes and aiImageIsSvga keeps its value.
     */
    private void loadRiddleImage() {
        String imageUrl = "";
        if (cartoon != null) {
            if (cartoon.riddle != null
                    && !TextUtils.isEmpty(cartoon.riddle.image)) {
                imageUrl = cartoon.riddle.image;
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                if (cartoon.riddle.image.endsWith("svga")) {
                    aiImageIsSvga = true;
                    ivAiImage.setVisibility(View.GONE);
                    svgaAiImage.setVisibility(View.VISIBLE);
                    try {
                        new SVGAParser(getApplicationContext()).decodeFromURL(
                                new URL(cartoon.riddle.image),
                                new SVGAParser.ParseCompletion() {

                                    @Override
                                    public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        svgaAiImage.setImageDrawable(drawable);
                                        svgaAiImage.stepToFrame(0, false);
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                    } catch (MalformedURLException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    aiImageIsSvga = false;
                    ivAiImage.setVisibility(View.VISIBLE);
                    svgaAiImage.setVisibility(View.GONE);
                    ImageDisplayer.displayImage(cartoon.riddle.image, ivAiImage);
                }
            }
        }
    }

    /**
     * Prepares the item at the current index without advancing, then requests a riddle about it.
     * It runs after the greeting and after a category pick made outside categoryMode.
     */
    private void nextRiddleRound() {
        prepareNextItem();
        sendQuestionRequest();
    }

    /**
     * The parameter shadows the loading field, so only the bubble changes. True hides the text but
     * keeps its space and plays the thinking animation; false shows aiMessage and stops the
     * animation.
     */
    private void setAiMessageLoading(boolean loading) {
        if (loading) {
            tvAiMsg.setVisibility(View.INVISIBLE);
            svgaAiMsg.setVisibility(View.VISIBLE);
            try {
                new SVGAParser(getApplicationContext()).decodeFromAssets("aichat_llm_creating.svga", new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        svgaAiMsg.setImageDrawable(drawable);
                        svgaAiMsg.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e) {
            }
        } else {
            tvAiMsg.setVisibility(View.VISIBLE);
            tvAiMsg.setText(aiMessage);
            svgaAiMsg.setVisibility(View.INVISIBLE);
            if (svgaAiMsg.isAnimating()) {
                svgaAiMsg.stopAnimation();
            }
        }
    }

    /**
     * Silences speech and horns. If the remain model allows, it shows the placeholder, advances to
     * the next item with wraparound and requests its riddle; otherwise it opens showVipDialog.
     */
    private void nextQuestion() {
        stopPlayback();
        resetHornState();
        if (remainModel != null
                && ChatUtil.isCanRiddle(remainModel)) {
            setQuestionState(true);
            advanceItem();
            sendQuestionRequest();
        } else {
            showVipDialog();
        }
    }

    /**
     * Session stamp in milliseconds, as a string, matching the format of recordId.
     */
    private void updateSessionTimestamp() {
        sessionStamp = "" + System.currentTimeMillis();
    }

    /**
     * Starts a fresh conversation for currentItem: history is cleared, the loading bubble shown,
     * one riddle use counted and a fixed user request sent with the item's name. Does nothing
     * until both an item and the manager exist.
     */
    private void sendQuestionRequest() {
        if (currentItem != null
                && chatManager != null) {
            chatManager.clearHistory();
            setAiMessageLoading(true);
            String message = "请出题";
            ChatMsgModel chatMsgModel = ChatUtil.createWatchChatMsg(
                    cartoon.id, "user", message);
            ChatUtil.addChatRiddleRemainCount();
            chatManager.sendRiddleQuestion(currentItem.name, chatMsgModel);
        }
    }

    /**
     * True shows the placeholder animation with the horn-off icon and hides the riddle, title and
     * change button. False shows questionText, the change button and a title built from
     * riddleSubject, which is empty when the subject is null.
     */
    private void setQuestionState(boolean defaultState) {
        questionDefaultState = defaultState;
        if (defaultState) {
            tvQuestionContent.setVisibility(View.GONE);
            ivQuestionChange.setVisibility(View.GONE);
            tvQuestionTitle.setVisibility(View.GONE);
            ivQuestionHorn.setImageResource(R.drawable.icon_aichat_riddle_horn_off);
            svgaQuestionDefault.setVisibility(View.VISIBLE);
            setQuestionDefaultSvga(defaultState);
        } else {
            tvQuestionContent.setVisibility(View.VISIBLE);
            ivQuestionChange.setVisibility(View.VISIBLE);
            tvQuestionTitle.setVisibility(View.VISIBLE);
            tvQuestionTitle.setText(riddleSubject != null ? "打一" + riddleSubject : "");
            tvQuestionContent.setText(questionText);
            ivQuestionHorn.setImageResource(R.drawable.icon_aichat_riddle_horn_on);
            svgaQuestionDefault.setVisibility(View.GONE);
            setQuestionDefaultSvga(defaultState);
        }
    }

    /**
     * Speaks the text through chatManager.speak after stopping any current speech; empty text is
     * ignored. Outside the greeting and change phrase, and with an item set, the text is also
     * recorded with tag 2.
     */
    private void sendUserAnswer(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (!gameStarted
                && !changingQuestion
                && currentItem != null) {
            ChatUtil.chatRiddleRecord(cartoon,
                    "" + currentItem.id,
                    recordId, sessionStamp, message, "2");
        }
        stopPlayback();
        if (chatManager != null) {
            chatManager.speak(message);
        }
    }

    /**
     * Returns without change while either flip is mid-run. Otherwise it flips showingAnswer at
     * once and starts the matching animation, whose listener swaps board visibility halfway
     * through.
     */
    private void toggleQuestionAnswerFlip() {
        if (questionToAnswerAnim.hasStarted() && !questionToAnswerAnim.hasEnded()) {
            return;
        }
        if (answerToQuestionAnim.hasStarted() && !answerToQuestionAnim.hasEnded()) {
            return;
        }
        if (showingAnswer) {
            showingAnswer = false;
            flQuestionBoard.startAnimation(answerToQuestionAnim);
        } else {
            showingAnswer = true;
            flQuestionBoard.startAnimation(questionToAnswerAnim);
        }
    }
}
