/*
 * Shows a toast whose content is the inflated clear_cache_toast_layout, with the message written
 * into its text_hint view. The toast is centered and has a transparent background so that the
 * layout's own styling shows. Display is handed to the blankj ToastUtils library. The static
 * methods never construct a ToastUtil, so the Toast subclass itself goes unused by them. The
 * two-argument overload passes duration 0, which means short.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevia.ergedd.R;

public class ToastUtil extends Toast {

    public static final int EMPTY = -99999;

    public ToastUtil(Context context) {
        super(context);
    }


    public static void showMessage(Context context, String message, int duration) {
        // A null context or message returns quietly, before any inflation.
        if (context == null || message == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastContentView = inflater.inflate(R.layout.clear_cache_toast_layout, null, false);
        TextView tvMessage = toastContentView.findViewById(R.id.text_hint);
        tvMessage.setText(message);

        com.blankj.utilcode.util.ToastUtils toastUtils = new com.blankj.utilcode.util.ToastUtils();
        toastUtils.setGravity(Gravity.CENTER,0,0);
        toastUtils.setBgColor(context.getResources().getColor(R.color.transparent));
        // Any non-zero duration means long, so both Toast.LENGTH_LONG (1) and arbitrary non-zero
        // values show a long toast; only 0 shows a short one.
        toastUtils.setDurationIsLong(duration!=0);
        toastUtils.show(toastContentView);
    }

    public static void showMessage(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        showMessage(context, message, 0);
    }
}
