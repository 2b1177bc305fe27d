/*
 * Obtains the OAID through the MdidSdkHelper SDK, saves it with SpUtil and then tells the
 * listener, at most once per instance. getOaidId loads the PEM certificate from assets on ARM
 * ABIs, sets a 5000 ms timeout and starts InitSdk with this object as the callback. Depending on
 * the returned code, it either reports a supplier itself or waits for the SDK to call onSupport.
 * Both routes meet in supplierListener.
 */
package com.dalnotra.attribution.util;

import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * MSA帮助类
 */
public class MsaHelper implements IIdentifierListener {
    public static final String TAG = "MsaHelper";

    private boolean isCertInit = false;
    private Application application;

    private String certPath;
    /**
     * volatile so that the unlocked first check in supplierListener sees a true written by another
     * thread.
     */
    private volatile boolean hasCallBack;
    private AppSupplierListener listener;

    /**
     * listener must be non-null, since supplierListener calls it without a check.
     */
    public MsaHelper(Application application, String certPath, AppSupplierListener listener) {
        super();
        if (application == null) {
            throw new IllegalStateException("Application cannot be null!!");
        }
        this.application = application;
        this.certPath = certPath;
        this.listener = listener;
    }


    /**
     * Each line gets a trailing newline, including the last; any failure to open or read the asset
     * returns "".
     */
    private static String loadPemFromAssetFile(Context application, String certPath) {
        // 从assets目录下读取证书文件
        try (InputStream is = application.getAssets().open(certPath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String readLine;
            while ((readLine = reader.readLine()) != null) {
                sb.append(readLine).append('\n');
            }
            return sb.toString();
        } catch (Exception e) {
        }
        return "";
    }

    private void supplierListener(IdSupplier _supplier) {
        String oaid = "";
        // Double-checked under the class lock: the first caller sets hasCallBack, and any later
        // call, whether from getOaidId's direct path or from the SDK callback, does nothing. With
        // a null supplier the listener still fires, but no OAID is stored.
        if (!hasCallBack) {
            synchronized (MsaHelper.class) {
                if (!hasCallBack) {
                    hasCallBack = true;
                    if (_supplier != null) {
                        oaid = _supplier.getOAID();
                        SpUtil.getInstance(application).setOaidMSA(oaid);
                    }
                    listener.onSupplierListener();
                }
            }
        }
    }

    /**
     * 获取oaid
     */
    public void getOaidId() {
        // isCertInit turns true only when InitCert reports success, so on other ABIs or after a
        // failed attempt the certificate is loaded again on the next call.
        if (!isCertInit) {
            String abi = DeviceUtil.getABI();
            if ("armeabi".equals(abi) || "armeabi-v7a".equals(abi) || "arm64-v8a".equals(abi)) {
                try {
                    isCertInit = MdidSdkHelper.InitCert(application, loadPemFromAssetFile(application, certPath)); // pem证书内容的字符串
                } catch (Error e) {
                } catch (Exception e) {
                }
            }
        }

        try {//设置超时时间
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
        } catch (Exception e) {
        }

        // If InitSdk throws, errCode stays 0, which matches no listed code and takes the final
        // branch, reporting a fresh IdSupplierImpl at once.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(application, false, true, false, false, this);
        } catch (Error e) {
        } catch (Exception e) {
        }

        // Every code except 1008614 and 1008610 reports this supplier straight away; those two
        // leave the result to the SDK's own onSupport call.
        IdSupplier _supplier = new IdSupplierImpl();
        //getDeviceIds error:1008616
        if (errCode == 1008616) {
            onSupport(_supplier);
        }
        //getDeviceIds error:1008612
        else if (errCode == 1008612) {
            onSupport(_supplier);
        }
        //getDeviceIds error:1008613
        else if (errCode == 1008613) {
            onSupport(_supplier);
        }
        //getDeviceIds error:1008611
        else if (errCode == 1008611) {
            onSupport(_supplier);
        }
        //getDeviceIds error:1008615
        else if (errCode == 1008615) {
            onSupport(_supplier);
        }
        //getDeviceIds error:1008614
        else if (errCode == 1008614) {
            // 结果将通过回调 onSupport 返回
        }
        //getDeviceIds error:1008610
        else if (errCode == 1008610) {
            // 结果将通过回调 onSupport 返回
        }else {
            String result = "getDeviceIds: unknown code: " + errCode;
            onSupport(_supplier);
        }
    }

    /**
     * 反馈
     */
    @Override
    public void onSupport(IdSupplier _supplier) {
        supplierListener(_supplier);
    }

    public interface AppSupplierListener {
        void onSupplierListener();
    }
}
