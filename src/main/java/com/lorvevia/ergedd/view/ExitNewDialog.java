/*
 * Shows an exit dialog that puts a caller-supplied ad view under a title and offers three buttons,
 * each of which dismisses the dialog and then notifies an optional listener. The constructor
 * rejects a missing title or ad view. onCreate sets the layout, binds views through ButterKnife
 * (whose binding class wires the buttons to onViewClicked), then fills in the title and ad. show
 * does nothing when AppUtils reports the context's activity as finished, and applies eye mode to
 * the window once it is shown.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.EyeModeUtil;

public class ExitNewDialog extends Dialog {

    private onClickListener onClickListener;

    private final Context mContext;

    private final String dialogType = "exit";

    private String mTitle;

    private View mAdView;

    @BindView(R.id.exit_title)
    public TextView exitTitle;
    @BindView(R.id.exit_content_layout)
    public RelativeLayout exitContentLayout;
    @BindView(R.id.exit_coles)
    public TextView exitColes;
    @BindView(R.id.exit_hide)
    public TextView exitHide;
    @BindView(R.id.exit_continue)
    public TextView exitContinue;

    private boolean isOutsde = true;

    public ExitNewDialog(Context context, int themeResId, String title, View adView) {
        super(context, themeResId);
        mContext = context;
        mTitle = title;
        mAdView = adView;

        // Rejecting an empty or null title and a null ad view here lets initView use both without
        // checks.
        if (TextUtils.isEmpty(mTitle)) {
            throw new IllegalStateException("Title cannot be null");
        }

        if (mAdView == null) {
            throw new IllegalStateException("AdView cannot be null");
        }
    }

    private void initData() {
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    private void initView() {
        exitTitle.setText(mTitle);

        // The ad fills the content layout in both directions; addView throws if the ad view is
        // still attached to another parent, so a fresh or detached view must be passed for each
        // dialog.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        exitContentLayout.addView(mAdView, params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isOutsde = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.view_exit_new_dialog);
        // Binding must come before initView, because exitTitle and exitContentLayout stay null
        // until ButterKnife assigns them.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    public void setOnClickListener(ExitNewDialog.onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onClickListener {
        void onCloseClick();

        void onHideClick();

        void onContinueClick();
    }

    @Override
    public void show() {
        // Skipping show for a finished activity avoids adding a window to an activity that is
        // going away.
        if (AppUtils.isActivityFinished(mContext)) {
            return;
        }

        super.show();

        // Eye mode is applied to the decor view, which holds the whole dialog content, after the
        // dialog is showing.
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }


    @OnClick({R.id.exit_coles, R.id.exit_hide, R.id.exit_continue})
    public void onViewClicked(View view) {
        // Every case dismisses before notifying, so the listener runs with the dialog already
        // closing; with no listener set, a tap only closes the dialog.
        switch (view.getId()) {
            case R.id.exit_coles:
                dismiss();
                // 关闭
                if (onClickListener != null) {
                    onClickListener.onCloseClick();
                }
                break;
            case R.id.exit_hide:
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onHideClick();
                }
                //隐藏
                break;
            case R.id.exit_continue:
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onContinueClick();
                }
                //继续看
                break;
        }
    }

}
