/*
 * Overlay that asks the user to choose on an alert and reports the choice to a listener. The
 * constructor inflates the alert layout and binds three click handlers: back calls onBack, allow
 * sends release and ban sends ban to onAlert. Visibility changes only through show, which also
 * stores the given model, and hide, which sets GONE; both call the superclass method because the
 * public setVisibility override throws.
 */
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
import com.lorvevia.ergedd.data.VideoWarnAlertType;
import com.lorvevia.ergedd.data.VideoWarnModel;

public class VideoWarnAlertView extends FrameLayout {

    private Context mContext;
    private OnAlertSelectListener onAlertSelectListener;
    private VideoWarnModel mWarnModel;

    public VideoWarnAlertView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Constructor of custom view.
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public VideoWarnAlertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of custom view.
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle Int
     */
    public VideoWarnAlertView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.layout_warn_alert, this);
        ButterKnife.bind(this, view);
    }

    /**
     * Callback for the overlay's buttons; only one is held at a time, replaced by
     * setOnAlertSelectListener.
     */
    public interface OnAlertSelectListener {
        void onAlert(VideoWarnAlertType type);

        void onBack();
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void show(VideoWarnModel model) {
        this.mWarnModel = model;
        super.setVisibility(View.VISIBLE);
    }

    public void hide() {
        super.setVisibility(View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any caller, including code that treats this as a plain View, gets an exception here
        // instead of a visibility change.
        throw new IllegalStateException("SetVisibility has been disabled");
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        // With no listener set, taps on any of the three buttons do nothing.
        if (onAlertSelectListener != null) {
            onAlertSelectListener.onBack();
        }
    }

    @OnClick(R.id.tv_allow_watch)
    public void onAllowClicked() {
        if (onAlertSelectListener != null) {
            onAlertSelectListener.onAlert(VideoWarnAlertType.release);
        }
    }

    @OnClick(R.id.tv_join_ban)
    public void onBanClicked() {
        if (onAlertSelectListener != null) {
            onAlertSelectListener.onAlert(VideoWarnAlertType.ban);
        }
    }

    public void setOnAlertSelectListener(OnAlertSelectListener listener) {
        this.onAlertSelectListener = listener;
    }
}
