/*
 * Shows a parental gate: the child must answer a multiplication question with a two-digit product
 * by tapping its tens digit and then its ones digit on ten digit buttons. createQuestion keeps the
 * expected digits in first and second. A wrong tap clears the input, shakes the root view and
 * makes a new question; a right second tap calls onUnlock. show sets the album text and plays a
 * sound through a new SoundPool, which hide releases. Back and main-layout taps go to onBack.
 */
package com.lorvevia.ergedd.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.VideoWarnModel;
import com.lorvevia.ergedd.util.MathUnitUtil;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.Utility;

public class VideoWarnUnlockView extends FrameLayout {

    @BindView(R.id.unlock_question)
    public TextView question;
    @BindView(R.id.unlock_input)
    public TextView input;
    @BindView(R.id.tv_album_name)
    public TextView mAlbumName;
    @BindView(R.id.root)
    public View root;

    @BindViews({R.id.btn_bg_0, R.id.btn_bg_1,
            R.id.btn_bg_2, R.id.btn_bg_3,
            R.id.btn_bg_4, R.id.btn_bg_5,
            R.id.btn_bg_6, R.id.btn_bg_7,
            R.id.btn_bg_8, R.id.btn_bg_9})
    public RelativeLayout[] btn_bgs;

    /**
     * Expected tens digit of the current answer; briefly -1 inside reset before createQuestion
     * sets it again.
     */
    private int first = -1;
    /**
     * Expected ones digit of the current answer.
     */
    private int second = -1;
    private Context context;

    private void initView() {
        View view = FrameLayout.inflate(getContext(), R.layout.layout_warn_unlock, this);
        ButterKnife.bind(this, view);
        createQuestion();
        bindEvent();
    }

    /**
     * 创建乘积为两位数的乘法题
     */
    private void createQuestion() {
        // Example: firstFactor 3 gives 20 / 3 = 6 remainder 2, so the lowest second factor is 7
        // and products start at 21; firstFactor 4 divides 20 evenly, so the lowest is 5 and the
        // product can be exactly 20.
        int firstFactor = MathUnitUtil.getRandomA2B(3, 9);
        int quotient = 20 / firstFactor;
        int remainder = 20 % firstFactor;
        // This is 20 divided by firstFactor rounded up, the smallest second factor whose product
        // reaches 20.
        int minSecondFactor = remainder > 0 ? (quotient + 1) : quotient;
        int secondFactor = MathUnitUtil.getRandomA2B(minSecondFactor, 9);
        int result = firstFactor * secondFactor;
        // Example: 4 x 6 = 24 sets first to 2 and second to 4.
        first = result / 10;
        second = result % 10;
        question.setText(StringUtils.num2Uppercase(firstFactor) + " x " + StringUtils.num2Uppercase(secondFactor)
                + " = ");

    }

    private void bindEvent() {
        // Each button's first child is a TextView holding its digit, so the digit comes from the
        // layout text, not from the array index.
        for (RelativeLayout relativeLayout : btn_bgs) {
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.disableFor1Second(v);
                    RelativeLayout btn_bg = (RelativeLayout) v;
                    String digitText = ((TextView) btn_bg.getChildAt(0)).getText().toString();
                    int digit = Integer.parseInt(digitText);
                    // An empty input means the tens digit is expected; otherwise the ones digit
                    // is.
                    if (TextUtils.isEmpty(input.getText())) {
                        if (digit == first) {
                            input.setText(String.valueOf(digit));
                        } else {
                            reset();
                        }
                    } else {
                        if (digit == second) {
                            input.setText(input.getText() + String.valueOf(second));
                            // onUnlock runs 100 ms later through a Handler on the current thread's
                            // looper, after input already shows both digits.
                            new Handler().postDelayed(() -> {
                                if (mOnUnlockClickListener != null) {
                                    mOnUnlockClickListener.onUnlock();
                                }
                            }, 100);
                        } else {
                            reset();
                        }
                    }
                }
            });
        }
    }

    private void reset() {
        // Any wrong digit restarts with a new question rather than letting the child retry the old
        // one.
        input.setText("");
        shake();
        first = -1;
        second = -1;
        createQuestion();
    }

    private int soundId;
    private SoundPool soundPool = null;

    private void playRing() {
        try {
            // Each call makes a new one-stream pool; load is asynchronous, and the listener plays
            // the sample once at full volume without looping when loading ends.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            });
            // soundId is assigned when load returns, and the load-complete callback reads that
            // field.
            soundId = soundPool.load(getContext(), R.raw.video_warn_unlock, 1);
        } catch (Exception e) {
        }
    }

    public void hide() {
        // Goes to the superclass because this class's setVisibility throws.
        super.setVisibility(GONE);
        try {
            if (null != soundPool) {
                if (soundId >= 0) {
                    soundPool.stop(soundId);
                }
                // The pool is released and nulled so a later show can create a fresh one.
                soundPool.release();
                soundPool.setOnLoadCompleteListener(null);
                soundPool = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setVisibility(int visibility) {
        throw new IllegalStateException("SetVisibility has been disabled");
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public interface OnUnlockClickListener {
        void onUnlock();
        void onBack();
    }

    private OnUnlockClickListener mOnUnlockClickListener;

    public void setOnUnlockClickListener(OnUnlockClickListener onUnlockClickListener) {
        mOnUnlockClickListener = onUnlockClickListener;
    }

    public VideoWarnUnlockView(Context context) {
        this(context, null);
    }

    public VideoWarnUnlockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoWarnUnlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Makes the view visible, fills the album line from the model's album_name and plays the
     * unlock sound; the question already exists from the constructor or the last reset.
     */
    public void show(VideoWarnModel model) {
        super.setVisibility(VISIBLE);
        mAlbumName.setText(context.getString(R.string.need_parent_agree_can_watch, model.album_name));
        playRing();
    }

    public void shake() {
        // Keyframes swing translationX between plus and minus 25, then 15, then 6, and end at 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(root, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        animator.start();
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        if (mOnUnlockClickListener != null) {
            mOnUnlockClickListener.onBack();
        }
    }

    /**
     * A tap on the main layout acts the same as the back icon.
     */
    @OnClick(R.id.warn_unlock_mainlayout)
    public void onMianViewClicked() {
        if (mOnUnlockClickListener != null) {
            mOnUnlockClickListener.onBack();
        }
    }

}
