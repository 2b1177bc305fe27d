/*
 * Shows a home promotion dialog whose image URL comes from the AppPreferences active-days discount
 * value, with tracking under "buy" and source "home_promotion". initView loads the image, wires
 * the close and image taps, sends the show event and records key_vip_discount_dialog_show as true
 * in DaySpUtils. Both of these happen each time the view is created, not in show. An image tap
 * opens the pay flow through Utility.goToPay and dismisses; the close icon dismisses and logs a
 * cancel.
 */
package com.lorvevia.ergedd.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.util.DaySpUtils;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.track.TrackSdk;

public class VipDiscountDialog extends BaseDialogFragment{

    private void initView(View view) {
        ImageView imageView = view.findViewById(R.id.iv_img);
        String url = AppPreferences.getInstance(AppContext.getApplication()).getActiveDaysDiscount();
        // An empty or null URL skips loading and leaves whatever the layout puts in the image
        // view.
        if (!TextUtils.isEmpty(url)) {
            ImageDisplayer.displayImage(url, imageView);
        }
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no flag or onDismiss check here; a cancel is logged only from this
                // close icon, so closing the dialog any other way sends nothing.
                dismiss();
                TrackSdk.onEvent("buy", "vip_dialog_cancel", null, "home_promotion");
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Utility.disableFor500m runs on the tapped view first, ahead of tracking and the
                // pay jump.
                Utility.disableFor500m(v);
                TrackSdk.onEvent("buy", "vip_dialog_click", null, "home_promotion");
                openVip();
                dismiss();
            }
        });
        // Sent on view creation, so a recreated view logs another show.
        TrackSdk.onEvent("buy", "vip_dialog_show", null, "home_promotion");
        DaySpUtils.getInstance(AppContext.getApplication()).putBoolean("key_vip_discount_dialog_show", true);
    }

    public static VipDiscountDialog newInstance() {
        Bundle args = new Bundle();
        VipDiscountDialog fragment = new VipDiscountDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void openVip() {
        try {
            PayTrackInfo info = new PayTrackInfo();
            info.setSource("home_promotion");
            // Uses getActivity(), which is null once the fragment is detached; any resulting error
            // is caught and ignored, and the caller still dismisses.
            Utility.goToPay(getActivity(), info, "", 0, "",0,"",0, false, false, false, false);
        } catch (Throwable e) {

        }
    }

    private void setDialogStyle() {
        // A missing dialog or window is swallowed, leaving default styling.
        try {
            Window window = getDialog().getWindow();
            window.setWindowAnimations(android.R.style.Animation_Dialog);
            WindowManager.LayoutParams params = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }catch (Throwable e){

        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setDialogStyle();
        return inflater.inflate(R.layout.active_days_discount_dialog_layout, container, false);
    }

    /**
     * Adds nothing to the base class; all tracking happens in initView and the click handlers.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
