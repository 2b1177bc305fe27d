/*
 * A dimmed rating prompt with three choices: open the app's store page, open a feedback page, or
 * opt out. Every close, whether by a button, the back key or a tap outside, passes through the
 * dismiss override, which records the current time as the last reviewed timestamp. The store and
 * opt-out buttons also set the review status.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.Utility;

public class ChooseDialog extends Dialog {
    /**
     * Kept for building the feedback URL.
     */
    private final Context mContext;

    public ChooseDialog(Context context) {
        super(context, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_market);
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this);
        this.mContext = context;
        message.setText("你觉得儿歌点点好用吗？");
    }

    private boolean isClickButton;

    @Override
    public void dismiss() {
        super.dismiss();
        AppPreferences.getInstance(getContext()).setLastReviewedTimestamp(System.currentTimeMillis());
    }

    @BindView(R.id.dialog_message)
    public TextView message;

    @OnClick(R.id.btn_market)
    public void gotoMarket(View view) {
        try {
            Uri uri = Uri.parse("market://details?id=com.lorvevia.ergeddlite");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
            AppPreferences.getInstance(getContext()).setLastReviewedTimestamp(AppUrls.defaultId);
            AppPreferences.getInstance(getContext()).setReviewStatus(true);
        } catch (Exception ex) {

        }
        isClickButton = true;
        this.dismiss();
    }

    @OnClick(R.id.btn_feedback)
    public void feedback(View view) {
        // Opens the page from Utility.getFeedBackUrl in WebActivity and leaves the review status
        // alone.
        WebActivity.start(view.getContext(), Utility.getFeedBackUrl(mContext));
        this.dismiss();
    }

    @OnClick(R.id.btn_nomore)
    public void noMore(View view) {
        // The same preference writes as a successful store launch, without leaving the app.
        AppPreferences.getInstance(getContext()).setLastReviewedTimestamp(AppUrls.defaultId);
        AppPreferences.getInstance(getContext()).setReviewStatus(true);
        isClickButton = true;
        this.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Applies the eye-mode check to the window's view tree each time the dialog is shown.
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }
}
