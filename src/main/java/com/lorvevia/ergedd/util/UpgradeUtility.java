/*
 * Asks the server's config API whether an upgrade exists and, when the response calls for one,
 * shows an UpgradeDialog. Confirming the dialog either opens the store page or downloads the APK
 * from the given URL. requestIsUpdateAPP handles the response as soon as it arrives, while the
 * subject variant also waits for the BehaviorSubject to emit. Both skip the request entirely on
 * the googleplay channel, and API failures are ignored.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ConfigAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.Upgrade;
import com.lorvevia.ergedd.view.UpgradeDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import kotlin.Unit;

/**
 * 升级工具类
 */

public class UpgradeUtility {

    /**
     * Stops when there is no data, when the upgrade type is empty, or when the type is "2"; any
     * other type continues to the version check.
     */
    private static void handelUpgrade(Activity activity, Upgrade upgrade) {
        if (upgrade == null) {
            return;
        }
        String upgradeType = upgrade.getUpgrade();
        if (TextUtils.isEmpty(upgradeType)) {
            return;
        }
        if (upgradeType.equals("2")) {
            return;
        }

        int upgradeVersion = upgrade.getUpgrade_version();
        // The dialog appears only when upgrade_version is strictly greater than 10108, so 10109
        // shows it and 10108 does not; a type of "1" passes true as the dialog's second argument.
        if (upgradeVersion > 10108) {
            new UpgradeDialog(activity, upgrade.getUpgrade().equals("1"), confirm -> handleUpgradeConfirm(upgrade, activity, confirm)).show();
        }
    }

    public static void requestIsUpdateAPP(Activity activity) {
        //没有更新
        if ("googleplay".equals(ChannelUtil.getChannel())){
            return;
        }
        // enqueue is asynchronous, so this method returns before any dialog can appear, and the
        // callbacks run later through BaseApiListener.
        RetrofitAdapter.getInstance().create(ConfigAPI.class).update().enqueue(new BaseApiListener<Upgrade>() {
            @Override
            public void onApiSuccess(Upgrade upgrade) {
                handelUpgrade(activity, upgrade);
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });

    }
    public static void requestIsUpdateAPPBySubject(Activity activity,BehaviorSubject subject) {
        //没有更新
        if ("googleplay".equals(ChannelUtil.getChannel())){
            return;
        }
        // A null subject returns before the request is made, so no upgrade is ever handled in that
        // case.
        if (subject==null){
            return;
        }
        RetrofitAdapter.getInstance().create(ConfigAPI.class).update().enqueue(new BaseApiListener<Upgrade>() {
            @Override
            public void onApiSuccess(Upgrade upgrade) {
               Observable<Object> observable = subject;
               if (observable!=null){
                   // A BehaviorSubject replays its latest value to a new subscriber, so if it has
                   // already emitted, onNext runs at once; otherwise handling waits for the next
                   // emission.
                   observable.subscribe(new Observer<Object>() {
                       @Override
                       public void onSubscribe(Disposable d) {

                       }

                       @Override
                       public void onNext(Object o) {
                           if (subject!=null){
                               // Completing the subject before handling means later emissions
                               // cannot show the dialog again; if the subject had already
                               // completed before the subscribe, only onComplete arrives and no
                               // dialog appears.
                               subject.onComplete();
                           }
                           handelUpgrade(activity, upgrade);
                       }

                       @Override
                       public void onError(Throwable e) {

                       }

                       @Override
                       public void onComplete() {

                       }
                   });
               }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });

    }

    /**
     * Returns Kotlin Unit so it can serve as the dialog's lambda result, but always returns null;
     * a false confirm does nothing.
     */
    public static Unit handleUpgradeConfirm(Upgrade upgrade, Activity activity, Boolean confirm) {
        if (confirm) {
            // An empty download URL means the app store route is used instead of a direct APK
            // download.
            if (TextUtils.isEmpty(upgrade.getUpgrade_download())) {
                try {
                    Uri uri = Uri.parse("market://details?id=com.lorvevia.ergeddlite");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // When no app can handle the market URI, startActivity throws, and the catch
                    // shows a toast instead.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showLong("未找到应用市场，无法升级");
                }

            } else {
                ToastUtils.showLong("开始下载");
                // A toast is shown first and the download starts after it; the third argument is
                // passed as an empty string.
                Utility.downloadAndInstallApk(activity, upgrade.getUpgrade_download(), "");
            }
        }

        return null;
    }
}
