/*
 * Eye-care mode dialog whose switch is set from EyeModeUtil's open state once the view is laid
 * out. Both the close image and the Back key dismiss it. Changes on the switch pass through
 * toggleClick to toggleOn or toggleOff. Those methods hand rootLayout to EyeModeUtil and post
 * TOGGLE_ON (200) or TOGGLE_OFF (201) as the Message's what value. The window is styled during
 * onCreateView, and onViewCreated installs this fragment as the key listener again after the base
 * class has done so.
 */
package com.lorvevia.ergedd.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.view.switchbutton.SwitchButton;

import de.greenrobot.event.EventBus;

/**
 * Switch for eye-care mode. Each change applies the mode to this dialog's root view and sends a
 * Message through EventBus.getDefault().post.
 */
public class EyeModeDialogFragment extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    private SwitchButton mToggleButton;


    /**
     * Carried in Message.what, so EventBus subscribers can tell on from off.
     */
    public static final int TOGGLE_ON = 200;
    public static final int TOGGLE_OFF = 201;
    /**
     * Kept so that the toggles apply eye mode to the whole dialog content.
     */
    private View rootLayout;


    private void setDialogStyle() {

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.CacheClearLoadingDialogAnimStyle);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Allows cancelling by touching outside; Back never reaches cancellation because onKey
        // below consumes it first.
        this.setCancelable(true);
    }

    private void toggleClick(boolean isChecked) {
        if (isChecked)
            toggleOn();
        else
            toggleOff();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.vip_free_activity_close_button:
                this.dismiss();
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setDialogStyle();
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied.
        rootLayout = inflater.inflate(R.layout.dialog_eye_mode, null);
        ImageView imageView = rootLayout.findViewById(R.id.vip_free_activity_close_button);
        imageView.setOnClickListener(this);

        mToggleButton = rootLayout.findViewById(R.id.eye_mode_switch);
        mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    toggleClick(true);
                else
                    toggleClick(false);
            }
        });
        // Applies the current mode to the new views before they are displayed; the base
        // onViewCreated applies it again to the same root.
        EyeModeUtil.getInstance().checkEyeMode(rootLayout);
        return rootLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted to the view's queue so the switch reflects EyeModeUtil's open state once the view
        // is attached.
        mToggleButton.post(new Runnable() {
            public void run() {
                boolean isOpen = EyeModeUtil.getInstance().isOpenState();
                mToggleButton.setChecked(isOpen);
            }
        });
        // This overrides the base onKey, so Back always dismisses whatever backEnable returns.
        getDialog().setOnKeyListener(this);
    }

    public void toggleOff() {
        EyeModeUtil.getInstance().openEyeMode(false, rootLayout);
        // toggleOn below builds the same kind of Message; subscribers read only what.
        Message message = new Message();
        message.what = TOGGLE_OFF;
        EventBus.getDefault().post(message);
    }

    public void toggleOn() {
        EyeModeUtil.getInstance().openEyeMode(true, rootLayout);
        Message message = new Message();
        message.what = TOGGLE_ON;
        EventBus.getDefault().post(message);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Both the down and up Back events reach this branch, and each calls dismiss and returns
        // true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }
}
