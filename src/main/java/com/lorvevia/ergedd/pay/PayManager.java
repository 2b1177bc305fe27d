/*
 * Drives in-app purchases of an album or audio playlist. startPurchase asks the server for an
 * order and hands the returned parameters to the WeChat client, while startAlipay either runs an
 * Alipay payment string in-process or opens it as a URI. The WeChat path stores the server order
 * id in shared state. queryPurchaseStatus and schedulePoll then poll that order until it reports
 * status "1", the retry limit is reached or reset clears it. The OrderCallback given to
 * startPurchase is kept in a field and receives every poll outcome, so a later purchase takes over
 * the results of an earlier one; Alipay results go to a per-call PayListener and to EventBus
 * instead.
 */
package com.lorvevia.ergedd.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.OrderResult;
import com.lorvevia.ergedd.data.PayResult;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.WXOrderInfo;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.PayFailEvent;
import com.lorvevia.ergedd.event.PaySuccessEvent;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.share.WeChatClient;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PayManager {
    /**
     * Lazily created singleton; volatile so that the double-checked read in getInstance sees a
     * fully constructed object from another thread.
     */
    public static volatile PayManager instance;
    /**
     * Weak handle consulted by createInstance, so a manager that is still reachable is reused
     * instead of a second one being built.
     */
    public static WeakReference<PayManager> instanceRef = null;
    /**
     * Order id of the pending WeChat payment; while it is null or empty, queryPurchaseStatus
     * returns at once and nothing is polled.
     */
    public String orderId;
    public OrderCallback callback;
    /**
     * Number of delayed polls already run for the current order; payWithWeChat resets it to 0 and
     * schedulePoll gives up once it reaches 5.
     */
    public int retryCount;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the manager,
     * and every poll runs on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Holds only the most recently scheduled poll, so reset can cancel just this one.
     */
    public Runnable pollTask;

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    // Only the first thread through the lock builds the instance; later callers
                    // return the cached field without locking.
                    instance = createInstance();
                }
            }
        }
        return instance;
    }

    public static PayManager createInstance() {
        PayManager instance = instanceRef == null ? null : instanceRef.get();
        if (instance == null) {
            instance = new PayManager();
            instanceRef = new WeakReference<>(instance);
        }
        return instance;
    }

    /**
     * isForVipUpgrade：为 true 时使用 vip 价格，为 false 时使用普通价格
     */
    public void startPurchase(Context context, User currentUser, Object albumOrPlaylist,
                              boolean isForVipUpgrade, String payType, OrderCallback callback) {
        // 参数校验
        if (currentUser == null || albumOrPlaylist == null || callback == null) return;
        // Stored before the request so that poll results for this order reach the same callback;
        // onStart fires only when all three arguments are non-null.
        this.callback = callback;
        callback.onStart();

        // 获取 id
        int objectId = 0;
        // If the object is of neither type, objectId stays 0 and selectPrice returns null, and the
        // request is still sent with those values.
        if (albumOrPlaylist instanceof Album) {
            objectId = ((Album) albumOrPlaylist).getId();
        } else if (albumOrPlaylist instanceof AudioPlaylistModel) {
            objectId = ((AudioPlaylistModel) albumOrPlaylist).getId();
        }

        // 根据类型选价格
        String price = selectPrice(albumOrPlaylist, isForVipUpgrade);

        // 请求下单
        RetrofitAdapter.getInstance().create(AlbumAPI.class).purchase(
                currentUser.getUid(),
                payType,
                objectId,
                price
        ).enqueue(new BaseApiListener<WXOrderInfo>() {
            @Override
            public void onApiSuccess(WXOrderInfo result) {
                // Any successful order response is handed to WeChat, whatever payType was
                // requested.
                payWithWeChat(result, context);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                if (callback != null) {
                    // Uses the callback passed to this call rather than the field, so a newer
                    // purchase does not receive this error.
                    callback.onError2(error.getCode());
                }
            }
        });
    }

    /**
     * Stops the last scheduled poll and clears orderId, which turns any later queryPurchaseStatus
     * call into a no-op until payWithWeChat sets a new id; exceptions are swallowed.
     */
    public void reset() {
        try {
            if (handler != null && pollTask != null) {
                handler.removeCallbacks(pollTask);
            }
            orderId = null;
        } catch (Exception ignored) {

        }
    }

    /**
     * Takes vip_price when isForVipUpgrade is true and price otherwise, from whichever of the two
     * supported types is passed; any other object yields null.
     */
    public final String selectPrice(Object albumOrPlaylist, boolean isForVipUpgrade) {
        if (isForVipUpgrade) {
            if (albumOrPlaylist instanceof Album) {
                return ((Album) albumOrPlaylist).getVip_price();
            } else if (albumOrPlaylist instanceof AudioPlaylistModel) {
                return ((AudioPlaylistModel) albumOrPlaylist).getVip_price();
            }
        } else {
            if (albumOrPlaylist instanceof Album) {
                return ((Album) albumOrPlaylist).getPrice();
            } else if (albumOrPlaylist instanceof AudioPlaylistModel) {
                return ((AudioPlaylistModel) albumOrPlaylist).getPrice();
            }
        }
        return null;
    }

    /**
     * Asks the server once for the state of orderId. redo decides what a non-"1" status or a
     * failed request does: true hands off to schedulePoll for another try a second later, and
     * false ends polling with onPollFailed.
     */
    public void queryPurchaseStatus(final boolean redo) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        RetrofitAdapter.getInstance().create(AlbumAPI.class)
                .queryPurchase(orderId)
                .enqueue(new BaseApiListener<OrderResult>() {
                    @Override
                    public void onApiSuccess(OrderResult orderModel) {
                        // A null body is always retried, even when redo is false.
                        if (orderModel == null) {
                            schedulePoll();
                            return;
                        }
                        if ("1".equals(orderModel.getStatus())) {
                            if (callback != null) {
                                // Clearing orderId ends polling for this order, so later queries
                                // return early.
                                orderId = null;
                                callback.onOrderResult(orderModel);
                            }
                        } else {
                            if(redo){
                                schedulePoll();
                            } else {
                                if (callback != null) {
                                    orderId = null;
                                    callback.onPollFailed();
                                }
                            }
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        if(redo){
                            schedulePoll();
                        } else {
                            if (callback != null) {
                                orderId = null;
                                callback.onPollFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Each call replaces pollTask and posts it one second later. The task runs a redo query while
     * retryCount is below 5. Traced from 0, runs one to five each query again, and a sixth run
     * resets the count, clears orderId and reports onPollFailed, so at most five extra queries
     * follow the first.
     */
    public final void schedulePoll() {
        pollTask = new Runnable() {
            @Override
            public void run() {
                if (retryCount < 5) {
                    retryCount += 1;
                    queryPurchaseStatus(true);
                } else {
                    retryCount = 0;
                    orderId = null;
                    if (callback != null) {
                        callback.onPollFailed();
                    }
                }
            }
        };
        handler.postDelayed(pollTask, 1000);
    }

    /**
     * With isJump false the payment runs in-process and reports through listener and EventBus;
     * with isJump true the method only opens payUrl as a VIEW intent and never calls listener.
     */
    public void startAlipay(final String payUrl, final Activity activity, boolean isJump, final PayListener listener) {

        if (!isJump) {
            Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
                @Override
                public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                    // payV2 blocks until the payment finishes, hence the new thread; the result
                    // map is observed on the main thread so that the toast and listener calls run
                    // there.
                    PayTask task = new PayTask(activity);
                    Map<String, String> data = task.payV2(payUrl, true);
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Map<String, String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Map<String, String> stringStringMap) {
                            // There are three outcomes: success posts PaySuccessEvent then calls
                            // onSuccess; cancel shows a toast, posts PayFailEvent(2) and calls
                            // onFailure; any other status only calls onFailure, with no event.
                            PayResult result = new PayResult(stringStringMap);
                            String resultInfo = result.getResult();
                            String resultStatus = result.getResultStatus();

                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                EventBus.getDefault().post(new PaySuccessEvent());
                                listener.onSuccess();
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                // 用户中途取消
                                ToastUtils.showShort("用户已取消支付");
                                EventBus.getDefault().post(new PayFailEvent(2));
                                listener.onFailure();
                            } else {
                                listener.onFailure();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached when payV2 or the emitter throws; unlike the other failure
                            // branches, the listener is called before the event is posted.
                            ToastUtils.showShort("支付失败,请重试");
                            listener.onFailure();
                            EventBus.getDefault().post(new PayFailEvent(1));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(payUrl));
            // The URI goes to whichever app handles it, and no outcome comes back to this method.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(it);
        }
    }

    /**
     * Starts a fresh polling cycle by resetting retryCount to 0 and taking orderId from the order,
     * then passes the signed fields unchanged to the WeChat client. context must be an Activity,
     * or the cast throws ClassCastException.
     */
    public final void payWithWeChat(WXOrderInfo info, Context activity) {
        retryCount = 0;
        String appId = info.getAppid();
        String partnerId = info.getPartnerid();
        String prepayId = info.getPrepayid();
        String nonceStr = info.getNoncestr();
        String packageValue = info.getPackagevalue();
        String timeStamp = info.getTimestamp();
        String sign = info.getSign();
        orderId = info.getOrderid();
        WeChatClient.getInstance((Activity) activity)
                .pay(appId, partnerId, prepayId, nonceStr, packageValue, timeStamp, sign);
    }

    /**
     * Receives one purchase's progress: onStart when the order request is sent, onError2 with the
     * API error code if that request fails, then from polling either onOrderResult for status "1"
     * or onPollFailed.
     */
    public interface OrderCallback {
        void onStart();

        void onOrderResult(OrderResult result);

        void onPollFailed();

        void onError2(int code);
    }

    /**
     * Per-call result of startAlipay's in-process path; each outcome calls one of the two methods.
     */
    public interface PayListener {
        void onSuccess();

        void onFailure();
    }

}
