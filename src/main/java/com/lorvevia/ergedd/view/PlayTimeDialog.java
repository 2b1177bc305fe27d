/*
 * A bottom-anchored dialog that sets how long each play session lasts, from a five-item preset
 * grid or from a 1 to 60 minute wheel. A preset tap arrives through the adapter listener and is
 * saved at once with type 1. The custom entry switches to the wheel layout, and confirm saves the
 * wheel choice with type 2. Both paths go through setTime, which stores duration and type in
 * AppPreferences, resets RestUtil and notifies the listener, and then the dialog is dismissed.
 * isCustomType tracks which layout is showing, and mCustomIndex carries the wheel position between
 * setup, cancel and confirm.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cncoderx.wheelview.Wheel3DView;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.PlaySetTimeModelNew;
import com.lorvevia.ergedd.ui.phone.adapter.PlayTimeAdapterNew;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.RestUtil;
import com.lorvevia.ergedd.util.ScreenUtils;

import java.util.ArrayList;

public class PlayTimeDialog extends Dialog {
    /**
     * Used to build the adapter and grid layout manager, and checked in show() to skip showing for
     * a finished activity.
     */
    private Context mContext;
    private PlayTimeDialogListener mListener;
    /**
     * Zero-based wheel index, where index i means i + 1 minutes. It comes from the stored
     * preference at setup and is updated only on confirm.
     */
    private int mCustomIndex;
    /**
     * True while the wheel layout is showing, which makes cancel go back to the presets instead of
     * closing.
     */
    private boolean isCustomType;
    public PlayTimeAdapterNew playTimeAdapterNew;

    @BindView(R.id.playtime_title)
    public TextView titleView;
    @BindView(R.id.playtime_select_lay)
    public View selectLay;
    @BindView(R.id.playtime_time_box)
    public RecyclerView timeBoxView;
    @BindView(R.id.playtime_custom_lay)
    public View customLay;
    @BindView(R.id.playtime_picker_view)
    public Wheel3DView pickerView;
    @BindView(R.id.playtime_btn_cancel)
    public View cancelBtnView;
    @BindView(R.id.playtime_btn_confirm)
    public View confirmBtnView;

    /**
     * requestWindowFeature must come before setContentView, and views must be inflated before
     * ButterKnife.bind looks them up in the decor view. initView runs last because it uses the
     * bound fields.
     */
    public PlayTimeDialog(Context activity, PlayTimeDialogListener listener) {
        super(activity, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_play_time);
        setCanceledOnTouchOutside(false);
        mContext = activity;
        mListener = listener;
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Builds the labels "1分钟" to "60分钟". It selects the stored entry only when the stored type is
     * 2 and the duration is a whole number of minutes in range. For example, 900000 ms with type 2
     * gives mCustomIndex 14; a type-1 preset gives 0.
     */
    private String[] createPickerData() {
        long time = AppPreferences.getInstance(AppContext.getApplication()).getRestDuration();
        int type = AppPreferences.getInstance(AppContext.getApplication()).getRestDurationType();
        String[] items = new String[60];
        boolean hasMatch = false;
        for (int i = 0; i < 60; i++) {
            items[i] = (i + 1) + "分钟";
            if (2 == type) {
                // The int product is at most 3600000, which fits an int, and it is widened to long
                // for the comparison.
                if (time == 60 * 1000 * (i + 1)) {
                    hasMatch = true;
                    mCustomIndex = i;
                }
            }
        }
        // Without a match the wheel falls back to the first entry, 1 minute.
        if (!hasMatch) {
            mCustomIndex = 0;
        }
        return items;
    }

    /**
     * Five entries to fill the five-column grid. The leading int matches the type that setTime
     * stores: 1 for fixed durations (for example 10 * 60 * 1000L = 600000 ms) and 2 for the custom
     * entry.
     */
    private ArrayList<PlaySetTimeModelNew> createPlayTimeData() {
        ArrayList<PlaySetTimeModelNew> list = new ArrayList<>();

        list.add(new PlaySetTimeModelNew(1, R.drawable.settingbtn_new_se_0, R.drawable.settingbtn_new_0, 0L));
        list.add(new PlaySetTimeModelNew(1, R.drawable.settingbtn_new_se_10, R.drawable.settingbtn_new_10, 10 * 60 * 1000L));
        list.add(new PlaySetTimeModelNew(1, R.drawable.settingbtn_new_se_20, R.drawable.settingbtn_new_20, 20 * 60 * 1000L));
        list.add(new PlaySetTimeModelNew(1, R.drawable.settingbtn_new_se_30, R.drawable.settingbtn_new_30, 30 * 60 * 1000L));
        list.add(new PlaySetTimeModelNew(2, R.drawable.settingbtn_new_se_custom, R.drawable.settingbtn_new_custom, 0L));

        return list;
    }

    /**
     * Only switches layouts; nothing is saved until confirm.
     */
    private void handelCustomClick() {
        showCustomLay();
    }

    /**
     * Type 1 keeps createPickerData from treating this duration as a wheel selection next time.
     */
    private void handelTimeClick(long time) {
        setTime(time, 1);
        dismiss();
    }

    private void initView() {
        playTimeAdapterNew = new PlayTimeAdapterNew(mContext, new PlayTimeAdapterNew.PlayTimeListener() {
            @Override
            public void onCustomClick() {
                handelCustomClick();
            }

            @Override
            public void onTimeClick(long time) {
                handelTimeClick(time);
            }
        });
        playTimeAdapterNew.replaceAll(createPlayTimeData());

        // Five columns match the five preset items; 21dp is converted to pixels for the spacing.
        timeBoxView.addItemDecoration(new GridSpaceItemDecoration(5, 0, ScreenUtils.dp2px(21.0F)));
        GridLayoutManager manager = new GridLayoutManager(mContext, 5);
        timeBoxView.setLayoutManager(manager);
        timeBoxView.setAdapter(playTimeAdapterNew);

        // Entries must be set before the index so the index exists.
        pickerView.setEntries(createPickerData());
        pickerView.setCurrentIndex(mCustomIndex, true);

        // The dialog always opens in preset mode.
        showSelectLay();
    }

    /**
     * Preferences are written before RestUtil.reset() and the listener run, so both see the new
     * values. The listener is optional.
     */
    private void setTime(long time, int type) {
        AppPreferences.getInstance(AppContext.getApplication()).setRestDuration(time);
        AppPreferences.getInstance(AppContext.getApplication()).setRestDurationType(type);
        RestUtil.getInstance().reset();
        if (null != mListener) {
            mListener.onTime(time);
        }
    }

    private void showCustomLay() {
        titleView.setText("自定义时间");
        // INVISIBLE keeps the grid's space in the layout, while showSelectLay hides the custom
        // layout with GONE.
        selectLay.setVisibility(View.INVISIBLE);
        customLay.setVisibility(View.VISIBLE);
        confirmBtnView.setVisibility(View.VISIBLE);
        isCustomType = true;
    }

    private void showSelectLay() {
        titleView.setText("每次播放时长");
        selectLay.setVisibility(View.VISIBLE);
        customLay.setVisibility(View.GONE);
        confirmBtnView.setVisibility(View.GONE);
        isCustomType = false;
        // Puts the wheel back to the last confirmed index, so scrolling and then cancelling leaves
        // no trace.
        pickerView.setCurrentIndex(mCustomIndex);
    }

    @OnClick(R.id.playtime_btn_cancel)
    public void onCancelClick() {
        if (isCustomType) {
            showSelectLay();
        } else {
            dismiss();
        }
    }

    @OnClick(R.id.playtime_btn_confirm)
    public void onConfirmClick() {
        // Index 4 becomes 5 * 60000 = 300000 ms, saved with type 2.
        int index = pickerView.getCurrentIndex();
        mCustomIndex = index;
        long time = 60 * 1000 * (index + 1);
        setTime(time, 2);
        dismiss();
    }

    @Override
    public void show() {
        // Returns without showing when AppUtils reports the context's activity as finished.
        if (AppUtils.isActivityFinished(mContext)) return;
        super.show();
        // The window adjustments follow super.show(), so they apply to the window as shown: bottom
        // gravity, slide animation and full width.
        EyeModeUtil.getInstance().checkEyeMode(this.getWindow().getDecorView());
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation_bottom);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public interface PlayTimeDialogListener {
        /**
         * Receives the chosen duration in milliseconds.
         */
        void onTime(long time);
    }
}
