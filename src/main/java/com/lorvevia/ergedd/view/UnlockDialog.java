/*
 * Gates an action behind a multiplication question: two factors are shown as words, and the user
 * must tap the tens digit and then the units digit of their product on ten digit buttons. Every
 * constructor runs init, which can skip the dialog through OnSkipListener based on stored
 * preferences; otherwise it binds the views, builds a question, wires the buttons and shows the
 * dialog. A correct answer runs the ok listener after 100 ms and dismisses the dialog, while a
 * wrong digit shakes the dialog and builds a new question. dismiss releases the sound and uses the
 * isClickClose, isShowClose and isTrue flags to decide which of the cancel, dismiss and correct
 * callbacks to fire.
 */
package com.lorvevia.ergedd.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.MathUnitUtil;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.track.TrackSdk;

/**
 * Desc: 数学算式验证弹窗，答对后执行确认回调
 */
public class UnlockDialog extends Dialog {

    @BindView(R.id.unlock_show_choice)
    public ImageView unlockShowChoice;
    /**
     * Copy of the stored skip-for-today flag, read once in init.
     */
    private boolean isDayUnShow;
    /**
     * Date stored as yyyy-MM-dd when skip-for-today was checked; init compares it with today's
     * date.
     */
    private String unlockShowTime;
    @BindView(R.id.tip_text)
    public TextView tipText;
    @BindView(R.id.unlock_question_first)
    public TextView questionFirst;
    @BindView(R.id.unlock_question_second)
    public TextView questionSecond;
    @BindView(R.id.unlock_input)
    public TextView input;
    @BindView(R.id.root)
    public View root;
    @BindView(R.id.title)
    public TextView title;
    /**
     * The ids are in digit order, so each array index equals the digit its button enters, and
     * bindEvent uses the index as the tapped value.
     */
    @BindViews({R.id.ivNum0, R.id.ivNum1, R.id.ivNum2, R.id.ivNum3, R.id.ivNum4, R.id.ivNum5, R.id.ivNum6, R.id.ivNum7, R.id.ivNum8, R.id.ivNum9})
    public ImageView[] ivNums;

    private View.OnClickListener mOkListener = null;
    private OnSkipListener mOnSkipListener = null;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private OnCancelListener mOnCancelListener;

    private String mTipString;
    private String mTitleString;

    /**
     * Set only after a correct answer. While it is false, dismiss fires the cancel callback
     * (unless the close button was used) and logs calculator_cancel.
     */
    private boolean isTrue = false;
    private String pv = "setting.lock";

    private String mSource;
    private OnErrorListener mOnErrorListener;
    private OnCorrectListener mOnCorrectListener;

    //数学算式结果
    private int first = -1;
    /**
     * first must be tapped while the input is empty, and second after it; -1 matches no digit
     * button.
     */
    private int second = -1;
    /**
     * Set together with isTrue on a correct answer. While it is false, dismiss clears the
     * skip-for-today flag and fires OnCorrect unless the close button was used.
     */
    private boolean isShowClose = false;
    private SoundPool soundPool = null;

    /**
     * Whether show plays ringRes; only the fourth constructor lets the caller turn this off.
     */
    private boolean isPlayRing = true;

    /**
     * Set only by the first constructor; it makes show stretch the window to screen height and
     * hide the status bar.
     */
    private boolean inFullScreen = false;

    /**
     * init runs inside the constructor and may show the dialog, so listeners set later through the
     * setters miss any skip or show callback from that run.
     */
    public UnlockDialog(Context context, String source, String tipstring, String title,
                        boolean inFullScreen,
                        View.OnClickListener okListener,
                        OnSkipListener onSkipListener,
                        DialogInterface.OnDismissListener onDismissListener) {
        super(context, R.style.ZZDialogDimEnabled);
        mSource = source;
        mTipString = tipstring;
        mTitleString = title;
        mOkListener = okListener;
        mOnDismissListener = onDismissListener;
        mOnSkipListener = onSkipListener;
        isPlayRing = true;
        this.inFullScreen = inFullScreen;
        this.init();
    }

    /**
     * Here the title comes before the tip text, the reverse of the first constructor's order, and
     * no dismiss listener is taken.
     */
    public UnlockDialog(Context context, String source, String title, String tipstring,
                        View.OnClickListener okListener,
                        OnSkipListener onSkipListener) {
        super(context, R.style.ZZDialogDimEnabled);
        mSource = source;
        mTipString = tipstring;
        mTitleString = title;
        mOkListener = okListener;
        mOnSkipListener = onSkipListener;
        isPlayRing = true;
        this.init();
    }

    public UnlockDialog(Context context, String source, String title, String tipstring, int ringRes,
                        View.OnClickListener okListener,
                        OnSkipListener onSkipListener) {
        super(context, R.style.ZZDialogDimEnabled);
        mSource = source;
        mTipString = tipstring;
        mTitleString = title;
        mOkListener = okListener;
        mOnSkipListener = onSkipListener;
        // This must be set before init, because init shows the dialog and show loads this sound
        // straight away.
        this.ringRes = ringRes;
        isPlayRing = true;
        this.init();
    }

    public UnlockDialog(Context context, String source, boolean isPlayRing, String title, String tipstring,
                        View.OnClickListener okListener,
                        OnSkipListener onSkipListener) {
        super(context, R.style.ZZDialogDimEnabled);
        mSource = source;
        mTipString = tipstring;
        mTitleString = title;
        mOkListener = okListener;
        mOnSkipListener = onSkipListener;
        this.isPlayRing = isPlayRing;
        this.init();
    }

    /**
     * Field initializers run before the constructor bodies, so the value from the third
     * constructor overrides this default.
     */
    private int ringRes = R.raw.pravicy;

    /**
     * Each button checks its digit against first while the input is empty and against second once
     * one digit is there, so an answer needs exactly two correct taps. Any wrong tap fires the
     * error listener, logs calculator_fail and starts over with a new question.
     */
    private void bindEvent() {
        for (int i = 0; i < ivNums.length; i++) {
            final int finalI = i;
            ivNums[i].setOnClickListener((view) -> {
                Utility.disableFor1Second(view);
                if (TextUtils.isEmpty(input.getText())) {
                    if (finalI == first) {
                        input.setText(String.valueOf(finalI));
                    } else {
                        if (mOnErrorListener != null) mOnErrorListener.onError();
                        TrackSdk.onEvent("function", "calculator_fail", "", mSource);
                        reset();
                    }
                } else {
                    if (finalI == second) {
                        input.setText(input.getText() + String.valueOf(second));
                        // The 100 ms delay lets the second digit appear before the dialog closes;
                        // the isShowing check stops the callback if the dialog was closed in
                        // between.
                        new Handler().postDelayed(() -> {
                            if (!isShowing()) return;
                            // Without an ok listener the flags stay false, so dismiss treats this
                            // close like a cancel.
                            if (mOkListener != null) {
                                mOkListener.onClick(view);
                                isShowClose = true;
                                isTrue = true;
                                // With skip-for-today on, a correct answer clears the unlock
                                // counting flag that init sets to true when a stored skip date has
                                // expired.
                                if (AppPreferences.getInstance(getContext()).isDayShowUnlock()) {
                                    AppPreferences.getInstance(getContext()).setUnlockCounting(false);
                                }
                                TrackSdk.onEvent("function", "calculator_success", "", mSource);
                            }
                            UnlockDialog.this.dismiss();
                        }, 100);
                    } else {
                        if (mOnErrorListener != null) mOnErrorListener.onError();
                        TrackSdk.onEvent("function", "calculator_fail", "", mSource);
                        reset();
                    }
                }
            });
        }
    }

    /**
     * The left-right swing of root shrinks and ends at 0, so the dialog returns to its place.
     */
    public void shake() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(root, "translationX", 0, 25, -25, 25, -25,
                15, -15, 6, -6, 0);
        animator.start();
    }

    /**
     * 两个因数相乘，乘积至少为 20，十位和个位分别作为两个答案数字
     */
    private void createQuestion() {
        int leftOffset = 3;
        int maxNum = 9;
        int max = 20;

        // Here the locals first and second are the two factors; they shadow the fields, which
        // receive the answer digits below.
        int first = MathUnitUtil.getRandomA2B(leftOffset, maxNum); //产生 left ~ MAX_NUM 的随机数
        // pLeast is 20 divided by first, rounded up. For first = 3: 20 / 3 = 6 with remainder 2,
        // so pLeast = 7; with second = 7 the product is 21, giving answer digits 2 and 1.
        int pLeast = max / first + (max % first > 0 ? 1 : 0);
        int second = MathUnitUtil.getRandomA2B(pLeast, maxNum);

        int result = first * second;
        this.first = result / 10;
        this.second = result % 10;

        questionFirst.setText(StringUtils.num2Uppercase(first));
        questionSecond.setText(StringUtils.num2Uppercase(second));
    }

    @OnClick(R.id.close)
    public void closeClick() {
        // Set before dismiss, so dismiss skips the cancel callback and does not fire OnCorrect a
        // second time.
        isClickClose = true;
        if (mOnCorrectListener != null) {
            mOnCorrectListener.OnCorrect();
        }
        dismiss();
    }

    /**
     * Both skip paths return before ButterKnife.bind, so the view fields stay null and the dialog
     * is never shown.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.view_unlock_dialog);
        unlockShowTime = AppPreferences.getInstance(getContext()).getUnlockDialogShow();
        isDayUnShow = AppPreferences.getInstance(getContext()).isDayShowUnlock();
        String today = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        if (isDayUnShow) {
            // A skip applies only when the stored date equals today. A stale or empty date clears
            // the flag and the date, sets unlock counting, and the dialog then shows as normal.
            if (!TextUtils.isEmpty(unlockShowTime) && unlockShowTime.equals(today)) {
                if (mOnSkipListener != null) mOnSkipListener.onSkip();
                return;
            } else {
                AppPreferences.getInstance(getContext()).setUnlockCounting(true);
                AppPreferences.getInstance(getContext()).setUnlockDialogShow("");
                AppPreferences.getInstance(getContext()).setDayShowUnlock(false);
            }
        }
        //无需答题时直接跳过
        if (!AppPreferences.getInstance(AppContext.getApplication()).isNeedAnswerQuestion()) {
            if (mOnSkipListener != null) {
                mOnSkipListener.onSkip();
            }
            return;
        }
        // Binding needs the content view set above.
        ButterKnife.bind(this);
        if (TextUtils.isEmpty(mTipString)) {
            tipText.setText(R.string.tips);
        } else {
            tipText.setText(mTipString);
        }
        if (TextUtils.isEmpty(mTitleString)) {
            title.setText("输入答案进入");
        } else {
            title.setText(mTitleString);
        }
        createQuestion();
        bindEvent();
        // onDialogShow below is still called if show returned early because the activity has
        // finished.
        show();
        if (mOnSkipListener != null) {
            mOnSkipListener.onDialogShow();
        }
    }

    /**
     * init has already run in the constructor, so a listener set here receives neither onSkip nor
     * onDialogShow for this dialog.
     */
    public void setOnSkipListener(OnSkipListener onSkipListener) {
        mOnSkipListener = onSkipListener;
    }

    /**
     * This takes the dialog's own OnCancelListener interface, not the DialogInterface one; it is
     * fired from dismiss.
     */
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    /**
     * OnCorrect fires from the close button, and from dismiss when the dialog closes without the
     * close button or a correct answer.
     */
    public void setOnCorrectListener(OnCorrectListener onCorrectListener) {
        mOnCorrectListener = onCorrectListener;
    }

    public interface OnSkipListener {
        void onSkip();

        void onDialogShow();
    }

    public interface OnErrorListener {
        void onError();
    }

    public interface OnCorrectListener {
        void OnCorrect();
    }

    private boolean isClickClose;

    public interface OnCancelListener {
        void OnCancel();
    }

    @Override
    public void show() {
        //界面已经finish不显示
        if (AppUtils.isActivityFinished(getContext())) {
            return;
        }

        // In full screen the window height is set to the screen height and the status bar is
        // hidden. On Lollipop and later the decor view consumes the system window insets, so the
        // content is not padded for the bars.
        if (inFullScreen) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = ScreenUtils.getScreenHeight();
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (v, insets) -> insets.consumeSystemWindowInsets());}
        }
        // The window is not focusable while super.show adds it; the flag is cleared afterwards, so
        // the window is added without taking input focus and becomes focusable once shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();

        if (isPlayRing) {
            playRing();
        }

        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        TrackSdk.onEvent("function", "calculator_show", "", mSource);
    }

    /**
     * One-stream SoundPool on the music stream. Playback waits for the load-complete callback,
     * which reads soundId from the field that load sets. Any exception is dropped, so a sound
     * failure does not stop the dialog.
     */
    private void playRing() {
        try {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            });
            soundId = soundPool.load(getContext(), ringRes, 1);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void dismiss() {
        // Callbacks run only for the first dismiss of a shown dialog. The calculator_cancel event
        // below is outside this check, so it is logged on every call while isTrue is false.
        if (isShowing()) {
            super.dismiss();
            if (soundPool != null) {
                if (soundId >= 0) {
                    soundPool.stop(soundId);
                }
                // The pool is released and the field is nulled, so a later dismiss skips this
                // block.
                soundPool.release();
                soundPool.setOnLoadCompleteListener(null);
                soundPool = null;
            }
            boolean showOk = AppPreferences.getInstance(getContext()).isDayShowUnlock();
            // Skip-for-today is kept only when the dialog closes through a correct answer.
            // Otherwise the flag is cleared here, and init then ignores the stored date.
            if (!isShowClose && showOk) {
                AppPreferences.getInstance(getContext()).setDayShowUnlock(false);
            }
            if (!isClickClose && mOnCancelListener != null && !isTrue) {
                mOnCancelListener.OnCancel();
            }
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(this);
            }


            // Reached, for example, on a back press or an outside tap, or when the correct path
            // had no ok listener.
            if (!isClickClose && !isShowClose) {
                if (mOnCorrectListener != null) {
                    mOnCorrectListener.OnCorrect();
                }
            }
        }
        if (!isTrue) {
            TrackSdk.onEvent("function", "calculator_cancel", "", mSource);
        }
    }

    private int soundId;


    /**
     * Called after a wrong tap; createQuestion at once replaces the -1 values.
     */
    private void reset() {
        input.setText("");
        shake();
        first = second = -1;
        createQuestion();
    }

    /**
     * Toggles skip-for-today: checking stores today's date and unchecking clears it. init compares
     * this date, and dismiss clears the flag unless the answer was correct.
     */
    @OnClick(R.id.unlock_show_choice)
    public void onViewClicked() {
        boolean showOk = AppPreferences.getInstance(getContext()).isDayShowUnlock();
        if (!showOk) {
            AppPreferences.getInstance(getContext()).setDayShowUnlock(true);
            unlockShowChoice.setImageResource(R.drawable.icon_unlock_radio_check);
            String todayTime = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
            AppPreferences.getInstance(getContext()).setUnlockDialogShow(todayTime);
        } else {
            AppPreferences.getInstance(getContext()).setDayShowUnlock(false);
            unlockShowChoice.setImageResource(R.drawable.icon_unlock_radio_uncheck);
            AppPreferences.getInstance(getContext()).setUnlockDialogShow("");//清空归零
        }
    }
}
