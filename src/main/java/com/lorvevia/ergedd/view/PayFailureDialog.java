/*
 * A titleless dialog with close and retry buttons whose clicks ButterKnife routes to close() and
 * retry(). Retry dismisses the dialog before calling the listener given at construction. Each show
 * reapplies the eye-mode check to the window.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.EyeModeUtil;

public class PayFailureDialog extends Dialog {
    private IRetryListener retryListener;

    public interface IRetryListener {
        void retryPay();
    }

    public PayFailureDialog(Context context, IRetryListener listener) {
        super(context, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.layout_pay_failure);

        retryListener = listener;

        // Binding must follow setContentView, because the generated binding looks the buttons up
        // in the decor view and throws if either id is missing.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.retry_pay_btn)
    public void retry() {
        dismiss();
        // A null listener is allowed; retry then only dismisses.
        if (retryListener != null) {
            retryListener.retryPay();
        }
    }

    @Override
    public void show() {
        super.show();

        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());

    }
}
