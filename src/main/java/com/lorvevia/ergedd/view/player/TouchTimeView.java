/*
 * Shows a playback position as two single-line texts side by side: the current time in bold
 * orange, then the total time in white after a " / " prefix. Both setters narrow the long value to
 * int and format it with StringUtils.formPlayerTimer.
 */
package com.lorvevia.ergedd.view.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvevia.ergedd.util.StringUtils;

public class TouchTimeView extends LinearLayout {

    /**
     * Format for the total text, so a formatted total T is shown as " / T" right after the current
     * time.
     */
    private static final String TIME_SPACE = " / %s";
    private TextView currentTimer;
    private TextView totalTimer;

    public TouchTimeView(Context context) {
        this(context, null);
    }

    public TouchTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The views are built in code, not inflated. The current time is added first so it sits on
        // the left, and both views are centered vertically in the row.
        setOrientation(HORIZONTAL);
        currentTimer = new TextView(getContext());
        currentTimer.setTextColor(Color.parseColor("#FFB337"));
        currentTimer.setTextSize(28);
        currentTimer.setSingleLine();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        currentTimer.setLayoutParams(params);
        addView(currentTimer);
        // Fake bold draws thicker strokes with the existing typeface instead of switching to a
        // bold font.
        currentTimer.getPaint().setFakeBoldText(true); // 设置 粗体
        totalTimer = new TextView(getContext());
        totalTimer.setTextColor(Color.WHITE);
        totalTimer.setTextSize(24);
        totalTimer.setSingleLine();
        LayoutParams totalTimerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        totalTimerParams.gravity = Gravity.CENTER_VERTICAL;
        totalTimer.setLayoutParams(totalTimerParams);
        addView(totalTimer);
    }


    /**
     * 设置当前时间
     *
     * @param currentTime 当前时间
     */
    public void setCurrentTimer(long currentTime) {
        // The long is narrowed to int before formatting, and the text is replaced on every call.
        String timeFormat = StringUtils.formPlayerTimer((int) currentTime);
        currentTimer.setText(timeFormat);
    }


    /**
     * 设置总计时长
     *
     * @param totalTime 视频 / 音频 时长
     */
    public void setTotalTimer(long totalTime) {
        String timeFormat = StringUtils.formPlayerTimer((int) totalTime);
        // The formatted total is wrapped in the " / " prefix before it is shown.
        String format = String.format(TIME_SPACE, timeFormat);
        totalTimer.setText(format);
    }

}
