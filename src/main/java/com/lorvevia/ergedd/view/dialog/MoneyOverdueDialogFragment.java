/*
 * Shows a dialog with a coin count and two exits, a close icon and a bottom button. Each exit
 * dismisses the dialog and then reports to an optional OverdueListener. The count can be set
 * before or after the view exists: setMoneyCount stores it in money, and initView copies it into
 * the title view once the layout is inflated. A later call posts the text update straight to the
 * view. onCreateView styles the window before inflating, and onViewCreated wires the views.
 */
package com.lorvevia.ergedd.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorvevia.ergedd.R;

/**
 * 金币余额快过期，弹窗提醒
 */
public class MoneyOverdueDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    private OverdueListener mListener;
    private AppCompatImageView dialogClose;
    private TextView moneyCount;
    private TextView button;
    /**
     * Zero means no count has been set, so the layout's own title text is kept.
     */
    private int money = 0;

    private void initView(View rootView) {
        dialogClose = rootView.findViewById(R.id.dialog_close);
        moneyCount = rootView.findViewById(R.id.title_center);
        button = rootView.findViewById(R.id.bottom_button);
        button.setOnClickListener(this);
        dialogClose.setOnClickListener(this);
        // Applies a count given before the view existed: setMoneyCount(500) before show leaves
        // money at 500, and the title reads "500" here.
        if (money != 0) {
            moneyCount.setText(String.valueOf(money));
        }
    }

    private void setDialogStyle() {
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.CacheClearLoadingDialogAnimStyle);
        WindowManager.LayoutParams params = window.getAttributes();
        window.getDecorView().setPadding(resolution.convertValue(0), 0, resolution.convertValue(0), 0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // With cancelable off, back press and outside taps don't close the dialog; only the two
        // clicks handled in onClick do.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                // Dismisses first and then calls back, so the listener runs with the dialog
                // already closing; a null listener just closes it.
                dismiss();
                if (mListener != null) {
                    mListener.close();
                }
                break;
            case R.id.bottom_button:
                dismiss();
                if (mListener != null) {
                    mListener.useAction();
                }
            default:
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setDialogStyle();
        return inflater.inflate(R.layout.money_overdue_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    /**
     * 设置弹窗监听
     * @param mListener
     */
    public void setListener(OverdueListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 设置金币数量，视图已创建时直接刷新显示
     * @param count
     */
    public void setMoneyCount(int count) {
        this.money = count;
        // Before the view exists moneyCount is null, so only the field is updated and initView
        // picks it up later.
        if (moneyCount != null) {
            moneyCount.post(new Runnable() {
                @Override
                public void run() {
                    moneyCount.setText(String.valueOf(count));
                }
            });
        }
    }

    public interface OverdueListener {
        void useAction();
        void close();
    }



}
