/*
 * Shows a VIP promotion image dialog and reports its show, click and cancel to TrackSdk under the
 * "buy" category with source "mine_vip.diy". Tapping the image sets isClickOpenVip, opens the pay
 * flow through Utility.goToPay and dismisses. The close icon only dismisses. onDismiss reads the
 * flag, so a cancel event is sent only when the dialog closes without an image tap.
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

public class PersonalVipDialog extends BaseDialogFragment{
    /**
     * Set before dismiss in the image handler so that onDismiss, which runs during dismissal, sees
     * it and skips the cancel event.
     */
    private boolean isClickOpenVip = false;

    public PersonalVipDialog() {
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
                // Must come before dismiss; swapping the order would log a cancel for a dialog the
                // user actually clicked through.
                isClickOpenVip = true;
                openVip();
                dismiss();
            }
        });
    }

    public static PersonalVipDialog newInstance() {
        Bundle args = new Bundle();
        PersonalVipDialog fragment = new PersonalVipDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void setDialogStyle() {
        // Any failure, such as a missing dialog or window, is swallowed; the window keeps its
        // default styling and the layout still inflates.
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
        return inflater.inflate(R.layout.layout_personal_vip_dialog, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closing by the icon, or any other way without an image tap, logs vip_dialog_cancel.
        if (!isClickOpenVip){
            TrackSdk.onEvent("buy", "vip_dialog_cancel", null, "mine_vip.diy");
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
            // The click event is logged before the pay call, so it is recorded even if goToPay
            // throws.
            TrackSdk.onEvent("buy", "vip_dialog_click", null, "mine_vip.diy");
            PayTrackInfo info = new PayTrackInfo();
            info.setSource("mine_vip.diy");
            // An error thrown here is swallowed, and the caller still dismisses the dialog even if
            // the pay page doesn't open.
            Utility.goToPay(mActivity, info, "", 0, "", 0, "", 0, false, false, false, false);
        } catch (Throwable e) {

        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Logged on each show call, after handing off to the base class's show.
        super.show(manager, tag);
        TrackSdk.onEvent("buy", "vip_dialog_show", null, "mine_vip.diy");
    }

}
