/*
 * Shows a cancellable dialog with a single confirm button, and passes that button's click to the
 * VipOpen callback given at construction. The dialog does not close itself on that click. Binding
 * runs in the constructor after the layout is set, so the button already exists when ButterKnife
 * looks it up.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.EyeModeUtil;

public class VipOpenDialog extends Dialog {
    private VipOpen vipOpen;

    @BindView(R.id.btn_confirm)
    public Button btnConfirm;
    private static final String pv = "vip.free.dialog";

    public VipOpenDialog(Context context, VipOpen vipOpen) {
        super(context, R.style.ZZDialogDimEnabled);

        // requestWindowFeature throws once content has been added, so it has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_open);
        this.vipOpen = vipOpen;
        initView();
    }

    public void initView() {
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        vipOpen.onClicik();
    }

    @Override
    public void show() {
        super.show();
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }

    public interface VipOpen{
        void onClicik();
    }
}
