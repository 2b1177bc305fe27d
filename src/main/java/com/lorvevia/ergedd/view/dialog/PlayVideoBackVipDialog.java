/*
 * Offers VIP after video playback, reusing the personal VIP dialog layout, and tracks show, click
 * and cancel under "buy" with source "backplay". The image tap marks isClickOpenVip, logs the
 * click, starts Utility.goToPay with a PayTrackInfo of the same source, and dismisses. The close
 * icon just dismisses. On dismissal the flag decides whether a cancel is reported, so exactly one
 * of click or cancel follows a show for any single dismissal.
 */
package com.lorvevia.ergedd.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.track.TrackSdk;

public class PlayVideoBackVipDialog extends BaseDialogFragment {
    /**
     * Read in onDismiss; it is true only when the dismissal came from the image tap.
     */
    private boolean isClickOpenVip = false;

    public PlayVideoBackVipDialog() {
    }

    private void initView(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.iv_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set ahead of dismiss because onDismiss checks it while the dialog is closing.
                isClickOpenVip = true;
                openVip();
                dismiss();
            }
        });
    }

    public static PlayVideoBackVipDialog newInstance() {
        Bundle args = new Bundle();
        PlayVideoBackVipDialog fragment = new PlayVideoBackVipDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void setDialogStyle() {
        // If getDialog() or its window is unavailable, the exception is ignored and only the
        // styling is lost.
        try {
            Window window = getDialog().getWindow();
            window.setWindowAnimations(android.R.style.Animation_Dialog);
            WindowManager.LayoutParams params = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        } catch (Throwable e) {

        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setDialogStyle();
        // Shares layout_personal_vip_dialog, so it has the same iv_close and iv_img ids that
        // initView looks up.
        return inflater.inflate(R.layout.layout_personal_vip_dialog, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any close other than the image tap, including the close icon, reports vip_dialog_cancel
        // with source "backplay".
        if (!isClickOpenVip){
            TrackSdk.onEvent("buy", "vip_dialog_cancel", null, "backplay");
            isClickOpenVip = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void openVip() {
        try {
            TrackSdk.onEvent("buy", "vip_dialog_click", null, "backplay");
            PayTrackInfo info = new PayTrackInfo();
            info.setSource("backplay");
            // Failures from goToPay are caught and dropped; the dialog still dismisses afterwards.
            Utility.goToPay(mActivity, info, "", 0, "", 0, "", 0, false, false, false, false);
        } catch (Throwable e) {

        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The show event follows the base show call each time show is invoked.
        TrackSdk.onEvent("buy", "vip_dialog_show", null, "backplay");
    }

}
