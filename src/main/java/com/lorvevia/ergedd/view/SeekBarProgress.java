/*
 * Shows a progress bar from an inflated layout: a rounded image whose width grows with the
 * percent, and an icon moved along by its left margin. initView caches both views' layout params
 * once. updatePercent edits those same objects and reapplies them. It needs the container to be
 * laid out first, because before layout getWidth is 0 and both width and margin become 0.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

public class SeekBarProgress extends FrameLayout {

    private RoundImageView mProgressIv;
    private FrameLayout.LayoutParams lp;
    public int mPercent = 0;
    private ImageView seekBarIcon;
    private View pbContainer;

    private FrameLayout.LayoutParams seekBarLayoutParams;

    private Context context;

    public SeekBarProgress(@NonNull Context context) {
        this(context, null);
    }

    public SeekBarProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarProgress(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View root = FrameLayout.inflate(context, R.layout.seek_bar_progress_layout, this);
        mProgressIv = root.findViewById(R.id.p_cover_iv);
        seekBarIcon = root.findViewById(R.id.seek_bar_icon);
        pbContainer = root.findViewById(R.id.fl_pb_container);
        lp = (FrameLayout.LayoutParams) mProgressIv.getLayoutParams();
        seekBarLayoutParams = (LayoutParams) seekBarIcon.getLayoutParams();
        mProgressIv.setBorderRadius(8);
    }

    public void updatePercent(int percent) {
        mPercent = percent;
        float fraction = percent / 100.f;
        // With a 301px container at 50%, the width is 301 - (int)150.5 = 151 and the margin is
        // (int)150.5 = 150. Percent is not clamped: 150 in a 300px container gives a width of 300
        // - (int)(-150) = 450.
        lp.width = pbContainer.getWidth() - (int)(pbContainer.getWidth() * (1 - fraction));
        seekBarLayoutParams.leftMargin = (int)(pbContainer.getWidth() * fraction);

        seekBarIcon.setLayoutParams(seekBarLayoutParams);
        seekBarIcon.postInvalidate();
        mProgressIv.setLayoutParams(lp);
        mProgressIv.postInvalidate();
    }

}
