/*
 * Static toast helpers built on the blankj ToastUtils library. The Context-based show methods
 * inflate a layout and put the message into its text_hint TextView. They set a transparent
 * background, center the toast, and use long duration only when duration equals Toast.LENGTH_LONG;
 * any Throwable they hit is swallowed, so a failure shows nothing. showLong and showShort take
 * plain text with a white background and pass -1 for gravity and offsets instead of centering.
 * Their resource-id overloads look strings up through AppContext's application, so no Context is
 * needed. toastStop cancels whatever the library is showing.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.AppContext;

/**
 * 吐司的弹窗
 */

public class ToastUtils {

    /**
     *
     * @param context
     * @param message
     * @param resId
     * @param duration
     */
    public static void show(Context context, String message, @LayoutRes int resId, int duration) {

        // The layout in resId must contain a TextView with id text_hint; otherwise tvMessage is
        // null, the resulting exception is caught, and no toast appears.
        try {
            // The application context is used so that the inflated view does not hold on to an
            // Activity passed in as context.
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View toastContentView = inflater.inflate(resId, null, false);

            TextView tvMessage = toastContentView.findViewById(R.id.text_hint);
            tvMessage.setText(message);

            com.blankj.utilcode.util.ToastUtils toastUtils = new com.blankj.utilcode.util.ToastUtils();
            toastUtils.setBgColor(context.getApplicationContext().getResources().getColor(R.color.transparent));
            toastUtils.setGravity(Gravity.CENTER, 0, 0);
            // Only exactly Toast.LENGTH_LONG gives a long toast; this differs from ToastUtil,
            // which treats any non-zero value as long.
            toastUtils.setDurationIsLong(duration == Toast.LENGTH_LONG);
            toastUtils.show(toastContentView);
        } catch (Throwable throwable) {
        }

    }

    /**
     *
     * @param context
     * @param msgRid
     * @param duration
     */
    public static void show(Context context, int msgRid, int duration) {
        try {
            // A missing string resource throws inside the try, so it fails silently instead of
            // crashing.
            CharSequence message = context.getApplicationContext().getResources().getString(msgRid);
            show(context, String.valueOf(message), duration);
        } catch (Throwable throwable) {
        }
    }

    /**
     *
     * @param context
     * @param message
     * @param duration
     */
    public static void show(Context context, String message, int duration) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Same as the resId overload, but with the fixed toast_hint layout.
            View toastContentView = inflater.inflate(R.layout.toast_hint, null, false);

            TextView tvMessage = toastContentView.findViewById(R.id.text_hint);
            tvMessage.setText(message);

            com.blankj.utilcode.util.ToastUtils toastUtils = new com.blankj.utilcode.util.ToastUtils();
            toastUtils.setBgColor(context.getApplicationContext().getResources().getColor(R.color.transparent));
            toastUtils.setGravity(Gravity.CENTER, 0, 0);
            toastUtils.setDurationIsLong(duration == Toast.LENGTH_LONG);
            toastUtils.show(toastContentView);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 展示在中间
     *
     * @param context
     * @param message
     * @param duration
     */
    public static void showCenter(Context context, String message, int duration) {

        try {
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View toastContentView = inflater.inflate(R.layout.toast_hint, null, false);

            TextView tvMessage = toastContentView.findViewById(R.id.text_hint);
            // This centers the text inside its view, which is the only difference from
            // show(Context, String, int).
            tvMessage.setGravity(Gravity.CENTER);   // 内容居中
            tvMessage.setText(message);

            com.blankj.utilcode.util.ToastUtils toastUtils = new com.blankj.utilcode.util.ToastUtils();
            toastUtils.setBgColor(context.getApplicationContext().getResources().getColor(R.color.transparent));
            toastUtils.setGravity(Gravity.CENTER, 0, 0);
            toastUtils.setDurationIsLong(duration == Toast.LENGTH_LONG);
            toastUtils.show(toastContentView);
        } catch (Throwable e) {
        }
    }

    /**
     * 显示长吐司
     *
     * @param text
     */
    public static void showLong(String text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) return;
        try {
            com.blankj.utilcode.util.ToastUtils toastUtils = new com.blankj.utilcode.util.ToastUtils();
            toastUtils.setBgColor(Color.WHITE);
            // Passing -1 for gravity and both offsets means the toast is not centered the way the
            // Context-based methods center theirs.
            toastUtils.setGravity(-1, -1, -1);
            toastUtils.setDurationIsLong(true);
            toastUtils.show(text);
        } catch (Exception e) {

        }

    }

    /**
     * 显示短吐司
     *
     * @param text
     */
    public static void showShort(String text) {
        if (TextUtils.isEmpty(text)) return;
        try {
            com.blankj.utilcode.util.ToastUtils toastUtils = new com.blankj.utilcode.util.ToastUtils();
            toastUtils.setBgColor(Color.WHITE);
            toastUtils.setGravity(-1, -1, -1);
            toastUtils.setDurationIsLong(false);
            toastUtils.show(text);
        } catch (Exception e) {

        }
    }

    /**
     * 停止聚集的toast
     */
    public static void toastStop() {
        // Unlike the show methods, this call is not wrapped in try/catch.
        com.blankj.utilcode.util.ToastUtils.cancel();
    }

    /**
     * 显示长吐司
     *
     * @param resId
     */
    public static void showLong(@StringRes int resId) {
        // getString runs outside any try, so an invalid resId throws to the caller, unlike
        // show(Context, int, int).
        Context context = AppContext.getApplication().getApplicationContext();
        String text = context.getResources().getString(resId);
        showLong(text);
    }

    /**
     * 显示短吐司
     *
     * @param resId
     */
    public static void showShort(@StringRes int resId) {
        Context context = AppContext.getApplication().getApplicationContext();
        String text = context.getResources().getString(resId);
        showShort(text);
    }

    /**
     * 显示短吐司
     *
     * @param message
     */
    public static void showShort(ApiErrorMessage message) {
        // Shows nothing when the error object is null or its message text is empty.
        if (message != null && !TextUtils.isEmpty(message.getMessage())) {
            showShort(message.getMessage());
        }
    }

}
