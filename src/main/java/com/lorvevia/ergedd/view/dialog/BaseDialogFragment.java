/*
 * Gives the app's dialog fragments shared behaviour. On attach it keeps the host activity, and on
 * create it picks a no-title style using a theme that subclasses can override. Each created view
 * gets this fragment as the dialog's key listener, so subclasses decide whether Back is swallowed.
 * The hidden flag is saved with instance state, and on recreation onCreate applies hide or show
 * again through a fragment transaction. Subclasses customise the dialog through getDialogTheme,
 * backEnable and getAutoShow.
 */
package com.lorvevia.ergedd.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.UiUtils;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    public FragmentActivity mActivity;
    public UiUtils resolution;

    /**
     * Returns null when the host is not a UIBaseActivity, when it is called before onAttach, or
     * when the lookup throws.
     */
    public AudioPathModel getAudioPathModel (){
        AudioPathModel pathModel = null;
        try {
            if (mActivity != null && mActivity instanceof UIBaseActivity) {
                pathModel = ((UIBaseActivity) mActivity).getAudioPathModel();
            }
        } catch (Exception e) {
        }
        return pathModel;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host context is a FragmentActivity; any other context throws
        // ClassCastException here.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolution = UiUtils.getInstance(getContext());

        // -1 means no override, so a subclass that keeps getDialogTheme() at -1 gets
        // R.style.CacheClearDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, getDialogTheme() != -1
                ? getDialogTheme() : R.style.CacheClearDialog);
        // Runs after setStyle, so the recovery transaction is queued against an already styled
        // fragment.
        recoveryStatus(savedInstanceState);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the key, so Back is blocked only when backEnable() is false, and
        // all other keys pass through.
        return keyCode == KeyEvent.KEYCODE_BACK && !backEnable();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Read back by recoveryStatus when the fragment is recreated.
            outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any subclass override of onKey receives the dialog's key events through this listener.
        getDialog().setOnKeyListener(this);
        EyeModeUtil.getInstance().checkEyeMode(view);
    }

    //重建时恢复之前的隐藏/显示状态
    public void recoveryStatus(Bundle savedInstanceState) {
        // A fresh instance has a null bundle and is left alone. Saved true leads to hide. Saved
        // false with getAutoShow() true leads to show. Saved false with getAutoShow() false
        // commits an empty transaction.
        if (savedInstanceState != null) {
            boolean isHiddenState = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHiddenState) {
                ft.hide(this);
            } else {
                if (getAutoShow()) ft.show(this);
            }
            // Allows the commit even after the host has saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Return a style resource to replace the default theme; -1 keeps it.
     */
    public int getDialogTheme() {
        return -1;
    }

    /**
     * Return false to make onKey swallow Back.
     */
    public boolean backEnable() {
        return true;
    }

    /**
     * Return false to stop a recreated, visible dialog from being shown explicitly.
     */
    public boolean getAutoShow() {
        return true;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any exception from super.show, such as showing after state is saved, is swallowed,
            // and the dialog simply does not appear.
            super.show(manager, tag);
        } catch (Exception e) {
        }
    }

    /**
     * Uses reflection to set DialogFragment's private mDismissed to false and mShownByMe to true,
     * the flags that show sets. It then adds itself under tag with a commit that tolerates state
     * loss.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Each field has its own try, so if one is missing or inaccessible the other is still
            // set.
            Field mDismiss = DialogFragment.class.getDeclaredField("mDismissed");
            mDismiss.setAccessible(true);
            mDismiss.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
