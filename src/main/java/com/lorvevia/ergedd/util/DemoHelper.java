/*
 * Fetches device identifiers through MdidSdkHelper and passes the resulting IdSupplier to TrackSdk
 * and to each listener queued with addListener. getDeviceIds installs a certificate, taken from
 * the download directory when present and otherwise from the bundled asset, then starts the SDK
 * with this object as its callback. Each error code either answers listeners at once with an empty
 * supplier or, for a certificate failure, goes to handleCert. handleCert, downloadOaidCert and
 * reInit share mDownloadComplete, mCertErrorFlag and mReInitFlag: a completed certificate download
 * after a certificate error triggers one retry, otherwise a five-second timeout answers with an
 * empty supplier. onSupport removes each listener as it notifies it, so a listener hears at most
 * one answer.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.liulishuo.okdownload.DownloadTask;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.track.TrackSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 获取 OAID 等设备标识
 */
public class DemoHelper implements IIdentifierListener {
    /**
     * Set once onSupport has run to the end; cleared by reset.
     */
    public boolean isLoaded;
    /**
     * Compared with the SDK's version code in the constructor; a mismatch is only logged.
     */
    public static final int HELPER_VERSION_CODE = 20230919;

    /**
     * Lazy singleton created by the first getInstance call.
     */
    private static DemoHelper instance;
    /**
     * True once InitCert accepted the certificate; getDeviceIds skips loading it again until reset
     * clears this.
     */
    private boolean isCertInit = false;

    /**
     * Set after a completed certificate download, so a later certificate error retries at once
     * instead of waiting for the timeout.
     */
    private boolean mDownloadComplete;
    /**
     * Set when InitSdk reports a certificate failure, so a later completed download triggers a
     * retry.
     */
    private boolean mCertErrorFlag;
    /**
     * Set by reInit, so a second certificate failure answers with an empty supplier instead of
     * retrying again.
     */
    private boolean mReInitFlag;

    /**
     * Handler() binds to the Looper of the thread that constructs this object, and the timeout
     * runnable runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Fallback after a certificate failure: answers listeners with an empty supplier when no real
     * answer arrives in time.
     */
    private Runnable mRimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                onSupport(new com.bun.miitmdid.pojo.IdSupplierImpl());
            } catch (Throwable th) {

            }
        }
    };

    private DemoHelper() {
        if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            Log.w(TAG, "SDK version not match.");
        }
    }

    public static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(boolean supported, IdSupplier supplier);
    }

    /**
     * The same name is used for the bundled asset and for the downloaded file in the
     * OAID_CERT_FILE_PATH directory.
     */
    public static final String ASSET_FILE_NAME_CERT = "com.lorvevia.ergeddlite.cert.pem";
    public static final String TAG = "oaid_helper";
    /**
     * Emptied by onSupport; a listener added after an answer waits for the next answer.
     */
    private List<AppIdsUpdater> listeners = new ArrayList<>();

    /**
     * 增加回调
     */
    public void addListener(AppIdsUpdater updater) {
        this.listeners.add(updater);
    }

    /**
     * 获取设备的 OAID
     *
     * @param context 上下文
     */
    public void getDeviceIds(Context context) {
        if (!isCertInit) {
            try {
                String abi = DeviceUtils.getABI();
                // The certificate is only installed on ARM ABIs; on any other ABI isCertInit stays
                // false and the warning below is logged.
                if ("armeabi".equals(abi) || "armeabi-v7a".equals(abi) || "arm64-v8a".equals(abi)) {
                    isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT));
                }
            } catch (Throwable th) {

            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        // A failure here is ignored, so InitSdk still runs.
        try {
            // 设置全局超时
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Throwable tx) {

        }

        int errCode = 0;
        // If InitSdk throws, errCode becomes the sdk call error, whose branch gives listeners an
        // empty supplier at once.
        try {
            // 获取 OAID 等信息
            errCode = MdidSdkHelper.InitSdk(context, false, this);
        } catch (Throwable tx) {
            errCode = 1008615;
        }

        com.bun.miitmdid.pojo.IdSupplierImpl _emptySupplier = new com.bun.miitmdid.pojo.IdSupplierImpl();
        // A certificate failure does not answer listeners here; handleCert chooses between a retry
        // and the delayed fallback.
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            handleCert(false);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(_emptySupplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(_emptySupplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(_emptySupplier);
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(_emptySupplier);
        } else if (errCode == 1008614) {
            // Both success codes leave the answer to the SDK's onSupport callback.
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            // An unknown code answers no one and starts no timeout, so listeners wait for an SDK
            // callback.
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    /**
     * 加载证书内容
     */

    public static String loadPemFromAssetFile(Context context, String filename) {
        // 从sd卡里面加载

        String content = loadPemFromSdCard(filename);
        // A downloaded certificate takes precedence; the asset is read only when the downloaded
        // file is absent, empty or unreadable.
        if (!TextUtils.isEmpty(content)) {
            return content;
        }

        // 用asset目录里面解析一下
        try (InputStream in = context.getAssets().open(filename);
             BufferedReader bf = new BufferedReader(new InputStreamReader(in))) {
            StringBuilder stringBuilder = new StringBuilder();

            String str;
            while ((str = bf.readLine()) != null) {
                stringBuilder.append(str);
                // readLine strips line ends, so each line gets its newline back and the PEM keeps
                // its layout.
                stringBuilder.append('\n');
            }

            Log.i(TAG, "用asset目录里解析一下");
            return stringBuilder.toString();
        } catch (IOException ioException) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            // Failure yields an empty string, never null.
            return "";
        }
    }

    public static String loadPemFromSdCard(String filename) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // The directory downloadOaidCert writes to, plus the certificate file name.
            String fullPath = StorageUtils.getFileDirectory(AppContext.getApplication(), "OAID_CERT_FILE_PATH") + File.separator + filename;
            File file = new File(fullPath);
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file);
                     BufferedReader bf = new BufferedReader(new InputStreamReader(in))) {
                    String str;
                    while ((str = bf.readLine()) != null) {
                        stringBuilder.append(str);
                        stringBuilder.append('\n');
                    }
                    String content = stringBuilder.toString();
                    Log.i(TAG, "sd里的oaid证书内容是：" + content);
                    return content;
                }
            }
        } catch (IOException exception) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * Called by the SDK, by the timeout runnable and by the error branches; it cancels any pending
     * timeout first, so a real answer is not followed by an empty one.
     */
    @Override
    public void onSupport(IdSupplier supplier) {
        try {
            mHandler.removeCallbacks(mRimeoutRunnable);
            if (supplier == null) {
                Log.w(TAG, "onSupport: supplier is null");
                return;
            }
            boolean supported = supplier.isSupported();
            if (listeners != null) {
                Iterator<AppIdsUpdater> iterator = listeners.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        AppIdsUpdater updater = iterator.next();
                        // Removed before its callback runs, so each listener is answered once even
                        // if onSupport runs again.
                        iterator.remove();
                        if (updater != null) {
                            // TrackSdk receives the identifiers once per notified listener; with
                            // no listeners it is not called.
                            TrackSdk.setSupplierId(supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
                            updater.OnIdsAvalid(supported, supplier);
                        }
                    }
                }
            }
            // Set even when no listener was registered.
            isLoaded = true;
        } catch (Throwable th) {

        }
    }

    /**
     * Certificate error before any download: post the 5 s timeout, and if the download then
     * completes, success sees mCertErrorFlag and retries through reInit. Download already
     * complete: the error retries at once. Error after a retry: answer with an empty supplier.
     */
    private synchronized void handleCert(boolean success) {
        try {
            if (success) {
                mDownloadComplete = true;
                if (mCertErrorFlag) {
                    reInit();
                }
            } else {
                mCertErrorFlag = true;
                if (!mReInitFlag && mDownloadComplete) {
                    reInit();
                } else {
                    if (mReInitFlag) {
                        onSupport(new com.bun.miitmdid.pojo.IdSupplierImpl());
                    } else {
                        // Removing first leaves a single pending timeout when errors repeat.
                        mHandler.removeCallbacks(mRimeoutRunnable);
                        mHandler.postDelayed(mRimeoutRunnable, 5000L);
                    }
                }
            }
        } catch (Throwable th) {

        }

    }

    /**
     * reset clears the certificate state, so the retried getDeviceIds on a pool thread loads the
     * certificate again, now finding the downloaded file first.
     */
    private synchronized void reInit() {
        mReInitFlag = true;
        reset();
        ThreadPoolUtil.getInstance().submit(() -> {
            DemoHelper.getInstance().getDeviceIds(AppContext.getApplication());
        });
    }

    public void reset() {
        try {
            mHandler.removeCallbacks(mRimeoutRunnable);
            isCertInit = false;
            isLoaded = false;
        } catch (Throwable th) {

        }
    }

    /**
     * Downloads only when the URL differs from the last one completed, stored in AppPreferences;
     * the URL is saved only on completion, so a failed download is tried again on the next call.
     */
    public void downloadOaidCert(final Context context, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                Log.i(TAG, "oaid证书下载地址为空");
                return;
            }

            String localPath = AppPreferences.getInstance(context).getOaidDownloadPath();
            Log.i(TAG, "本地证书下载地址：" + localPath);
            if (!TextUtils.equals(url, localPath)) {
                OKDownloadUtil.createDownloadTask(url, "OAID_CERT_FILE_PATH", ASSET_FILE_NAME_CERT).enqueue(new DefaultDownloadListener() {
                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                        super.taskEnd(task, cause, realCause, model);
                        Log.i(TAG, "证书下载完成");

                        // Only a completed download counts; other end causes leave handleCert's
                        // state unchanged.
                        if (cause == EndCause.COMPLETED) {
                            AppPreferences.getInstance(context).setOaidDownloadPath(url);
                            handleCert(true);
                        }
                    }
                });
            } else {
                Log.i(TAG, "本地证书和服务器证书下载地址一致不需要更新");
            }
        } catch (Throwable th) {

        }

    }
}
