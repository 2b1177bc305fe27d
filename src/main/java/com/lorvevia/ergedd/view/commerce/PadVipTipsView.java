/*
 * Shows non-VIP users a play-time limit message and an mm:ss countdown of their remaining play
 * time, and hides itself for VIP users. The constructors inflate the layout and bind the two text
 * views that both methods write to. initTimeView fills in the limit text and records the play time
 * at that moment. updateView, called after it, shows the countdown only within 30 seconds of the
 * current cap or within 30 seconds after that recorded start, and hides the view otherwise.
 */
package com.lorvevia.ergedd.view.commerce;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.PadVipTimeUtil;

public class PadVipTipsView extends FrameLayout {
    private TextView txtView;
    private TextView timeView;

    public PadVipTipsView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Play time captured by initTimeView; it stays zero until then, so updateView measures elapsed
     * time from zero.
     */
    private long startPlayTime = 0L;

    public void initTimeView() {
        if (getContext() == null) {
            return;
        }
        if (!ADUtil.isVip()) {
            // Integer division turns the millisecond limit into whole minutes, for example
            // 1,800,000 ms gives "30".
            String format = String.format("%s", PadVipTimeUtil.getInstance().getMaxPlayTime() / 1000 / 60);
            txtView.setText(getContext().getString(R.string.video_pad_play_time, format));
            startPlayTime = PadVipTimeUtil.getInstance().getPlayTime();
            long maxPlayTime = PadVipTimeUtil.getInstance().getMaxPlayTime() - startPlayTime;
            // Clamped so a user already past the limit sees 00:00 and not a negative time.
            if (maxPlayTime < 0) {
                maxPlayTime = 0;
            }
            // For example 95,000 ms remaining gives 1 minute and 35 seconds, shown as "01:35".
            String text = String.format("%02d:%02d", (maxPlayTime) / 1000 / 60, maxPlayTime / 1000 % 60);
            timeView.setText(text);

        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void updateView() {
        try {
            if (getContext() == null) {
                return;
            }
            if (!ADUtil.isVip()) {
                long maxPlayTime = PadVipTimeUtil.getInstance().getMaxPlayTime();
                long playTime = PadVipTimeUtil.getInstance().getPlayTime();
                long currentMaxTime = PadVipTimeUtil.getInstance().getCurrentMaxTime();

                long time = maxPlayTime - playTime;
                if (time < 0) {
                    time = 0;
                }
                // Either the user is near the current cap or fewer than 30 seconds have passed
                // since initTimeView.
                if (currentMaxTime - playTime <= 30 * 1000 || playTime - startPlayTime <= 30 * 1000) {
                    setVisibility(VISIBLE);
                    String text = String.format("%02d:%02d", time / 1000 / 60, time / 1000 % 60);
                    timeView.setText(text);
                } else {
                    setVisibility(GONE);
                }
            } else {
                setVisibility(GONE);
            }
        } catch (Exception e) {
            // Failures while refreshing the countdown are ignored
        }

    }

    public PadVipTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadVipTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.pad_vip_tips_view_layout, this);
        txtView = findViewById(R.id.padviptips_txt);
        timeView = findViewById(R.id.padviptips_time);
    }
}
