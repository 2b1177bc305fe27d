/*
 * Builds the dialog's content in code: a message above a row of cancel and confirm buttons.
 * Neither button dismisses anything; each only calls onCancel or onConfirm on the listener given
 * through setDialogClickLister. With no listener set, taps do nothing.
 */
package com.lorvevia.ergedd.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Confirm/cancel dialog for deleting a recording; each button only reports to the listener, which
 * decides when to dismiss.
 */
public class TwoButtonDialog extends BaseDialogFragment {

    public interface DialogClickLister {
        void onConfirm();

        void onCancel();
    }

    /**
     * Read at tap time, so it can be set or replaced after the view is built.
     */
    private DialogClickLister dialogClickLister;

    /**
     * No arguments are set, so the listener has to be attached to the returned instance.
     */
    public static TwoButtonDialog newInstance() {
        return new TwoButtonDialog();
    }

    public void setDialogClickLister(DialogClickLister dialogClickLister) {
        this.dialogClickLister = dialogClickLister;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        // 16 dp in pixels, truncated: at density 2.75 this is 44 px.
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        // A minimum, so the content is at least 280 dp wide and can grow wider if its text needs
        // it.
        content.setMinimumWidth((int) (280 * density));

        TextView message = new TextView(getContext());
        message.setText("确定要删除这段录音吗？");
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setTextColor(0xFF363F56);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, padding, 0, padding);
        content.addView(message);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, padding / 2, 0, padding / 2);
        cancel.setOnClickListener(v -> {
            if (dialogClickLister != null) {
                dialogClickLister.onCancel();
            }
        });
        // Zero width with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView confirm = new TextView(getContext());
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(0xFF00B3FF);
        confirm.setPadding(0, padding / 2, 0, padding / 2);
        // Confirm only reports the tap; closing the dialog is left to whoever handles onConfirm.
        confirm.setOnClickListener(v -> {
            if (dialogClickLister != null) {
                dialogClickLister.onConfirm();
            }
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(buttons);
        return content;
    }
}
