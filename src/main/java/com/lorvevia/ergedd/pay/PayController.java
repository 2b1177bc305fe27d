/*
 * Drives the purchase of a paid video album or audio playlist from the first tap to the caller's
 * result callback. startPay records the target, derives targetId and payType, then routes by the
 * target's PayType, or by the useVipc47 flag, to the VIP page through goToPay, to the unlock
 * dialog, or to the purchase-choice dialog. These lead through checkLoginAndPay and payForUser to
 * OrderDetailActivity and then payAfterLogin, which hands the order to PayManager with this object
 * as its OrderCallback. PayManager reports back through onStart, onOrderResult, onError2 and
 * onPollFailed, which clear the pending flags and call the PayResultCallback. All state lives on
 * one shared instance, so each startPay overwrites the target, callback and flags left by the
 * previous one.
 */
package com.lorvevia.ergedd.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.OrderResult;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.activity.OrderDetailActivity;
import com.lorvevia.ergedd.util.AppManager;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.PayFailureDialog;
import com.lorvevia.ergedd.view.PurchaseChooseDialog;
import com.lorvevia.ergedd.view.UnlockDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class PayController implements PayManager.OrderCallback {

    /**
     * Replaced on every getInstance call, so dialogs and pages open on the context of the latest
     * caller; showPurchaseDialog casts it to FragmentActivity.
     */
    public static Context appContext;

    public static volatile PayController instance;
    /**
     * Lets createInstance reuse a still-live object, but once instance is set getInstance never
     * calls createInstance again.
     */
    public static WeakReference<PayController> instanceRef;
    /**
     * An Album or AudioPlaylistModel, as set by startPay; every type check and isPaid lookup reads
     * this and targetId.
     */
    public Object payTarget;
    public UnlockDialog unlockDialog = null;
    public PurchaseChooseDialog purchaseDialog = null;
    public PayFailureDialog failureDialog;
    public PayResultCallback resultCallback;
    /**
     * VIDEO for an Album, AUDIO for an AudioPlaylistModel; it picks the record list in
     * PayRecordManager and the type string sent to PayManager.
     */
    public PayRecordManager.Type payType;
    public int targetId;
    /**
     * Forwarded to OrderDetailActivity and PayManager.startPurchase; startPay and the purchase
     * dialog's goPay set it before the flow moves on.
     */
    public boolean directPay;
    /**
     * True between PayManager's onStart and any of the result callbacks or resetState.
     */
    public boolean payPending;
    public boolean payRetrying;
    /**
     * Set to true only by onStart and cleared by resetState and each result callback, together
     * with payPending.
     */
    public boolean payFlagR;
    public PayTrackInfo trackInfo;
    /**
     * When true, startPay and pay2 skip the PayType routing and always take the unlock-or-go-pay
     * path; only startPayWithVipc47 changes it, so later calls keep its last value.
     */
    public boolean useVipc47;
    public String entranceTitle;
    public String entranceSource;
    /**
     * Decides whether the unlock dialog built in showUnlockOrGoPay shows its answer input.
     */
    public boolean showUnlockInput;

    public static Context getContext() {
        return appContext;
    }

    public static PayController getInstance(Context context) {
        // The context is stored before the singleton check, so it is refreshed even when the
        // instance already exists.
        appContext = context;
        if (instance == null) {
            synchronized (PayController.class) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }

    public static PayController createInstance() {
        // Same weak-reference reuse as the other managers; only reached while the volatile
        // instance is still null.
        PayController instance = instanceRef == null ? null : instanceRef.get();
        if (instance == null) {
            instance = new PayController();
            instanceRef = new WeakReference(instance);
        }
        return instance;
    }

    public boolean isPayPending() {
        return payPending;
    }


    /**
     * Routes by the kind of payment: a PAY item asks for login and an order, a VIP item goes to
     * the VIP page; a PAY_VIPF value matches neither branch and nothing happens.
     */
    public void pay2(PayType payType, boolean isVipUnlock) {
        if (useVipc47) {
            showUnlockOrGoPay(false, isVipUnlock);
        } else {
            if (payType == PayType.PAY) {
                showUnlockDialog(isVipUnlock);
            } else if (payType == PayType.VIP) {
                showUnlockOrGoPay(false, isVipUnlock);
            }
        }
    }

    /**
     * The directPay argument is not read; only the entrance label passed to Utility.goToPay
     * changes, and an AUDIO target passes null.
     */
    public void goToPay(boolean directPay) {
        String entrance = null;
        if (useVipc47) {
            entrance = "vipc47";
        } else {
            switch (payType) {
                case VIDEO:
                    entrance = "宝宝学付费视频vip入口";
                    break;
                case AUDIO:
                    entrance = null;
                    break;
            }
        }
        // The fixed zeros, empty strings and false flags are passed the same way on every call;
        // only trackInfo, the entrance and targetId vary.
        Utility.goToPay(appContext, trackInfo, entrance, 0, "", 0, "", targetId, false, false, false, false);
    }

    /**
     * A logged-out user first gets the login dialog and the flow resumes in handleLoginResult; a
     * failed login ends the flow silently.
     */
    public final void checkLoginAndPay() {
        if (!Utility.getUserStatus()) {
            LoginDialogActivity.startLogin(appContext, (int resultCode, User user) -> {
                handleLoginResult(resultCode, user);
            }, (int resultCode, String error) -> {
            }, null, null, entranceSource, true);
        } else {
            payForUser(User.getCurrent());
        }
    }

    private void handleLoginResult(int resultCode, User user) {
        // Without directPay the logged-in user goes the normal way, through payForUser and the
        // order page.
        if (!directPay) {
            payForUser(user);
        } else {
            // A VIP user gets success straight away if the item is already paid, is a VIP item, or
            // is a PAY_VIPF item; for example a VIP user opening a PAY_VIPF album that is not yet
            // paid ends in onOrderResult(null).
            if (Utility.getUserStatus() && User.getCurrent().isVip()) {
                if (PayRecordManager.getInstance().isPaid(String.valueOf(targetId), payType)) {
                    onOrderResult(null);
                } else {
                    if (isVipMatch()) {
                        onOrderResult(null);
                    } else {
                        if (isPayTypeMatch() && PayRecordManager.getInstance().isPaid(String.valueOf(targetId), payType)) {
                            onOrderResult(null);
                        } else {
                            if (isVipfMatch()) {
                                onOrderResult(null);
                            } else {
                                // Only a VIP user holding an unpaid PAY item reaches here, and is
                                // offered the purchase-choice dialog again.
                                showPurchaseDialog(false);
                            }
                        }
                    }
                }
            } else {
                // Logged-out or non-VIP users skip the order page: an owned item succeeds,
                // otherwise the VIP page opens.
                if (PayRecordManager.getInstance().isPaid(String.valueOf(targetId), payType)) {
                    onOrderResult(null);
                    return;
                }
                goToPay(true);
            }
        }
    }

    /**
     * Without the unlock gate it goes straight to login and ordering; with it, both the confirm
     * and the skip action of the dialog lead to checkLoginAndPay.
     */
    public final void showUnlockDialog(boolean isVipUnlock) {
        if (!isVipUnlock) {
            checkLoginAndPay();
            return;
        }
        // The dialog object is kept in unlockDialog so that resetState and startPay can dismiss it
        // later.
        unlockDialog = new UnlockDialog(appContext, entranceTitle, "输入答案进入", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginAndPay();
            }
        }, new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                checkLoginAndPay();
            }

            @Override
            public void onDialogShow() {
            }
        });
        unlockDialog.setOnErrorListener(new UnlockDialog.OnErrorListener() {

            @Override
            public void onError() {
            }
        });
        unlockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * Clears the three flags and dismisses the failure and unlock dialogs; the purchase-choice
     * dialog is left as it is.
     */
    public void resetState() {
        payPending = false;
        payRetrying = false;
        payFlagR = false;
        if (failureDialog != null) {
            failureDialog.dismiss();
            failureDialog = null;
        }
        if (unlockDialog != null) {
            unlockDialog.dismiss();
            unlockDialog = null;
        }
    }

    public boolean isPayRetrying() {
        return payRetrying;
    }

    public void setPayRetrying(boolean payRetrying) {
        this.payRetrying = payRetrying;
    }

    public void setPayFlagR(boolean payFlagR) {
        this.payFlagR = payFlagR;
    }

    public boolean isPayFlagR() {
        return payFlagR;
    }

    public void setPayPending(boolean payPending) {
        this.payPending = payPending;
    }

    /**
     * A new dialog is built only when none exists or the old one is no longer added to its
     * FragmentManager, so repeated taps do not stack copies.
     */
    public final void showPurchaseDialog(boolean isVipUnlock) {
        if (purchaseDialog == null || !purchaseDialog.isAdded()) {
            purchaseDialog = new PurchaseChooseDialog();
            purchaseDialog.setiCallback(new PurchaseChooseDialog.ICallback() {
                @Override
                public void show() {
                }

                @Override
                public void close() {
                }

                @Override
                public void goPay(boolean isDirectPay) {
                    // The choice made in the dialog overwrites directPay before the PAY route
                    // reads it.
                    directPay = isDirectPay;
                    // Leads to showUnlockDialog, because pay2 is called with PayType.PAY.
                    pay2(PayType.PAY, isVipUnlock);
                }

                @Override
                public void openVIP() {
                    // Opening VIP from the dialog skips login and goes to the VIP page, behind the
                    // unlock dialog when isVipUnlock is true.
                    showUnlockOrGoPay(false, isVipUnlock);
                }
            });
            Bundle args = new Bundle();
            // The target goes into the bundle as Serializable, so it must be an Album or
            // AudioPlaylistModel that implements Serializable.
            args.putSerializable(PurchaseChooseDialog.ALBUM, (Serializable) payTarget);
            // After the commit, executePendingTransactions attaches the fragment at once, so a
            // second call right after sees isAdded() true and builds nothing new.
            purchaseDialog.setArguments(args);
            ((FragmentActivity) appContext).getSupportFragmentManager().beginTransaction()
                    .add(purchaseDialog, PurchaseChooseDialog.class.getSimpleName())
                    .commitAllowingStateLoss();
            ((FragmentActivity) appContext).getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * The target, callback and trackInfo are stored before the null check, so even a call that
     * returns early replaces the previous request's callback.
     */
    public void startPay(Object target, boolean isVipUnlock, PayResultCallback resultCallback, PayTrackInfo trackInfo) {
        this.payTarget = target;
        this.resultCallback = resultCallback;
        this.trackInfo = trackInfo;
        if (target == null) {
            return;
        }

        // getTargetId returns -1 for any type other than Album or AudioPlaylistModel, so past this
        // check payType is always set to one of its two values.
        targetId = getTargetId(target);
        if (targetId == -1) {
            return;
        }

        if (payTarget instanceof com.lorvevia.ergedd.data.Album) {
            payType = PayRecordManager.Type.VIDEO;
        } else if (payTarget instanceof AudioPlaylistModel) {
            payType = PayRecordManager.Type.AUDIO;
        }

        // A dialog still open from an earlier request is closed before the new route opens its
        // own.
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
            unlockDialog = null;
        }
        PayType desc = null;
        boolean isDirectPay = false;
        // isDirectPay is only read for PAY items and comes from isNoCheap; for VIP and PAY_VIPF it
        // stays false.
        if (target instanceof Album) {
            Album album = (Album) target;
            desc = album.getPayType();

            if (desc == PayType.PAY) {
                isDirectPay = album.isNoCheap();
            }
        } else if (target instanceof AudioPlaylistModel) {
            AudioPlaylistModel album = (AudioPlaylistModel) target;
            desc = album.getPayType();
            if (desc == PayType.PAY) {
                isDirectPay = album.isNoCheap();
            }
        }

        // The useVipc47 flag overrides the item's own PayType and always takes the VIP route.
        if (useVipc47) {
            payVip(isVipUnlock);
        } else {
            // Example: a PAY album with isNoCheap true goes to pay2 and the unlock dialog; with
            // isNoCheap false the PAY case falls through into PAY_VIPF and shows the
            // purchase-choice dialog.
            switch (desc) {
                case VIP:
                    //该视频需要vip
                    payVip(isVipUnlock);
                    break;
                case PAY:
                    //直接打开相应的购买订单
                    if (isDirectPay) {
                        directPay = false;
                        pay2(PayType.PAY, isVipUnlock);
                        return;
                    }
                case PAY_VIPF:
                    //付费对话框
                    showPurchaseDialog(isVipUnlock);
                    break;
            }
        }
    }

    /**
     * Always shows the answer input on a later unlock dialog; useVipc47 keeps whatever value it
     * already had.
     */
    public void startPayWithTitle(Object target, boolean isVipUnlock, PayResultCallback resultCallback, String title, String source, PayTrackInfo trackInfo) {
        entranceTitle = title;
        entranceSource = source;
        showUnlockInput = true;
        startPay(target, isVipUnlock, resultCallback, trackInfo);
    }

    public void startPayWithVipFlag(Object target,
                                    boolean isVipUnlock,
                                    boolean showUnlockInput,
                                    PayResultCallback resultCallback,
                                    String title,
                                    String source,
                                    PayTrackInfo trackInfo) {
        entranceTitle = title;
        entranceSource = source;
        this.showUnlockInput = showUnlockInput;
        startPay(target, isVipUnlock, resultCallback, trackInfo);
    }

    /**
     * The only entry point that changes useVipc47, and the value stays on the shared instance for
     * later calls.
     */
    public void startPayWithVipc47(Object target,
                                   boolean isVipUnlock,
                                   boolean showUnlockInput,
                                   PayResultCallback resultCallback,
                                   String title,
                                   String source,
                                   boolean useVipc47,
                                   PayTrackInfo trackInfo) {
        this.useVipc47 = useVipc47;
        entranceTitle = title;
        entranceSource = source;
        this.showUnlockInput = showUnlockInput;
        startPay(target, isVipUnlock, resultCallback, trackInfo);
    }

    public final void payVip(boolean isVipUnlock) {
        pay2(PayType.VIP, isVipUnlock);
    }

    @Override
    public void onOrderResult(OrderResult orderResult) {
        // The same three flags are cleared on every result path, so isPayPending reads false once
        // any callback has arrived.
        payPending = false;
        payRetrying = false;
        payFlagR = false;
        // addOrderResult ignores null, so a null result only reports success; that is how the
        // isPaid short-cuts elsewhere in this class finish.
        PayRecordManager.getInstance().addOrderResult(orderResult);
        // The toast is shown only for a real order; a lookup failure or a missing context is
        // caught so that the callback below still runs.
        if (orderResult != null) {
            try {
                String tip = "";
                switch (payType) {
                    case VIDEO:
                        tip = appContext.getResources().getString(R.string.pay_success);
                        break;
                    case AUDIO:
                        tip = appContext.getResources().getString(R.string.pay_audio_success);
                        break;
                }
                ToastUtils.showLong(tip);
            } catch (Exception e) {

            }
        }
        if (resultCallback != null) {
            resultCallback.success();
        }
    }

    /**
     * Code 401 is handled as a repeated purchase and ends in repeat(); any other code ends in
     * fail().
     */
    @Override
    public void onError2(int code) {
        payPending = false;
        payRetrying = false;
        payFlagR = false;
        // 401 is treated as a repeated purchase: the paid records are reloaded from the server
        if (code == 401) {
            // The callback is captured now, so a later startPay that replaces resultCallback does
            // not receive this repeat().
            final PayResultCallback callback = resultCallback;
            PayRecordManager.ReadyCallback onReady = () -> {
                if (callback != null) {
                    callback.repeat();
                }
            };
            // fetchRecords returns without calling back for a logged-out user, so that case calls
            // onReady directly to make sure repeat() still fires.
            if (Utility.getUserStatus()) {
                PayRecordManager.getInstance().fetchRecords(onReady);
            } else {
                onReady.onReady();
            }
        } else {
            if (resultCallback != null) {
                resultCallback.fail();
            }
        }
    }

    /**
     * Called when the order status could not be confirmed; the caller is told fail() first, then a
     * retry dialog is offered.
     */
    @Override
    public void onPollFailed() {
        payPending = false;
        payRetrying = false;
        payFlagR = false;
        if (resultCallback != null) {
            resultCallback.fail();
        }
        // An old failure dialog still showing is dismissed before a new one takes its place in
        // failureDialog.
        if (failureDialog != null && failureDialog.isShowing()) {
            failureDialog.dismiss();
        }
        // The dialog is attached to the current activity other than the splash screen and is
        // skipped when that activity is missing or finishing.
        Activity activity = AppManager.getInstance().getActivityRemoveSplash();
        Context context = activity;
        if (activity != null && !activity.isFinishing()) {
            failureDialog = new PayFailureDialog(activity, new PayFailureDialog.IRetryListener() {
                @Override
                public void retryPay() {
                    // If the order page is already on top the retry orders again directly;
                    // otherwise payForUser is used, which opens the order page.
                    if (context instanceof OrderDetailActivity) {
                        payAfterLogin(User.getCurrent());
                    } else {
                        payForUser(User.getCurrent());
                    }
                }
            });
            failureDialog.show();
        }
    }

    @Override
    public void onStart() {
        // Marks an order as running; every result callback and resetState clear these flags again.
        this.payPending = true;
        payRetrying = false;
        payFlagR = true;
    }

    /**
     * success covers both a new order and an item that was already owned, repeat covers the 401
     * case, fail covers other errors and failed polling.
     */
    public interface PayResultCallback {
        void success();

        void repeat();

        void fail();
    }

    /**
     * The ids from Album and AudioPlaylistModel are later turned into strings to match the data
     * ids in PayRecordManager.
     */
    public final int getTargetId(Object target) {
        if (target instanceof com.lorvevia.ergedd.data.Album) {
            return ((com.lorvevia.ergedd.data.Album) target).getId();
        } else if (target instanceof AudioPlaylistModel) {
            return ((com.lorvevia.ergedd.data.audio.AudioPlaylistModel) target).getId();
        } else {
            return -1;
        }
    }

    public final void payAfterLogin(User user) {
        // An item already owned finishes as a success without contacting PayManager.
        if (PayRecordManager.getInstance().isPaid(String.valueOf(targetId), payType)) {
            onOrderResult(null);
            return;
        }

        // With no network only a toast is shown and no callback is fired, so the caller's flow
        // stays open.
        if (!Utility.isNetWorkOk(getContext())) {
            ToastUtil.showMessage(getContext(), getContext().getResources().getString(R.string.net_work_share_button_error_title));
        } else {
            if (Utility.getUserStatus()) {
                // For a logged-in user the profile is fetched first and the order is placed with
                // the refreshed user; on failure the order page on top, if any, is closed.
                LoginUtil.requestUserInfo(appContext, new LoginUtil.LoginResult() {
                    @Override
                    public void onFailed(ApiErrorMessage error) {
                        ToastUtils.show(getContext(), error.getMessage(), 0);
                        Activity activity = AppManager.getInstance().getActivityRemoveSplash();
                        if (activity instanceof OrderDetailActivity) {
                            OrderDetailActivity orderDetailActivity = (OrderDetailActivity) activity;
                            orderDetailActivity.finish();
                        }
                    }

                    @Override
                    public void onSuccess(User user) {
                        // PayController.this is the OrderCallback, so PayManager reports back
                        // through onStart, onOrderResult, onError2 and onPollFailed.
                        PayManager.getInstance().startPurchase(getContext(), user, payTarget, directPay, getTypeString(payType), PayController.this);
                    }
                });
            } else {
                // A logged-out caller's order uses the user passed in, without refreshing it
                // first.
                PayManager.getInstance().startPurchase(appContext, user, payTarget, directPay, getTypeString(payType), this);
            }
        }
    }

    /**
     * Unlike the two checks below, a target of any other non-null type counts as a match here.
     */
    public final boolean isPayTypeMatch() {
        if (payTarget == null) return false;
        if (payTarget instanceof Album) {
            PayType orgType = ((Album) payTarget).getPayType();
            return orgType == PayType.PAY;
        } else if (payTarget instanceof AudioPlaylistModel) {
            PayType orgType = ((AudioPlaylistModel) payTarget).getPayType();
            return orgType == PayType.PAY;
        }
        return true;
    }

    /**
     * True only for an Album or AudioPlaylistModel whose PayType is PAY_VIPF.
     */
    public final boolean isVipfMatch() {
        if (payTarget == null) return false;
        if (payTarget instanceof Album) {
            PayType orgType = ((Album) payTarget).getPayType();
            return orgType == PayType.PAY_VIPF;
        } else if (payTarget instanceof AudioPlaylistModel) {
            PayType orgType = ((AudioPlaylistModel) payTarget).getPayType();
            return orgType == PayType.PAY_VIPF;
        }
        return false;
    }

    /**
     * True only for an Album or AudioPlaylistModel whose PayType is VIP.
     */
    public final boolean isVipMatch() {
        if (payTarget == null) return false;
        if (payTarget instanceof Album) {
            PayType orgType = ((Album) payTarget).getPayType();
            return orgType == PayType.VIP;
        } else if (payTarget instanceof AudioPlaylistModel) {
            PayType orgType = ((AudioPlaylistModel) payTarget).getPayType();
            return orgType == PayType.VIP;
        }
        return false;
    }

    /**
     * Logged-in VIP users succeed at once on an owned item, a VIP item or a PAY_VIPF item;
     * everyone else succeeds only on an owned item, and all remaining cases reach the order page.
     */
    public final void payForUser(User user) {
        if (Utility.getUserStatus()) {
            if (User.getCurrent().isVip()) {
                if (PayRecordManager.getInstance().isPaid(String.valueOf(targetId), payType)) {
                    onOrderResult(null);
                    return;
                } else {
                    if (isVipMatch()) {
                        onOrderResult(null);
                        return;
                    } else {
                        if (isPayTypeMatch() && PayRecordManager.getInstance().isPaid(String.valueOf(targetId), payType)) {
                            onOrderResult(null);
                            return;
                        } else {
                            if (isVipfMatch()) {
                                onOrderResult(null);
                                return;
                            }
                        }
                    }
                }
            } else {
                if (PayRecordManager.getInstance().isPaid(String.valueOf(targetId), payType)) {
                    onOrderResult(null);
                    return;
                }
            }
        }

        // Logged-out users come straight here: an owned item succeeds, otherwise
        // OrderDetailActivity opens.
        if (PayRecordManager.getInstance().isPaid(String.valueOf(targetId), payType)) {
            onOrderResult(null);
        } else {
            // The order page's pay button calls back into payAfterLogin with the same user object,
            // which places the order through PayManager.
            OrderDetailActivity.start(appContext, payTarget, directPay, new OrderDetailActivity.PayCallback() {
                @Override
                public void onPay() {
                    PayController.this.payAfterLogin(user);
                }
            });
        }
    }

    /**
     * Without the unlock gate it goes straight to the VIP page; with it, the confirm and skip
     * actions both do so, and the answer input follows showUnlockInput.
     */
    public void showUnlockOrGoPay(final boolean directPay, boolean isVipUnlock) {
        if (!isVipUnlock) {
            goToPay(directPay);
            return;
        }
        unlockDialog = new UnlockDialog(appContext, entranceTitle, showUnlockInput, "输入答案进入", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPay(directPay);

            }
        }, new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                goToPay(directPay);
            }

            @Override
            public void onDialogShow() {
            }
        });
        unlockDialog.setOnErrorListener(new UnlockDialog.OnErrorListener() {

            @Override
            public void onError() {
            }
        });
        unlockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * The strings are the data_type values that PayRecordManager.rebuildIndex sorts records by:
     * "albums" for VIDEO, "playlists" for AUDIO.
     */
    public final String getTypeString(PayRecordManager.Type type) {
        switch (type) {
            case VIDEO:
                return "albums";
            case AUDIO:
                return "playlists";
        }
        return null;
    }
}
