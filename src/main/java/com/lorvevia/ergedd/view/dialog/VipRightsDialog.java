/*
 * Shows a plain dialog with the current user's VIP end date and a close button bound through
 * ButterKnife. Outside taps also cancel it.
 */
package com.lorvevia.ergedd.view.dialog;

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
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.TimeUtils;

public class VipRightsDialog extends Dialog {

    @BindView(R.id.tv_vip_overdue_day)
    public TextView tvVipOverDueDay;


    public VipRightsDialog(@NonNull Context context) {
        super(context, R.style.ZZDialogDimEnabled);
        // Has to precede setContentView, or the feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_chat_vip_rights);
        ButterKnife.bind(this);
        initView(context);
    }

    private void initView(Context context) {
        User user = User.getCurrent();
        // With no user, or a user who isn't VIP, the date view keeps its layout text.
        if (user != null){
            if (user.isVip()){
                // vip_endtime is parsed as seconds and multiplied by 1000L, so "1000" becomes
                // 1000000 ms before it is formatted as yyyy.MM.dd. The long literal keeps the
                // multiplication in 64 bits.
                String vipTime  = TimeUtils.format(StringUtils.str2long(user.getVip_endtime()) * 1000L, "yyyy.MM.dd");
                tvVipOverDueDay.setText(vipTime);
            }
        }
    }

    @OnClick(R.id.viprights_close)
    public void onDialogCloseClick() {
        dismiss();
    }

}
