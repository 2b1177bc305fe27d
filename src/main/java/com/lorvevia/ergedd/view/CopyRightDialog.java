package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.AppUtils;

public class CopyRightDialog extends Dialog {

    @BindView(R.id.warn_copyright_btn)
    public View btnView;
    private final Context mContext;

    public CopyRightDialog(Context context) {
        super(context, R.style.ZZDialogDimEnabled);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.view_copy_right_dialog);
        // Must run before initData, because btnView stays null until bound.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    public void show() {
        // Uses the context passed to the constructor.
        if (!AppUtils.isActivityFinished(mContext)) {
            super.show();
        }
    }

    private void initData() {
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
