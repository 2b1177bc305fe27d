/*
 * Full-screen bottom panel offering twelve preset comment buttons; a tap sends the button's
 * position number, as a string from "1" to "12", to OnWorkDetailDiscussListener and closes the
 * panel. The layout is inflated and bound in the constructor, while onCreate, run on the first
 * show, places the window at the bottom, fills the screen, dims what is behind it and hides the
 * system bars. A tap on the empty view closes the panel without a callback.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.EyeModeUtil;

public class KalaWorkDiscussBottomPop extends Dialog {
    private Activity mActivity;
    private OnWorkDetailDiscussListener discussListener;

    public KalaWorkDiscussBottomPop(Activity activity, OnWorkDetailDiscussListener listener) {
        super(activity, R.style.ZZDialogDimEnabled);
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mActivity = activity;
        this.discussListener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_kala_work_discuss_pop, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        EyeModeUtil.getInstance().checkEyeMode(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig(mActivity);
    }

    /**
     * 窗口置底铺满并隐藏系统栏
     */
    private void initConfig(Activity activity) {
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // 0.3 dims the content behind the window to thirty percent of full darkness.
        wl.dimAmount = 0.3f;
        window.setAttributes(wl);
        ImmersionBar.with(activity, this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @OnClick(R.id.empty)
    public void empty() {
        dismiss();
    }

    /**
     * One handler serves all twelve buttons and tells them apart by view id.
     */
    @OnClick({R.id.kala_discuss_danmu_1,
            R.id.kala_discuss_danmu_2,
            R.id.kala_discuss_danmu_3,
            R.id.kala_discuss_danmu_4,
            R.id.kala_discuss_danmu_5,
            R.id.kala_discuss_danmu_6,
            R.id.kala_discuss_danmu_7,
            R.id.kala_discuss_danmu_8,
            R.id.kala_discuss_danmu_9,
            R.id.kala_discuss_danmu_10,
            R.id.kala_discuss_danmu_11,
            R.id.kala_discuss_danmu_12})
    public void onDanmu1Clicked(View view) {
        String content = "";
        // For example a tap on kala_discuss_danmu_7 sets content to "7"; a view whose id matches
        // no case leaves content unchanged. A switch on R.id values needs them to be compile-time
        // constants, which holds in an app module but not in a library module.
        switch (view.getId()) {
            case R.id.kala_discuss_danmu_1:
                content = "1";
                break;
            case R.id.kala_discuss_danmu_2:
                content = "2";
                break;
            case R.id.kala_discuss_danmu_3:
                content = "3";
                break;
            case R.id.kala_discuss_danmu_4:
                content = "4";
                break;
            case R.id.kala_discuss_danmu_5:
                content = "5";
                break;
            case R.id.kala_discuss_danmu_6:
                content = "6";
                break;
            case R.id.kala_discuss_danmu_7:
                content = "7";
                break;
            case R.id.kala_discuss_danmu_8:
                content = "8";
                break;
            case R.id.kala_discuss_danmu_9:
                content = "9";
                break;
            case R.id.kala_discuss_danmu_10:
                content = "10";
                break;
            case R.id.kala_discuss_danmu_11:
                content = "11";
                break;
            case R.id.kala_discuss_danmu_12:
                content = "12";
                break;
        }
        // The listener is called before dismiss, so it receives the choice while the panel is
        // still showing; with no listener the tap only closes the panel.
        if (discussListener!=null){
            discussListener.onDiscussClicked(content);
        }
        dismiss();
    }

    public interface OnWorkDetailDiscussListener{
        void onDiscussClicked(String content);
    }

}
