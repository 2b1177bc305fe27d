/*
 * A dimmed, title-less dialog that shows the current user's VIP end date and closes on a tap on
 * its layout or outside it.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.TimeUtils;

public class ChatVipSuccessDialog extends Dialog {
    public ChatVipSuccessDialog(@NonNull Context context) {
        super(context, R.style.ZZDialogDimEnabled);
        // Must come before setContentView, since window features cannot be requested once content
        // is set; bind in turn needs that content present.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_chat_vip_success);
        ButterKnife.bind(this);
        initView();
    }

    @BindView(R.id.dialogchatvip_time)
    public TextView timeView;

    /**
     * Only a current VIP user gets a date; otherwise the layout's own text stays.
     */
    private void initView() {
        User user = User.getCurrent();
        if (user != null && user.isVip()) {
            // vip_endtime is read as seconds and multiplied by 1000 to milliseconds before
            // formatting; e.g. 1000 becomes 1000000.
            String result = TimeUtils.format(StringUtils.str2long(user.getVip_endtime()) * 1000L, "yyyy.MM.dd");
            timeView.setText(result);
        }
    }

    @OnClick(R.id.dialogchatvip_lay)
    public void onLayClicked() {
        this.dismiss();
    }

    @Override
    public void show() {
        super.show();
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }
}
