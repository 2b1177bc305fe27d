/*
 * A switch tied to the play-back preference in AppPreferences and gated by VIP status from ADUtil.
 * For a VIP user, each change is saved. For anyone else, turning it on is undone at once, and a
 * PlayVideoBackVipDialog is shown when the host is a FragmentActivity. refreshView first forces
 * the stored value to false for non-VIP users, then sets the switch to the stored value. It runs
 * once at construction, and callers can run it again to resync.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.view.dialog.PlayVideoBackVipDialog;
import com.lorvevia.ergedd.view.switchbutton.SwitchButton;

/**
 * 可退到后台播放设置view
 */

public class PlayOnBackSettingView extends FrameLayout {

    private SwitchButton mToggleBtn;

    public PlayOnBackSettingView(@NonNull Context context) {
        this(context, null);
    }

    public PlayOnBackSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayOnBackSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        if (getContext() != null) {
            LayoutInflater.from(getContext()).inflate(R.layout.playon_backview_layout, this);
        }
        mToggleBtn = findViewById(R.id.toggle_btn);
        // For a non-VIP user, turning the switch off writes nothing, because refreshView has
        // already stored false for them.
        mToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (ADUtil.isVip()) {
                    AppPreferences.getInstance(AppContext.getApplication()).setPlayBackConfig(isChecked);
                } else {
                    if (isChecked) {
                        // Unchecking re-enters this listener with isChecked false, which does
                        // nothing for a non-VIP user, so this does not loop.
                        view.setChecked(false);
                        if (getContext() instanceof FragmentActivity) {
                            PlayVideoBackVipDialog.newInstance().show(((FragmentActivity) getContext()).getSupportFragmentManager(), "PlayOnBackSettingView");
                        }

                    }
                }
            }
        });
        // This runs after the listener is attached, so a stored true applied to the switch passes
        // through the listener, and a VIP user has the same value written back.
        refreshView();
    }

    /**
     * 刷新开关状态
     */
    public void refreshView() {
        // Resetting first means a stored true never reaches the switch for a non-VIP user.
        if (!ADUtil.isVip()) {
            AppPreferences.getInstance(AppContext.getApplication()).setPlayBackConfig(false);
        }
        boolean config = AppPreferences.getInstance(AppContext.getApplication()).isPlayBackConfig();
        if (mToggleBtn != null) {
            mToggleBtn.setChecked(config);
        }
    }
}
