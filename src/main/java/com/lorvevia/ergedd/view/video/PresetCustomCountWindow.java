/*
 * Shows a wheel picker to set a custom stop point for the player, as an episode count (1–10) or
 * minutes (1–60) chosen by showType. The wheel's position is tracked in mSelectTime. On confirm, a
 * custom TimeSetModel is built from it and passed to the PresetTimeUtil singleton, and the window
 * closes. For minutes, the wheel opens at the previously selected custom duration. Any exception
 * during setup is swallowed, so later steps such as attaching listeners may not happen.
 */
package com.lorvevia.ergedd.view.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cncoderx.wheelview.Wheel3DView;
import com.cncoderx.wheelview.WheelView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.TimeSetModel;
import com.lorvevia.ergedd.util.PresetTimeUtil;

/**
 * 视频播放器，更多项中，倒计时或者倒计集数，自定义popWindow类
 */
public class PresetCustomCountWindow extends PopupWindow {

    /**
     * COUNT_TYPE or TIME_TYPE from PresetTimeUtil. The wheel setup and the confirm action treat
     * any value other than COUNT_TYPE, or other than TIME_TYPE, as the other kind.
     */
    private int mShowType;
    /**
     * For minutes it holds the minute count. For episodes it holds the zero-based wheel index.
     */
    private int mSelectTime;

    public PresetCustomCountWindow(Context context, int showType) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_custom_count_window, null, false),
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.mShowType = showType;
        initView();
    }

    private void initView() {
        try {
            this.setClippingEnabled(false);
            setBackgroundDrawable(new BitmapDrawable());
            setAnimationStyle(R.style.DlnaPopupWindowAnimation);
            WheelView wheelView = (Wheel3DView) getContentView().findViewById(R.id.number_picker_view);
            if (mShowType == PresetTimeUtil.COUNT_TYPE) {
                String[] count = new String[10];
                for (int i = 0; i < 10; i++) {
                    count[i] = (i + 1) + "集";
                }
                wheelView.setEntries(count);
                // Opens on index 1, the entry labelled "2集". mSelectTime 1 matches the index-based
                // value used for episodes.
                wheelView.setCurrentIndex(1, true);
                mSelectTime = 1;
            } else {

                String[] count = new String[60];
                for (int i = 0; i < 60; i++) {
                    count[i] = (i + 1) + "分钟";
                }
                wheelView.setEntries(count);
                TimeSetModel timeSetModel = PresetTimeUtil.getInstance().getSelectPreSetModel();
                int currentIndex = 0;
                if (timeSetModel != null && timeSetModel.isCustom()) {
                    // Turns the stored milliseconds back into a zero-based index. For example,
                    // 300000 ms is 5 minutes, which gives index 4. Anything under 120000 ms clamps
                    // to index 0.
                    currentIndex = Math.max((int) (timeSetModel.getPresetTime() / 60000) - 1, 0);
                }
                wheelView.setCurrentIndex(currentIndex, true);
                mSelectTime = currentIndex + 1;
            }
            TextView countDownTitleTv = getContentView().findViewById(R.id.countdown_title_tv);
            TextView presetTitleTv = getContentView().findViewById(R.id.preset_title_tv);
            // Titles are set only for the two known types. Any other type keeps the layout's own
            // text.
            if (mShowType == PresetTimeUtil.COUNT_TYPE) {
                presetTitleTv.setText("选择集数");
                countDownTitleTv.setText("自定义集数");
            } else if (mShowType == PresetTimeUtil.TIME_TYPE) {
                presetTitleTv.setText("选择时间");
                countDownTitleTv.setText("自定义时间");
            }
            // mSelectTime starts at the wheel's initial entry and follows each wheel move. For 35 it
            // stores minutes (index 4 gives 5); for 34 it stores the raw index.
            wheelView.setOnWheelChangedListener((view, oldIndex, newIndex) -> {
                if (mShowType == PresetTimeUtil.COUNT_TYPE) {
                    mSelectTime = newIndex;

                } else if (mShowType == PresetTimeUtil.TIME_TYPE) {
                    mSelectTime = newIndex + 1;
                }

            });

            // The backdrop and the back button both close the window without saving anything.
            getContentView().setOnClickListener((v) -> {
                dismiss();
            });

            getContentView().findViewById(R.id.player_more_menu_back_button).setOnClickListener((v) -> {
                dismiss();
            });

            getContentView().findViewById(R.id.custom_preset_confirm_tv).setOnClickListener((v) -> {
                // A zero minute value is raised to 1, so a stored duration is at least 60000 ms.
                if (mShowType == PresetTimeUtil.TIME_TYPE && mSelectTime == 0) {
                    mSelectTime = mSelectTime + 1;
                }
                String title;
                long time;
                // Minutes become milliseconds, so 5 gives 300000. The L suffix makes the
                // multiplication long. For episodes the index is stored unchanged and the title
                // adds one, so index 1 gives time 1 and the title "播完2集".
                if (mShowType == PresetTimeUtil.TIME_TYPE) {
                    title = mSelectTime + "分钟";
                    time = mSelectTime * 60 * 1000L;
                } else {
                    title = "播完" + (mSelectTime + 1) + "集";
                    time = mSelectTime;
                }
                // Replaces the current selection through the PresetTimeUtil instance, then closes.
                PresetTimeUtil.getInstance().setSelectPreSetModel(new TimeSetModel(mShowType, time, title, true));
                dismiss();
            });
        } catch (Throwable throwable) {

        }
    }

}
