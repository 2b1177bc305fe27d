package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;

public class VideoWarnCopyrightView extends FrameLayout {
    public VideoWarnCopyrightView(@NonNull Context context) {
        this(context, null);
    }

    public VideoWarnCopyrightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoWarnCopyrightView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.layout_warn_copyright, this);
        ButterKnife.bind(this, view);
    }

    /**
     * Both ids share this handler, so the listener cannot tell the two buttons apart.
     */
    @OnClick({R.id.iv_back, R.id.warn_copyright_btn})
    public void onBackClicked() {
        if (mOnCopyrigthClickListener != null) {
            mOnCopyrigthClickListener.onBack();
        }
    }

    private OnCopyrigthClickListener mOnCopyrigthClickListener;

    /**
     * Only VISIBLE counts; hide uses GONE.
     */
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        super.setVisibility(View.VISIBLE);
    }

    public void hide() {
        super.setVisibility(View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        throw new IllegalStateException("SetVisibility has been disabled");
    }

    public void setOnCopyrigthClickListener(OnCopyrigthClickListener listener) {
        this.mOnCopyrigthClickListener = listener;
    }

    public interface OnCopyrigthClickListener {
        void onBack();
    }
}
