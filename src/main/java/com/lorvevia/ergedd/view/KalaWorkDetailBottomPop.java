/*
 * Full-screen bottom menu for a work with save, share and delete entries, forwarding the choice to
 * OnWorkDetailMoreListener and then closing. The isCanPlay flag given at construction decides once
 * whether saving is available: it sets the save icon's enabled state and text color, and
 * onSaveClicked checks it again, since the save row stays clickable either way. Inflation and
 * binding happen in the constructor; window placement and hidden system bars are applied in
 * onCreate on the first show.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.EyeModeUtil;

public class KalaWorkDetailBottomPop extends Dialog {
    private Activity mActivity;
    private OnWorkDetailMoreListener moreListener;
    /**
     * Fixed at construction and never changed here, so the save entry's look and behavior stay the
     * same while the dialog lives.
     */
    private boolean mIsCanPlay;

    @BindView(R.id.workdetail_save_lay)
    public View saveLay;
    @BindView(R.id.workdetail_save_img)
    public ImageView saveImImageView;
    @BindView(R.id.workdetail_save_txt)
    public TextView saveTextView;
    @BindView(R.id.workdetail_delete_lay)
    public View deleteLay;

    public KalaWorkDetailBottomPop(Activity activity,boolean isCanPlay, OnWorkDetailMoreListener listener) {
        super(activity, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mActivity = activity;
        this.moreListener = listener;
        this.mIsCanPlay = isCanPlay;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_kala_work_detail_pop, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // Only the icon and text change, not saveLay, so a tap on the row still reaches
        // onSaveClicked.
        if(mIsCanPlay) {
            saveImImageView.setEnabled(true);
            saveTextView.setTextColor(activity.getResources().getColor(R.color.color_363F56));
        } else {
            saveImImageView.setEnabled(false);
            saveTextView.setTextColor(activity.getResources().getColor(R.color.color_B8C3E1));
        }
        EyeModeUtil.getInstance().checkEyeMode(view);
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
        wl.dimAmount = 0.3f;
        window.setAttributes(wl);
        // ImmersionBar receives both the activity and this dialog so the bars are hidden for the
        // dialog's window.
        ImmersionBar.with(activity, this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig(mActivity);
    }

    @OnClick(R.id.workdetail_save_lay)
    public void onSaveClicked(View view){
        // When saving is unavailable a tap is ignored and the menu stays open; the share and
        // delete entries always call the listener and close.
        if(mIsCanPlay) {
            if (moreListener != null) {
                moreListener.onSaveClicked();
            }
            dismiss();
        }
    }
    @OnClick(R.id.workdetail_share_lay)
    public void onShareClicked(){
        if(moreListener!=null){
            moreListener.onShareClicked();
        }
        dismiss();
    }

    /**
     * Cancel and the empty view close the menu without telling the listener.
     */
    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        dismiss();
    }

    @OnClick(R.id.empty)
    public void empty() {
        dismiss();
    }

    public interface OnWorkDetailMoreListener{
        void onSaveClicked();
        void onDeleteClicked();
        void onShareClicked();
    }

    @OnClick(R.id.workdetail_delete_lay)
    public void onDeleteClicked(View view) {
        if (moreListener != null) {
            moreListener.onDeleteClicked();
        }
        dismiss();
    }
}
