/*
 * Confirmation dialog with OK and Cancel buttons from dialog_exit_dlna. Both buttons dismiss it,
 * and OK then calls the listener set through setOkClickListener with the clicked button. Showing
 * it applies eye-mode styling to the window's decor view.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.EyeModeUtil;

/**
 * 退出投屏
 */
public class DlnaExitDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener mOkClickListener;
    private Button mOkBtn;
    private Button mCancelBtn;

    public DlnaExitDialog(Context context) {
        super(context);

        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.dialog_exit_dlna);

        this.setCanceledOnTouchOutside(true);

        // A BitmapDrawable with no bitmap draws nothing, which leaves the window background
        // transparent so only the layout's own look shows.
        this.getWindow().setBackgroundDrawable(new BitmapDrawable());

        mOkBtn = findViewById(R.id.button_ok);
        mCancelBtn = findViewById(R.id.button_cancel);

        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.button_ok: {
                // Dismisses first, then runs the optional listener, so the callback sees a closed
                // dialog.
                this.dismiss();
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(v);
                }
            }
            break;
            case R.id.button_cancel:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        this.mOkClickListener = okClickListener;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the decor view exists before eye mode is applied.
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }

}
