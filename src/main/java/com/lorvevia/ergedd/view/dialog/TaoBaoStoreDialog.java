/*
 * A plain Dialog asks the user about the store and has a "show" checkbox whose state lives in the
 * AppPreferences store-dialog flag, not in the dialog. The constructor sets up the window,
 * inflates the layout and binds the annotated fields and click hooks through ButterKnife. initView
 * then draws the checkbox from the stored flag. Clicks arrive in onViewClicked: the checkbox row
 * toggles the flag and its image, yes calls onAgree and then dismisses, and no, close and cancel
 * store the flag as false.
 */
package com.lorvevia.ergedd.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppPreferences;

public class TaoBaoStoreDialog extends Dialog{
    @BindView(R.id.store_dialog_title)
    public TextView storeDialogTitle;
    @BindView(R.id.store_dialog_is_show_layout)
    public LinearLayout storeDialogIsShowLayout;
    @BindView(R.id.store_dialog_is_show)
    public ImageView storeDialogIsShow;
    @BindView(R.id.store_dialog_yes)
    public TextView storeDialogYes;
    @BindView(R.id.store_dialog_no)
    public TextView storeDialogNo;
    @BindView(R.id.store_dialog_close)
    public ImageView storeDialogClose;

    private Context mContext;

    private OnButtonClickListener mClickListener;
    private String pv = "StoreDialog";


    public TaoBaoStoreDialog(@NonNull Context context, OnButtonClickListener clickListener) {
        super(context, R.style.WechatDialog);
        mContext = context;
        mClickListener = clickListener;

        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_taobaostore_activity);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        // Has to follow setContentView, since the binding looks up the views by id in the window.
        // Every bound view must exist or binding throws.
        ButterKnife.bind(this);

        // Runs after binding because it writes to storeDialogIsShow.
        initView();
    }

    private void initView() {
        // The checkbox image mirrors the stored flag: checked when true, unchecked when false.
        if (AppPreferences.getInstance(getContext()).isStoreDialogShow()){
            AppPreferences.getInstance(getContext()).setStoreDialogShow(true);
            storeDialogIsShow.setImageResource(R.drawable.unlock_show_checked);
        } else {
            AppPreferences.getInstance(getContext()).setStoreDialogShow(false);
            storeDialogIsShow.setImageResource(R.drawable.unlock_show_unchecked);
        }

        // Back press and other cancels clear the flag the same way the close icon does.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppPreferences.getInstance(getContext()).setStoreDialogShow(false);
            }
        });
    }

    @OnClick({R.id.store_dialog_is_show_layout, R.id.store_dialog_yes, R.id.store_dialog_no, R.id.store_dialog_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.store_dialog_is_show_layout:
                // Reads the flag, inverts it and stores it, then swaps the image to match; a
                // stored true becomes false and shows the unchecked image.
                if (!AppPreferences.getInstance(getContext()).isStoreDialogShow()){
                    AppPreferences.getInstance(getContext()).setStoreDialogShow(true);
                    storeDialogIsShow.setImageResource(R.drawable.unlock_show_checked);
                } else {
                    AppPreferences.getInstance(getContext()).setStoreDialogShow(false);
                    storeDialogIsShow.setImageResource(R.drawable.unlock_show_unchecked);
                }
                break;
            case R.id.store_dialog_yes:
                // The listener is optional; a null one just closes the dialog, and the flag stays
                // as the user set it.
                if (mClickListener != null) {
                    mClickListener.onAgree();
                }
                dismiss();
                break;
            case R.id.store_dialog_no:
                if (mClickListener != null) {
                    mClickListener.onDisagree();
                }
                AppPreferences.getInstance(getContext()).setStoreDialogShow(false);
                dismiss();
            case R.id.store_dialog_close:
                AppPreferences.getInstance(getContext()).setStoreDialogShow(false);
                dismiss();
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Works only after the constructor has bound storeDialogTitle.
     */
    public void setStoreDialogTitle(String title) {
        storeDialogTitle.setText(title);
    }

    public interface OnButtonClickListener {
        void onAgree();
        void onDisagree();
    }
}
