/*
 * A full-screen picker for countdown presets, showing a two-column grid from SettingTimeAdapter.
 * Choosing a custom entry closes the window without the dismiss listener and passes the model to
 * the caller's TimeSetListener. Choosing any other entry, tapping the background or pressing back
 * closes the window and calls the dismiss listener.
 */
package com.lorvevia.ergedd.view.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.TimeSetModel;
import com.lorvevia.ergedd.ui.phone.adapter.SettingTimeAdapter;

public class PlayerPresetTimeWindow extends PopupWindow {
    private Context mContext;
    private SettingTimeAdapter mSettingAdapter;
    private OnDismissListener mDismissListener;

    public PlayerPresetTimeWindow(Context context, SettingTimeAdapter.TimeSetListener listener, OnDismissListener dismissListener) {
        super(LayoutInflater.from(context).inflate(R.layout.player_countdown_layout, null, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        mDismissListener = dismissListener;
        // The adapter gets a wrapping listener, so the caller's listener is only reached for
        // custom entries. Non-custom choices only close the window.
        mSettingAdapter = new SettingTimeAdapter(mContext, new SettingTimeAdapter.TimeSetListener() {
            @Override
            public void onTimeSet(TimeSetModel timeSetModel) {
                if (timeSetModel.isCustom()) {
                    handleDismiss(false);
                    listener.onTimeSet(timeSetModel);
                } else {
                    handleDismiss(true);
                }
            }
        });
        init();
    }

    /**
     * Passing false skips the dismiss listener. The listener may be null.
     */
    private void handleDismiss(boolean isFromView) {
        dismiss();
        if (isFromView && mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    public void init() {
        setClippingEnabled(false);
        setBackgroundDrawable(new BitmapDrawable());
        // The show and hide animation comes from this style, so dismiss() is not overridden here.
        setAnimationStyle(R.style.DlnaPopupWindowAnimation);
        RecyclerView timerListView = getContentView().findViewById(R.id.countdown_list_view);
        timerListView.setLayoutManager(new GridLayoutManager(mContext, 2));
        timerListView.setAdapter(mSettingAdapter);
        getContentView().setOnClickListener(v -> {
            handleDismiss(true);
        });
        View backBtn = getContentView().findViewById(R.id.player_more_menu_back_button);
        backBtn.setOnClickListener(v -> {
            handleDismiss(true);
        });
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
