/*
 * Shows a title-less dialog with the current user's VIP end date; a tap on its layout or outside
 * it closes it, and each show applies eye mode to its window.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.TimeUtils;

public class VipDialogSuccessDialog extends Dialog {
    private boolean isConfirmFlag;

    @BindView(R.id.dialogchatvip_time)
    public TextView timeView;

    public VipDialogSuccessDialog(Context context) {
        super(context, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_chat_vip_success);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        User user = User.getCurrent();
        if (user != null && user.isVip()) {
            // vip_endtime is read as seconds and multiplied by 1000 for milliseconds, e.g. "86400"
            // becomes 86400000, then formatted as yyyy.MM.dd; with no user or no VIP the layout's
            // own text stays.
            String result = TimeUtils.format(StringUtils.str2long(user.getVip_endtime()) * 1000, "yyyy.MM.dd");
            timeView.setText(result);
        }
    }

    @OnClick(R.id.dialogchatvip_lay)
    public void onLayClicked() {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so eye mode is checked each time the dialog is displayed.
        EyeModeUtil.getInstance().checkEyeMode(this.getWindow().getDecorView());
    }
}
