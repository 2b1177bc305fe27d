/*
 * A full-screen membership prompt shown as a DialogFragment that can't be cancelled by back press
 * or outside tap. Building the view wires three tap targets, fills an optional price label from
 * stored preferences, marks the prompt as shown and logs a show event. The close icon and the
 * temporary-membership row both log a cancel event and dismiss. The open-membership row logs a
 * click event, dismisses and starts payment tagged "home_dialog". The button paths go through the
 * overridden dismiss, which notifies the optional DialogCallBack first; window size and background
 * are set in onStart.
 */
package com.lorvevia.ergedd.view.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.track.TrackSdk;

public class VipTipsDialog extends DialogFragment {

    private TextView mTvPriceS;
    private ConstraintLayout mFlSmall;
    /**
     * Optional listener, set through setCallBack and told about dismissals from dismiss; it may
     * stay null.
     */
    private DialogCallBack mCallBack;

    /**
     * Attaches an empty arguments Bundle; nothing in the dialog reads from it.
     */
    public static VipTipsDialog newInstance() {
        Bundle args = new Bundle();
        VipTipsDialog fragment = new VipTipsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // The callback runs before super.dismiss, so it fires while the fragment is still
        // attached; it is skipped when none was set.
        if (mCallBack != null) {
            mCallBack.dismiss();
        }
        super.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog == null) {
            return dialog;
        }
        // With both flags off, back presses and outside taps leave it open; the close icon and the
        // two option rows are the dialog's own ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view when the fragment is not attached to an activity.
        if (getActivity() == null) return null;
        View v = inflater.inflate(R.layout.dialog_tip_limit_layout, container, false);
        mFlSmall = v.findViewById(R.id.fl_small);
        // The empty listener makes the container clickable, so taps on it are consumed instead of
        // reaching views behind it.
        mFlSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ImageView ivClose = v.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor500m(v);
                TrackSdk.onEvent("buy", "vip_dialog_cancel", null, "home_dialog");
                VipTipsDialog.this.dismiss();
            }
        });

        LinearLayout llTempVipS = v.findViewById(R.id.ll_temp_vip_s);
        RelativeLayout rlOpenVipS = v.findViewById(R.id.rl_open_vip_s);
        TextView tvFreeTime = v.findViewById(R.id.tv_free_time);
        // The free-time label is hidden unconditionally.
        tvFreeTime.setVisibility(View.GONE);
        mTvPriceS = v.findViewById(R.id.tv_price_s);

        llTempVipS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor500m(v);
                // Logs the same cancel event as the close icon, so the two exits can't be told
                // apart in tracking.
                TrackSdk.onEvent("buy", "vip_dialog_cancel", null, "home_dialog");
                VipTipsDialog.this.dismiss();
            }
        });

        rlOpenVipS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor500m(v);
                TrackSdk.onEvent("buy", "vip_dialog_click", null, "home_dialog");
                goPay(v);
            }
        });

        String vipDialogPrice = AppPreferences.getInstance(AppContext.getApplication()).getVipDialogPrice();
        // A null or empty stored price makes the label INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (!TextUtils.isEmpty(vipDialogPrice)) {
            mTvPriceS.setText(vipDialogPrice);
            mTvPriceS.setVisibility(View.VISIBLE);
        } else {
            mTvPriceS.setVisibility(View.INVISIBLE);
        }

        // Runs on each view creation, so a view rebuilt for the same fragment records and logs the
        // show again.
        AppPreferences.getInstance(AppContext.getApplication()).setVipDialogShow(true);
        TrackSdk.onEvent("buy", "vip_dialog_show", null, "home_dialog");
        return v;
    }

    private void goPay(View view) {
        // Dismisses first, so the callback fires before the payment screen is opened.
        dismiss();
        PayTrackInfo track = new PayTrackInfo();
        track.setFrom("home_dialog");
        // Only the tracking origin is filled in; every other positional argument is empty, zero or
        // false.
        Utility.goToPay(view.getContext(), track, "", 0, "", 0, "", 0,false,false,false,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // MATCH_PARENT plus FLAG_LAYOUT_NO_LIMITS lets the window extend past the system bars.
            // The transparent background removes the default dialog frame, so the inflated layout
            // supplies all visible chrome.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    public void setCallBack(DialogCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Single hook, invoked from dismiss before the fragment closes.
     */
    public interface DialogCallBack {
        void dismiss();
    }

}
