/*
 * Full-screen bottom dialog that asks the user to give up or reset and passes the choice to
 * OnKaLaResetListener. The layout is inflated and bound in the constructor, while window gravity,
 * size, dim and hidden system bars are applied in onCreate, which runs on the first show. Only the
 * confirm and give-up buttons call the listener; the bottom cancel button and the empty view just
 * close the dialog.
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

public class KaLaResetDialog extends Dialog {
    private Activity mActivity;
    private OnKaLaResetListener mListener;

    public KaLaResetDialog(Activity activity,OnKaLaResetListener listener) {
        super(activity,R.style.ZZDialogDimEnabled);
        // Requested before setContentView, because Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mActivity = activity;
        this.mListener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kala_reset,null);
        setContentView(view);
        ButterKnife.bind(this,view);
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
        // With both sides MATCH_PARENT the window covers the whole screen, and 0.3 dims what lies
        // behind it to thirty percent of full darkness.
        wl.dimAmount = 0.3f;
        window.setAttributes(wl);
        ImmersionBar.with(activity, this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick(R.id.dialog_kala_cancel)
    public void onCancel(){
        // The dialog is dismissed before the listener runs, so a callback that opens another
        // dialog does so after this one has been told to close.
        dismiss();
        if(mListener!=null){
            mListener.onGiveUp();
        }
    }

    @OnClick(R.id.dialog_kala_bottom_cancel)
    public void onBottomCancel(){
        dismiss();
    }

    @OnClick(R.id.dialog_kala_confirm)
    public void onConfirm(){
        dismiss();
        if(mListener!=null){
            mListener.onReset();
        }
    }

    @OnClick(R.id.dialog_kala_empty)
    public void empty(){
        dismiss();
    }

    public interface OnKaLaResetListener{
        void onGiveUp();
        void onReset();
    }
}
