/*
 * A consent dialog that shows the privacy text with two pink, tappable ranges that open the
 * service and privacy pages in WebActivity. Back and outside touches cannot close it, so only its
 * two buttons act. Confirm dismisses, stores consent in AppPreferences and calls onAgree. The
 * close button only calls OnDisAgree and leaves the dialog open. The caller supplies the listener
 * through setOnButtonClickListener after construction.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.Utility;

public class PrivacyDialog extends Dialog {

    private final String pageView = "pravicy";
    @BindView(R.id.dialog_content)
    public TextView mDialogContent;

    /**
     * Must be set before the close button is tapped, because enterApp calls it without a null
     * check. Confirm does check for null.
     */
    private OnButtonClickListener mOnButtonClickListener;

    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy_confirm);
        initView();
    }

    @OnClick(R.id.close_btn)
    public void enterApp(View view) {
        mOnButtonClickListener.OnDisAgree();
    }

    @OnClick(R.id.btn_confirm)
    public void gotoRequest(View view) {
        // The dialog is dismissed before consent is stored and the listener runs.
        dismiss();
        AppPreferences.getInstance(AppContext.getApplication()).setPrivacyStatus(true);
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onAgree();
        }
    }

    public void initView() {
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        String appName = DeviceUtils.getAppName(getContext());
        // The app name fills both placeholders in privacy_content.
        String content = String.format(getContext().getResources().getString(R.string.privacy_content), appName, appName);
        SpannableString sStr = new SpannableString(content);
        ForegroundColorSpan foreServe = new ForegroundColorSpan(getContext().getResources().getColor(R.color.pink_80));
        ForegroundColorSpan forePrivacy = new ForegroundColorSpan(getContext().getResources().getColor(R.color.pink_80));
        // The offsets are absolute positions in the formatted text, so they depend on the resource
        // text and on the app name length before them. If the text is shorter than 77 characters,
        // setSpan throws IndexOutOfBoundsException.
        sStr.setSpan(foreServe, 50, 63, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sStr.setSpan(forePrivacy, 64, 77, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        BackgroundColorSpan backServe = new BackgroundColorSpan(getContext().getResources().getColor(R.color.transparent));
        BackgroundColorSpan backPrivacy = new BackgroundColorSpan(getContext().getResources().getColor(R.color.transparent));
        sStr.setSpan(backServe, 50, 63, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sStr.setSpan(backPrivacy, 64, 77, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan clickServe = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The view passed to a ClickableSpan is the whole TextView, so this guard covers
                // both links at once.
                Utility.disableFor2Seconds(view);
                WebActivity.start(getContext(), AppUrls.getServiceUrl());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the link color but drops the default underline.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Utility.disableFor2Seconds(view);
                WebActivity.start(getContext(), AppUrls.getPrivacyUrl());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        sStr.setSpan(clickServe, 50, 63, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sStr.setSpan(clickPrivacy, 64, 77, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        mDialogContent.setMovementMethod(LinkMovementMethod.getInstance());
        mDialogContent.setText(sStr);
        // A transparent highlight stops the tapped range from flashing a selection color.
        mDialogContent.setHighlightColor(getContext().getResources().getColor(R.color.transparent));
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onAgree();

        void OnDisAgree();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the decor view it inspects is attached.
        EyeModeUtil.getInstance().checkEyeMode(this.getWindow().getDecorView());
    }
}
