/*
 * Shows the timer tips layout in an untitled dialog with the ZZDialogDimEnabled style, which
 * outside taps do not close.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.service.AudioPlayerService;

/**
 * Both buttons only dismiss, and dismiss() always calls AudioPlayerService.stopPromptSound() first.
 */
public class TimerSettingTipsDialog extends Dialog {

    public TimerSettingTipsDialog(Context context) {
        super(context, R.style.ZZDialogDimEnabled);
        // requestWindowFeature must come before setContentView, and ButterKnife.bind must come
        // after it, because the binding searches the window's decor view for the button ids.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_timer_tips);
        ButterKnife.bind(this);
    }


    @OnClick(R.id.close)
    public void close(){
        dismiss();
    }

    @OnClick(R.id.retry_pay_btn)
    public void purchase(){
        dismiss();
    }

    @Override
    public void dismiss() {
        AudioPlayerService.stopPromptSound();
        super.dismiss();
    }
}
