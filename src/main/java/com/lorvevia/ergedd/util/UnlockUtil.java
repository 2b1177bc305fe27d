/*
 * Builds an UnlockDialog and connects the caller's callbacks to it. A click on the dialog's
 * View.OnClickListener is forwarded to OnShowListener, and the dialog's skip callback is forwarded
 * to OnConcealListener; either listener may be null. When isHideNavigationBar is true, system bars
 * are hidden through ImmersionBar for the dialog, and the dismiss listener releases that
 * ImmersionBar state again. The error, cancel and dialog-show callbacks are given empty handlers.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.view.UnlockDialog;

public class UnlockUtil {

    public interface OnShowListener {
        void onShow();
    }

    public interface OnConcealListener {
        void onConceal();
    }

    public static void setMineUnlock(Context context, String appId, String codeUrl,
                                     String terminalCodeValidTime, OnShowListener onShowListener,
                                     OnConcealListener onConcealListener) {
        // This convenience overload never hides the navigation bar.
        setMineUnlock(context, appId, codeUrl, terminalCodeValidTime, false,
                onShowListener, onConcealListener);
    }


    /**
     * 我的解锁
     */
    public static void setMineUnlock(final Context context, String appId, String codeUrl,
                                     String terminalCodeValidT, final boolean isHideNavigationBar,
                                     final OnShowListener onShowListener, final OnConcealListener onConcealListener) {


        // The listeners are captured as finals by the anonymous classes, so they are only called
        // later, from the dialog's own events.
        final UnlockDialog dialog = new UnlockDialog(context, appId, codeUrl, terminalCodeValidT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onShowListener != null) {
                            onShowListener.onShow();
                        }
                    }
                }, new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                if (onConcealListener != null) {
                    onConcealListener.onConceal();
                }
            }

            @Override
            public void onDialogShow() {
            }
        });
        dialog.setOnErrorListener(new UnlockDialog.OnErrorListener() {
            @Override
            public void onError() {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setOnCancelListener(new UnlockDialog.OnCancelListener() {
            @Override
            public void OnCancel() {
            }
        });

        // A Dialog keeps a single dismiss listener, so this one replaces the empty listener set
        // above and is the one that runs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // ImmersionBar is released only when it was set up, so the flag used here must
                // match the flag checked when the bars were hidden.
                if (isHideNavigationBar) {
                    destroyBarForDialog(context, dialog);
                }
            }
        });
        if (isHideNavigationBar) {
            hideBarForDialog(context, dialog);
        }
    }

    private static void hideBarForDialog(Context context, Dialog dialog) {
        try {
            // ImmersionBar needs an Activity to attach to the dialog; any other Context type skips
            // bar hiding, and exceptions are swallowed.
            if (context instanceof Activity) {
                ImmersionBar.with(((Activity) context), dialog)
                        .hideBar(BarHide.FLAG_HIDE_BAR)
                        .init();
            }
        } catch (Exception e) {
        }
    }

    private static void destroyBarForDialog(Context context, Dialog dialog) {
        try {
            if (context instanceof Activity) {
                // Mirrors hideBarForDialog: it runs only for an Activity context and ignores
                // exceptions.
                ImmersionBar.destroy(((Activity) context), dialog);
            }
        } catch (Exception e) {
        }
    }

}
